/*
 * Shows the fare bill of a finished trip and then sends the driver back to the main screen, either
 * by a tap or after a short countdown. The order id travels from launch through the "order_id"
 * extra into handleIntent. initData then asks the presenter to load the bill, and showBill, the
 * view callback, fills the total and the fare list and starts the countdown. The countdown ending,
 * the stop button and the continue button all go through dispatchMainAction. That method posts a
 * start or stop MainAction on the default EventBus, opens MainActivity and finishes this page, and
 * lastDispatchTime is the shared state that limits it to one dispatch per second.
 */
package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.BillDetailPresenter
import com.torsavio.module.business.ui.adapter.BillFareAdapter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.rpc.event.MainAction
import com.torsavio.module.rpc.response.order.BillDetail
import com.torsavio.module.rpc.response.order.BillFare
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.contract.BillDetailView
import com.bralevex.library.login.l5.NumberUtils
import com.bralevex.library.login.utils.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_complete.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * 行程完成页
 */
class CompleteActivity : BaseKoinActivity(), BillDetailView {

    companion object {
        @JvmStatic
        fun launch(activity: Activity, orderId: String?) {
            // The order id may be null and is stored under the same "order_id" key that
            // handleIntent reads back.
            activity.startActivity(Intent(activity, CompleteActivity::class.java).apply {
                putExtra("order_id", orderId)
            })
        }

    }

    private var orderId: String? = null

    private var presenter: BillDetailPresenter? = null

    private var adapter: BillFareAdapter? = null

    /**
     * Records a tracking event, then dispatches the stop action, so the driver stops receiving
     * orders.
     */
    class StopClickListener(private val activity: CompleteActivity) : View.OnClickListener {
        override fun onClick(it: View) {
            UmengTracker.onEvent(com.torsavio.module.loginmodule.R.string.umeng_click_receive_car)
            activity.dispatchMainAction(false)
        }
    }

    /**
     * Records a tracking event, then dispatches the start action, the same action the countdown
     * sends when it ends.
     */
    class RestartClickListener(private val activity: CompleteActivity) : View.OnClickListener {
        override fun onClick(it: View) {
            UmengTracker.onEvent(com.torsavio.module.loginmodule.R.string.umeng_click_restart_car)
            activity.dispatchMainAction(true)
        }
    }

    override fun getTitleText(): String? {
        return "行程完成"
    }

    override fun getLayoutId(): Int = R.layout.activity_complete

    override fun isDarkToolbar(): Boolean = true

    override fun getStatusBarColorDark(): Int = ContextCompat.getColor(this,
            R.color.colorPrimary)

    override fun handleIntent(intent: Intent) {
        orderId = intent.getStringExtra("order_id")
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = BillDetailPresenter(api)
        // A missing order id is passed to the presenter as an empty string, not as null.
        presenter?.loadBillDetail(orderId ?: "", this, this)
    }

    override fun initViews() {
        // Matches the first countdown value, because the interval emits at once with no initial
        // delay.
        tv_continue.text = "3秒后继续听单"
        // Starts empty, and showBill replaces the rows once the bill arrives.
        adapter = BillFareAdapter(ArrayList<BillFare>())
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    override fun initListeners() {
        tv_stop?.setOnClickListener(StopClickListener(this))
        tv_continue?.setOnClickListener(RestartClickListener(this))
    }

    override fun showBill(data: BillDetail) {
        tv_total_fee?.text = NumberUtils.formatTwoDecimals(data.driverTotalAmount)
        adapter?.setNewData(BillDetailActivity.buildFareList(data))
        // The countdown starts only after a bill is shown, so if loading never succeeds there is
        // no automatic dispatch.
        startCountdown()
    }

    override fun closePage() {
        finish()
    }

    private fun startCountdown() {
        // Worked example: interval emits 0, 1, 2 and 3 at seconds 0 to 3, take(4) stops after the
        // fourth, and CountdownMapper turns them into 3, 2, 1 and 0. The subscription is disposed
        // on ON_DESTROY, so a page closed early dispatches nothing.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .map(CountdownMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : Observer<Long> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Long) {
                        tv_continue?.text = "${t}秒后继续听单"
                    }

                    // Errors are ignored, so a failed countdown never dispatches the start action.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                        // Runs right after the value 0 is shown, so the driver starts receiving
                        // orders again with no tap.
                        dispatchMainAction(true)
                    }

                })
    }

    /**
     * Synchronized, with a 1000 ms window, so a tap that lands as the countdown completes cannot
     * post two events or open MainActivity twice. lastDispatchTime starts at 0, so the first call
     * always passes.
     */
    @Synchronized
    private fun dispatchMainAction(isStart: Boolean) {
        if (System.currentTimeMillis() - lastDispatchTime > 1000) {
            if (isStart) {
                EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_START))
            } else {
                EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_STOP))
            }
            lastDispatchTime = System.currentTimeMillis()
            // Opens MainActivity and closes this page; later calls are then also blocked by the
            // time window.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    // 上次分发事件时间，防止连续点击
    private var lastDispatchTime: Long = 0

    // 将已过秒数转换为剩余秒数
    private object CountdownMapper : Function<Long, Long> {

        override fun apply(takeValue: Long): Long {
            // Turns elapsed seconds 0..3 into remaining seconds 3..0.
            return 3 - takeValue
        }

    }

}
