/*
 * Shows the fare breakdown of one order. start passes the order id as an extra, handleIntent reads
 * it, and initData has BillDetailPresenter load the bill with this activity as its view, which
 * answers through showBill or closePage. showBill puts the driver total in the header and fills
 * the adapter made in initViews with rows from buildFareList. buildFareList turns a BillDetail
 * into labelled rows in a fixed order: base fares or the fixed price, then long distance, high
 * speed, road, parking, refund and adjustment.
 */
package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.BillDetailPresenter
import com.torsavio.module.business.ui.adapter.BillFareAdapter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.rpc.request.SendBillRequest
import com.torsavio.module.rpc.response.order.BillDetail
import com.torsavio.module.rpc.response.order.BillFare
import com.bralevex.library.login.l5.NumberUtils
import com.bralevex.library.login.contract.BillDetailView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 车费详情
 */
class BillDetailActivity : BaseKoinActivity(), BillDetailView {

    /**
     * Set once in initData.
     */
    private var presenter: BillDetailPresenter? = null
    /**
     * Read from the "orderid" extra; it is null when the activity was started without that extra.
     */
    private var orderId: String? = null
    /**
     * Created empty in initViews and refilled in showBill. If showBill ran before initViews, the
     * safe call would skip the rows.
     */
    private var fareAdapter: BillFareAdapter? = null


    companion object {
        fun start(activity: Activity, orderId: String?, orderData: SendBillRequest? = null) {
            val intent = Intent(activity, BillDetailActivity::class.java)
            // This key must match the one read in handleIntent.
            intent.putExtra("orderid", orderId)
            intent.putExtra("ORDER_REQUEST", orderData)
            activity.startActivity(intent)
        }

        /**
         * 组装费用条目列表
         */
        fun buildFareList(data: BillDetail): ArrayList<BillFare> {
            val fareList = ArrayList<BillFare>()

            // A null priceType, or any value other than 1, is the metered mode with base, distance
            // and time rows. Only 1 selects the single fixed capPrice row.
            if (null == data.priceType || data.priceType != 1) {
                // 起步价
                fareList.add(BillFare("起步价", data.startFare?.price))
                // Rows built with a trailing 1 follow their heading row; this one takes its text
                // from startFareShow and carries no amount.
                fareList.add(BillFare(data.startFare?.startFareShow, null, 1))
                // 普通模式才显示里程计费和时长计费
                // 里程费
                data.distanceFee?.let { fareItem ->
                    if (null != fareItem.price && fareItem.price!! > BigDecimal.ZERO) {
                        fareList.add(
                            BillFare(
                                "里程费（${fareItem.spendTotal?.setScale(1, RoundingMode.HALF_UP)}公里）",
                                fareItem.price
                            )
                        )
                        fareList.add(
                            BillFare(
                                "起步里程${fareItem.startMile?.setScale(1, RoundingMode.HALF_UP)}公里",
                                null, 1
                            )
                        )
                        fareList.add(
                            BillFare(
                                "计费里程${fareItem.spendDetail?.setScale(
                                    1,
                                    RoundingMode.HALF_UP
                                )}公里",
                                fareItem.price, 1
                            )
                        )

                    }
                }
                // 时长费
                data.timeFee?.let { fareItem ->
                    if (null != fareItem.price && fareItem.price!! > BigDecimal.ZERO) {
                        fareList.add(
                            BillFare(
                                "时长费（${fareItem.spendTotal?.setScale(0, RoundingMode.HALF_UP)}分钟）",
                                fareItem.price
                            )
                        )
                        fareList.add(
                            BillFare(
                                "起步时长${fareItem.startMinute?.setScale(0, RoundingMode.HALF_UP)}分钟",
                                null, 1
                            )
                        )
                        fareList.add(
                            BillFare(
                                "计费时长${fareItem.spendDetail?.setScale(
                                    0,
                                    RoundingMode.HALF_UP
                                )}分钟",
                                fareItem.price, 1
                            )
                        )
                    }
                }
            } else {
                fareList.add(BillFare("一口价", data.capPrice))
            }

            // 远程费
            data.longDistanceFee?.let { fareItem ->
                if (null != fareItem.price && fareItem.price!! > BigDecimal.ZERO) {
                    fareList.add(
                        BillFare(
                            "远途费（${fareItem.longDistanceMileage?.setScale(1, RoundingMode.HALF_UP)}公里）",
                            fareItem.price
                        )
                    )
                    fareList.add(
                        BillFare(
                            "${fareItem.longDistanceFareShow}",
                            fareItem.price, 1
                        )
                    )
                }
            }
            // 高速费
            if (null != data.highSpeedFare && data.highSpeedFare!!.toDouble() != 0.0)
                fareList.add(BillFare("高速费", data.highSpeedFare))
            // 路桥费
            if (null != data.roadFare && data.roadFare!!.toDouble() != 0.0)
                fareList.add(BillFare("路桥费", data.roadFare))
            // 停车费
            if (null != data.parkingFare && data.parkingFare!!.toDouble() != 0.0)
                fareList.add(BillFare("停车费", data.parkingFare))

            // 行程退款
            if (null != data.totalRefund && data.totalRefund!!.toDouble() != 0.0)
                fareList.add(BillFare("行程退款", data.totalRefund, color = R.color.blue4))

            // 行程费用调整
            if (null != data.totalAlter) {
                if (data.totalAlter!! > BigDecimal.ZERO) {
                    fareList.add(BillFare("行程费用增加", data.totalAlter, color = R.color.blue4))
                } else if (data.totalAlter!! < BigDecimal.ZERO) {
                    fareList.add(BillFare("行程费用扣减", data.totalAlter, color = R.color.blue4))
                } else {
                    fareList.add(BillFare("行程费用调整", data.totalAlter, color = R.color.blue4))
                }
            }

            return fareList
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bill_detail

    override fun handleIntent(intent: Intent) {
        orderId = intent.getStringExtra("orderid")
    }

    override fun initViews() {
        fareAdapter = BillFareAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fareAdapter
    }

    override fun initListeners() {
    }

    override fun getTitleText(): String = getString(R.string.str_fare_detail)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit = { finish() }

    override fun getStatusBarColorDark(): Int = ContextCompat.getColor(this, R.color.colorPrimary)

    override fun isDarkToolbar(): Boolean = true

    override fun initData(savedInstanceState: Bundle?) {

        presenter = BillDetailPresenter(api).apply {
            // An absent id is sent as an empty string rather than skipping the request.
            loadBillDetail(orderId ?: "", this@BillDetailActivity, this@BillDetailActivity)
        }
    }

    override fun showBill(data: BillDetail) {
        // formatTwoDecimals formats the driver's total for the header, while each row's amount is
        // passed to the adapter as is.
        findViewById<TextView>(R.id.tv_total_fee)?.text =
            NumberUtils.formatTwoDecimals(data.driverTotalAmount)

        // Hands the adapter a freshly built list each time a bill arrives.
        fareAdapter?.setNewData(buildFareList(data))
    }

    override fun closePage() {
        finish()
    }
}
