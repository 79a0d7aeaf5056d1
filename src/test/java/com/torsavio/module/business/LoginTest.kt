/*
 * Drives the driver app's login screens end to end under Robolectric: launcher to phone entry, the
 * permission explanation, SMS-code login, registration, session expiry and the change of phone
 * number. Each test starts an activity, takes the intent the app started next from nextStarted and
 * creates that screen with launch, so control passes screen by screen as the app hands it on. The
 * fake server from AppTest supplies codes, audit states and pushed events. State shared across
 * screens lives in PrefsCache, UserManager and SessionState. Helpers such as phoneEntry,
 * codeScreen and updateMobile build the common start of a flow, so each test begins where its
 * subject does.
 */
package com.torsavio.module.business

import android.app.Activity
import android.app.Service
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bralevex.library.login.LoginPermissionActivity
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.user.UserManager
import com.bralevex.library.permission.PermissionActivity
import com.torsavio.module.business.ui.AccountActivity
import com.torsavio.module.business.ui.InputNewMobileActivity
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.RegisterActivity
import com.torsavio.module.business.ui.SplashActivity
import com.torsavio.module.business.ui.UpdateMobileActivity
import com.torsavio.module.login.InputMobileActivity
import com.torsavio.module.login.LoginActivity
import com.torsavio.module.loginmodule.R
import com.torsavio.module.uicomponent.custom.VerificationCodeInputView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Login, registration, log-out and change of phone number. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    /**
     * Runs the tasks queued on the main looper, so posted work, such as a dialog shown after a
     * permission result, has happened before the test looks for it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Waits for the newest toast to have exactly this text. Toasts from server replies arrive
     * later, so a direct assert could read the previous toast.
     */
    private fun awaitToast(text: String) = until { ShadowToast.getTextOfLatestToast() == text }

    /** From the launcher to the phone entry, the permission screen already passed once. */
    private fun phoneEntry(): InputMobileActivity {
        // Marks the permission explanation as already shown. The splash screen then leads only to
        // phone entry; without the mark, phone entry goes on to LoginPermissionActivity, as
        // firstStartExplainsPermissionsAndReturnsToPhoneEntry shows.
        PrefsCache.putBoolean(LoginPermissionActivity.getActivityShowedKey(), true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return launch(nextStarted())
    }

    /**
     * Appends one character at a time instead of calling setText, so the field's text handling
     * sees each keystroke as typing would and can reformat as it goes. For example, "1381 " ends
     * up as "138 1".
     */
    private fun Activity.type(id: Int, text: String) =
        text.forEach { findViewById<EditText>(id).append(it.toString()) }

    /** Phone entry -> the code screen for [phone]. */
    private fun codeScreen(phone: String): LoginActivity {
        val entry = phoneEntry()
        entry.type(R.id.et_mobile, phone)
        // The agreement checkbox must be ticked, or the next button stays disabled.
        entry.findViewById<CheckBox>(R.id.cb_protocol_stuff).performClick()
        entry.findViewById<Button>(R.id.btn_next_step).performClick()
        return launch(nextStarted())
    }

    /** The code boxes' input field. */
    private fun LoginActivity.codeInput() = findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)
        .let { box -> (0 until box.childCount).map { box.getChildAt(it) }.filterIsInstance<EditText>().single() }

    /**
     * Puts the whole code into the one EditText inside the code boxes. No button is pressed
     * afterwards: the tests expect the screen to act as soon as the code is complete.
     */
    private fun LoginActivity.enterCode(code: String) = codeInput().setText(code)

    /** Account and security -> change of phone number. */
    private fun updateMobile(): UpdateMobileActivity {
        // A fresh AccountActivity is built each time; clicking its row starts
        // UpdateMobileActivity, which launch then creates.
        Robolectric.buildActivity(AccountActivity::class.java).setup().get().findViewById<View>(R.id.ll_change_mobile).performClick()
        return launch(nextStarted())
    }

    @Test
    fun phoneEntryFormatsTheNumberAndOpensCodeLogin() {
        val entry = phoneEntry()
        // The typed trailing space is dropped and a space is inserted after the first three
        // digits.
        entry.type(R.id.et_mobile, "1381 ")
        assertEquals("138 1", entry.findViewById<EditText>(R.id.et_mobile).text.toString())
        entry.findViewById<EditText>(R.id.et_mobile).setText("")
        // Eleven digits are grouped 3-4-4, as in "138 0013 8000", while the extra handed to the
        // code screen carries the digits without spaces.
        entry.type(R.id.et_mobile, "13800138000")
        assertEquals("138 0013 8000", entry.findViewById<EditText>(R.id.et_mobile).text.toString())
        val next = entry.findViewById<Button>(R.id.btn_next_step)
        // A full number alone does not enable the button; the agreement still has to be ticked.
        assertFalse(next.isEnabled)
        entry.findViewById<CheckBox>(R.id.cb_protocol_stuff).performClick()
        assertTrue(next.isEnabled)
        next.performClick()
        val code = nextStarted()
        assertEquals(LoginActivity::class.java.name, code.component!!.className)
        assertEquals("13800138000", code.getStringExtra("mobile"))
    }

    @Test
    fun phoneEntryRefusesABadNumberAndHasNoLinksBeforeTheConfig() {
        val entry = phoneEntry()
        // Four digits are not a valid number, so pressing next only shows the refusal toast.
        entry.type(R.id.et_mobile, "1234")
        entry.findViewById<CheckBox>(R.id.cb_protocol_stuff).performClick()
        entry.findViewById<Button>(R.id.btn_next_step).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // The agreement text holds clickable spans. Their targets come from a config the fake
        // server has not yet supplied, so clicking the first span only shows a network-error
        // toast.
        val links = entry.findViewById<TextView>(R.id.tv_protocol_stuff)
        (links.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(links) }
        assertEquals("网络开小差了，请稍后重试。", ShadowToast.getTextOfLatestToast())
        entry.findViewById<TextView>(R.id.tv_support).performClick()
        assertEquals("客服繁忙，请稍后再试", ShadowToast.getTextOfLatestToast())
        // The number now has 11 digits ("1234" plus "5678910") and passes the format check. With
        // no active network, the click stops at the connectivity check and shows the connection
        // toast.
        shadowOf(entry.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        entry.type(R.id.et_mobile, "5678910")
        Thread.sleep(600) // the button takes one click per 500 ms
        entry.findViewById<Button>(R.id.btn_next_step).performClick()
        assertEquals("连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun firstStartExplainsPermissionsAndReturnsToPhoneEntry() {
        // Without the shown-mark in PrefsCache, the splash opens phone entry and phone entry then
        // opens the permission explanation.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        launch<InputMobileActivity>(nextStarted())
        val explain = launch<LoginPermissionActivity>(nextStarted())
        val items = explain.findViewById<LinearLayout>(R.id.loginPerItemContainer)
        assertEquals(4, items.childCount)
        val last = items.getChildAt(3)
        // The last of the four rows must be visible at its full height, so the list is not clipped
        // on this screen.
        assertTrue("录音/麦克风 in full", Rect().let { last.getGlobalVisibleRect(it) && it.height() == last.height })
        explain.findViewById<View>(R.id.loginPerBtnConfirm).performClick()
        val ask = launch<PermissionActivity>(nextStarted())
        val request = shadowOf(ask).lastRequestedPermission
        // All four permissions are requested in one call, so the result sent back needs four
        // entries.
        assertEquals(4, request.requestedPermissions.size)
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(4) { PERMISSION_GRANTED })
        // Granting all four leads back to phone entry, and the explanation screen finishes.
        assertEquals(InputMobileActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(explain.isFinishing)
    }

    @Test
    fun deniedPermissionsLeadToSettingsAndCancelClosesTheApp() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val entry = launch<InputMobileActivity>(nextStarted())
        val explain = launch<LoginPermissionActivity>(nextStarted())
        explain.findViewById<View>(R.id.loginPerBtnConfirm).performClick()
        val ask = launch<PermissionActivity>(nextStarted())
        val request = shadowOf(ask).lastRequestedPermission
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(4) { PERMISSION_DENIED })
        // The settings dialog is posted after the result, so the looper must run before the dialog
        // exists.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // The dialog's positive button opens the system details page for the app's settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().action)
        explain.findViewById<View>(R.id.loginPerBtnCancel).performClick()
        // Cancelling the explanation finishes both it and the phone entry screen beneath it.
        assertTrue(explain.isFinishing && entry.isFinishing)
    }

    @Test
    fun approvedDriverLogsInWithTheSmsCode() {
        val login = codeScreen("13800138000")
        // Requesting the code is asynchronous; the success toast shows that the server has issued
        // a code.
        awaitToast("验证码已经发送成功")
        login.enterCode(server.verifyCode("13800138000", "1"))
        val home = nextStarted()
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // The home screen starts with FLAG_ACTIVITY_CLEAR_TASK, so the login screens are not left
        // beneath it.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The logged-in user is the server's seeded driver for this number.
        assertEquals("D10001", UserManager.instance.user.uid)
    }

    @Test
    fun driverUnderAuditIsSentToRegistration() {
        // This number belongs to a driver whose audit is not finished, so a correct code leads to
        // registration instead of home.
        codeScreen("13900139000").also { awaitToast("验证码已经发送成功") }.enterCode(server.verifyCode("13900139000", "1"))
        assertEquals(RegisterActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun wrongCodeOrUnknownAuditStateIsRefusedAndResendFollowsTheCountdown() {
        val login = codeScreen("13800138000")
        // A TestScheduler lets the test move the 60 s countdown forward by hand instead of waiting
        // in real time.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock } // the 60 s countdown runs on this clock
        try {
            awaitToast("验证码已经发送成功")
            val again = login.findViewById<TextView>(R.id.tv_get_verify_code_again)
            // The countdown subscribes on an io thread, so its first tick is due on the clock only once that ran.
            until("countdown at 60s") { clock.triggerActions(); login.findViewById<TextView>(R.id.tv_get_verify_code_limit).text.toString() == "60s" }
            // While the countdown runs, the resend link is hidden.
            assertEquals(View.GONE, again.visibility)
            val sent = server.verifyCode("13800138000", "1")
            // Picks a code that differs from the sent one; if the server happened to send 000000,
            // 111111 is used instead.
            login.enterCode(if (sent == "000000") "111111" else "000000")
            awaitToast("验证码错误")
            assertFalse(UserManager.instance.isLoggedIn())
            // Moving the clock 60 s ahead and running the looper ends the countdown, so the resend
            // link shows again.
            clock.advanceTimeBy(60, TimeUnit.SECONDS); idle()
            assertEquals(View.VISIBLE, again.visibility)
            // Clearing the toasts keeps awaitToast from matching the success toast of the first
            // send.
            ShadowToast.reset()
            again.performClick()
            awaitToast("验证码已经发送成功")
            // Resending also empties the code input.
            assertEquals("", login.codeInput().text.toString())
            // Audit status 4 is one the login flow does not accept. A correct code then ends in a
            // toast naming status 4, and the driver is not logged in.
            server.setAuditStatus(4)
            login.enterCode(server.verifyCode("13800138000", "1"))
            awaitToast("司机审核状态错误:4")
            assertFalse(UserManager.instance.isLoggedIn())
        } finally {
            // Restores the default schedulers even when an assertion fails, so later tests do not
            // run on this test clock.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun registrationFollowsTheAuditStateAndSignsOut() {
        loginAs("13900139000", 0)
        // Audit state 0 is the state in which the register screen offers its register button.
        server.setAuditStatus(0)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val register = launch<RegisterActivity>(nextStarted())
        until { register.findViewById<Button>(R.id.btn_register).visibility == View.VISIBLE }
        register.findViewById<Button>(R.id.btn_register).performClick()
        val page = nextStarted()
        assertTrue(page.getStringExtra("url")!!.contains("apply/join"))
        server.setAuditStatus(1)
        // Returning RESULT_OK from the web page makes the screen read the audit state again. The
        // state is now 1, so the screen shows the under-review text.
        shadowOf(register).receiveResult(page, Activity.RESULT_OK, null)
        until { register.findViewById<TextView>(R.id.tv_content).text == "资料审核中" }
        // The menu opens a sign-out dialog; confirming it logs out and goes back to phone entry.
        register.findViewById<View>(R.id.tv_menu).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_positive).performClick()
        val login = nextStarted()
        assertEquals(InputMobileActivity::class.java.name, login.component!!.className)
        assertFalse(UserManager.instance.isLoggedIn())
    }

    @Test
    fun expiredTokenEndsTheSessionAfterTheDialog() {
        loginAs("13900139000", 1)
        // With the token revoked, the register screen's request fails. The session is already
        // ended while the dialog is still up, as the check below shows.
        server.revokeToken(999)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        launch<RegisterActivity>(nextStarted())
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertFalse(UserManager.instance.isLoggedIn())
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        val login = nextStarted()
        assertEquals(InputMobileActivity::class.java.name, login.component!!.className)
        // The app returns to phone entry with the task cleared, so no screen from the ended
        // session stays behind.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun pushedTokenExpiryEndsTheSession() {
        loginAs("13800138000", 2)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication()
        while (true) { // runs the services the home started, as the system would
            val intent = shadowOf(app).nextStartedService ?: break
            // Flags 0 and start id 1 are passed, as for a first start.
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
        }
        // Waits until the service has joined the fake server's push link; a push sent earlier
        // would reach no one.
        until { server.appConnected() }
        server.pushTokenExpired("您的账号在其他设备登录")
        // The pushed expiry shows a dialog, and the user is already logged out while it is shown.
        until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertFalse(UserManager.instance.isLoggedIn())
    }

    @Test
    fun driverChangesThePhoneNumberOnceADay() {
        loginAs("13800138000", 2)
        val update = updateMobile()
        // The bound number is masked down to its first three and last four digits.
        assertEquals("当前绑定手机号：138****8000", update.findViewById<TextView>(R.id.tv_mobile_info).text.toString())
        update.findViewById<Button>(R.id.btn_update_mobile).performClick()
        val input = launch<InputNewMobileActivity>(nextStarted())
        input.type(R.id.et_mobile, "13700137000")
        input.findViewById<Button>(R.id.btn_get_verify_code).performClick()
        val code = nextStarted()
        // The code screen is reused for the change and is told so through IS_UPDATE_MOBILE.
        assertTrue(code.getBooleanExtra("IS_UPDATE_MOBILE", false))
        val login = launch<LoginActivity>(code)
        awaitToast("验证码已经发送成功")
        login.enterCode(server.verifyCode("13700137000", "2"))
        awaitToast("修改成功")
        // After a successful change, the driver is logged out and sent back to phone entry.
        assertEquals(InputMobileActivity::class.java.name, nextStarted().component!!.className)
        assertFalse(UserManager.instance.isLoggedIn())
        // The server now maps the new number to the same driver uid.
        assertEquals("D10001", server.driverByPhone("13700137000").get("uid").asString)

        // Logging in with the new number and pressing change again on the same day is refused. The
        // earlier UpdateMobileActivity instance is reused for this.
        loginAs("13700137000", 2)
        update.findViewById<Button>(R.id.btn_update_mobile).performClick()
        awaitToast("每日仅能修改一次")
    }

    @Test
    fun phoneChangeIsRefusedForAnAbnormalAccountWhileWorkingOrForABadNumber() {
        loginAs("13900139000", 2) // driver status 1: not activated
        val update = updateMobile()
        val change = update.findViewById<Button>(R.id.btn_update_mobile)
        change.performClick()
        assertEquals("当前账号异常不支持修改", ShadowToast.getTextOfLatestToast())
        // A driver in normal standing is still refused while SessionState is online.
        loginAs("13800138000", 2)
        SessionState.getInstance().setOnline()
        change.performClick()
        assertEquals("出车状态下不支持修改", ShadowToast.getTextOfLatestToast())
        // Once back offline, the change goes on to the number-entry screen.
        SessionState.getInstance().resetToOffline()
        change.performClick()
        val input = launch<InputNewMobileActivity>(nextStarted())
        // A number starting with 2 fails the format check before any request is made.
        input.type(R.id.et_mobile, "23800138000")
        input.findViewById<Button>(R.id.btn_get_verify_code).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        input.findViewById<EditText>(R.id.et_mobile).setText("")
        // The driver's current number is refused as already existing.
        input.type(R.id.et_mobile, "13800138000")
        input.findViewById<Button>(R.id.btn_get_verify_code).performClick()
        assertEquals("当前手机号已存在", ShadowToast.getTextOfLatestToast())
    }
}
