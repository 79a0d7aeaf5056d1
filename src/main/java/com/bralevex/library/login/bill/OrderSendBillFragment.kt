/*
 * Shows the bill for an order and lets the user add highway, bridge, parking and other fees on top
 * of the bill's base amount, keeping a SendBillRequest and the displayed total in step with the
 * inputs. Once onDetailLoaded stores the order, it shows a loading state and asks
 * OrderSendBillPresenter for the bill. The bill then arrives through showBill, which rebuilds the
 * request from the current field text, recomputes the total and ends the loading state. After
 * that, each edit passes through FeeTextWatcher into the shared sendBillRequest and triggers
 * updateTotalFee again. The request object is also handed to BillDetailActivity and exposed
 * through getSendBillRequest.
 */
package com.bralevex.library.login.bill

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.OrderSendBillPresenter
import com.torsavio.module.business.ui.BillDetailActivity
import com.torsavio.module.business.ui.OrderDetailActivity
import com.torsavio.module.business.ui.base.BaseKoinFragment
import com.torsavio.module.rpc.request.SendBillRequest
import com.torsavio.module.rpc.response.order.BillDetail
import com.torsavio.module.rpc.response.order.OrderDetail
import com.dorrenor.widget.text.NumEditText
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.login.l5.NumberUtils
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.text.TextWatcherAdapter
import com.bralevex.library.login.activity2.AppUtils
import java.math.BigDecimal

class OrderSendBillFragment : BaseKoinFragment(), OrderDetailCallback {
    /**
     * Null until onDetailLoaded runs; its orderNo is needed for the bill load, the request and
     * both navigation actions.
     */
    private var orderDetail: OrderDetail? = null
    /**
     * Set by showBill; until then, the watchers' recomputation in updateTotalFee does nothing.
     */
    private var billDetail: BillDetail? = null
    /**
     * Holds the fee strings typed so far. showBill replaces this instance, so fee values stored
     * before the bill loads are dropped unless they are still in the fields.
     */
    private var sendBillRequest: SendBillRequest = SendBillRequest()

    companion object {
        fun newInstance(): OrderSendBillFragment {
            val fragment = OrderSendBillFragment()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // resolved against the container.
        val view = inflater.inflate(R.layout.order_send_bill_fragment, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar()
        bindListeners()
    }

    override fun onDetailLoaded(detail: OrderDetail) {
        orderDetail = detail
        // The matching dismissLoading is in showBill, so the loading state stays up until a bill
        // is shown.
        showLoading()
        OrderSendBillPresenter.loadBillDetail(orderDetail?.orderNo, this, api)

        val priceType = orderDetail?.priceType
        // The bill request has already been sent at this point; only the price label update is
        // skipped when the view or label is missing.
        val priceTv = view?.findViewById<TextView>(R.id.tv_one_time_price_desc) ?: return
        // Only priceType 1 shows the one-time price note; INVISIBLE keeps the label's space, so
        // the layout does not shift.
        priceTv.visibility = if (priceType == 1) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    fun showBill(bill: BillDetail) {
        billDetail = bill
        // A fresh request is built so that it carries the loaded order's number together with only
        // the fee values currently in the fields.
        sendBillRequest = SendBillRequest()
        sendBillRequest.orderNo = orderDetail?.orderNo

        view?.findViewById<TextView>(R.id.tv_total_fee)
            ?.setText(NumberUtils.formatTwoDecimals(bill.driverTotalAmount))

        // Each field's text is copied only when it is non-empty and numeric, the same filter
        // FeeTextWatcher applies, so updateTotalFee can parse every stored value with BigDecimal.
        var fee = view?.findViewById<NumEditText>(R.id.ed_highway_fee)?.text.toString()
        if (!TextUtils.isEmpty(fee) && AppUtils.isNumeric(fee)) {
            sendBillRequest.highSpeedFare = fee
        }
        fee = view?.findViewById<NumEditText>(R.id.ed_bridge_fee)?.text.toString()
        if (!TextUtils.isEmpty(fee) && AppUtils.isNumeric(fee)) {
            sendBillRequest.roadFare = fee
        }
        fee = view?.findViewById<NumEditText>(R.id.ed_parking_fee)?.text.toString()
        if (!TextUtils.isEmpty(fee) && AppUtils.isNumeric(fee)) {
            sendBillRequest.parkingFare = fee
        }
        fee = view?.findViewById<NumEditText>(R.id.ed_other_fee)?.text.toString()
        if (!TextUtils.isEmpty(fee) && AppUtils.isNumeric(fee)) {
            sendBillRequest.otherFare = fee
        }
        updateTotalFee(bill)
        dismissLoading()
    }

    private fun setupToolbar() {
        view?.findViewById<CustomToolbar>(R.id.toolbar)?.setTitle(
            getString(
                R.string.str_confirm_bill
            )
        )
        view?.findViewById<CustomToolbar>(R.id.toolbar)
            ?.setMenuText(getString(R.string.str_travel_detail))
        view?.findViewById<CustomToolbar>(R.id.toolbar)
                ?.setToolbarColorMode(2)

        view?.findViewById<CustomToolbar>(R.id.toolbar)?.setGradientColor(R.drawable.shape_bg_titlebar)
    }

    private fun bindListeners() {
        // Border feedback is wired for three fee fields; any other id falls to the null branch in
        // updateFeeBackground.
        view?.findViewById<NumEditText>(R.id.ed_highway_fee)
            ?.setOnFocusChangeListener(FocusChangeListener())
        view?.findViewById<NumEditText>(R.id.ed_bridge_fee)
            ?.setOnFocusChangeListener(FocusChangeListener())
        view?.findViewById<NumEditText>(R.id.ed_parking_fee)
            ?.setOnFocusChangeListener(FocusChangeListener())

        // Each watcher is given its own field, so afterTextChanged can work out which request
        // property to write.
        view?.findViewById<NumEditText>(R.id.ed_highway_fee)
            ?.addTextChangedListener(FeeTextWatcher(view?.findViewById<NumEditText>(R.id.ed_highway_fee)))

        view?.findViewById<NumEditText>(R.id.ed_bridge_fee)
            ?.addTextChangedListener(FeeTextWatcher(view?.findViewById<NumEditText>(R.id.ed_bridge_fee)))

        view?.findViewById<NumEditText>(R.id.ed_parking_fee)
            ?.addTextChangedListener(FeeTextWatcher(view?.findViewById<NumEditText>(R.id.ed_parking_fee)))

        view?.findViewById<NumEditText>(R.id.ed_other_fee)
            ?.addTextChangedListener(FeeTextWatcher(view?.findViewById<NumEditText>(R.id.ed_other_fee)))

        view?.findViewById<TextView>(R.id.tv_detail)
            ?.setOnClickListener(DetailClickListener(this))

        view?.findViewById<CustomToolbar>(R.id.toolbar)?.setMenuListener {
            // Tapping the menu does nothing until the order detail has loaded.
            val orderNo = orderDetail?.orderNo ?: return@setMenuListener
            OrderDetailActivity.start(orderNo, requireActivity())
            UmengTracker.onEvent(R.string.umeng_click_order_over)
        }
    }

    inner class FocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            updateFeeBackground(v, hasFocus)
        }
    }

    /**
     * The blue-stroke drawable marks the focused field, the gray-stroke one the rest. It is
     * applied to the surrounding RelativeLayout, not to the EditText itself.
     */
    private fun updateFeeBackground(v: View, hasFocus: Boolean) {
        val noBorder =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_white_radius_gray_stroke_bg)
        val border =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_white_radius_blue_stroke_bg)
        val content: RelativeLayout?
        when (v.id) {
            R.id.ed_highway_fee -> {
                content = view?.findViewById<RelativeLayout>(R.id.ed_highway_fee_content)
            }
            R.id.ed_bridge_fee -> {
                content = view?.findViewById<RelativeLayout>(R.id.ed_bridge_fee_content)
            }
            R.id.ed_parking_fee -> {
                content = view?.findViewById<RelativeLayout>(R.id.ed_parking_fee_content)
            }
            else -> {
                content = null
            }
        }

        content?.background = if (hasFocus) border else noBorder
    }

    inner class FeeTextWatcher(private var editText: EditText?) : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            val str = s.toString()
            // Non-numeric input is ignored; empty input clears the fee
            if (!AppUtils.isNumeric(str) && !TextUtils.isEmpty(str)) {
                return
            }
            // With a null or unmatched editText no property is set, but the total is still
            // recomputed.
            when (editText?.id) {
                R.id.ed_highway_fee -> sendBillRequest.highSpeedFare = str
                R.id.ed_bridge_fee -> sendBillRequest.roadFare = str
                R.id.ed_parking_fee -> sendBillRequest.parkingFare = str
                R.id.ed_other_fee -> sendBillRequest.otherFare = str
            }
            updateTotalFee(billDetail)
        }
    }

    /**
     * Starts from the bill's driverTotalAmount and adds each non-empty fee. For example, 100 plus
     * highway "12.5" plus parking "3", with the other two empty, gives 115.5, which is then
     * formatted by NumberUtils.formatTwoDecimals.
     */
    private fun updateTotalFee(bill: BillDetail?) {
        if (bill == null) {
            return
        }
        var total = BigDecimal.ZERO
        total = total.add(bill.driverTotalAmount)

        val fee1 = sendBillRequest.highSpeedFare
        if (!TextUtils.isEmpty(fee1)) {
            total = total.add(BigDecimal(fee1))
        }
        val fee2 = sendBillRequest.roadFare
        if (!TextUtils.isEmpty(fee2)) {
            total = total.add(BigDecimal(fee2))
        }
        val fee3 = sendBillRequest.parkingFare
        if (!TextUtils.isEmpty(fee3)) {
            total = total.add(BigDecimal(fee3))
        }
        val fee4 = sendBillRequest.otherFare
        if (!TextUtils.isEmpty(fee4)) {
            total = total.add(BigDecimal(fee4))
        }

        view?.findViewById<TextView>(R.id.tv_total_fee)
            ?.setText(NumberUtils.formatTwoDecimals(total.toString()))
    }

    /**
     * A nested class, not an inner one, so it holds the fragment explicitly. It passes the
     * fragment's current request object, fees included, to the bill detail screen.
     */
    class DetailClickListener(private val context: OrderSendBillFragment) : View.OnClickListener {
        override fun onClick(it: View?) {
            context.let {
                BillDetailActivity.start(it.requireActivity(), it.orderDetail?.orderNo, it.sendBillRequest)
            }
        }

    }

    /**
     * Returns the instance the watchers are writing to, which is replaced each time showBill runs.
     */
    fun getSendBillRequest(): SendBillRequest? {
        return sendBillRequest
    }

    /**
     * Reads the formatted text from the total label instead of recomputing it, so it reflects the
     * last updateTotalFee or showBill call.
     */
    fun getTotalFee(): String? {
        return view?.findViewById<TextView>(R.id.tv_total_fee)?.text.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
