/*
 * Lets the user pick a reason for cancelling an order and submit it. A lazily created presenter is
 * attached in initViews and detached in onDestroy. Its loadCancelReasons fills the list through
 * showBills, and its cancelOrder result leads to clearBills, which opens MainActivity. An entry of
 * type 1 takes a typed reason from a footer EditText, type 0 uses the entry's own text, and any
 * other type sends an empty string. The back key and the toolbar navigation do nothing, and on
 * entry every other activity except MainActivity is closed.
 */
package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.torsavio.module.business.R
import com.torsavio.module.business.mvp.contract.BillListView
import com.torsavio.module.business.presenters.CancelOrderPresenter
import com.torsavio.module.business.ui.adapter.CancelOrderReasonAdapter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.bralevex.library.login.activity2.ActivityStackManager
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.navstate.NavEntry
import com.bralevex.library.login.utils.setClickListener
import com.bralevex.library.login.utils.toast

class UpdateCancelReasonActivity : BaseKoinActivity(), BillListView {

    companion object {

        /**
         * A null or empty id returns silently; a null activity with a valid id also does nothing,
         * because startActivity is called through a safe call.
         */
        fun start(activity: Activity?, orderId: String?) {
            if (TextUtils.isEmpty(orderId)) {
                return
            }
            val intent = Intent(activity, UpdateCancelReasonActivity::class.java)
            intent.putExtra("order_id", orderId)
            activity?.startActivity(intent)
        }
    }

    /**
     * Set from the "order_id" extra in initData, and later force-unwrapped when the reason is
     * submitted.
     */
    private var orderId: String? = null
    private lateinit var reasonInput: EditText
    /**
     * Holds the currently highlighted entry; its flag field mirrors whether it is selected.
     */
    private var selectedReason: NavEntry? = null
    private var adapter: CancelOrderReasonAdapter? = null

    /**
     * Created on the first getPresenter call, which is the attachView in initViews, and uses the
     * api supplied by the base class.
     */
    private val presenterLazy: CancelOrderPresenter by lazy {
        CancelOrderPresenter(this, api)
    }

    override fun initViews() {
        getPresenter().attachView(this)
        adapter = CancelOrderReasonAdapter()
        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = adapter
        adapter?.setOnItemClickListener(ItemClickListener(this))
        // Inflated with no parent, and the cast requires the layout's root view to be an EditText.
        val editText = View.inflate(applicationContext, R.layout.layout_cancel_reason_input, null) as EditText

        reasonInput = editText
        // Margins are given in dp and converted to pixels: 10 left, 20 right and 5 top.
        val param = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        param.leftMargin = SizeUtils.dp2px(10f)
        param.rightMargin = SizeUtils.dp2px(20f)
        param.topMargin = SizeUtils.dp2px(5f)
        reasonInput.layoutParams = param
        // As a footer it sits after every reason row and is counted in the adapter's itemCount.
        adapter?.addFooterView(reasonInput)
    }

    override fun initListeners() {
        findViewById<Button>(R.id.mSubmitBtn).setClickListener {
            // 校验参数
            if (selectedReason == null) {
                toast(getString(R.string.str_select_cancel_reason))
                return@setClickListener
            }
            // For type 1 the input is trimmed before the checks, so "  abcd " becomes "abcd" with
            // length 4 and is rejected, while "abcde" passes; type 0 sends the entry's text as is.
            val reasonContent = when(selectedReason?.type) {
                1 -> {
                    val inputText = reasonInput.text.toString().trim()
                    if (TextUtils.isEmpty(inputText)) {
                        toast(getString(R.string.str_input_cancel_reason))
                        return@setClickListener
                    }
                    val length = inputText.length
                    if (length < 5) {
                        toast(getString(R.string.str_cancel_reason_words_limit_less))
                        return@setClickListener
                    }
                    inputText
                }
                0 -> {
                    selectedReason?.text
                }
                else -> ""
            }
            // orderId is non-null here only because initData has already read it from the intent.
            getPresenter().cancelOrder(orderId!!, reasonContent)
        }
    }

    override fun getTitleText(): String = getString(R.string.str_title_select_cancel_reason)

    override fun getLayoutId(): Int = R.layout.activity_update_cancel_reason

    override fun getNavigationIcon(): Int? = -1

    /**
     * An empty lambda, so tapping the toolbar navigation icon does nothing.
     */
    override fun getNavigationListener(): () -> Unit = {}

    override fun initData(savedInstanceState: Bundle?) {
        // Runs each time initData runs, closing every stacked activity except this screen and
        // MainActivity.
        ActivityStackManager.finishAllExcept(listOf(UpdateCancelReasonActivity::class.java, MainActivity::class.java))
        orderId = intent?.getStringExtra("order_id")
        if (TextUtils.isEmpty(orderId)) {
            // 出现异常
            finish()
        }
        getPresenter().loadCancelReasons()
    }

    override fun onDestroy() {
        // The view is detached before super.onDestroy so the presenter stops calling back into a
        // destroyed activity.
        getPresenter().detachView()
        super.onDestroy()
    }

    /**
     * 内容展示
     */
    override fun showBills(bills: List<NavEntry>) {
        // Replaces the whole list; a previously stored selectedReason still points at an entry
        // from the old data.
        adapter?.setNewData(bills)
    }

    override fun clearBills() {
        // This activity is not finished here, and its back key is blocked.
        startActivity(Intent(this, MainActivity::class.java))
    }

    private fun getPresenter(): CancelOrderPresenter {
        return presenterLazy
    }

    override fun showLoading() {
        showDefaultLoading()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    // 此页面屏蔽返回键
    override fun onBackPressed() {
    }

    override fun getToolbarBackground(): Int {
        // 设置Titlebar的背景色
        return R.drawable.shape_bg_titlebar
    }

    override fun isGradientToolbar(): Boolean = true


    /**
     * A nested, non-inner class that is handed the activity explicitly, and through that reference
     * it reads and writes the activity's private fields.
     */
    private class ItemClickListener(private val activity: UpdateCancelReasonActivity) : BaseItemAdapter.OnItemClickListener {

        override fun onItemClick(adapter: BaseItemAdapter<*, *>?, view: View?, position: Int) {
            // Clearing the previous entry's flag first keeps at most one entry marked as selected.
            activity.selectedReason?.flag = false
            // The cast requires the clicked item to be a NavEntry.
            val entry = adapter?.getItem(position) as NavEntry
            if (entry.type == 1) {
                // 弹出
                activity.reasonInput.visibility = View.VISIBLE
                // Scrolls toward the end of the list so that the footer input, placed after all
                // reasons, comes into view.
                activity.findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(activity.adapter!!.itemCount)
            } else {
                // 隐藏
                activity.reasonInput.visibility = View.GONE
            }
            activity.selectedReason = entry
            activity.selectedReason?.flag = true
            // A full refresh redraws both the old and the new entry, so their flag changes show up
            // together.
            activity.adapter?.notifyDataSetChanged()
        }
    }

}
