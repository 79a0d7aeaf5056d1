/*
 * MainPresenter runs the main screen's background work: it keeps location updates going, loads
 * summaries, messages, orders, driver info and tools from LxApi, and reacts to EventBus events.
 * init starts the foreground service, TCP binding, push, EventBus registration, the periodic
 * location check and the WorkViewModel observers, and release undoes these, so each init should be
 * matched by one release. Location is started by requestLocation; when GPS or permissions block
 * it, locationRetryPending makes the next onResume try again. Session data such as the last
 * location, the current order and the work status lives in the SessionState singleton, which many
 * methods here both read and write.
 */
package com.torsavio.module.business.presenters

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.torsavio.HistoricalChecker
import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.entity.OrderEntity
import com.torsavio.module.basecommon.entity.event.GetuiMessageEvent
import com.torsavio.module.basecommon.entity.event.HomePageDataEvent
import com.torsavio.module.basecommon.entity.event.SystemMsgEvent
import com.torsavio.module.basecommon.entity.event.TTSInitErrorEvent
import com.torsavio.module.basecommon.entity.event.TokenExpiredEvent
import com.torsavio.module.business.R
import com.torsavio.module.business.model.entity.MessageEntity
import com.torsavio.module.business.model.entity.event.OrderCancelledEvent
import com.torsavio.module.business.model.entity.event.TcpBindSuccessEvent
import com.torsavio.module.business.service.CheckOrderStatusIntentService
import com.torsavio.module.business.service.ForegroundService
import com.torsavio.module.business.tcp.TcpUtil
import com.torsavio.module.business.toptip.OverlayTipManager
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.OrderOperationActivity
import com.torsavio.module.business.ui.window.SuspendWindowManager
import com.torsavio.module.location.LocationManager
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.event.MainAction
import com.torsavio.module.rpc.request.PushReadRequest
import com.torsavio.module.rpc.request.UpdateDriverClientRequest
import com.torsavio.module.rpc.response.driver.EventMessage
import com.torsavio.module.ttsmodule.SpeechManager
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.activity2.AppUtils
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.login.l5.DateUtils
import com.bralevex.library.login.upload.HistoryUploader
import com.bralevex.library.login.network.ServerClock
import com.bralevex.library.login.permission.LocationPermissions as PermissionHelper
import com.bralevex.library.login.m2.PushMsgManager
import com.bralevex.library.login.report.ErrorReporter
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.settings.NotificationPolicy
import com.bralevex.library.login.util2.SettingsNavigator
import com.bralevex.library.login.startup.StartupInitializer
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.track.LocationRecorder
import com.bralevex.library.login.ui.ForegroundNotification
import com.bralevex.library.login.util.Config
import com.bralevex.library.login.utils.bindUntilEvent
import com.bralevex.library.login.utils.digitToChinese
import com.bralevex.library.login.utils.subscribeAsyncObservable
import com.bralevex.library.login.viewmodel.WorkViewModel
import com.bralevex.library.pushservice.AppPushManager
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

class MainPresenter(private var activity: MainActivity, private val api: LxApi) {

    /**
     * The recover-trip dialog. showRecoverDialog uses it to avoid stacking a second dialog, the
     * confirm button clears it through setOrderDialog, and orderCancelled dismisses it.
     */
    private var orderDialog: AlertDialog? = null

    /**
     * Stays null until init calls bindViewModel, so stopWork, updateWindow and resumeWorkStatus do
     * nothing when called before init.
     */
    private var viewModel: WorkViewModel? = null

    /**
     * Set when location could not start because GPS was off, a permission was missing or the user
     * was sent to a settings screen; onResume clears it and calls requestLocation once.
     */
    private var locationRetryPending = false

    companion object {
        private val logger = LoggerFactory.getLogger("MainPresenter")
    }

    // Restarts location updates when the last known location is older than three minutes
    private fun restartLocationIfStale() {
        val location = SessionState.getInstance().getLocation()
        if (location != null) {
            val currentTime = ServerClock.getInstance().currentTime()
            // The server clock is compared with the fix's device time and the limit is 180000 ms.
            // For example, with the last fix at 10:00:00 and the clock at 10:03:01, the gap is
            // 181000 ms, so location is stopped and restarted.
            if (currentTime - location.deviceTime > 3 * 60 * 1000) {
                stopLocation()
                // The restart waits 3 seconds after stopLocation. It is bound to ON_DESTROY so the
                // delayed requestLocation never runs on a destroyed activity.
                Observable.just(1).delay(3, TimeUnit.SECONDS)
                    .subscribeAsyncObservable()
                    .bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
                    .subscribe {
                        requestLocation()
                    }
            }
        }
    }

    private fun startPeriodicCheck() {
        // The first tick comes two minutes after init, then every two minutes. With the
        // three-minute limit, a fix can be close to five minutes old before it is restarted.
        Observable.interval(2, TimeUnit.MINUTES).subscribeAsyncObservable()
            .bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                restartLocationIfStale()
            }
    }

    private fun stopLocation() {
        LocationManager.getInstance().stopLocation()
    }


    private fun registerListeners() {
        // The uploader is added as an observer before the scan starts.
        HistoricalChecker.addObserver(HistoryUploader)
        HistoricalChecker.scanOrders()
    }

    fun loadTodaySummary() {
        // exec takes a success handler and two more handlers, which are empty here. Only a
        // non-null success result reaches the activity.
        api.getTodaySummary().exec(this.activity, {
            it?.let {
                getActivity().showTodaySummary(it)
            }
        }, {

        }, {

        })
    }

    /**
     * Called on every resume: current orders and the latest message are reloaded, then a deferred
     * location start is retried once.
     */
    fun onResume() {
        loadCurrentOrders(activity)
        loadMessages(activity)
        if (locationRetryPending){
            locationRetryPending = false
            requestLocation()
        }
    }

    fun requestLocation() {
        // The pre-checks run only after the stored flag is set, which happens on the first
        // accepted fix. The first call therefore goes straight to LocationManager, whose -1 to -3
        // codes show prompts; later calls defer quietly to onResume instead.
        if (SessionState.getInstance().getStoredFlag()) {
            if (!AppUtils.isGpsEnabled(activity)) {
                locationRetryPending = true
                return
            }
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and above, any one permission that is not granted defers the start.
                // The return leaves requestLocation itself, not just the forEach lambda.
                PermissionHelper.locationPermissions().forEach {
                    if (activity.checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                        locationRetryPending = true
                        return
                    }
                }
            }
        }
        // Mock locations are disabled and updates are requested every 3000 ms. The lambda receives
        // a result code and a location that may be null.
        LocationManager.getInstance().mockEnable(false).requestLocationInterval(activity, 3000) { onLocationChanged { locationCode, venusLocation ->
            when (locationCode) {
                0 -> {
                    if (venusLocation != null) {
                        val cityCode = venusLocation.cityCode
                        // A missing city code is copied from the previously stored fix. If nothing
                        // is stored yet, it becomes null.
                        if (cityCode.isNullOrEmpty()) {
                            val locationHistory = SessionState.getInstance().getLocation()
                            venusLocation.cityCode = locationHistory?.cityCode
                        }

                        // Locations arriving less than two seconds apart are only reported, not used
                        val lastLocation = SessionState.getInstance().getLocation()
                        // Example: the stored fix is at 10:00:00.000 and the new one at
                        // 10:00:01.500, a gap of 1500 ms, which is below 2000. The new fix is not
                        // stored, and the return also skips the notification check at the end of
                        // the callback.
                        if (lastLocation != null && venusLocation.deviceTime - lastLocation.deviceTime < 2 * 1000) {
                            ErrorReporter.sendWarning("LOCATION", listOf(venusLocation.toString()), "")
                            return@onLocationChanged
                        }

                        // The fix is stored in the session first, so the TCP report, the GPS
                        // signal broadcast and the track recorder all see the same location as
                        // SessionState.
                        SessionState.getInstance().setLocation(venusLocation)
                        TcpUtil.instance.reportLocation(venusLocation)
                        sendGpsSignal(venusLocation.gpsAccuracyBad)
                        LocationRecorder.getInstance().record(venusLocation)
                        // The flag is set once and never cleared here. From then on
                        // requestLocation checks GPS and permissions itself.
                        if (!SessionState.getInstance().getStoredFlag()) {
                            SessionState.getInstance().setStoredFlag(true)
                        }
                    }
                }
                // GPS switched off
                -1 ->{
                    AlertDialog.Builder(getActivity()).setMessage("请打开GPS开关，否则功能无法正常使用")
                        .setPositiveButton("确定") { _, _ ->
                            locationRetryPending = true
                            // The retry flag is set before leaving for settings, so returning to
                            // the app triggers requestLocation through onResume.
                            SettingsNavigator.openLocationSettings(getActivity())
                        }
                        .setNegativeButton("关闭") { _, _ -> getActivity().finish() }
                        .setCancelable(false).create().show()
                }
                // location permission denied, asked again
                -2 ->{
                    AlertDialog.Builder(getActivity()).setMessage("请开启定位权限，否则功能无法正常使用")
                        .setPositiveButton("确定") { _, _ -> requestLocation() }
                        .setNegativeButton("关闭") { _, _ ->
                            getActivity().finish()
                        }
                        .setCancelable(false).create().show()
                }
                // location permission has to be granted in the app settings
                -3 ->{
                    AlertDialog.Builder(getActivity()).setMessage("请开启定位权限，否则功能无法正常使用")
                        .setPositiveButton("确定") { _, _ ->
                            locationRetryPending = true
                            SettingsNavigator.openAppSettings(getActivity())
                        }
                        .setNegativeButton("关闭") { _, _ -> getActivity().finish() }
                        .setCancelable(false).create().show()
                }
                else->{
                    // Any code other than 0, -1, -2 and -3 is only logged and possibly reported.
                    reportLocationFailure(locationCode)
                }
            }
            // Runs after every result code, except a code 0 fix that was dropped by the two-second
            // check.
            if (NotificationPolicy.shouldShowNotification()) {
                ForegroundNotification.showNotification(getActivity())
            }
        } }
    }

    private fun reportLocationFailure(locationCode: Int) {
        // The failure is always written to the log. The remote warning is sent only when the
        // app_name resource equals the literal compared below.
        val msg = "===无法获取定位===${locationCode}"
        Log.e("===", msg)
        if (activity.getString(R.string.app_name) != "示例约车")
            return

        val sb = StringBuilder()
        // The report holds the server-clock time, the code and the current order number, which is
        // written as null when there is no current order.
        sb.append("=================").append("\n\r")
            .append("日期: ")
            .append(DateUtils.formatDate(Date(ServerClock.getInstance().currentTime()), "yyyy-MM-dd HH:mm:ss"))
            .append("\n\r").append("Code: ").append(locationCode)
            .append("\n\r").append("Order: ").append(SessionState.getInstance().getCurrentOrder()?.orderNo)
            .append("\n\r")
        ErrorReporter.sendWarning("LocationFail", listOf(sb.toString()), "")
    }

    private fun bindViewModel(workViewModel: WorkViewModel) {
        viewModel = workViewModel

        // All observers are tied to the activity's lifecycle. A non-null current order opens the
        // recover dialog, which does nothing if one is already showing.
        viewModel?.currentOrder?.observe(activity, Observer<OrderEntity> {
            if (it != null) {
                showRecoverDialog(getActivity(), it)
            }
        })

        // Both a start result and a stop result refresh the work button, and both error messages
        // are shown as toasts.
        viewModel?.workStarted?.observe(activity, Observer<Boolean> {
            getActivity().updateWorkButtonState()
        })

        viewModel?.startError?.observe(activity, Observer<String> {
            ToastUtils.show(getActivity(), it)
        })

        viewModel?.stopResult?.observe(activity, Observer {
            getActivity().updateWorkButtonState()
        })

        viewModel?.stopError?.observe(activity, Observer<String> {
            ToastUtils.show(getActivity(), it)
        })

    }

    fun markMessageRead(msg: EventMessage) {
        // On success the message is removed from the activity's list locally; failures leave the
        // list as it is.
        api.pushSetRead(PushReadRequest(msg.id)).exec(
            activity,
            true,
            {
                getActivity().removeMessageFromList(msg)
            },
            {

            },
            {

            }
        )
    }

    fun loadEventMessages() {
        // Loads page 1 with 10 entries. The pinned "topping" entry is marked top and placed first,
        // then the page list follows.
        api.getEventMessageList(1, 10).exec(
            activity,
            {
                val result = ArrayList<EventMessage>()
                it?.run {
                    this.topping?.let { it.top = true }
                    this.topping?.let { result.add(it) }
                    page?.list?.let { result.addAll(it) }

                    val filteredList =
                        result.filter { it.showRegion != null && 1L == it.showRegion }
                    getActivity()
                        .updateMessageList(filteredList.filter { it.msgRead == 1 })
                }
            },
            {

            },
            {

            })
    }


    fun loadMessages(mainActivity: MainActivity) {
        // A page size of 1 means only the newest message is fetched.
        api.getMessageList(1, 1).exec(mainActivity, { result ->
            mainActivity.showLatestMessage(result)
        }, {

        }, {

        })
    }

    fun loadCurrentOrders(mainActivity: MainActivity, isOrderException: Boolean = false) {
        // With a non-empty order number, the order is accepted into the session and the recover
        // dialog opens. A non-null entity with an empty order number and no exception flag changes
        // nothing. With no order and no flag, the session is synced to the activity's work status.
        api.currentOrders().exec(mainActivity, {
            val orderEntity = it
            if (orderEntity != null) {
                if (orderEntity.orderNo.isNotEmpty()) {
                    SessionState.getInstance().acceptOrder(orderEntity)
                    showRecoverDialog(mainActivity, orderEntity)
                } else if (isOrderException) {
                    resumeWorkStatus(mainActivity)
                }
            } else if (isOrderException) {
                resumeWorkStatus(mainActivity)
            } else {
                setWorkStatusView(mainActivity.getWorkStatus())

            }
        }, {
            // Both failure handlers fall back in the same way: resume work when called for an
            // order exception, otherwise sync the session to the activity's status.
            if(isOrderException){
                resumeWorkStatus(mainActivity)
            } else {
                setWorkStatusView(mainActivity.getWorkStatus())
            }
        }, {
            if(isOrderException){
                resumeWorkStatus(mainActivity)
            } else {
                setWorkStatusView(mainActivity.getWorkStatus())
            }
        })
    }

    private fun setWorkStatusView(
        workStatus: UserEntity.WorkStatus,
        currentOrder: OrderEntity? = null
    ) {
        // Every call in this class passes no order, so the ON_SERVICE branch does nothing for
        // them; statuses not listed are ignored.
        when (workStatus) {
            UserEntity.WorkStatus.ONLINE -> SessionState.getInstance().setOnline()
            UserEntity.WorkStatus.OFFLINE -> SessionState.getInstance().resetToOffline()
            UserEntity.WorkStatus.ON_SERVICE -> currentOrder?.let { it1 ->
                SessionState.getInstance().acceptOrder(
                    it1
                )
            }
            else -> {
            }
        }
    }

    fun stopWork(mainActivity: MainActivity, showLoading: Boolean = true) {
        viewModel?.stopWork(mainActivity, showLoading)
    }

    private fun showRecoverDialog(mainActivity: MainActivity, orderEntity: OrderEntity) {
        // A dialog that exists but has been dismissed is replaced. Only a dialog still on screen
        // blocks a new one.
        if (orderDialog != null) {
            if (orderDialog!!.isShowing) {
                return
            }
        }
        val builder = AlertDialog.Builder(mainActivity)
        builder.setMessage("恢复当前正在进行中的行程")
        builder.setPositiveButton(
            "确定"
        ) { dialog, id ->
            OrderOperationActivity.startActivity2(orderEntity.orderNo, mainActivity)
            // The dialog cannot be cancelled, so confirming is the only way it is cleared here.
            setOrderDialog(null)
        }
        builder.setCancelable(false)
        orderDialog = builder.create()
        orderDialog?.show()
    }

    fun loadDriverInfo(mainActivity: MainActivity) {
        api.getDriverInfo().exec(mainActivity, {
            val userEntity = it
            if (userEntity != null) {
                val authStatus = userEntity.auditStatus
                // The user is saved only when the audit status is null or is none of
                // AUTH_PROCESSING, AUTH_FAIL and NO_AUTH. Any of those three posts
                // TokenExpiredEvent(false) instead.
                if ((authStatus == null || authStatus != UserEntity.AuthStatus.AUTH_PROCESSING.state) && (authStatus == null || authStatus != UserEntity.AuthStatus.AUTH_FAIL.state) && (authStatus == null || authStatus != UserEntity.AuthStatus.NO_AUTH.state)) {
                    SessionState.getInstance().saveUser(userEntity, false)
                    mainActivity.onUserUpdated(SessionState.getInstance().getUser())
                } else {
                    EventBus.getDefault().post(TokenExpiredEvent(false))
                }
            }
        }, {

        }, {

        })
    }

    fun loadTools(mainActivity: MainActivity) {
        api.queryTools().exec(mainActivity, {
            if (it != null) {
                mainActivity.updateToolList(it)
            }
        }, {

        }, {

        })
    }

    fun release(context: Context) {
        // Undoes what init started and also clears the stored location. Unregistering from
        // EventBus stops every subscriber method below from being called.
        TcpUtil.instance.unbind(context)
        PushMsgManager.unregister()
        SpeechManager.stop()
        SpeechManager.release()
        stopLocation()
        OverlayTipManager.getInstance().hideTip()
        ForegroundService.stopService(context)
        SessionState.getInstance().clearLocation()
        EventBus.getDefault().unregister(this)
        SuspendWindowManager.stopService(context)
    }

    fun init(context: Context, viewModel: WorkViewModel) {
        // bindViewModel runs last, so viewModel is still null during the earlier steps. The
        // periodic check starts here, before any location has been requested.
        StartupInitializer.init()
        ForegroundService.startService(context)
        TcpUtil.instance.bind(context)
        PushMsgManager.register()
        EventBus.getDefault().register(this)
        AppPushManager.initializeGeTuiPush(context)
        startPeriodicCheck()
        registerListeners()
        bindViewModel(viewModel)
    }

    fun updateWindow(mainActivity: MainActivity, showLoading: Boolean) {
        // Differs from resumeWorkStatus only in the first flag and in passing showLoading through.
        viewModel?.startWork(mainActivity, true, true, showLoading)
    }

    fun getActivity(): MainActivity {
        return activity
    }

    fun setOrderDialog(mOrderDialogHint: AlertDialog?) {
        orderDialog = mOrderDialogHint
    }

    /**
     * BACKGROUND thread mode, so startTtsInit may be called off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onTTsInitError(errorEvent: TTSInitErrorEvent) {
        getActivity().startTtsInit()
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun homePageDataReceiver(event: HomePageDataEvent) {
        loadTodaySummary()
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun onReceiveFront(mFrontBackstage: ActivityStackManager.ForegroundEvent) {
        // Coming to the foreground cancels the push notification and stops the floating window.
        // Going to the background speaks a tip for ON_SERVICE or ONLINE and starts the floating
        // window.
        if (mFrontBackstage.foreground) {
            logger.info("app从后台切到前台")
            PushMsgManager.cancelNotification()
            SuspendWindowManager.stopService(activity)
        } else {
            logger.info("app从前台切到后台")
            when(SessionState.getInstance().getWorkStatus()){
                UserEntity.WorkStatus.ON_SERVICE->
                    SpeechManager.speak(BaseApplication.appContext.getString(R.string.str_switch_to_background_on_service_tips))
                UserEntity.WorkStatus.ONLINE->
                    SpeechManager.speak(BaseApplication.appContext.getString(R.string.str_switch_to_background_online_tips))
                else->{

                }
            }
            SuspendWindowManager.startService(activity)
        }

    }


    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun tcpBindSuccess(event: TcpBindSuccessEvent) {
        // After each TCP bind succeeds, an order-status check is queued.
        CheckOrderStatusIntentService.enqueue()
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun systemMsgReceiver(event: SystemMsgEvent) {

        loadMessages(activity)
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun onMessageReceived(messageEntity: MessageEntity) {
        // Reloads the event messages, marks a new message in the session, then refreshes the red
        // dot so that it reads the updated flag.
        loadEventMessages()
        SessionState.getInstance().getNewMessage().setNewMessageType(true)
        getActivity().refreshMessageRedTip()
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun getuiClientId(event: GetuiMessageEvent) {
        // The client id is uploaded only when it is non-null; the result is ignored.
        event.clientId?.apply {
            api.updateDriverClientId(UpdateDriverClientRequest(this)).exec(activity, {

            }, {

            }, {

            })
        }



    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun onUnReadMsgUpdate(event: Config) {
        getActivity().refreshNavRedTip()
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun onReceiveMainAction(mMainAction: MainAction) {
        when (mMainAction.action) {
            MainAction.Action.ACTION_START -> {
                resumeWorkStatus(activity)
            }
            MainAction.Action.ACTION_STOP -> stopWork(activity, false)
            // The exception flag makes loadCurrentOrders resume work when no active order comes
            // back.
            MainAction.Action.ACTION_QUERY -> loadCurrentOrders(activity, true)
            else -> {
            }
        }
    }

    private fun resumeWorkStatus(mainActivity: MainActivity) {
        viewModel?.startWork(mainActivity, false, true, false)
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun orderCancelled(event: OrderCancelledEvent) {
        val status = event.orderStatus
        // Events whose orderStatus is 1, 2, 3 or 4 are ignored; any other value goes on to the
        // order check.
        if (status == 1 || status == 2 || status == 3 || status == 4)
            return
        val mCurrentOrder = SessionState.getInstance().getCurrentOrder()
        // Only an event for the current session order is handled, so events for other orders are
        // dropped.
        if (mCurrentOrder == null || mCurrentOrder.orderNo != event.orderNo)
            return
        if (orderDialog != null && orderDialog!!.isShowing) {
            orderDialog!!.dismiss()
        }

        // The order is cleared before speaking. A message that starts with 尾号 followed by four
        // digits has its digits converted by digitToChinese before it is spoken.
        SessionState.getInstance().clearOrder()
        event.msg?.let {
            SpeechManager.speak(
                if (it.matches(Regex("尾号\\d{4}.*"))) it.digitToChinese() else it,
                5)
        }

        // The order query is repeated with the exception flag, so if no active order remains, work
        // resumes.
        loadCurrentOrders(activity, true)
    }

    private fun sendGpsSignal(weakSignal: Boolean) {
        val intent = Intent()
        intent.action = "cn.skio.ldcx.driver.action.gps_signal_changed"
        // The extra is 4 when the fix reports bad GPS accuracy and 3 otherwise.
        intent.putExtra("gps", if (weakSignal) 4 else 3)
        activity.sendBroadcast(intent)
    }
}
