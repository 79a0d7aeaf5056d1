/*
 * Lets the user pick which map app handles navigation and whether navigation opens automatically.
 * Both values live in a NavSettingConfig that initData loads from PrefsCache and onDestroy writes
 * back. initViews builds a fixed list of three NavigationState options, an adapter over it and a
 * ListView. SubtitleClickListener shows that ListView in a BottomDialog when the subtitle is
 * tapped, reaching the private fields through the companion accessors. Picking an installed app
 * sets navType and closes the dialog, and the switch sets isAutoOpenNavigation. Until initData
 * sets settingConfig, the ?. calls on it do nothing.
 */
package com.torsavio.module.business.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.dorrenor.widget.dialog.BottomDialog
import com.bralevex.library.login.util2.SettingsNavigator
import com.bralevex.library.login.navstate.NavigationState
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.ui.DialogHelper
import kotlinx.android.synthetic.main.activity_navigate_setting.*

/**
 *
 *  @Desc: 导航设置页面
 *
 */
class NavigateSettingActivity : BaseKoinActivity() {

    // Shared with SubtitleClickListener, which sets each option's checked flag before the dialog
    // opens; the adapter reads this same list.
    private var navOptions: List<NavigationState>? = null
    // Created on the first subtitle tap and reused after that.
    private var navDialog: BottomDialog? = null
    private var adapter: NavTypeAdapter? = null

    // Edited in place by the list and the switch; nothing is persisted before onDestroy.
    private var settingConfig: NavSettingConfig? = null

    override fun getLayoutId(): Int = R.layout.activity_navigate_setting


    override fun initViews() {
        // Inflated once and used as the dialog content, so the same ListView and adapter serve
        // every opening.
        val listView = View.inflate(this, R.layout.layout_nav_setting_view, null) as ListView

        // The order fixes the list positions. Position 0 is the built-in option, keyed to this
        // app's own package; positions 1 and 2 are external map apps identified by package name.
        navOptions =
            arrayOf(
                NavigationState(
                    getString(R.string.str_nav_default),
                    NavType.INSIDE,
                    packageName
                ),
                NavigationState(
                    getString(R.string.str_nav_gd),
                    NavType.GAODE,
                    "com.autonavi.minimap"
                ), NavigationState(
                    getString(R.string.str_nav_bd),
                    NavType.BAIDU,
                    "com.baidu.BaiduMap"
                )
            ).toList()
        adapter = NavTypeAdapter(this, navOptions)
        listView.adapter = adapter
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (position < 0) {
                    return
                }
                val item: NavigationState? =
                    parent.adapter.getItem(position) as NavigationState?
                item?.run {
                    // A choice takes effect only if its package is installed. Otherwise a
                    // one-button dialog with an empty action appears, navType keeps its old value
                    // and the bottom dialog stays open.
                    if (!SettingsNavigator.isPackageInstalled(
                            this@NavigateSettingActivity,
                            this.pkgName
                        )
                    ) {
                        DialogHelper.showOneButtonMars(
                            this@NavigateSettingActivity,
                            getString(R.string.str_map_application_uninstalled),
                            getString(R.string.str_i_known)
                        ) {

                        }
                    } else {
                        settingConfig?.navType = this.type
                        navDialog?.dismiss()
                    }
                }

                // Runs after every item click, whether or not navType changed, and sets the
                // subtitle from navType's value.
                ll_choose_navigate?.apply {
                    setSubTitle(settingConfig?.navType?.value)
                }
            }
        }
        ll_choose_navigate?.apply {
            this.setSubTitleClickListener(SubtitleClickListener(this@NavigateSettingActivity, listView))
        }

        auto_nav_switch?.apply {
            this.setOnCheckedChangeListener { compoundButton, checked ->
                settingConfig?.isAutoOpenNavigation = checked
            }
        }
    }

    private fun loadConfig(): NavSettingConfig? {
        return PrefsCache.getObject("nav_setting_config", NavSettingConfig::class.java)
    }

    private fun saveConfig() {
        // A null config is replaced by a fresh default, so something is always stored under the
        // key.
        PrefsCache.putObject("nav_setting_config", settingConfig ?: NavSettingConfig())
    }

    companion object {
        // Accessors for the woven subtitle click listener
        @JvmStatic
        fun adapterOf(activity: NavigateSettingActivity): NavTypeAdapter? = activity.adapter

        @JvmStatic
        fun navOptionsOf(activity: NavigateSettingActivity): List<NavigationState>? = activity.navOptions

        @JvmStatic
        fun settingConfigOf(activity: NavigateSettingActivity): NavSettingConfig? = activity.settingConfig

        @JvmStatic
        fun navDialogOf(activity: NavigateSettingActivity): BottomDialog? = activity.navDialog

        @JvmStatic
        fun setNavDialog(activity: NavigateSettingActivity, dialog: BottomDialog?) {
            activity.navDialog = dialog
        }
    }

    override fun initListeners() {

    }

    override fun isDarkToolbar(): Boolean = true

    override fun getTitleText(): String {
        return getString(R.string.str_nav_setting)
    }

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit = { onBackPressed() }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(this, R.color.color_161823)
    }

    override fun initData(bundle: Bundle?) {
        // Falls back to a default config when nothing is stored under nav_setting_config, so
        // settingConfig is non-null from here on.
        settingConfig = loadConfig() ?: NavSettingConfig()
        ll_choose_navigate?.apply {
            this.setSubTitle(
                when (settingConfig?.navType) {
                    NavType.INSIDE -> getString(R.string.str_nav_default)
                    NavType.BAIDU -> getString(R.string.str_nav_bd)
                    NavType.GAODE -> getString(R.string.str_nav_gd)
                    else -> getString(R.string.str_nav_default)
                }
            )
        }
        auto_nav_switch?.apply {
            // The switch shows on when no value is available.
            this.isChecked = settingConfig?.isAutoOpenNavigation ?: true
        }
    }


    override fun onDestroy() {
        // Saved before super.onDestroy. Changes made on this screen are written at no earlier
        // point.
        saveConfig()
        super.onDestroy()
    }


    // Cached in each row's tag, so recycled rows skip findViewById.
    class NavTypeHolder {
        var label: TextView? = null
    }

    class NavTypeAdapter(
        private val context: Context,
        private val options: List<NavigationState>?
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return options?.size ?: 0
        }

        /**
         * Reuses convertView and its tagged holder when one is passed; a new row is inflated and
         * tagged only when none is passed. The checked option's label uses gradientColorEnd and
         * the others use color_222222.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: NavTypeHolder
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_nav_type, parent, false)
                holder = NavTypeHolder()
                holder.label = view.findViewById(R.id.navText)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as NavTypeHolder
            }
            getItem(position)?.let {
                holder.label?.text = it.name
                holder.label?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (it.checked) R.color.gradientColorEnd else R.color.color_222222
                    )
                )
            }
            return view
        }

        override fun getItem(position: Int): NavigationState? {
            return options?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

}
