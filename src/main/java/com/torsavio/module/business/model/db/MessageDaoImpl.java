package com.torsavio.module.business.model.db;

import androidx.room.RoomDatabase;
import androidx.room.n;

import com.torsavio.module.business.model.entity.MessageEntity;
import com.bralevex.library.login.z.f;

@SuppressWarnings("unchecked")
public final class MessageDaoImpl implements MessageDao {
  public MessageDaoImpl(RoomDatabase __db) {
    new androidx.room.b<MessageEntity>(__db) {
      @Override
      public void a(f stmt, MessageEntity value) {
        // _id is always bound, and nullif(?, 0) turns an id of 0 into NULL so SQLite picks the
        // next autoincrement value.
        stmt.a(1, value.get_id());
        // Positions 1 to 13 follow the column list in c(). A null field takes the single-argument
        // call instead of a value.
        if (value.getMessageNo() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getMessageNo());
        }
        if (value.getTitle() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getTitle());
        }
        if (value.getShowRegion() == null) {
          stmt.a(4);
        } else {
          // Integer and Long fields are unboxed only after the null check, so a null never throws
          // here.
          stmt.a(4, value.getShowRegion().intValue());
        }
        if (value.getTopFlag() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getTopFlag().intValue());
        }
        if (value.getBroadcastFlag() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getBroadcastFlag().intValue());
        }
        if (value.getBroadcastText() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getBroadcastText());
        }
        if (value.getSummary() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getSummary());
        }
        if (value.getCoverPicture() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getCoverPicture());
        }
        if (value.getContextType() == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.getContextType().intValue());
        }
        if (value.getContext() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getContext());
        }
        if (value.getMessageTime() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, value.getMessageTime().longValue());
        }
        if (value.getTopInvalidTime() == null) {
          stmt.a(13);
        } else {
          stmt.a(13, value.getTopInvalidTime().longValue());
        }
      }

      @Override
      public String c() {
        // With OR IGNORE, a row whose messageNo is already stored is skipped without an error.
        return "INSERT OR IGNORE INTO `t_push_message` (`_id`,`messageNo`,`title`,`showRegion`,`topFlag`,`broadcastFlag`,`broadcastText`,`summary`,`coverPicture`,`contextType`,`context`,`messageTime`,`topInvalidTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    new n(__db) {
      @Override
      public String c() {
        String _query = "DELETE from t_push_message WHERE messageNo=?";
        return _query;
      }
    };
    new n(__db) {
      @Override
      public String c() {
        String _query = "DELETE from t_push_message";
        return _query;
      }
    };
    new n(__db) {
      @Override
      public String c() {
        // Only rows whose topFlag is exactly 1 are cleared, and other values stay.
        String _query = "UPDATE t_push_message SET topFlag=0 WHERE topFlag = 1";
        return _query;
      }
    };
  }
}
