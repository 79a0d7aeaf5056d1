/*
 * Implements TcpMsgDao over the RoomDatabase passed in. The constructor creates one insert adapter
 * and one shared DELETE statement. Each method first rejects use on the main thread. insert and
 * deleteByLocationTime wrap their write in a transaction, while getAll runs a plain SELECT and
 * maps each row into a TcpMsgEntity.
 */
package com.torsavio.module.business.model.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.SharedSQLiteStatement;

import com.torsavio.module.business.model.entity.TcpMsgEntity;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TcpMsgDaoImpl implements TcpMsgDao {
  private final RoomDatabase __db;

  /**
   * Binds the fields in the order _id, msg, locationTime, point, which matches the column list in
   * the INSERT.
   */
  private final EntityInsertionAdapter<TcpMsgEntity> insertionAdapter;

  /**
   * Hands out one compiled DELETE for reuse. Each acquire must be paired with a release so that
   * the statement can be handed out again.
   */
  private final SharedSQLiteStatement deleteAdapter;

  public TcpMsgDaoImpl(RoomDatabase __db) {
    this.__db = __db;
      this.insertionAdapter =  new EntityInsertionAdapter<TcpMsgEntity>(__db) {
          @Override
          public void bind(SupportSQLiteStatement stmt, TcpMsgEntity value) {
              // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns the id. A null msg or
              // point is bound as NULL.
              stmt.bindLong(1, value.get_id());
              if (value.getMsg() == null) {
                  stmt.bindNull(2);
              } else {
                  stmt.bindString(2, value.getMsg());
              }
              stmt.bindLong(3, value.getLocationTime());
              if (value.getPoint() == null) {
                  stmt.bindNull(4);
              } else {
                  stmt.bindString(4, value.getPoint());
              }
          }

          @Override
          public String createQuery() {
              // OR IGNORE skips a row without error when its locationTime or point already exists.
              // Under SQLite's rules it also skips a row that puts NULL into msg or point. For
              // example, a second row with the same locationTime is not stored.
              return "INSERT OR IGNORE INTO `t_tcp_msg` (`_id`,`msg`,`locationTime`,`point`) VALUES (nullif(?, 0),?,?,?)";
          }
      };
      this.deleteAdapter = new SharedSQLiteStatement(__db) {
          @Override
          public String createQuery() {
              String _query = "DELETE from t_tcp_msg WHERE locationTime=?";
              return _query;
          }
      };
      new SharedSQLiteStatement(__db) {
          @Override
          public String createQuery() {
              String _query = "DELETE from t_tcp_msg";
              return _query;
          }
      };
  }



    @Override
    public long insert(TcpMsgEntity msg) {
        // setTransactionSuccessful() is reached only when the adapter call returns, and
        // endTransaction() runs on every path.
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            long returnValue = insertionAdapter.insertAndReturnId(msg);
            __db.setTransactionSuccessful();
            return returnValue;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByLocationTime(long locationTime) {
        __db.assertNotMainThread();
        // Index 1 is the only placeholder in the DELETE text. The value is bound before beginTransaction().
        SupportSQLiteStatement _stmt = deleteAdapter.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, locationTime);
        __db.beginTransaction();
        try {
            // Removes the row with that locationTime. Because of the unique index there is at most
            // one such row, and finding none is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction() runs before the statement goes back through deleteAdapter.release,
            // even when the delete throws.
            __db.endTransaction();
            deleteAdapter.release(_stmt);
        }
    }

    @Override
    public List<TcpMsgEntity> getAll() {
        final String _sql = "SELECT * FROM t_tcp_msg";
        // The SQL has no placeholders, so the pooled query is acquired with an argument count of
        // 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotMainThread();
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal is used.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, before the loop. A missing column
            // throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfLocationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTime");
            final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
            // An empty table gives an empty list. The query has no ORDER BY, so SQL guarantees no
            // row order.
            final List<TcpMsgEntity> _result = new ArrayList<TcpMsgEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TcpMsgEntity _item;
                final String _tmpMsg;
                _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
                final long _tmpLocationTime;
                _tmpLocationTime = _cursor.getLong(_cursorIndexOfLocationTime);
                final String _tmpPoint;
                _tmpPoint = _cursor.getString(_cursorIndexOfPoint);
                // The constructor takes only msg, locationTime and point, so _id is set afterwards
                // through set_id.
                _item = new TcpMsgEntity(_tmpMsg,_tmpLocationTime,_tmpPoint);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.set_id(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and _statement.release() called on every path, including a failed
            // read.
            _cursor.close();
            _statement.release();
        }
    }

}
