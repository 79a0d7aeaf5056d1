/*
 * A Room database over two tables, t_push_message and t_tcp_msg. The open helper built in
 * createOpenHelper creates the schema on a new file and checks the stored schema against the
 * expected TableInfo. It also passes the create, open and destructive-migration events to the
 * registered callbacks. The two DAO getters each lazily build one DAO bound to this database.
 * clearAllTables empties both tables in one transaction, then checkpoints the log and vacuums the
 * file.
 */
package com.torsavio.module.business.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked null check in the getter sees a DAO that another thread has
     * fully built. Once set, the field is reused for the life of this object.
     */
    private volatile MessageDao messageDao;

    private volatile TcpMsgDao tcpMsgDao;

    /**
     * Double-checked locking: the fast path returns the cached DAO without taking a lock. The null
     * check is repeated inside synchronized(this), so two threads racing on the first call still
     * create only one instance. tcpMsgDao follows the same pattern.
     */
    @Override
    public MessageDao messageDao() {
        if (messageDao != null) {
            return messageDao;
        } else {
            synchronized(this) {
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
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables or views are declared. The tracker watches only
        // the two table names passed to it.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_push_message","t_tcp_msg");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(
            DatabaseConfiguration _configuration) {
        // The 1 passed to Delegate is the schema version. RoomOpenHelper compares it with the
        // version stored in the file to decide whether to create, migrate or drop the tables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column order matches the INSERT column list in MessageDaoImpl. Every column
                // except _id is nullable.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_push_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageNo` TEXT, `title` TEXT, `showRegion` INTEGER, `topFlag` INTEGER, `broadcastFlag` INTEGER, `broadcastText` TEXT, `summary` TEXT, `coverPicture` TEXT, `contextType` INTEGER, `context` TEXT, `messageTime` INTEGER, `topInvalidTime` INTEGER)");
                // Together with the DAO's INSERT OR IGNORE, this unique index means a second row
                // with an existing messageNo is skipped. SQLite treats NULLs as distinct, so many
                // rows may have a null messageNo.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_push_message_messageNo` ON `t_push_message` (`messageNo`)");
                // All four columns are NOT NULL. locationTime and point each get their own unique
                // index, so a row that clashes on either one is rejected.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_tcp_msg` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg` TEXT NOT NULL, `locationTime` INTEGER NOT NULL, `point` TEXT NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_tcp_msg_locationTime` ON `t_tcp_msg` (`locationTime`)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_tcp_msg_point` ON `t_tcp_msg` (`point`)");
                // room_master_table keeps the schema identity hash in one fixed row. The same
                // string is passed to RoomOpenHelper below, which compares it with the stored
                // value when the database opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1474b8e9af4c0ea8b0ec3cf95d68a8a8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Both tables are dropped before each element of mCallbacks sees the database, and
                // mCallbacks may be null.
                _db.execSQL("DROP TABLE IF EXISTS `t_push_message`");
                _db.execSQL("DROP TABLE IF EXISTS `t_tcp_msg`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs once on a fresh database, after the tables are created, and only forwards the
            // event to each registered callback in list order.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned first so that internalInitInvalidationTracker(_db) and every
                // element of mCallbacks run with it already set.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Before any migration runs, Room's FTS sync triggers are dropped through DBUtil.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Reads each table's actual shape with TableInfo.read and compares it with the
            // expected columns, foreign keys and indices. The first table that differs returns a
            // failed result whose message prints both shapes. t_tcp_msg is checked only once
            // t_push_message passes.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTPushMessage = new HashMap<String, TableInfo.Column>(13);
                // The Column arguments are name, SQL type, notNull, position in the primary key (1
                // for _id, 0 for the rest), default value, and a last flag that is 1 for every
                // column here.
                _columnsTPushMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsTPushMessage.put("messageNo", new TableInfo.Column("messageNo", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("showRegion", new TableInfo.Column("showRegion", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("topFlag", new TableInfo.Column("topFlag", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("broadcastFlag", new TableInfo.Column("broadcastFlag", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("broadcastText", new TableInfo.Column("broadcastText", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("coverPicture", new TableInfo.Column("coverPicture", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("contextType", new TableInfo.Column("contextType", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("context", new TableInfo.Column("context", "TEXT", false, 0, null, 1));
                _columnsTPushMessage.put("messageTime", new TableInfo.Column("messageTime", "INTEGER", false, 0, null, 1));
                _columnsTPushMessage.put("topInvalidTime", new TableInfo.Column("topInvalidTime", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTPushMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTPushMessage = new HashSet<TableInfo.Index>(1);
                _indicesTPushMessage.add(new TableInfo.Index("index_t_push_message_messageNo", true, Arrays.asList("messageNo")));
                final TableInfo _infoTPushMessage = new TableInfo("t_push_message", _columnsTPushMessage, _foreignKeysTPushMessage, _indicesTPushMessage);
                final TableInfo _existingTPushMessage = TableInfo.read(_db, "t_push_message");
                if (! _infoTPushMessage.equals(_existingTPushMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_push_message(com.torsavio.module.business.model.entity.MessageEntity).\n"
                            + " Expected:\n" + _infoTPushMessage + "\n"
                            + " Found:\n" + _existingTPushMessage);
                }
                final HashMap<String, TableInfo.Column> _columnsTTcpMsg = new HashMap<String, TableInfo.Column>(4);
                _columnsTTcpMsg.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                // Unlike t_push_message, every column here has notNull set to true, which matches
                // the NOT NULL clauses in createAllTables. Changing either side without the other
                // makes validation fail on open.
                _columnsTTcpMsg.put("msg", new TableInfo.Column("msg", "TEXT", true, 0, null, 1));
                _columnsTTcpMsg.put("locationTime", new TableInfo.Column("locationTime", "INTEGER", true, 0, null, 1));
                _columnsTTcpMsg.put("point", new TableInfo.Column("point", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTTcpMsg = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTTcpMsg = new HashSet<TableInfo.Index>(2);
                _indicesTTcpMsg.add(new TableInfo.Index("index_t_tcp_msg_locationTime", true, Arrays.asList("locationTime")));
                _indicesTTcpMsg.add(new TableInfo.Index("index_t_tcp_msg_point", true, Arrays.asList("point")));
                final TableInfo _infoTTcpMsg = new TableInfo("t_tcp_msg", _columnsTTcpMsg, _foreignKeysTTcpMsg, _indicesTTcpMsg);
                final TableInfo _existingTTcpMsg = TableInfo.read(_db, "t_tcp_msg");
                if (! _infoTTcpMsg.equals(_existingTTcpMsg)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_tcp_msg(com.torsavio.module.business.model.entity.TcpMsgEntity).\n"
                            + " Expected:\n" + _infoTTcpMsg + "\n"
                            + " Found:\n" + _existingTTcpMsg);
                }
                // Both tables matched, so the open continues. A false result above carries the
                // mismatch message instead.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1474b8e9af4c0ea8b0ec3cf95d68a8a8", "597340fc717faf1aa70230909869d5e5");
        // The SQLite helper takes the context and database name from Room's configuration and uses
        // _openCallback as its callback. As a result, every create, upgrade and open goes through
        // the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context)
                .name(_configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Rejects a call made on the main thread, because the DELETEs and the VACUUM can take a
        // long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so either both tables are emptied or, if one
            // statement fails, neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_push_message`");
            _db.execSQL("DELETE FROM `t_tcp_msg`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even when a DELETE threw. A FULL checkpoint moves the pages in the write-ahead
            // log into the main file. The returned cursor is closed at once because only the side
            // effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If clearAllTables was called inside an
            // outer transaction that is still open, the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
