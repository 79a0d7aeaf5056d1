/*
 * Holds the current user in memory, loading it from PrefsCache under the key "user" on first
 * access. Saving or clearing writes the cache first and then updates the in-memory copy.
 */
package com.bralevex.library.login.user

import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.prefs.PrefsCache

class UserManager private constructor() {

    private var mUser: UserEntity? = null

    /**
     * Never null: a missing cached user yields a blank UserEntity, which stays cached in memory.
     */
    val user: UserEntity
        get() {
            if (mUser == null) {
                mUser = PrefsCache.getObject("user", UserEntity::class.java)
                if (mUser == null) {
                    mUser = UserEntity()
                }
            }
            return mUser!!
        }

    fun isLoggedIn(): Boolean {
        // Logged in only when the token is non-empty.
        return user.token.length > 0
    }

    fun isAuthenticated(): Boolean {
        return if (user.auditStatus != null) {
            user.auditStatus == UserEntity.AuthStatus.AUTH_SUCCESS.state
        } else false
    }

    fun saveUser(user: UserEntity, clearAll: Boolean = true) {
        try { // failures while saving are ignored
            // With clearAll false, the incoming user keeps the current token and uid, so a profile
            // save does not log the user out.
            if (!clearAll) {
                user.token = this.user.token
                user.uid = this.user.uid
            }
            PrefsCache.putObject("user", user)
            // Only assigned after putObject succeeds, so a failed write leaves the old user in
            // memory.
            this.mUser = user
        } catch (e: Exception) {
        }

    }

    fun clearUser() {
        val user = UserEntity()
        // A blank entity is written rather than removed, so later loads give a user whose token
        // makes isLoggedIn false.
        PrefsCache.putObject("user", user)
        this.mUser = user
    }

    companion object {
        @JvmStatic
        val instance: UserManager by lazy { UserManager() }
    }


}
