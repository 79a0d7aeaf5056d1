/*
 * Checks the message centre, the reward-activity screens and the driver's reward list against the
 * fake server's seeded messages and activities. A driver is logged in before each test. Screens
 * are either built with Robolectric or taken from the intents the app starts, with started
 * checking the target class. Rows are found by the texts they show, because list contents arrive
 * asynchronously: texts walks the shown view tree, row waits until some RecyclerView row contains
 * a text, and shownList reaches the list inside the pager's current page. The tall screen
 * qualifier gives the lists room to lay out more rows at once.
 */
package com.torsavio.module.business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bralevex.library.activity.ui.detail.ActivityDetailActivity
import com.bralevex.library.activity.ui.list.ActivityListActivity
import com.bralevex.library.activity.ui.mine.ActivityMineActivity
import com.bralevex.library.activity.ui.order.ActivityOrderActivity
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.MessagesActivity
import com.torsavio.module.business.ui.OrderDetailActivity
import com.torsavio.module.business.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The message centre (system and activity messages), the reward activities and my rewards. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MessageTest : AppTest() {

    /**
     * Logs in the seeded driver as fully authenticated before every test.
     */
    @Before
    fun driver() = loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)

    /** Every text shown under [v], in layout order. */
    private fun texts(v: View?): List<String> = when {
        // Hidden views are skipped along with their children, so only what the user sees is
        // compared.
        v == null || !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        // Children are walked in index order and each subtree is flattened in turn, which gives
        // layout order.
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown row of [list] with [text] in it, once loaded. */
    private fun row(list: () -> View, text: String): View {
        // The list is passed as a function and looked up again on every try, because the pager
        // page or its list may not exist on the first try.
        var found: View? = null
        until {
            // the pager may not have made its pages yet
            val rv = runCatching { list() }.getOrNull() as? RecyclerView ?: return@until false
            // Only rows currently laid out as children are searched, so a row scrolled out of view
            // is not found.
            found = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { text in texts(it) }
            found != null
        }
        return found!!
    }

    /**
     * Takes the next started intent and fails unless it targets the given class.
     */
    private fun started(type: Class<*>): Intent = nextStarted().also { assertEquals(type.name, it.component!!.className) }

    private fun messages(tab: Int = 0): MessagesActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MessagesActivity::class.java)
        // Tab 1 opens the notification tab through KEY_GOTO_NOTIFICATION; any other value opens
        // the first tab.
        return Robolectric.buildActivity(MessagesActivity::class.java, intent.putExtra("KEY_GOTO_NOTIFICATION", tab == 1)).setup().get()
    }

    /** The list of the page a pager shows. */
    private fun FragmentActivity.shownList(pager: Int, list: Int): View {
        val p = findViewById<ViewPager>(pager)
        // Both pager adapter kinds expose getItem. The fragment at the current position must
        // already have a view, or requireView throws; row catches that and tries again.
        val page = (p.adapter as? FragmentPagerAdapter)?.getItem(p.currentItem) ?: (p.adapter as FragmentStatePagerAdapter).getItem(p.currentItem)
        return page.requireView().findViewById(list)
    }

    private val MessagesActivity.shown get() = shownList(R.id.view_pager, R.id.recyclerView)

    @Test
    fun systemMessagesMarkReadAndJumpByCode() {
        val app = RuntimeEnvironment.getApplication()
        // Grants microphone and phone-state permissions before home is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drops the intents started while home was set up, so the next one is the message centre.
        shadowOf(app).clearNextStartedActivities()
        home.findViewById<View>(R.id.iv_toolbar_menu).performClick()
        val centre = launch<MessagesActivity>(started(MessagesActivity::class.java))
        val trip = row({ centre.shown }, "行程已完成")
        val titles = listOf("行程已完成", "奖励活动", "平台公告", "提现到账")
        // The four titles appear in this order among the shown texts.
        assertEquals(titles, texts(centre.shown).filter { it in titles })
        // Opening the centre marks message 3002 as read on the server, where read is stored as
        // msgRead 2.
        until { server.messages().first { it.get("msgId").asString == "3002" }.get("msgRead").asInt == 2 }
        trip.performClick()
        // The row's jump code leads to the order detail for this order number.
        assertEquals("202600000004", started(OrderDetailActivity::class.java).getStringExtra("KEY_ORDER_NO"))
        // The centre sets RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(centre).resultCode)
    }

    @Test
    fun orderNumbersLinkToTripAndEmptyCentreSaysSo() {
        // Adds a message with jump code 106 whose content holds a 16-digit order number; that
        // number becomes the content's only clickable span.
        server.addMessage("订单取消", "订单2026000000000099已被乘客取消", 106, "")
        val centre = messages()
        val content = row({ centre.shown }, "订单取消").findViewById<TextView>(R.id.tv_content)
        val spans = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)
        spans.single().onClick(content)
        assertEquals("2026000000000099", started(OrderDetailActivity::class.java).getStringExtra("KEY_ORDER_NO"))

        server.clearMessages()
        // With no messages left, a freshly built centre shows its empty text.
        until { "暂无消息" in texts(messages().shown) }
    }

    @Test
    fun activityMessageOpensItsDetailAsRead() {
        val centre = messages(tab = 1)
        // Waits for the first activity message to load before clicking another one.
        row({ centre.shown }, "安全驾驶月")
        row({ centre.shown }, "司机之家开放").performClick()
        val detail = started(WebViewActivity::class.java)
        // The detail web page receives the message number 5002.
        assertEquals("5002", detail.getStringExtra("messageNo"))
        val page = launch<WebViewActivity>(detail)
        until { page.findViewById<TextView>(R.id.tv_message_title)?.text == "司机之家开放" }
        // By the time the page shows its title, the server has message 5002 as read.
        assertEquals(2, server.eventMessages().first { it.get("messageNo").asString == "5002" }.get("msgRead").asInt)
    }

    /** From the message with jump code 107: the week strip, today's activities, a card in full, its orders. */
    @Test
    fun rewardActivityDetailAndOrderRecord() {
        val centre = messages()
        // The reward message opens the activity list.
        row({ centre.shown }, "奖励活动").performClick()
        val list = launch<ActivityListActivity>(started(ActivityListActivity::class.java))
        val card = row({ list.shownList(R.id.viewPager, R.id.listRecyclerView) }, "本周冲单奖")
        assertTrue("已完成2/5单，可获得10元奖励。" in texts(card))
        // The date strip holds seven days.
        assertEquals(7, list.findViewById<ViewGroup>(R.id.dateContainer).childCount)
        card.performClick()
        val detail = launch<ActivityDetailActivity>(started(ActivityDetailActivity::class.java))
        assertEquals("本周冲单奖", detail.findViewById<TextView>(R.id.activity_title).text.toString())
        assertTrue(texts(detail.findViewById(R.id.rule_list)).containsAll(listOf("仅限快车订单", "订单需乘客支付完成")))
        detail.findViewById<View>(R.id.activityOrder).performClick()
        val orders = launch<ActivityOrderActivity>(started(ActivityOrderActivity::class.java))
        // Order rows are found by their pick-up text; the row opens the trip detail, which must
        // show order 202600000004.
        row({ orders.findViewById(R.id.orderRecyclerView) }, "国贸CBD").performClick()
        val trip = launch<OrderDetailActivity>(started(OrderDetailActivity::class.java))
        until { "202600000004" in trip.findViewById<TextView>(R.id.tv_order_no).text }
    }

    @Test
    fun myRewardsReachedAndNotReached() {
        val list = Robolectric.buildActivity(ActivityListActivity::class.java).setup().get()
        // The menu of the activity list opens my rewards.
        list.findViewById<View>(R.id.tv_menu).performClick()
        val mine = launch<ActivityMineActivity>(started(ActivityMineActivity::class.java))
        val reached = row({ mine.shownList(R.id.view_pager, R.id.list) }, "本周冲单奖")
        // The first tab lists reached rewards, with their pending-payout text.
        assertTrue("奖励待发放" in texts(reached))
        reached.performClick()
        assertEquals("本周冲单奖", started(ActivityDetailActivity::class.java).getParcelableExtra<ActivityItemBean>("EXTRA_DATA")!!.title)
        (mine.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // After tapping the second tab, the reward that was not reached is listed.
        row({ mine.shownList(R.id.view_pager, R.id.list) }, "早高峰奖励")
    }

    @Test
    fun weekWithoutActivitiesAndUnknownActivityShowEmpty() {
        // Sets every seeded activity's endDate to 0 before any screen loads, so the week has no
        // activities to show.
        server.seed().getAsJsonArray("activities").forEach { it.asJsonObject.addProperty("endDate", 0) }
        val list = Robolectric.buildActivity(ActivityListActivity::class.java).setup().get()
        until { list.findViewById<View>(R.id.activityEmpty).isShown }
        assertEquals("暂无奖励活动", list.findViewById<TextView>(R.id.emptyText).text.toString())
        list.findViewById<View>(R.id.tv_menu).performClick()
        val mine = launch<ActivityMineActivity>(started(ActivityMineActivity::class.java))
        until { "暂无已达标的奖励" in texts(mine.shownList(R.id.view_pager, R.id.list)) }

        // Uses an activity id that is absent from the seed, so the order list shows its not-found
        // text.
        val intent = Intent(list, ActivityOrderActivity::class.java).putExtra("EXTRA_ACTIVITY_ID", "A9999")
        val orders = Robolectric.buildActivity(ActivityOrderActivity::class.java, intent).setup().get()
        until { "活动不存在" in texts(orders.findViewById(R.id.orderRecyclerView)) }
    }
}
