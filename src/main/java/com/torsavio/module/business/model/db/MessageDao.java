/*
 * Declares no queries; AppDatabase_Impl.messageDao() returns a MessageDaoImpl for it.
 */
package com.torsavio.module.business.model.db;

public interface MessageDao {
}
