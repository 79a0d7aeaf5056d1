package com.torsavio.module.business.model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torsavio.module.business.model.entity.MessageEntity
import com.torsavio.module.business.model.entity.TcpMsgEntity

/**
 * The app's Room database: pushed messages (t_push_message) and TCP location messages that could
 * not be sent (t_tcp_msg). AppDatabase_Impl is the hand-kept Room output for it.
 */
@Database(entities = [MessageEntity::class, TcpMsgEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun messageDao(): MessageDao

    abstract fun tcpMsgDao(): TcpMsgDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app_database.db")
                    .build().also { instance = it }
            }

        @JvmStatic
        fun get(context: Context): AppDatabase = getDatabase(context)
    }
}
