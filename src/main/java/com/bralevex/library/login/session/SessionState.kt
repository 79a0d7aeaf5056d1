/*
 * A process-wide singleton holds the session's flags, work status, current order, location and
 * configuration. The stored flag, bill config, common config and new-message entity live in memory
 * and are also written to PrefsCache. When the in-memory value is null, their getters read from
 * PrefsCache instead. Login, authentication and user data are delegated to UserManager. Work
 * status follows the order calls: acceptOrder sets ON_SERVICE with an order, while setOnline and
 * resetToOffline clear the order. The brand number is derived from entries merged into configMap.
 */
package com.bralevex.library.login.session

import com.torsavio.module.basecommon.entity.BillConfig
import com.torsavio.module.basecommon.entity.CommonConfigEntity
import com.torsavio.module.basecommon.entity.NewMessageEntity
import com.torsavio.module.basecommon.entity.OrderEntity
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.user.UserManager

class SessionState private constructor(){
    private var available = true
    private var blocked = false
    private var pendingRefresh = false
    /**
     * Null means no value has been set in this process yet, so the getter falls back to
     * PrefsCache.
     */
    private var storedFlag: Boolean? = null
    private var brandNo: String? = null
    private var featureEnabled = false
    private var restricted = false
    private var workStatus: UserEntity.WorkStatus = UserEntity.WorkStatus.OFFLINE
    private var location:VenusLocation? = null
    private var currentOrder: OrderEntity? = null
    private var commonConfig: CommonConfigEntity? = null
    private var billConfig: BillConfig? = null
    private var newMessage: NewMessageEntity? = null
    private val configMap = HashMap<String, String>()
    private val metaData = HashMap<String, String>()

    companion object {
        // The default lazy mode is synchronized, so concurrent first calls create only one
        // instance.
        private val sessionLazy = lazy { SessionState() }

        @JvmStatic
        fun getInstance() = sessionLazy.value
    }

    fun isSessionValid() = UserManager.instance.isLoggedIn()

    fun isVerified() = UserManager.instance.isAuthenticated()

    fun isAvailable() = available

    fun setAvailable(available: Boolean) {
        this.available = available
    }

    fun isBlocked() = blocked

    fun setBlocked(blocked: Boolean) {
        this.blocked = blocked
    }

    fun isFeatureEnabled() = featureEnabled

    fun setFeatureEnabled(enabled: Boolean) {
        this.featureEnabled = enabled
    }

    fun isRestricted() = restricted

    fun setRestricted(restricted: Boolean) {
        this.restricted = restricted
    }

    fun isPendingRefresh() = pendingRefresh

    fun setPendingRefresh(pending: Boolean) {
        this.pendingRefresh = pending
    }

    fun getStoredFlag(): Boolean {
        // The value read from PrefsCache is not kept in memory, so every call reads PrefsCache
        // again until setStoredFlag runs.
        return storedFlag ?: PrefsCache.getBoolean("b_b", false)
    }

    fun setStoredFlag(flag: Boolean) {
        updateStoredFlag(flag)
    }

    /**
     * A null flag is ignored. Otherwise the flag is written to both memory and PrefsCache.
     */
    private fun updateStoredFlag(flag: Boolean?) {
        if (flag != null) {
            storedFlag = flag
            PrefsCache.putBoolean("b_b", flag)
        }
    }

    fun getBrandNo(): String {
        // The first result is cached even if BRAND_NO_ONLINE has not been merged yet. In that case
        // an empty string stays cached, and later mergeConfig calls do not change it.
        return brandNo ?: loadBrandNo().also { brandNo = it }?:""
    }

    fun getUser(): UserEntity = UserManager.instance.user

    fun saveUser(user: UserEntity, persist: Boolean) = UserManager.instance.saveUser(user, persist)

    fun getWorkStatus(): UserEntity.WorkStatus {
        return workStatus
    }

    fun getLocation(): VenusLocation? {
        return location
    }

    fun setLocation(location: VenusLocation?){
        this.location = location
    }

    fun clearLocation(){
        location = null
    }

    fun resetToOffline() {
        workStatus = UserEntity.WorkStatus.OFFLINE
        currentOrder = null
    }

    /**
     * Besides clearing the user through UserManager, this replaces both the persisted and the
     * in-memory message with a fresh NewMessageEntity.
     */
    fun resetNewMessage(){
        UserManager.instance.clearUser()
        val messageEntity = NewMessageEntity()
        PrefsCache.putObject("new_message", messageEntity)
        newMessage = messageEntity
    }

    fun setOnline() {
        workStatus = UserEntity.WorkStatus.ONLINE
        currentOrder = null
    }

    fun getCurrentOrder(): OrderEntity? {
        return currentOrder
    }

    /**
     * Accepting an order is the only call here that sets ON_SERVICE.
     */
    fun acceptOrder(currentOrder: OrderEntity){
        this.currentOrder = currentOrder
        workStatus = UserEntity.WorkStatus.ON_SERVICE
    }

    fun clearOrder(){
        currentOrder = null
    }

    fun getBillConfig():BillConfig?{
        // A value read from PrefsCache is not cached in memory, and the result is null when
        // nothing has been stored.
        return billConfig ?: PrefsCache.getObject("bill_config", BillConfig::class.java)
    }

    fun setBillConfig(billConfig: BillConfig){
        PrefsCache.putObject("bill_config", billConfig)
        this.billConfig = billConfig
    }

    fun getCommonConfig(): CommonConfigEntity {
        // Caches whatever PrefsCache returns, or a new default entity, so the result is never
        // null. A default created here is not written to PrefsCache.
        return commonConfig?: (PrefsCache.getObject("common_config", CommonConfigEntity::class.java)?: CommonConfigEntity()).also { commonConfig = it }
    }

    fun setCommonConfig(commonConfigEntity: CommonConfigEntity){
        PrefsCache.putObject("common_config", commonConfigEntity)
        this.commonConfig = commonConfigEntity
    }

    fun getNewMessage(): NewMessageEntity {
        return newMessage?: (PrefsCache.getObject("new_message", NewMessageEntity::class.java)?: NewMessageEntity()).also { newMessage = it }
    }

    fun mergeConfig(config: Map<String, String>) {
        // Incoming entries overwrite existing keys, and keys not in the new map are kept.
        configMap.putAll(config)
    }

    fun getConfig(key: String) = configMap[key] ?: ""

    /**
     * The manifest meta-data (third-party keys), copied in by the application at start-up.
     */
    fun putMetaData(map: Map<String, String>) {
        metaData.putAll(map)
    }

    /**
     * Unlike getConfig, a missing key gives null rather than an empty string.
     */
    fun getMetaData(key: String): String? = metaData[key]

    private fun loadBrandNo(): String {
        // Removes every double quote, so a stored value of "\"B01\"" becomes B01.
        return getConfig("BRAND_NO_ONLINE").replace("\"", "")
    }
}
