/*
 * Builds several objects against the given database for t_push_message. One is an insert adapter
 * that maps MessageEntity fields onto the table's columns. The other three are shared statements:
 * delete by messageNo, delete every row, and reset topFlag from 1 to 0.
 */
package com.torsavio.module.business.model.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.torsavio.module.business.model.entity.MessageEntity;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class MessageDaoImpl implements MessageDao {
  public MessageDaoImpl(RoomDatabase __db) {
    new EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // _id is always bound as a number. The nullif(?, 0) in the INSERT turns 0 into NULL, so an
        // entity with _id 0 gets a fresh autoincrement id, while a nonzero _id is stored as given.
        stmt.bindLong(1, value.get_id());
        // Positions 1 to 13 follow the column list in createQuery(). A null field is bound with
        // bindNull instead of a value.
        if (value.getMessageNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageNo());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getShowRegion() == null) {
          stmt.bindNull(4);
        } else {
          // Integer fields are unboxed and bound as long. messageTime and topInvalidTime are Long,
          // so they are bound without any change of width.
          stmt.bindLong(4, value.getShowRegion().intValue());
        }
        if (value.getTopFlag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTopFlag().intValue());
        }
        if (value.getBroadcastFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getBroadcastFlag().intValue());
        }
        if (value.getBroadcastText() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBroadcastText());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSummary());
        }
        if (value.getCoverPicture() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCoverPicture());
        }
        if (value.getContextType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getContextType().intValue());
        }
        if (value.getContext() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContext());
        }
        if (value.getMessageTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMessageTime().longValue());
        }
        if (value.getTopInvalidTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getTopInvalidTime().longValue());
        }
      }

      @Override
      public String createQuery() {
        // OR IGNORE means that a row whose messageNo or _id already exists is skipped without an
        // error.
        return "INSERT OR IGNORE INTO `t_push_message` (`_id`,`messageNo`,`title`,`showRegion`,`topFlag`,`broadcastFlag`,`broadcastText`,`summary`,`coverPicture`,`contextType`,`context`,`messageTime`,`topInvalidTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes at most one row because messageNo is unique. A null argument matches no row,
        // since = never equals NULL in SQL.
        String _query = "DELETE from t_push_message WHERE messageNo=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE from t_push_message";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the top flag on every row where it is 1. Rows whose topFlag is null or any other
        // value are left as they are.
        String _query = "UPDATE t_push_message SET topFlag=0 WHERE topFlag = 1";
        return _query;
      }
    };
  }
}
