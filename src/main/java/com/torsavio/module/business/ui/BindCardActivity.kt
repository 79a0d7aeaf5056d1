/*
 * Lets the user bind a bank card: it shows the signed-in user's name and ID number in masked form,
 * takes a card number, and sends it with a chosen province and city through BindCardPresenter.
 * initData must run first, because it creates the presenter that the submit and province/city
 * clicks call. Province and city data come in through setProvinces, which fills two parallel
 * lists. Tapping the selector loads that data if it is missing and otherwise opens a two-level
 * picker. The picker writes the province and city fields that the submit click later reads. On
 * success the screen posts an EmptyEvent on EventBus and closes.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.BindCardPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.torsavio.module.rpc.event.EmptyEvent
import com.torsavio.module.rpc.response.driver.ProvinceBean
import com.torsavio.module.uicomponent.custom.SpliteEdittext
import com.bralevex.library.login.l5.ThrottledClickListener
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.toast.ToastUtils
import com.bralevex.library.login.ui.UmengTracker
import org.greenrobot.eventbus.EventBus

class BindCardActivity : BaseKoinActivity() {


    /**
     * Null until initData creates it; the submit and selector clicks reach it through safe calls,
     * so before then they do nothing.
     */
    private var presenter: BindCardPresenter? = null

    private var provinces: List<ProvinceBean>? = null

    /**
     * Parallel to provinces: index i holds the cities of provinces[i], which the picker relies on
     * when it maps options1 to a city list.
     */
    private var cities: MutableList<List<ProvinceBean.CityBean>>? = null

    /**
     * Set only by the picker's select callback and passed as it stands to bindCard, so it is still
     * null if the user submits without picking.
     */
    private var province: String? = null

    private var city: String? = null

    override fun isDarkToolbar(): Boolean {
        return false
    }

    override fun getTitleText(): String {
        return "绑定银行卡"
    }

    override fun getMenuText(): String {
        return "常见问题"
    }

    override fun getMenuListener(): () -> Unit {
        return {
            UmengTracker.onEvent(R.string.umeng_click_question)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.bind_card_activity
    }

    override fun getNavigationIcon(): Int? =
        R.drawable.ic_black_back

    override fun getNavigationListener(): () -> Unit = {
        finish()
    }

    override fun handleIntent(intent: Intent) {

    }

    override fun initViews() {


    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_supported_bank)?.setOnClickListener(BankClick())
        // The card field, province and city are read when the click happens, so a selection made
        // just before submitting is included.
        findViewById<TextView>(R.id.tv_submit)?.setOnClickListener(object : ThrottledClickListener(){
            override fun onThrottledClick(v: View) {
                presenter?.run {
                    val cardId = findViewById<SpliteEdittext>(R.id.ed_card_id).toString()
                    bindCard(this@BindCardActivity, cardId, province, city)
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_select_province_city)?.setOnClickListener(ProvinceCityClick(this@BindCardActivity))
    }


    /**
     * A province whose child is null gets an empty city list, so cities keeps one list per province,
     * in the same order.
     */
    fun setProvinces(provinces: List<ProvinceBean>?) {
        this.provinces = provinces
        // Each call builds a new list instead of appending, so a repeated load does not add cities
        // a second time.
        this.cities = mutableListOf()
        this.provinces?.forEach {
            this.cities?.add(it.child ?: emptyList())
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        // api comes from BaseKoinActivity; the presenter is created here before the masked name
        // and ID number are filled in.
        presenter = BindCardPresenter(api)
        //更新姓名
        findViewById<TextView>(R.id.ed_name)?.setText(BindCardPresenter.maskFirstChar(SessionState.getInstance().getUser().name))
        //更新身份证号码
        findViewById<TextView>(R.id.ed_sfz_no)?.setText(BindCardPresenter.maskMiddle(SessionState.getInstance().getUser().idcard))


    }


    fun onBindSuccess() {
        ToastUtils.show(this,"绑定成功")
        // The EmptyEvent is posted on the default bus before finish(), so subscribers learn of the
        // new card binding.
        EventBus.getDefault().post(EmptyEvent())
        finish()
    }


    /**
     * 显示取现省市
     */
    fun showProvinceCityLayout() {
        // The load starts and the selector row is shown right away, before the data arrives; a tap
        // in that gap goes through ProvinceCityClick and starts another load.
        presenter?.loadProvinceCity(this)
        findViewById<LinearLayout>(R.id.ll_select_province_city)?.visibility = View.VISIBLE
    }

    /**
     * 显示选择城市
     */
    private fun showCityPicker() {
        // Without data there is nothing to pick from, so no picker is built.
        if (provinces.isNullOrEmpty() || cities.isNullOrEmpty()) {
            return
        }
        val pvOptions = OptionsPickerBuilder(this@BindCardActivity, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                //返回的分别是二个级别的选中位置
                province = if (provinces!!.isEmpty()) {
                    ""
                } else {
                    // options1 indexes provinces and the same index is used in cities, which is
                    // why setProvinces keeps the two lists in the same order.
                    provinces!![options1].name
                }
                // A province with no cities gives an empty city; for example, options1 = 2 with an
                // empty cities[2] shows the province name followed by a blank.
                city = if (cities!!.isEmpty() || cities!![options1].isEmpty()) {
                    ""
                } else {
                    cities!![options1][option2].name
                }
                // Shows the two names separated by a space, whatever they are set to above.
                findViewById<TextView>(R.id.tv_province_city)?.setText("$province $city")
            }
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleText("")
                .setContentTextSize(22)
                .setSubCalSize(15)
                .setSubmitColor(ContextCompat.getColor(this, R.color.text_blue2))
                .setCancelColor(ContextCompat.getColor(this, R.color.gray2))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.text_dark))
                .setDividerColor(ContextCompat.getColor(this, R.color.gray5))
                .setBgColor(ContextCompat.getColor(this, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_disable))
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .isDialog(false)
                .setOutSideCancelable(true)
                .setItemVisibleCount(7)
                .isRestoreItem(true)
                .build<Any>()
        // The picker is handed provinces and the parallel cities list, cast to the picker's item
        // type.
        pvOptions.setPicker(provinces as List<Nothing>, cities as List<List<Nothing>>)
        pvOptions.show()
    }


    /**
     * A nested class with no reference to the activity; it only records a tracking event.
     */
    class BankClick:ThrottledClickListener(){

        override fun onThrottledClick(v: View) {
            UmengTracker.onEvent(R.string.umeng_click_bank)
        }

    }

    /**
     * The first tap, or any tap while data is missing, requests the data; later taps open the
     * picker. It reaches the private fields and showCityPicker through the activity reference it
     * holds.
     */
    class ProvinceCityClick(val activity:BindCardActivity)  : View.OnClickListener{

        override fun onClick(view: View) {
            if (activity.provinces.isNullOrEmpty()||activity.cities.isNullOrEmpty()) {
                activity.presenter?.loadProvinceCity(activity)
            }else{
                activity.showCityPicker()
            }
        }

    }

}
