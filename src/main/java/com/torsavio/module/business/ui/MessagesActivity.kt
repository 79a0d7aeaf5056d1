package com.torsavio.module.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.adapter.FragmentTabAdapter
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.bralevex.library.login.bill.EventMsgFragment
import com.bralevex.library.login.bill.SystemMessageFragment

/**
 * 消息中心：系统消息与通知两个标签页
 */
class MessagesActivity : BaseKoinActivity() {

    // true opens the notification tab first
    private var gotoNotification = false

    override fun getLayoutId(): Int = R.layout.activity_messages

    override fun getTitleText(): String = getString(R.string.str_message_center)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit = { finish() }

    override fun isDarkToolbar(): Boolean = true

    override fun handleIntent(intent: Intent) {
        gotoNotification = intent.getBooleanExtra("KEY_GOTO_NOTIFICATION", false)
    }

    override fun initViews() {
        val fragments = listOf<Fragment>(SystemMessageFragment(), EventMsgFragment())
        val titles = arrayOf(getString(R.string.str_system_message), getString(R.string.str_notification))
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = FragmentTabAdapter(supportFragmentManager, fragments, titles)
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(viewPager, false)
        if (gotoNotification) {
            viewPager.currentItem = 1
        }
    }

    override fun initListeners() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The home screen clears its push-message count when this screen reports RESULT_OK.
        setResult(Activity.RESULT_OK)
    }
}
