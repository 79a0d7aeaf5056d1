/*
 * Runs the home screen of a driver work app: it starts and stops order listening, shows today's
 * order count, amount and time, lists event messages and a tool grid, and previews the latest
 * system message. MainPresenter is created in initData and does the loading. It reports back
 * through the public methods updateMessageList, updateToolList, showTodaySummary,
 * showLatestMessage and removeMessageFromList. Work status lives in UserManager and is copied into
 * the views by updateWorkButtonState, and getWorkStatus reads it back from those views. The
 * companion object routes push payloads and list taps to other screens by contextType, so
 * notification taps and in-app taps behave the same.
 */
package com.torsavio.module.business.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.model.entity.MessageEntity
import com.torsavio.module.business.model.entity.MessageEntityJsonAdapter
import com.torsavio.module.business.presenters.MainPresenter
import com.torsavio.module.business.ui.adapter.OrderNewsWithCloseAdapter
import com.torsavio.module.business.ui.adapter.HomeToolsAdapter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.ui.dialog.GrantPermissionDialog
import com.torsavio.module.business.ui.window.FloatWindowPermission
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.module.loginmodule.R as LoginR
import com.torsavio.module.rpc.response.driver.EventMessage
import com.torsavio.module.rpc.response.driver.MessageListResponse
import com.torsavio.module.rpc.response.driver.QueryToolsResponse
import com.torsavio.module.rpc.response.driver.SystemMessage
import com.torsavio.module.rpc.response.driver.TodaySummary
import com.torsavio.module.ttsmodule.SpeechManager
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.battery.BatteryOptimizationUtils
import com.bralevex.library.login.utils.subscribeAsyncObservable
import com.bralevex.library.login.utils.bindUntilEvent
import com.bralevex.library.login.click2.onClick
import com.bralevex.library.login.utils.formatSmartTime
import com.bralevex.library.login.utils.toast
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.ui.RouteJumper
import com.bralevex.library.login.report.ErrorReporter
import com.bralevex.library.login.manager.UserManager
import com.bralevex.library.login.registry.ActivityRegistry
import com.bralevex.library.login.security.JailbreakCheck
import com.bralevex.library.login.prefs.PrefsCache as SpManager
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.login.bill.SystemMessageFragment
import com.bralevex.library.login.update.AppUpdater
import com.bralevex.library.login.toast.ToastUtils as EXStyleUtils
import com.bralevex.library.login.viewmodel.WorkViewModel
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.util.json.MoshiFactory
import io.reactivex.Observable
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The ARouter path lets other modules open this screen by the route "/app/home" without referring
 * to the class.
 */
@Route(path = "/app/home")
class MainActivity : BaseKoinActivity(), CoroutineScope {

    /**
     * Koin creates the view model lazily, on first access, which happens when the presenter is
     * initialised in initData.
     */
    private val viewModel by lazy { getViewModel<WorkViewModel>() }

    /**
     * The getter joins the SupervisorJob with the main dispatcher, so coroutines launched here run
     * on the UI thread unless they switch context. Because the job is a supervisor, one failing
     * child does not cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope + Dispatchers.Main

    /**
     * Cancelled in onDestroy, which stops any still-running launch made through this scope.
     */
    private val coroutineScope = SupervisorJob()
    /**
     * Both adapters stay null until initAdapters runs, so every use goes through a safe call.
     */
    private var messageAdapter: OrderNewsWithCloseAdapter? = null
    private var toolAdapter: HomeToolsAdapter? = null
    /**
     * Assigned in initData. onResume, onDestroy and the click handlers read it, so they depend on
     * initData having run first or they throw UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: MainPresenter

    /**
     * Remembers the system message shown in the preview row, so openMessages can mark it read
     * locally without reloading.
     */
    private var latestMessage: SystemMessage? = null

    // 用户备份上一次点击返回键的时间
    private var lastBackPressTime: Long = 0

    /**
     * Reached only from the granted branch of requestPermissions, so a driver who denies
     * permissions is not sent to the battery-optimization screen.
     */
    private fun checkIgnoreBattery() {
        //没有忽略电池优化
        if (!BatteryOptimizationUtils.isIgnoringBatteryOptimizations(this)) {
            CheckIgnoreBatteryActivity.start(this)
        }
    }

    /**
     * The emulator and Xposed flags are set synchronously, but the root result arrives later in
     * the callback. A report is sent only when Xposed or emulator is true, so root alone never
     * triggers one. The report carries all three flags, for example
     * "Root:false,XPosed:true,Emulator:false".
     */
    private fun initRootCheck() {
        if (JailbreakCheck.isEmulator(this)) {
            UserManager.getInstance().setEmulator(true)
        }
        if (JailbreakCheck.isXposedInstalled()) {
            UserManager.getInstance().setXposed(true)
        }

        JailbreakCheck.startCheck(this) { value ->
            // 结果处理
            UserManager.getInstance().setRoot(value)
            if (UserManager.getInstance().isXposed() || UserManager.getInstance().isEmulator()) {
                val info = "Root:${UserManager.getInstance().isRoot()}" +
                        ",XPosed:${UserManager.getInstance().isXposed()}" +
                        ",Emulator:${UserManager.getInstance().isEmulator()}"
                ErrorReporter.sendAndroid("ROOT INFO", listOf(info), "")
            }
        }
    }

    override fun getTitleText(): String? {
        return getString(R.string.app_name)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun isDarkToolbar(): Boolean {
        return true
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_account
    }

    /**
     * Tapping the navigation icon opens the personal center.
     */
    override fun getNavigationListener() = { launchActivity(PersonalCenterActivity::class.java) }

    override fun initViews() {
        initRecyclerViews()
    }

    override fun initListeners() {
        //开启
        fl_work_operate.onClick {
            UmengTracker.onEvent(LoginR.string.umeng_click_start_car)
            // Audio permission is checked on every tap, so a driver who granted it later can start
            // without restarting the screen. Denial shows a dialog that cannot be cancelled by
            // tapping outside and leads only to the app settings page or back.
            PermissionManager.instance.requestPermission(
                this,
                arrayOf("android.permission.RECORD_AUDIO")
            ) {
                onGranted {
                    startOrderPolling()
                }
                onDenied {
                    AlertDialog.Builder(this@MainActivity)
                        .setMessage("为保证行程中司乘安全，请开启录音权限。")
                        .setPositiveButton("去设置") { dialog, _ ->
                            openAppSettings(this@MainActivity)
                            dialog.dismiss()
                        }
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setCancelable(false)
                        .create()
                        .show()
                }
            }
        }
        //暂停
        btn_stop_working.onClick {
            UmengTracker.onEvent(LoginR.string.umeng_click_end_car)
            // Only asks the presenter to stop. The button swap happens when updateWorkButtonState
            // next runs against UserManager's status.
            stopOrderPolling()
        }
        // The preview row opens the same message screen as the toolbar menu icon.
        ll_latest_message?.onClick {
            openMessages()
        }
    }

    /**
     * Request code 100 is matched in onActivityResult. The preview message is marked read (2) only
     * in memory and rendered again, so its red dot hides immediately; nothing is sent to the
     * server here.
     */
    private fun openMessages() {
        startActivityForResult(Intent(this, MessagesActivity::class.java), 100)
        //更新消息已读（2：已读）
        latestMessage?.let {
            if (it.msgRead != 2) {
                it.msgRead = 2
                showSystemMessage(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the message screen clears the push counter. Leaving it by back or
        // cancel keeps the toolbar dot as it was.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            UserManager.getInstance().getMessageState().pushMessageCount = 0
            refreshMessageRedTip()
        }
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms exit. Because lastBackPressTime starts at 0, the first press
        // always shows the toast. Example: a press at t=10000 stores 10000, a press at 11500 gives
        // 1500, which is not over 2000, so the activity finishes; a press at 12500 instead shows
        // the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis()
            EXStyleUtils.showToast(this, getString(R.string.str_finish_if_press_again))
        } else {
            super.onBackPressed()
        }
    }

    private fun initRecyclerViews() {
        rv_order_news?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Tools are laid out three per row.
        rv_tools?.layoutManager = GridLayoutManager(this, 3)
        initAdapters()
    }

    private fun initAdapters() {
        //adapters
        messageAdapter = OrderNewsWithCloseAdapter().apply {
            // The empty view is inflated without a parent, so it is given a new bottom margin
            // below.
            val emptyView = LayoutInflater.from(this@MainActivity)
                .inflate(R.layout.layout_empty_view, null)
            emptyView.findViewById<ImageView>(R.id.iv_empty)
                .setImageResource(R.drawable.iv_empty_msg)
            emptyView.findViewById<TextView>(R.id.tv_empty).text = "暂无消息"
            val params = emptyView.findViewById<TextView>(R.id.tv_empty)?.layoutParams as LinearLayout.LayoutParams?
            params?.bottomMargin = SizeUtils.dp2px(100f)
            emptyView.findViewById<TextView>(R.id.tv_empty)?.let {
                it.layoutParams = params
            }
            setEmptyView(emptyView)
            // Rows that are not EventMessage are ignored. Taps on the others use the same routing
            // as push notifications.
            setOnItemClickListener { adapter, _, position ->
                val message = adapter.getItem(position) as? EventMessage
                message?.let { handleEventMessage(it, this@MainActivity) }
            }
            closeListener = object : OrderNewsWithCloseAdapter.OnCloseListener {
                override fun onClose(msg: EventMessage) {
                    // Closing a row only asks the presenter to mark it read; the row is not
                    // removed from the adapter here.
                    mPresenter.markMessageRead(msg)
                }
            }
        }
        this@MainActivity.findViewById<RecyclerView>(R.id.rv_order_news)
            ?.adapter = messageAdapter

        toolAdapter = HomeToolsAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val tools = adapter.getItem(position) as? QueryToolsResponse
                tools?.let {
                    // A tool is opened by its appCode and skipId pair, passed as given.
                    SystemMessageFragment.navigate(this@MainActivity, it.appCode, it.skipId)
                }
            }
        }
        this@MainActivity.findViewById<RecyclerView>(R.id.rv_tools)?.adapter = toolAdapter
    }

    /**
     * Speech init runs whether or not the permissions are granted, so voice output is attempted
     * even with partial permissions. Only a full grant goes on to the battery-optimization check.
     */
    private fun requestPermissions() {
        PermissionManager.instance.requestPermission(
            this,
            arrayOf(
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE"
            )
        ) {
            onGranted {
                checkIgnoreBattery()
                startTtsInit()
            }
            onDenied {
                this@MainActivity.toast("请开启相关权限，否则功能无法正常使用")
                startTtsInit()
            }
        }
    }

    private fun showGrantPermissionDialog() {
        //判断有无权限，没有权限，显示权限
        if (!FloatWindowPermission.hasPermission(this)
            && !TimeUtils.isToday(SpManager.getLong("WINDOW_TIP_DATE"))
        ) {
            // The date is saved before the dialog is shown, so dismissing it still counts as
            // today's prompt.
            SpManager.putLong(
                "WINDOW_TIP_DATE",
                System.currentTimeMillis()
            ) //保存日期，1天提示一次
            val dialog = GrantPermissionDialog(this)
            dialog.confirmCallback = {
                FloatWindowPermission.requestPermission(
                    this@MainActivity,
                    object :
                        FloatWindowPermission.Callback {

                    })
            }
            dialog.show()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The presenter must be built before any other step because the loads and later lifecycle
        // methods all use it. After the loads come the permission requests, the overlay prompt,
        // the update check and the root check.
        mPresenter = MainPresenter(this, api)
        mPresenter.init(this, viewModel)
        mPresenter.loadDriverInfo(this)
        mPresenter.loadTools(this)
        mPresenter.requestLocation()

        //请求权限
        requestPermissions()

        this.showGrantPermissionDialog()

        AppUpdater.checkUpdate(false, this)

        initRootCheck() // 越狱或者root检查
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration and the UserManager home notice happen before super.onCreate. The toolbar
        // is set up afterwards, and the safe call skips that setup when there is no toolbar.
        ActivityRegistry.register(this, api)
        UserManager.getInstance().onHomeCreated()
        super.onCreate(savedInstanceState)
        refreshNavRedTip()
        toolbar?.let {
            it.setMenuIcon(R.drawable.ic_messages)
            it.setMenuIconListener {
                UmengTracker.onEvent(LoginR.string.umeng_click_msg)
                openMessages()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A delivered intent without the push extra is ignored by handleIntentPush.
        intent?.let { handleIntentPush(it) }
    }

    override fun handleIntent(intent: Intent) {
        // Both the intent that starts the screen and later intents reach the same push handling.
        handleIntentPush(intent)
    }

    private fun handleIntentPush(intent: Intent?) {
        //应用推送过程通知栏检测
        val message = intent?.getStringExtra("KEY_MESSAGE_PUSH")
        message?.let {
            val entity = MessageEntityJsonAdapter(MoshiFactory.build())
                .fromJson(it)
            entity?.let { messageEntity ->
                handleMessageEntity(messageEntity, this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The refresh loop, the red dot and the button state are all rebuilt on every resume, so
        // changes made on other screens show up here.
        mPresenter.onResume()
        startPeriodicRefresh()
        refreshMessageRedTip()
        updateWorkButtonState()
    }

    /**
     * 定时刷新数据
     */
    private fun startPeriodicRefresh() {
        // Loads once immediately. The interval then emits its first tick after six minutes and one
        // every six minutes after that. The chain is disposed at ON_PAUSE, so each resume starts
        // exactly one new chain instead of stacking timers.
        refreshData()
        Observable.interval(6, TimeUnit.MINUTES).subscribeAsyncObservable()
            .bindUntilEvent(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                refreshData()
            }
    }

    private fun stopOrderPolling() {
        // The button views are not changed here; updateWorkButtonState applies the new status.
        mPresenter.stopWork(this)
    }

    private fun startOrderPolling() {
        mPresenter.updateWindow(this, true)
    }

    private fun refreshData() {
        // Loads the summary and the event messages together, both on the resume path and on every
        // timer tick.
        mPresenter.loadTodaySummary()
        mPresenter.loadEventMessages()
    }

    /**
     * 收工 开工
     */
    fun getWorkStatus(): UserEntity.WorkStatus {
        // The status is read from the stop button's visibility, which updateWorkButtonState sets.
        // It therefore reflects the last time the buttons were refreshed, not a fresh UserManager
        // read.
        return if (btn_stop_working.visibility == View.VISIBLE) UserEntity.WorkStatus.ONLINE else UserEntity.WorkStatus.OFFLINE
    }

    fun updateMessageList(msgList: List<EventMessage>) {
        // setNewData replaces the whole list, so an empty list shows the empty view built in
        // initAdapters.
        messageAdapter?.setNewData(msgList)
    }

    fun updateToolList(children: List<QueryToolsResponse>) {
        // An empty list is ignored, so previously shown tools stay on screen instead of the grid
        // being cleared.
        if (children.isNotEmpty()) toolAdapter?.replaceData(children)
    }

    /**
     * 首页今日数据
     */
    @SuppressLint("SetTextI18n")
    fun showTodaySummary(data: TodaySummary) {
        tv_today_order_count?.text = "${data.orderCount ?: 0}"
        // setScale(1, ROUND_HALF_UP) keeps one decimal, so 12.345 becomes "12.3" and 12.35 becomes
        // "12.4". A missing value counts as zero, so the text always contains the dot that
        // buildPriceSpannable splits on.
        val s1 = "${(data.amount ?: BigDecimal.ZERO).setScale(1, BigDecimal.ROUND_HALF_UP)}"
        val s2 = "${(data.time ?: BigDecimal.ZERO).setScale(1, BigDecimal.ROUND_HALF_UP)}"
        // BigDecimal.compareTo ignores scale, so "0.0" equals zero. An amount that rounds to zero,
        // such as 0.04, shows a plain "0" without sizing, while 25.46 becomes "25.5" with a large
        // "25." and a small "5".
        tv_today_order_amount?.text =
            if (BigDecimal.ZERO.compareTo(BigDecimal(s1)) != 0) buildPriceSpannable(s1) else "${BigDecimal.ZERO}"
        // Time is always sized, so 3.0 shows a large "3." and a small "0".
        tv_today_order_time?.text = buildPriceSpannable(s2)
    }

    fun removeMessageFromList(element: EventMessage) {
        // indexOf relies on EventMessage equality. A missing item gives -1 and a missing adapter
        // gives null, and neither removes anything.
        val index = messageAdapter?.data?.indexOf(element)
        if (index != null && index > -1) {
            messageAdapter?.remove(index)
        }
    }

    private fun buildPriceSpannable(simpleClrCashRange: String): SpannableStringBuilder {
        // The split is at the first dot. Example: "128.6" gives index 3, so "128." is drawn at 30
        // and "6" at 20. Without a dot, index is -1, the first part is empty and the whole string
        // is drawn small.
        val index: Int = simpleClrCashRange.indexOf(".", startIndex = 0, ignoreCase = false)
        val fontSmall = 20

        // 小数点及之前用大号字，之后用小号字
        return SpanUtils().append(simpleClrCashRange.substring(0, index + 1))
            .setFontSize(30, true)
            .append(simpleClrCashRange.substring(index + 1, simpleClrCashRange.length))
            .setFontSize(fontSmall, true)
            .create()
    }

    override fun onDestroy() {
        // The presenter is released and the coroutine job cancelled before super.onDestroy, while
        // the activity's state is still in place.
        mPresenter.release(this)
        coroutineScope.cancel()
        super.onDestroy()
    }

    fun onUserUpdated(userEntity: UserEntity) {
    }

    fun showLatestMessage(messageEntity: MessageListResponse?) {
        //展示最近一条消息
        if (messageEntity != null && !messageEntity.list.isNullOrEmpty()) {
            showSystemMessage(messageEntity.list!![0])
        } else {
            showSystemMessage(null)
        }
    }

    /**
     * 显示系统消息
     */
    private fun showSystemMessage(systemMessage: SystemMessage?) {
        // A null message keeps the previous latestMessage, so openMessages may still mark that
        // older message read.
        if (systemMessage != null) {
            latestMessage = systemMessage
            tv_message_content?.text = systemMessage.msgContent
            tv_message_time?.text = systemMessage.msgDate?.toLong()?.let { formatSmartTime(it) }
            // Any value other than 2, including null, counts as unread. It shows the row's dot,
            // updates the shared message state and refreshes the toolbar dot to match.
            if (systemMessage.msgRead == null || 2 != systemMessage.msgRead) {
                iv_icon_red_tip?.visibility = View.VISIBLE
                UserManager.getInstance().getMessageState().setNewMessageType(false)
                refreshMessageRedTip()
            } else {
                iv_icon_red_tip?.visibility = View.GONE
            }
        } else {
            tv_message_content?.text = "暂无消息"
            tv_message_time?.text = ""
            iv_icon_red_tip?.visibility = View.GONE
        }
    }

    /**
     * 最新消息
     */
    fun refreshMessageRedTip() {
        toolbar?.let {
            // The toolbar dot follows the shared message state, not the preview row, so both can
            // differ until showSystemMessage or onActivityResult refreshes it.
            val refresh = UserManager.getInstance().getMessageState().hasNew()
            it.setRedTipVisible(refresh)
        }
    }

    fun refreshNavRedTip(){
        // "p_s" falls back to the stored "n_s" value, which falls back to 1. With neither key
        // saved the dot shows, and a saved "p_s" of 0 hides it whatever "n_s" holds.
        val norderFlag:Int = SpManager.getInt("n_s", 1)
        val porderFlag = SpManager.getInt("p_s", norderFlag)
        toolbar?.setNavRedTipVisible(porderFlag>0)
    }
    /**
     * 刷新停工/开工按钮状态
     */
    fun updateWorkButtonState() {
        // Statuses other than ONLINE and OFFLINE leave all views as they are.
        when (UserManager.getInstance().getCurrentWorkStatus()) {
            UserEntity.WorkStatus.ONLINE -> {
                // 开工中 显示 收工
                btn_stop_working.visibility = View.VISIBLE
                // While online, the start area is made unclickable, so stopping is possible only
                // through the stop button.
                fl_work_operate.isClickable = false
                tv_work_operate.text = "听单中"
                lottieview.visibility = View.VISIBLE
                // The animation is capped at frame 90 before it plays.
                lottieview.setMaxFrame(90)
                lottieview.playAnimation()
            }
            UserEntity.WorkStatus.OFFLINE -> {
                // 未开工/接单  显示 开工
                btn_stop_working.visibility = View.GONE
                fl_work_operate.isClickable = true
                tv_work_operate.text = getString(R.string.str_get_out_of_the_car_immediately)
                lottieview.visibility = View.INVISIBLE
                lottieview.cancelAnimation()
            }
            else -> {
            }
        }
    }

    fun startTtsInit() {
        // The launch uses the main dispatcher, and the init itself moves to IO so it does not
        // block the UI thread. Destroying the activity cancels it through the shared job.
        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                SpeechManager.init(this@MainActivity)
            }
        }
    }

    companion object {

        fun openAppSettings(context: Context) {
            val intent = Intent()
            // The new-task flag allows this to be called with a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // Builds a "package:<applicationId>" URI so the settings page opens for this app.
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
            context.startActivity(intent)
        }

        fun handleMessageEntity(messageEntity: MessageEntity, activity: Activity) {
            // Field-by-field conversion into an EventMessage, so push payloads are routed exactly
            // like tapped list items.
            handleEventMessage(
                EventMessage(
                    messageEntity.messageNo,
                    messageEntity.title,
                    messageEntity.summary,
                    messageEntity.coverPicture,
                    messageEntity.contextType,
                    messageEntity.context,
                    messageEntity.messageTime
                ),
                activity
            )
        }

        fun handleEventMessage(eventMessage: EventMessage, activity: Activity) {
            // Types other than 0, 1 and 2, and page numbers outside 0 to 8, fall through every
            // branch and do nothing. A null context matches no branch either.
            when (eventMessage.contextType) {
                // 0：消息详情页
                0 -> eventMessage.messageNo?.let {
                    WebViewActivity.startMessage(activity, it, eventMessage.title)
                }
                // 1：网页链接
                1 -> eventMessage.context?.let {
                    WebViewActivity.startWithTitle(activity, it, "消息详情", false, null)
                }
                // 2：应用内页面，context 为页面编号
                2 -> when (eventMessage.context?.toInt()) {
                    // For pages 0 to 7 the target is opened only when it is not already the top of
                    // the activity stack, so repeated taps do not stack copies.
                    0 -> if (ActivityStackManager.liveActivities.peek() !is MainActivity) {
                        activity.startActivity(Intent(activity, MainActivity::class.java))
                    }
                    1 -> if (ActivityStackManager.liveActivities.peek() !is WalletHomeActivity) {
                        RouteJumper.jump("/wallet/index")
                    }
                    2 -> if (ActivityStackManager.liveActivities.peek() !is WalletListActivity) {
                        WalletListActivity.start(activity)
                    }
                    3 -> if (ActivityStackManager.liveActivities.peek() !is OrderListActivity) {
                        activity.startActivity(Intent(activity, OrderListActivity::class.java))
                    }
                    4 -> if (ActivityStackManager.liveActivities.peek() !is MessagesActivity) {
                        val intent = Intent(activity, MessagesActivity::class.java)
                        intent.putExtra("KEY_GOTO_NOTIFICATION", true)
                        activity.startActivity(intent)
                    }
                    5 -> if (ActivityStackManager.liveActivities.peek() !is SelfTestActivity) {
                        SelfTestActivity.start(activity)
                    }
                    6 -> if (ActivityStackManager.liveActivities.peek() !is AboutUsActivity) {
                        activity.startActivity(Intent(activity, AboutUsActivity::class.java))
                    }
                    7 -> if (ActivityStackManager.liveActivities.peek() !is UpdateMobileActivity) {
                        activity.startActivity(Intent(activity, UpdateMobileActivity::class.java))
                    }
                    // The help center page has no top-of-stack check and opens the URL from the
                    // app configuration every time.
                    8 -> WebViewActivity.start(
                        activity,
                        UserManager.getInstance().getAppConfig().helpCenterUrl
                    )
                }
            }
        }
    }
}
