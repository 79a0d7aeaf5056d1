/*
 * Shows a wallet bill screen with three pages (all, income only, expense only), each a
 * BillListFragment in a ViewPager tied to a TabLayout. Monthly totals arrive through
 * setMonthlyData and are shown for whichever page is current, with the income and remain labels
 * hidden per page. Filter selections and the picked month live in the activity, and the fragments
 * are reloaded after the filter popup is confirmed or a month is picked. The bill config comes
 * from the session cache, or is loaded by the presenter created in initData.
 */
package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.android.material.tabs.TabLayout
import com.torsavio.module.basecommon.entity.BillConfig
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.BillListPresenter
import com.torsavio.module.business.ui.adapter.MessagePagerAdapter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.business.ui.dialog.BillFilterPopupWindow
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.torsavio.module.rpc.response.wallet.BillMonthly
import com.bralevex.library.login.ui.UmengTracker
import com.bralevex.library.login.bill.BillListFragment
import com.bralevex.library.login.l5.NumberUtils
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.utils.bindUntilEvent
import com.bralevex.library.login.click2.onClick as clickWithTrigger
import io.reactivex.Observable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class WalletListActivity : BaseKoinActivity() {
	private var presenter: BillListPresenter? = null

	companion object Launcher {
		fun start(activity: Activity) {
			val intent = Intent(activity, WalletListActivity::class.java)
			activity.startActivity(intent)
		}
	}

	override fun getLayoutId(): Int {
		return R.layout.bill_list_activity
	}

	override fun initViews() {
		// A limit of 2 keeps all three pages alive, so refreshFragments finds every
		// BillListFragment in the fragment manager.
		findViewById<ViewPager>(R.id.view_pager)?.offscreenPageLimit = 2
		val adapter = MessagePagerAdapter(supportFragmentManager)
		val fragments = ArrayList<BillListFragment>()
		// The index passed to each fragment matches its page position and the type codes used by
		// setMonthlyData.
		fragments.add(BillListFragment.newInstance(0))
		fragments.add(BillListFragment.newInstance(1))
		fragments.add(BillListFragment.newInstance(2))
		val titles = arrayOf("全部", "仅收入", "仅支出")
		adapter.setData(fragments, titles)
		findViewById<ViewPager>(R.id.view_pager)?.adapter = adapter
		findViewById<TabLayout>(R.id.tab)?.setupWithViewPager(findViewById(R.id.view_pager), false)

		findViewById<ViewPager>(R.id.view_pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {
				// This runs on every scroll-state change, including a swipe that ends back on the
				// same page, so any swipe discards the filter selections.
				selectedTypes?.clear()
				selectedCategories?.clear()
			}

			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			}

			// Only positions 0 to 2 exist, so no other branch is needed; the totals are refreshed
			// after the labels switch so the new page shows its own summary.
			override fun onPageSelected(position: Int) {
				when (position) {
					0 -> {
						findViewById<TextView>(R.id.tv_income_money).visibility = View.VISIBLE
						findViewById<TextView>(R.id.tv_remain_money).visibility = View.VISIBLE
					}
					1 ->
					{
						UmengTracker.umengReportEventById(com.torsavio.module.loginmodule.R.string.umeng_click_bill_in)
						findViewById<TextView>(R.id.tv_income_money).visibility = View.VISIBLE
						findViewById<TextView>(R.id.tv_remain_money).visibility = View.GONE
					}
					2 -> {
						UmengTracker.umengReportEventById(com.torsavio.module.loginmodule.R.string.umeng_click_bill_out)
						findViewById<TextView>(R.id.tv_income_money).visibility = View.GONE
						findViewById<TextView>(R.id.tv_remain_money).visibility = View.VISIBLE
					}
				}
				updateMoneyTexts()
			}
		})
	}

	override fun initListeners() {
		findViewById<TextView>(R.id.tv_select_month)?.clickWithTrigger {
			showMonthPicker()
		}
	}

	override fun getTitleText(): String {
		return getString(R.string.str_bill)
	}

	override fun getMenuText(): String {
		return "筛选"
	}

	/**
	 * The cached config is used when present; otherwise the presenter is asked to load it with
	 * true as its second argument.
	 */
	override fun getMenuListener(): () -> Unit = {
		UmengTracker.umengReportEventById(com.torsavio.module.loginmodule.R.string.umeng_click_bill_select)
		val config = SessionState.getInstance().getBillConfig()
		if (config != null) {
			showFilterDialog(config)
		} else {
			presenter?.loadBillConfig(this, true)
		}
	}

	override fun getNavigationIcon(): Int? {
		return R.drawable.ic_white_back
	}

	override fun getNavigationListener(): () -> Unit = {
		finish()
	}

	/**
	 * Both arrays are null until a filter is first confirmed, and they are cleared when the pager
	 * scrolls.
	 */
	var selectedTypes: SparseArray<Int>? = null
	var selectedCategories: SparseArray<Int>? = null

	/**
	 * Reloads the bill lists; when [fromPopFilter] is set only the page currently shown is reloaded.
	 */
	fun refreshFragments(fromPopFilter:Boolean = false) {
		// Fragments are matched to pages by their position in the manager's list, which is
		// compared with the pager's current item when fromPopFilter is set.
		val fragments = supportFragmentManager.fragments
		for (i in 0 until fragments.size) {
			val fragment = fragments[i]
			if (fragment is BillListFragment) {
				if (fromPopFilter){
					if (i == findViewById<ViewPager>(R.id.view_pager)?.currentItem){
						fragment.loadBills(true)
					}
				}else{
					fragment.loadBills(true)
				}
			}
		}
	}

	fun showFilterDialog(billConfig: BillConfig) {
		// The arrays are cloned so edits in the popup reach the activity only through
		// onFilterConfirmed; a null selection stays null.
		val temTypes = selectedTypes?.clone()
		val temCategories = selectedCategories?.clone()
		// The page index defaults to 0 when the pager view is missing.
		val index = findViewById<ViewPager>(R.id.view_pager)?.currentItem ?: 0
		val billFilterPopupWindow = BillFilterPopupWindow(this, billConfig, temTypes, temCategories, index)
		billFilterPopupWindow.setListener(object : BillFilterPopupWindow.FilterCallback{
			override fun onFilterConfirmed(types: SparseArray<Int>?, categories: SparseArray<Int>?) {
				selectedTypes = types
				selectedCategories = categories
				refreshFragments(true)
			}
		})
		billFilterPopupWindow.toggle(findViewById(R.id.toolbar))
	}

	override fun initData(savedInstanceState: Bundle?) {
		presenter = BillListPresenter(api)
		presenter?.loadBillConfig(this)
	}

	override fun handleIntent(intent: Intent) {

	}

	private var allMonthly: BillMonthly? = null

	private var incomeMonthly: BillMonthly? = null

	private var expenseMonthly: BillMonthly? = null

	/**
	 * Type codes 0, 1 and 2 map to the three pages; any other code stores nothing but still
	 * refreshes the labels.
	 */
	fun setMonthlyData(type: Int, billMonthly: BillMonthly) {
		when(type) {
			0 -> allMonthly = billMonthly
			1 -> incomeMonthly = billMonthly
			2 -> expenseMonthly = billMonthly
		}
		updateMoneyTexts()
	}

	/**
	 * When the current page has no summary yet, nothing is written, so the labels keep their
	 * previous text; a null total is shown as zero.
	 */
	private fun updateMoneyTexts() {
		val currentItem = findViewById<ViewPager>(R.id.view_pager)?.currentItem ?: 0
		var target: BillMonthly? = null
		when(currentItem) {
			0 -> target = allMonthly
			1 -> target = incomeMonthly
			2 -> target = expenseMonthly
		}
		if (target != null) {
			findViewById<TextView>(R.id.tv_income_money)?.let {
				it.text = getString(R.string.placeholder_income_money, NumberUtils.formatRate(target?.incomeMoneyTotal
						?: BigDecimal.ZERO))
			}
			findViewById<TextView>(R.id.tv_remain_money)?.let {
				it.text = getString(R.string.placeholder_remain_money, NumberUtils.formatRate(target?.remainMoneyTotal
						?: BigDecimal.ZERO))
			}
		}
	}

	/**
	 * This starts at the current time and is replaced by each date picked in the month picker.
	 */
	var selectedDate = Date()

	private fun showMonthPicker() {
		val startCal = Calendar.getInstance()
		// The picker opens on the first day of the selected month; the time-of-day fields keep
		// their current values.
		startCal.set(TimeUtils.getValueByCalendarField(selectedDate, Calendar.YEAR), TimeUtils.getValueByCalendarField(selectedDate, Calendar.MONTH), 1)
		val startDate = Calendar.getInstance()
		val endDate = Calendar.getInstance()
		val nowTime = Date()
		// For example, in June of one year the range runs from the first of June a year earlier up
		// to now.
		startDate.set(TimeUtils.getValueByCalendarField(nowTime, Calendar.YEAR) - 1, TimeUtils.getValueByCalendarField(nowTime, Calendar.MONTH), 1)

		val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
			selectedDate = date
			// Both year and month must match today for the current-month label; otherwise the
			// zero-based Calendar.MONTH gets 1 added, so March, stored as 2, shows as 3.
			if (TimeUtils.getValueByCalendarField(selectedDate, Calendar.YEAR) == TimeUtils.getValueByCalendarField(TimeUtils.getNowDate(), Calendar.YEAR) &&
					TimeUtils.getValueByCalendarField(selectedDate, Calendar.MONTH) == TimeUtils.getValueByCalendarField(TimeUtils.getNowDate(), Calendar.MONTH)) {
				findViewById<TextView>(R.id.tv_select_month)?.text = "本月"
			} else {
				findViewById<TextView>(R.id.tv_select_month)?.text = "${(TimeUtils.getValueByCalendarField(selectedDate, Calendar.MONTH) + 1)}月"
			}
			// The reload waits 400 ms on the main thread and is dropped if the activity reaches
			// ON_STOP first.
			Observable.timer(400, TimeUnit.MILLISECONDS)
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.bindUntilEvent(this@WalletListActivity, Lifecycle.Event.ON_STOP)
					.subscribe {
						refreshFragments()
					}
		}).apply {
			setDate(startCal)
			setRangDate(startDate, endDate)
			setType(booleanArrayOf(true, true, true, true, true, true))
			setCancelText("取消")
			setSubmitText("确定")
			setTitleText("")
			setContentTextSize(22)
			setSubCalSize(15)
			setSubmitColor(ContextCompat.getColor(this@WalletListActivity, R.color.text_blue2))
			setCancelColor(ContextCompat.getColor(this@WalletListActivity, R.color.gray2))
			setTextColorCenter(ContextCompat.getColor(this@WalletListActivity, R.color.text_dark))
			setDividerColor(ContextCompat.getColor(this@WalletListActivity, R.color.gray5))
			setTitleBgColor(ContextCompat.getColor(this@WalletListActivity, R.color.white))
			setBgColor(ContextCompat.getColor(this@WalletListActivity, R.color.white))
			setTextColorOut(ContextCompat.getColor(this@WalletListActivity, R.color.color_disable))
			setTitleColor(ContextCompat.getColor(this@WalletListActivity, R.color.white))
			isCyclic(false)
			setLabel("年", "月", "日", "时", "分", "秒")
			isCenterLabel(false)
			// This second setType call replaces the earlier one, so the picker shows only year and
			// month columns.
			setType(booleanArrayOf(true, true, false, false, false, false))
			isDialog(false)
			setOutSideCancelable(true)
			setItemVisibleCount(7)

			isAlphaGradient(true)
		}.build()

		// The container is cast to FrameLayout and its params to FrameLayout.LayoutParams; either
		// cast throws if the library uses another layout type.
		val parent: FrameLayout = pvTime.dialogContainerLayout as FrameLayout
		val params = parent.layoutParams
		val mlp = params as FrameLayout.LayoutParams
		mlp.topMargin = SizeUtils.dp2px(17f)
		parent.layoutParams = mlp
		parent.setPadding(SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(17f))
		parent.background = ColorDrawable(ContextCompat.getColor(this, R.color.white))
		pvTime.show()
	}
}
