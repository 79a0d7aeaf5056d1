/*
 * Wraps one app-private SharedPreferences file, named after the package, behind typed getters and
 * setters plus storage for JSON objects. setApplication must run before any read or write, because
 * getPreferences opens the file lazily from that Application on first use and then caches it.
 * Writes go through apply, so they return before reaching disk, and the Int and Long putters
 * report true regardless. Objects go through a MoshiFactory JSON adapter and then Base64 on write,
 * and are read back the same way in reverse.
 */
package com.bralevex.library.login.prefs

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.squareup.moshi.JsonAdapter
import com.bralevex.library.util.json.MoshiFactory
import kotlin.text.Charsets

object PrefsCache {

    private var preferences: SharedPreferences? = null

    private lateinit var application: Application


    public fun getBoolean(key: String, def: Boolean): Boolean {
        return getPreferences().getBoolean(key, def)
    }

    public fun putBoolean(key: String, value: Boolean) {
        getPreferences().edit().putBoolean(key, value).apply()
    }

    public fun getInt(key: String, def: Int): Int {
        return getPreferences().getInt(key, def)
    }

    public fun putInt(key: String, value: Int): Boolean {
        getPreferences().edit().putInt(key, value).apply()
        return true
    }

    public fun getLong(key: String, def: Long = 0): Long {
        return getPreferences().getLong(key, def)
    }

    public fun putLong(key: String, value: Long): Boolean {
        getPreferences().edit().putLong(key, value).apply()
        return true
    }

    // Objects are stored as Base64-encoded JSON
    public fun <T> getObject(key: String, clazz: Class<T>): T? {
        // A missing key yields the default empty string, which maps to null just like a stored
        // empty value.
        val result = getPreferences().getString(key, "")
        if (result == "") return null

        return try {
            val decode = Base64.decode(result!!.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            val jsonAdapter: JsonAdapter<T> = MoshiFactory.build().adapter(clazz)
            jsonAdapter.fromJson(decode.toString(Charsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    private fun getPreferences(): SharedPreferences {
        var pfs = preferences
        if (pfs == null) {
            pfs = application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE)
            preferences = pfs
        }
        return pfs!!
    }

    public fun setApplication(application: Application) {
        PrefsCache.application = application
    }



    public fun putObject(key: String, obj: Any): Boolean {
        return try {
            // The adapter comes from the object's runtime class, so getObject must be given that
            // same class to read it back.
            val jsonAdapter: JsonAdapter<Any> = MoshiFactory.build().adapter(obj.javaClass)
            val json: String = jsonAdapter.toJson(obj)
            val encode = Base64.encode(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            getPreferences().edit().putString(key, encode.toString(Charsets.UTF_8)).apply()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
