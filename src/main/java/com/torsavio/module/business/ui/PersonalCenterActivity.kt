/*
 * Shows the personal center screen: the session user's name and car number, a four-column grid of
 * function entries and a vertical list of banners, both built by MenuPresenter. initData runs the
 * three setup steps in order, and the function adapter is kept in a field so FunctionClickListener
 * and onEvent can reach it later. A Config event posted on the EventBus rebuilds the function menu
 * on the main thread. Registration in initListeners is paired with unregistration in onDestroy.
 */
package com.torsavio.module.business.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.MenuPresenter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.image.GlideImageLoader
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.navstate.NavArgument
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.util.Config
import com.bralevex.library.login.utils.setClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人中心页面
 * 包含用户基本信息以及一系列功能入口
 */
class PersonalCenterActivity : BaseKoinActivity() {

    /**
     * Null until setupFunctions runs; after that, onEvent replaces its data instead of creating a
     * new adapter.
     */
    internal var functionAdapter: FunctionAdapter? = null
    /**
     * Created on first use, which is the buildMenuItems call in setupFunctions.
     */
    private val presenter: MenuPresenter by lazy { MenuPresenter(this) }
    override fun getLayoutId(): Int {
        return R.layout.activity_personal_center
    }

    override fun initViews() {
        StatusBarHelper.setBarColorsTranslucent(
            this, ContextCompat.getColor(this, R.color.color_FAFBFE),
            ContextCompat.getColor(this, R.color.white)
        )
        // Back handling for this screen lives here, since findToolbar supplies no toolbar.
        findViewById<ImageView>(R.id.iv_navigation_icon).setClickListener { finish() }
    }

    override fun initListeners() {
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this)
    }


    override fun initData(savedInstanceState: Bundle?) {
        setupUserInfo()
        setupFunctions()
        setupActivities()
    }

    /**
     * 填充用户信息
     */
    private fun setupUserInfo() {
        val user = SessionState.getInstance().getUser()
        // Because apply is called without a safe call, the block still runs when there is no user
        // and sets the text to null.
        user?.name.apply {
            findViewById<TextView>(R.id.txt_driver_name).text = this
        }
        user?.carNo.apply {
            findViewById<TextView>(R.id.txt_driver_num).text = this
        }
    }

    private fun setupFunctions() {
        val list = presenter.buildMenuItems()
        findViewById<RecyclerView>(R.id.rvFunctions).layoutManager =
            GridLayoutManager(this, 4)
        functionAdapter = FunctionAdapter()
        functionAdapter?.setNewData(list)
        functionAdapter?.setOnItemClickListener(FunctionClickListener(this))
        findViewById<RecyclerView>(R.id.rvFunctions).adapter = functionAdapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Config) {
        // The event's contents are ignored; any Config post rebuilds the whole menu from the
        // presenter.
        functionAdapter?.setNewData(presenter.buildMenuItems())
    }

    private fun setupActivities() {
        findViewById<RecyclerView>(R.id.rvActivities).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvActivities).addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
                // The decoration's default drawable is replaced by divider_transparent, whose size
                // sets the gap between banner rows.
                setDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.divider_transparent)!!)
            }
        )
        val adapter = ActivityAdapter()
        adapter.setNewData(presenter.buildInviteBanners())
        // The listener is handed this adapter directly because it is not kept in a field.
        adapter.setOnItemClickListener(ActivityClickListener(adapter))
        findViewById<RecyclerView>(R.id.rvActivities).adapter = adapter
    }

    override fun handleIntent(intent: Intent) {

    }

    override fun findToolbar(): CustomToolbar? {
        return null
    }

    class FunctionAdapter : BaseItemAdapter<NavArgument<Int>, BaseViewHolder>(R.layout.item_route) {
        override fun convert(helper: BaseViewHolder?, item: NavArgument<Int>?) {
            helper?.apply {
                // The item's value is used as an image resource id, with -1 passed when the item
                // is null.
                setImageResource(R.id.img_function_logo, item?.value ?: -1)
                setText(R.id.txt_function_name, item?.route)
                // The badge's visibility follows the item's flag, and a null item passes false.
                setInvisible(R.id.badge, item?.flag ?: false)
            }
        }
    }

    class ActivityAdapter : BaseItemAdapter<NavArgument<Int>, BaseViewHolder>(R.layout.item_activities) {
        override fun convert(helper: BaseViewHolder?, item: NavArgument<Int>) {
            helper?.itemView?.findViewById<ImageView>(R.id.activityLogo)?.apply {
                // The banner image is loaded from the item's value as a resource through
                // GlideImageLoader.
                GlideImageLoader.loadResource(this, item.value)
            }
        }
    }
}
