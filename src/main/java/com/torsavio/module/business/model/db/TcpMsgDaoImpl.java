package com.torsavio.module.business.model.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.k;
import androidx.room.n;

import com.torsavio.module.business.model.entity.TcpMsgEntity;
import com.bralevex.library.login.z.f;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TcpMsgDaoImpl implements TcpMsgDao {
  private final RoomDatabase __db;

  private final androidx.room.b<TcpMsgEntity> insertionAdapter;

  private final n deleteAdapter;

  public TcpMsgDaoImpl(RoomDatabase __db) {
    this.__db = __db;
      this.insertionAdapter =  new androidx.room.b<TcpMsgEntity>(__db) {
          @Override
          public void a(f stmt, TcpMsgEntity value) {
              // An id of 0 becomes NULL through nullif, so a new row gets a fresh id.
              stmt.a(1, value.get_id());
              // msg and point are NOT NULL columns. A null reaches the table and, under OR IGNORE,
              // that row is skipped rather than stored.
              if (value.getMsg() == null) {
                  stmt.a(2);
              } else {
                  stmt.a(2, value.getMsg());
              }
              stmt.a(3, value.getLocationTime());
              if (value.getPoint() == null) {
                  stmt.a(4);
              } else {
                  stmt.a(4, value.getPoint());
              }
          }

          @Override
          public String c() {
              // A repeated locationTime or point also hits a unique index, so that row is skipped
              // silently.
              return "INSERT OR IGNORE INTO `t_tcp_msg` (`_id`,`msg`,`locationTime`,`point`) VALUES (nullif(?, 0),?,?,?)";
          }
      };
      this.deleteAdapter = new n(__db) {
          @Override
          public String c() {
              String _query = "DELETE from t_tcp_msg WHERE locationTime=?";
              return _query;
          }
      };
      new n(__db) {
          @Override
          public String c() {
              String _query = "DELETE from t_tcp_msg";
              return _query;
          }
      };
  }



    @Override
    public long insert(TcpMsgEntity msg) {
        // k() is reached only when the adapter call returns, and e() runs on every path.
        __db.b();
        __db.c();
        try {
            long returnValue = insertionAdapter.a(msg);
            __db.k();
            return returnValue;
        } finally {
            __db.e();
        }
    }

    @Override
    public void deleteByLocationTime(long locationTime) {
        __db.b();
        // Index 1 is the only placeholder in the DELETE text. The value is bound before c().
        f _stmt = deleteAdapter.a();
        int _argIndex = 1;
        _stmt.a(_argIndex, locationTime);
        __db.c();
        try {
            _stmt.j();
            __db.k();
        } finally {
            // e() runs before the statement goes back through deleteAdapter.a, even when the
            // delete throws.
            __db.e();
            deleteAdapter.a(_stmt);
        }
    }

    @Override
    public List<TcpMsgEntity> getAll() {
        final String _sql = "SELECT * FROM t_tcp_msg";
        final k _statement = k.b(_sql, 0);
        __db.b();
        final Cursor _cursor = com.bralevex.library.login.y.c.a(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name, so a change in SELECT * order does not
            // matter.
            final int _cursorIndexOfId = com.bralevex.library.login.y.b.a(_cursor, "_id");
            final int _cursorIndexOfMsg = com.bralevex.library.login.y.b.a(_cursor, "msg");
            final int _cursorIndexOfLocationTime = com.bralevex.library.login.y.b.a(_cursor, "locationTime");
            final int _cursorIndexOfPoint = com.bralevex.library.login.y.b.a(_cursor, "point");
            // Sized to the row count. An empty table gives an empty list, never null.
            final List<TcpMsgEntity> _result = new ArrayList<TcpMsgEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TcpMsgEntity _item;
                final String _tmpMsg;
                _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
                final long _tmpLocationTime;
                _tmpLocationTime = _cursor.getLong(_cursorIndexOfLocationTime);
                final String _tmpPoint;
                _tmpPoint = _cursor.getString(_cursorIndexOfPoint);
                _item = new TcpMsgEntity(_tmpMsg,_tmpLocationTime,_tmpPoint);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The constructor takes only msg, locationTime and point, so the id is set
                // afterwards.
                _item.set_id(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and _statement.b() called on every path, including a failed
            // read.
            _cursor.close();
            _statement.b();
        }
    }

}
