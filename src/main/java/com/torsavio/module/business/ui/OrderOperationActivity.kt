/*
 * Runs the screen for one active order, whose id comes from the launching intent. initData
 * registers the lifecycle components and creates the handler and presenter. On a fresh start it
 * also adds the map and bill fragments hidden, requests the order detail and starts a 30-second
 * status poll. The presenter receives this activity, and its public methods (switchFragment,
 * applyBottomBar, onOrderStatusChanged, updatePrice and others) let results be pushed back into
 * the screen. The cached orderDetail is set only in switchFragment and is read by the price loop,
 * status comparison, reload and bill sending. initData must run before startRecording, because
 * mComponentContainer is lateinit.
 */
package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.torsavio.RecordingService
import com.torsavio.module.basecommon.entity.event.TokenExpiredEvent
import com.torsavio.module.business.R
import com.torsavio.module.business.lifecycle.BaseLifeCycleComponent
import com.torsavio.module.business.lifecycle.EventBusLifecycle
import com.torsavio.module.business.lifecycle.LifeCycleComponentContainer
import com.torsavio.module.business.lifecycle.LocationPermissionLifecycle
import com.torsavio.module.business.lifecycle.LocationSwitchLifecycle
import com.torsavio.module.business.lifecycle.RecordAudioLifecycle
import com.torsavio.module.business.lifecycle.ServiceLifecycle
import com.torsavio.module.business.model.entity.event.OrderCancelledEvent
import com.torsavio.module.business.mvp.contract.OrderOperationView
import com.torsavio.module.business.presenters.BottomBarData
import com.torsavio.module.business.presenters.OrderOperationPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.map.ui.fragments.MapNavigationFragment
import com.torsavio.module.rpc.event.ExitNavigationEvent
import com.torsavio.module.rpc.event.MainAction
import com.torsavio.module.rpc.event.StartNavigationEvent
import com.torsavio.module.rpc.response.order.OrderDetail
import com.dorrenor.widget.toolbar.CustomToolbar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.login.ui.DialogHelper
import com.bralevex.library.login.bill.OrderDetailCallback
import com.bralevex.library.login.bill.OrderFragment
import com.bralevex.library.login.bill.OrderSendBillFragment
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.toast.toastShort
import com.bralevex.library.login.utils.digitToChinese
import com.bralevex.library.login.utils.formatMoney
import com.bralevex.library.login.utils.toast

import kotlinx.android.synthetic.main.order_operation_activity.*

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

class OrderOperationActivity : BaseKoinActivity(), OrderOperationView {

    /**
     * Read from the "order_id" extra and may be null; fetchOrder refuses to call the presenter
     * while it is empty.
     */
    private var orderId: String? = null
    /**
     * Stays null until switchFragment is given a non-null order, so every reader must cope with
     * null.
     */
    private var orderDetail: OrderDetail? = null

    private var presenter: OrderOperationPresenter? = null

    /**
     * Null until initData, so earlier safe calls on it do nothing.
     */
    private var handler : ActivityHandler? = null

    private lateinit var mComponentContainer : LifeCycleComponentContainer<BaseLifeCycleComponent>

    private var orderTimerDisposable: io.reactivex.disposables.Disposable? = null
    private val logger2 = LoggerFactory.getLogger("OrderOperationActivity")

    /**
     * Saved under the "TAG" key; a restored bundle without that key leaves it as an empty string.
     */
    private var currentFragmentTag:String = "OrderBDMapFragment"

    override fun getLayoutId(): Int = R.layout.order_operation_activity

    override fun findToolbar(): CustomToolbar? = null

    override fun handleIntent(intent: Intent) {
        orderId = intent.getStringExtra("order_id")
    }

    override fun initViews() {
        StatusBarHelper.setTranslucentStatusBar(this,R.drawable.shape_bg_titlebar,ContextCompat.getColor(this,R.color.white))
    }

    override fun initListeners() {
        this.btn_slide_view.setOnReleasedListener {
            // Passes the cached detail to the presenter even while it is still null.
            presenter?.handleOrderStatus(this, orderDetail)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flags are added before super.onCreate, so the window can show over the lock screen,
        // turn the screen on and keep it on.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Clears queued price messages first, so no delayed loadPrice runs against a destroyed
        // screen; the presenter is released after super.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
        presenter?.release()
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun onOrderCancelledReceived(event: OrderCancelledEvent) {
        // Only cancellations whose order number matches the cached detail are acted on.
        if (event.orderNo == orderDetail?.orderNo) {
            //订单取消,通知录音服务
            RecordingService.setIdle(true)
            // A null message becomes "", which showErrorDialog replaces with str_order_data_error;
            // true finishes the screen when the dialog is confirmed.
            showErrorDialog(event.msg?:"", true)
        }
    }

    override fun onBackPressed() {
        //屏蔽返回键
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        currentFragmentTag = savedInstanceState?.getString("TAG")?:""
    }

    override fun onResume() {
        super.onResume()
        //订单状态为3时,开始轮询价格
        if (orderDetail?.orderStatus == 3) {
            handler?.sendEmptyMessage(ActivityHandler.MSG_BIDDING_PRICE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("TAG", currentFragmentTag)
    }

    override fun showLoading() {
        OrderOperationView.OrderOperationViewDefaults.showLoading(this)
    }

    override fun showMessage(msg: String?, needReload: Boolean) {
        // A null or empty message is replaced by the generic server error text.
        val showMsg = if (TextUtils.isEmpty(msg)) {
            getString(R.string.str_server_error)
        } else {
            msg ?: ""
        }
        toast(showMsg)
        if (needReload) {//需要重新请求
            reloadOrder()
        }
    }

    override fun showReloadDialog(title: String?, msg: String?) {

        val showMsg = if (TextUtils.isEmpty(msg)) {
            getString(R.string.str_load_order_failure)
        } else {
            msg ?: ""
        }
        val retryText = getString(R.string.btn_retry)
        val exitText = getString(R.string.btn_exit)
        // Retry refetches without a loading indicator; exit asks the main screen to query again,
        // clears the session order and closes this screen.
        DialogHelper.showTwoButtonAlert(this, showMsg, retryText, exitText, {
            //重新获取
            fetchOrder(false)
        }, {
            //通知主页刷新
            EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_QUERY))
            SessionState.getInstance().clearOrder()
            finish()
        })
    }

    override fun hideLoading() {
        OrderOperationView.OrderOperationViewDefaults.hideLoading(this)
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun exitNavigation(event: ExitNavigationEvent) {
        fetchOrder(false)
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun startNavigation(event: StartNavigationEvent) {
        switchFragment("NavigationFragment", null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tokenExpired(event: TokenExpiredEvent) {
        // Stops status polling and the price loop; nothing here restarts either one.
        if (this.orderTimerDisposable?.isDisposed != true) {
            this.orderTimerDisposable?.dispose()
        }
        handler?.removeCallbacksAndMessages(null)
    }

    private fun fetchOrder( showLoading: Boolean) {
        // With no order id, the user gets a toast and the presenter is never called.
        if (TextUtils.isEmpty(orderId)) {
            val errMsg = getString(R.string.str_err_order_no_empty)
            toast(errMsg)
            return
        }

        presenter?.loadOrderDetail(orderId, this, showLoading)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Closes every other activity on the stack except this one and MainActivity.
        ActivityStackManager.finishAllExcept(listOf(
                OrderOperationActivity::class.java, MainActivity::class.java
        ))
        // The keys are how components are addressed later; startRecording relies on
        // "RecordComponent" existing here.
        val components = mapOf(
                Pair("EventBusComponent", EventBusLifecycle(this)),
                Pair("NavigationComponent", ServiceLifecycle()),
                Pair("LocationComponent", LocationSwitchLifecycle(this)),
                Pair("PermissionComponent", LocationPermissionLifecycle(this)),
                Pair("RecordComponent", RecordAudioLifecycle(this, orderId))
        )
        mComponentContainer = LifeCycleComponentContainer()
        mComponentContainer.registerComponents(components)
        // The container follows this activity's lifecycle, so the registered components receive
        // its lifecycle events.
        lifecycle.addObserver(mComponentContainer)
        handler = ActivityHandler(this)
        presenter = OrderOperationPresenter(api)
        // On a system recreation the splash screen is opened instead, and fragment setup, fetching
        // and polling are skipped; the handler and presenter are still created.
        if (savedInstanceState == null) {
            initFragments()
            fetchOrder(true)
            logger2.info("init Navigation")
            startOrderPolling()
        } else {
            //页面被系统重建时,回到启动页
            startActivity(Intent(this, SplashActivity::class.java))
        }
    }

    private fun initFragments() {
        logger2.info("initFragment")
        // Both fragments are added hidden, so nothing shows until switchFragment picks one.
        val bdMapFragment = OrderFragment.createFragment("OrderBDMapFragment")
        val billFragment = OrderSendBillFragment.newInstance()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_holder, bdMapFragment, "OrderBDMapFragment")
            add(R.id.fragment_holder, billFragment, "OrderSendBillFragment")
            hide(billFragment)
            hide(bdMapFragment)
        }.commit()
    }

    private fun startOrderPolling() {
        // interval emits its first tick only after 30 seconds. AutoDispose ends the poll at
        // ON_DESTROY, and the disposable is kept so tokenExpired can stop it earlier.
        orderTimerDisposable = io.reactivex.Observable.interval(30L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@OrderOperationActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    //轮询订单状态
                    presenter?.loadOrderStatusCode(this, orderId)
                }
    }


    fun applyBottomBar(bottomBar: BottomBarData) {
        // The slider is reset before its new text is set, so a previous slide state does not carry
        // over.
        btn_slide_view?.reset()
        btn_slide_view?.setOption(bottomBar.content)
        // Showing the price starts or keeps the 30-second price loop; hiding it clears every
        // queued handler message, which ends the loop.
        if (bottomBar.showPrice) {
            //需要显示价格时,开始轮询价格
            handler?.sendEmptyMessage(ActivityHandler.MSG_BIDDING_PRICE)
        } else {
            //不显示价格时,停止轮询
            btn_slide_view?.hidePrice()
            handler?.removeCallbacksAndMessages(null)
        }
    }

    fun onOrderStatusChanged(newOrderStatus: Int?) {
        // Refetches when the status is unknown or differs from the cache. For example, cached 3
        // and new 4 refetches, while new 3 does nothing. With no cached detail, any non-null
        // status differs and triggers a fetch.
        if (newOrderStatus == null || newOrderStatus != orderDetail?.orderStatus) {
            fetchOrder(false)
        }
    }

    fun switchFragment(tag: String, newOrder: OrderDetail?) {
        // An empty tag leaves both the current tag and the visible fragment unchanged.
        if (TextUtils.isEmpty(tag)) {
            return
        }
        currentFragmentTag = tag
        // The new order is cached, and the fragment registered under the target tag is told about
        // it.
        if (newOrder != null) {
            this.orderDetail = newOrder
            //更新对应页面的订单
            val fragment = (supportFragmentManager?.findFragmentByTag(tag) as OrderDetailCallback?)
            fragment?.onDetailLoaded(newOrder)
        }

        val mapFragment = supportFragmentManager.findFragmentByTag("OrderBDMapFragment")
        val billFragment = supportFragmentManager.findFragmentByTag("OrderSendBillFragment")
        val navFragment  = supportFragmentManager.findFragmentByTag("NavigationFragment")
        supportFragmentManager.beginTransaction().apply {
            // Map and bill fragments are only shown or hidden, so they keep their state; the
            // navigation fragment is removed when leaving it. An unknown tag commits an empty
            // transaction.
            when(tag) {
                "OrderBDMapFragment" -> {
                    if (mapFragment != null) {
                        show(mapFragment)
                    }
                    if (billFragment != null ) {
                        hide(billFragment)
                    }
                    if (navFragment != null) {
                        remove(navFragment)
                    }
                }
                "OrderSendBillFragment" -> {
                    if (billFragment != null ) {
                        show(billFragment)
                    }
                    if (mapFragment != null) {
                        hide(mapFragment)
                    }
                    if (navFragment != null) {
                        remove(navFragment)
                    }
                }
                "NavigationFragment"-> {
                    // Each switch to navigation adds a new MapNavigationFragment instance under
                    // the same tag.
                    add(R.id.fragment_holder, MapNavigationFragment.newInstance(), tag)
                    if (mapFragment != null) {
                        hide(mapFragment)
                    }
                    if (billFragment != null ) {
                        hide(billFragment)
                    }

                }
            }
        }.commit()
    }

    /**
     * Handler() binds to the looper of the thread that creates it, which is initData on the main
     * thread. The weak reference keeps queued delayed messages from holding the activity.
     */
    class ActivityHandler(activity: OrderOperationActivity): Handler() {

        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get()
            // When the activity is gone or canContinue is false, the message is not reposted, so
            // the price loop ends.
            if (activity == null || !activity.canContinue()) {
                return
            }
            when(msg.what) {
                MSG_BIDDING_PRICE -> {
                    // Dropping pending copies before reposting keeps a single loop, even when
                    // several callers trigger it; the next request follows after 30000 ms.
                    removeMessages(MSG_BIDDING_PRICE)
                    activity.presenter?.loadPrice(activity?.orderDetail?.orderNo, activity)
                    sendEmptyMessageDelayed(MSG_BIDDING_PRICE, 30000)
                }
            }
        }

        companion object {
            const val MSG_BIDDING_PRICE = 100
        }
    }



    fun reloadOrder() {
        // The local copy lets the null check apply to the value that is passed on.
        val detail = orderDetail
        if (detail != null) {
            presenter?.applyStatusAction(this, detail)
        } else {
            //获取为空
            showReloadDialog(orderId, "")
        }
    }

    fun sendBill() {
        // The bill request is null when no bill fragment is registered; the passenger name goes
        // through digitToChinese, with "" when it is missing.
        val sendBillFragment = supportFragmentManager.findFragmentByTag("OrderSendBillFragment") as OrderSendBillFragment?
        presenter?.sendBill(this, sendBillFragment?.getSendBillRequest(), orderDetail, orderDetail?.passengerName?.digitToChinese() ?: "")
    }

    fun showErrorDialog(errMsg: String, needFinish: Boolean) {
        val error = if (TextUtils.isEmpty(errMsg)) {
            getString(R.string.str_order_data_error)
        } else {
            errMsg
        }
        // The dialog is shown on whatever activity is on top, falling back to this one.
        val topActivity = ActivityStackManager.getTopActivity() ?: this@OrderOperationActivity
        DialogHelper.showOneButtonAlert(topActivity, error, getString(R.string.btn_confirm), {
            if (needFinish) {
                // On confirm, the top activity is finished; if the top is then still not this
                // screen, this screen is finished as well.
                ActivityStackManager.getTopActivity()?.finish()
                val currentTopActivity = ActivityStackManager.getTopActivity()
                if (currentTopActivity != this@OrderOperationActivity) {
                    this@OrderOperationActivity.finish()
                }
            }
        })
    }

    fun updatePrice(price: String?) {
        logger2.info("updatePrice:{}", price)
        // Null or empty prices are ignored; any other string goes to the BigDecimal constructor,
        // which needs numeric text.
        if (!TextUtils.isEmpty(price)) {
            btn_slide_view?.showPrice( BigDecimal(price).formatMoney(true))
        }
    }

    fun startRecording() {
        // The key must match the name used when the components were registered in initData.
        mComponentContainer.startComponent("RecordComponent")
    }

    companion object {
        /**
         * Refuses to open the screen, with a toast, when the order id is empty or no location is
         * stored yet. Otherwise it starts the screen in a new task that is excluded from recents.
         */
        fun startActivity2(orderId: String?, activity: Activity?) {
            //orderId为空时提示
            if (TextUtils.isEmpty(orderId)) {
                activity.toastShort(activity?.getString(R.string.str_order_id_empty_error))
                return
            }
            //位置未获取时提示
            if (SessionState.getInstance().getLocation() == null) {
                activity.toastShort(activity?.getString(R.string.str_locating))
                return
            }

            val intent = Intent(activity, OrderOperationActivity::class.java).apply {
                flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
            intent.putExtra("order_id", orderId)
            activity?.startActivity(intent)
        }
    }
}
