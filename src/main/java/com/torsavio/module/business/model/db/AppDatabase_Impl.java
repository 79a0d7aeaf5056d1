package com.torsavio.module.business.model.db;

import androidx.room.f;
import androidx.room.j;

import com.bralevex.library.login.y.e;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that a thread skipping the lock still sees a fully built DAO.
     */
    private volatile MessageDao messageDao;

    private volatile TcpMsgDao tcpMsgDao;

    @Override
    public MessageDao messageDao() {
        if (messageDao != null) {
            return messageDao;
        } else {
            synchronized(this) {
                // Checked again under the lock so that two racing threads never build two
                // instances.
                if (messageDao == null) {
                    messageDao = new MessageDaoImpl(this);
                }
                return messageDao;
            }
        }
    }

    @Override
    public TcpMsgDao tcpMsgDao() {
        if (tcpMsgDao != null) {
            return tcpMsgDao;
        } else {
            synchronized(this) {
                if (tcpMsgDao == null) {
                    tcpMsgDao = new TcpMsgDaoImpl(this);
                }
                return tcpMsgDao;
            }
        }
    }

    @Override
    protected f d() {
        // Both maps are empty and the table list must match the tables created and dropped below.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new f(this, _shadowTablesMap, _viewTables, "t_push_message","t_tcp_msg");
    }

    @Override
    protected com.bralevex.library.login.z.c a(
            androidx.room.a _configuration) {
        final j _openCallback = new j(_configuration, new j.a(1) {
            @Override
            public void a(com.bralevex.library.login.z.b _db) {
                // IF NOT EXISTS lets this run again on an existing file without failing.
                _db.b("CREATE TABLE IF NOT EXISTS `t_push_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageNo` TEXT, `title` TEXT, `showRegion` INTEGER, `topFlag` INTEGER, `broadcastFlag` INTEGER, `broadcastText` TEXT, `summary` TEXT, `coverPicture` TEXT, `contextType` INTEGER, `context` TEXT, `messageTime` INTEGER, `topInvalidTime` INTEGER)");
                // Unique on messageNo. SQLite still allows several rows whose messageNo is NULL.
                _db.b("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_push_message_messageNo` ON `t_push_message` (`messageNo`)");
                _db.b("CREATE TABLE IF NOT EXISTS `t_tcp_msg` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg` TEXT NOT NULL, `locationTime` INTEGER NOT NULL, `point` TEXT NOT NULL)");
                // Both locationTime and point are unique, so one row per time and one per point.
                _db.b("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_tcp_msg_locationTime` ON `t_tcp_msg` (`locationTime`)");
                _db.b("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_tcp_msg_point` ON `t_tcp_msg` (`point`)");
                _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash equals the first string passed after the callback, so both must change
                // together or the schema check disagrees.
                _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1474b8e9af4c0ea8b0ec3cf95d68a8a8')");
            }

            @Override
            public void b(com.bralevex.library.login.z.b _db) {
                // Both tables are dropped before each element of g sees the database, and g may be
                // null.
                _db.b("DROP TABLE IF EXISTS `t_push_message`");
                _db.b("DROP TABLE IF EXISTS `t_tcp_msg`");
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.g.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void c(com.bralevex.library.login.z.b _db) {
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.g.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(com.bralevex.library.login.z.b _db) {
                // a_4 is assigned first so that a(_db) and every element of g run with it already
                // set.
                AppDatabase_Impl.this.a_4 = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.g.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(com.bralevex.library.login.z.b _db) {
            }

            @Override
            public void f(com.bralevex.library.login.z.b _db) {
                com.bralevex.library.login.y.c.a(_db);
            }

            @Override
            protected j.b g(com.bralevex.library.login.z.b _db) {
                // These entries mirror the CREATE statement column by column. The boolean follows
                // its NOT NULL flags, and in this table only _id has one.
                final HashMap<String, e.a> _columnsTPushMessage = new HashMap<String, e.a>(13);
                _columnsTPushMessage.put("_id", new e.a("_id", "INTEGER", true, 1, null, 1));
                _columnsTPushMessage.put("messageNo", new e.a("messageNo", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("title", new e.a("title", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("showRegion", new e.a("showRegion", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("topFlag", new e.a("topFlag", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("broadcastFlag", new e.a("broadcastFlag", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("broadcastText", new e.a("broadcastText", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("summary", new e.a("summary", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("coverPicture", new e.a("coverPicture", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("contextType", new e.a("contextType", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("context", new e.a("context", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("messageTime", new e.a("messageTime", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("topInvalidTime", new e.a("topInvalidTime", "INTEGER", false, 0, null, 1));
                final HashSet<e.b> _foreignKeysTPushMessage = new HashSet<e.b>(0);
                final HashSet<e.d> _indicesTPushMessage = new HashSet<e.d>(1);
                // The true flag here matches CREATE UNIQUE INDEX, and any drift makes the equals
                // check fail.
                _indicesTPushMessage.add(new e.d("index_t_push_message_messageNo", true, Arrays.asList("messageNo")));
                final e _infoTPushMessage = new e("t_push_message", _columnsTPushMessage, _foreignKeysTPushMessage, _indicesTPushMessage);
                final e _existingTPushMessage = e.a(_db, "t_push_message");
                // The first mismatching table ends validation. The message names the entity class
                // and prints the expected and found layouts.
                if (! _infoTPushMessage.equals(_existingTPushMessage)) {
                    return new j.b(false, "t_push_message(com.torsavio.module.business.model.entity.MessageEntity).\n"
                            + " Expected:\n" + _infoTPushMessage + "\n"
                            + " Found:\n" + _existingTPushMessage);
                }
                final HashMap<String, e.a> _columnsTTcpMsg = new HashMap<String, e.a>(4);
                _columnsTTcpMsg.put("_id", new e.a("_id", "INTEGER", true, 1, null, 1));
                // In t_tcp_msg every column is NOT NULL, so every boolean is true.
                _columnsTTcpMsg.put("msg", new e.a("msg", "TEXT", true, 0, null, 1));
                _columnsTTcpMsg.put("locationTime", new e.a("locationTime", "INTEGER", true, 0, null, 1));
                _columnsTTcpMsg.put("point", new e.a("point", "TEXT", true, 0, null, 1));
                final HashSet<e.b> _foreignKeysTTcpMsg = new HashSet<e.b>(0);
                final HashSet<e.d> _indicesTTcpMsg = new HashSet<e.d>(2);
                _indicesTTcpMsg.add(new e.d("index_t_tcp_msg_locationTime", true, Arrays.asList("locationTime")));
                _indicesTTcpMsg.add(new e.d("index_t_tcp_msg_point", true, Arrays.asList("point")));
                final e _infoTTcpMsg = new e("t_tcp_msg", _columnsTTcpMsg, _foreignKeysTTcpMsg, _indicesTTcpMsg);
                final e _existingTTcpMsg = e.a(_db, "t_tcp_msg");
                if (! _infoTTcpMsg.equals(_existingTTcpMsg)) {
                    return new j.b(false, "t_tcp_msg(com.torsavio.module.business.model.entity.TcpMsgEntity).\n"
                            + " Expected:\n" + _infoTTcpMsg + "\n"
                            + " Found:\n" + _existingTTcpMsg);
                }
                // Reached only when both tables matched.
                return new j.b(true, null);
            }
        }, "1474b8e9af4c0ea8b0ec3cf95d68a8a8", "597340fc717faf1aa70230909869d5e5");
        final com.bralevex.library.login.z.c.b _sqliteConfig = com.bralevex.library.login.z.c.b.a(_configuration.b)
                .a(_configuration.c)
                .a(_openCallback)
                .a();
        final com.bralevex.library.login.z.c _helper = _configuration.a.a(_sqliteConfig);
        return _helper;
    }
}
