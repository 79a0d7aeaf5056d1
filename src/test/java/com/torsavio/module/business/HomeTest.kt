package com.torsavio.module.business

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.bralevex.library.permission.PermissionActivity
import com.google.gson.JsonObject
import com.torsavio.module.business.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home screen and what hangs off it. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Idles the main looper until [done] holds. */
    private fun until(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /** Home for an approved driver with microphone and phone-state permissions granted. */
    private fun home(): MainActivity {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Runs the permission screens the app has started so far (they answer at once when granted). */
    private fun answerPermissions() {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return
            if (next.component?.className == PermissionActivity::class.java.name) launch<Activity>(next)
        }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun startAndStopWork() {
        val home = home()
        answerPermissions()
        home.findViewById<View>(R.id.fl_work_operate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        answerPermissions()
        until { server.workStatus() == 1 && home.text(R.id.tv_work_operate) == "听单中" }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.btn_stop_working).visibility)
        home.findViewById<View>(R.id.btn_stop_working).performClick()
        until { server.workStatus() == 2 && home.findViewById<View>(R.id.btn_stop_working).visibility == View.GONE }
    }

    @Test
    fun startWorkIsRefusedWhileAnOrderRuns() {
        val home = home()
        answerPermissions()
        server.addOrder(JsonObject())
        home.findViewById<View>(R.id.fl_work_operate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        answerPermissions()
        until { ShadowToast.getTextOfLatestToast() == "有行程中的订单！" }
        assertTrue(server.requests().none { it.endsWith("/v1/cars/start") })
    }

    @Test
    fun homeShowsTodaysFiguresNewsToolsAndLatestMessage() {
        val home = home()
        until { home.text(R.id.tv_today_order_count) == "1" }
        assertEquals("17.0", home.text(R.id.tv_today_order_amount))
        val news = home.findViewById<RecyclerView>(R.id.rv_order_news)
        until { news.adapter!!.itemCount == 2 }
        val tools = home.findViewById<RecyclerView>(R.id.rv_tools)
        until { tools.adapter!!.itemCount == 4 }
        until { home.text(R.id.tv_message_content).isNotEmpty() && home.text(R.id.tv_message_content) != "暂无消息" }
    }

    @Test
    fun backTwiceLeaves() {
        val home = home()
        home.onBackPressed()
        assertEquals(app.getString(R.string.str_finish_if_press_again), ShadowToast.getTextOfLatestToast())
        assertTrue(!home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
