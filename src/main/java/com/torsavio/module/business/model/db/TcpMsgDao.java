/*
 * Inserts t_tcp_msg rows, deletes them by locationTime and lists them; TcpMsgDaoImpl runs each
 * call against Room.
 */
package com.torsavio.module.business.model.db;

import com.torsavio.module.business.model.entity.TcpMsgEntity;

import java.util.List;

public interface TcpMsgDao {

    long insert(TcpMsgEntity msg);

    void deleteByLocationTime(long locationTime);

    List<TcpMsgEntity> getAll();
}
