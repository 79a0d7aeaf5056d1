package com.torsavio.module.business

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.appupdate.http.request.UpgradeRequest
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.bralevex.library.login.prefs.PrefsCache
import com.bralevex.library.login.ui.RouteJumper
import com.bralevex.library.login.update.AppUpdater
import com.bralevex.library.login.update.UpdateManager
import com.bralevex.library.login.user.UserManager
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.business.ui.AboutUsActivity
import com.torsavio.module.business.ui.AccountActivity
import com.torsavio.module.business.ui.CarInfoActivity
import com.torsavio.module.business.ui.ContactUsActivity
import com.torsavio.module.business.ui.GuideSettingActivity
import com.torsavio.module.business.ui.IdCardActivity
import com.torsavio.module.business.ui.IncidentallyModeActivity
import com.torsavio.module.business.ui.UserDataAuditStatusActivity
import com.torsavio.module.business.ui.NavigateSettingActivity
import com.torsavio.module.business.ui.PersonalInfoActivity
import com.torsavio.module.business.ui.SelfTestActivity
import com.torsavio.module.business.ui.SettingActivity
import com.torsavio.module.business.ui.views.CertificateLayout
import com.torsavio.module.login.InputMobileActivity
import com.torsavio.module.uicomponent.custom.layout.SettingTabLayout
import com.torsavio.module.update.dialog.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import kotlin.concurrent.thread

/** Settings, account pages, self-test, about and app update, navigation setting. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    /** The update manager lives as long as the process; here each test is a new start of the app. */
    @Before
    fun newUpdateManager() {
        // Clears the static "instance" field by reflection (null target, since the field is
        // static), so that the init() call below creates a new manager.
        UpdateManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppUpdater.init()
    }

    /**
     * Taps the view, then drains the main looper so that the click handler's posted work, such as
     * started activities, dialogs and toasts, has already run.
     */
    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Taps a row and launches the activity it started, for tests that go one page deeper.
     */
    private fun <T : Activity> open(a: Activity, id: Int): T {
        click(a, id)
        return launch(nextStarted())
    }

    /** A session as the home screen leaves it (the driver's data from v1/drivers/info); settings open by their route. */
    private fun settings(phone: String = "13800138000"): SettingActivity {
        loginAs(phone, AuthStatus.AUTH_SUCCESS.state)
        val d = server.driverByPhone(phone).deepCopy().apply { remove("submitTime"); addProperty("token", UserManager.instance.user.token) }
        UserManager.instance.saveUser(Gson().fromJson(d, UserEntity::class.java))
        RouteJumper.jump("/setting/index")
        return launch(nextStarted())
    }

    private fun row(a: Activity, id: Int) = a.findViewById<SettingTabLayout>(id).subTitle

    @Test
    fun settingsRowsOpenTheirPagesAndLogOutAfterConfirming() {
        val s = settings()
        val navRow = s.findViewById<SettingTabLayout>(R.id.ll_nav_setting)
        // Before the navigation page has been visited, the first child of the navigation row is
        // visible.
        assertEquals(View.VISIBLE, navRow.getChildAt(0).visibility)
        for ((row, page) in listOf(R.id.ll_account_security to AccountActivity::class, R.id.ll_detection to SelfTestActivity::class,
                R.id.ll_about to AboutUsActivity::class, R.id.ll_nav_setting to NavigateSettingActivity::class)) {
            click(s, row)
            // Only the class of the started intent is checked; nothing is launched, so the
            // settings screen stays in front for the next row.
            assertEquals(page.java.name, nextStarted().component!!.className)
        }
        // Visiting the navigation row hides that child and stores 0 under "n_s"; the default of 1
        // would show if the key had never been written.
        assertEquals(View.GONE, navRow.getChildAt(0).visibility)
        assertEquals(0, PrefsCache.getInt("n_s", 1))
        // cancelling keeps the session; confirming goes to the phone entry
        click(s, R.id.btn_log_out)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_negative).performClick()
        // More than half a second passes before the button is tapped again, as the taps on the
        // version line below also do.
        Thread.sleep(550)
        click(s, R.id.btn_log_out)
        assertEquals(getString(R.string.str_sign_out_confirm), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(InputMobileActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun personalAndCarInfoShowTheDataWithCertificatePhotos() {
        val account = open<AccountActivity>(settings(), R.id.ll_account_security)
        val info = open<PersonalInfoActivity>(account, R.id.ll_personal_information)
        assertEquals("王建国", row(info, R.id.ll_name))
        assertEquals("110101198805201234", row(info, R.id.ll_ID_card_number))
        // The first certificate block on the personal page holds the identity card and its two
        // photos.
        val idCard = certificates(info)[0]
        assertEquals("身份证", idCard.findViewById<TextView>(R.id.tv_photo_variety_name).text)
        assertEquals(2, idCard.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        val car = open<CarInfoActivity>(account, R.id.ll_car_information)
        assertEquals("京A·D1234", row(car, R.id.ll_car_number))
        assertEquals("5座", row(car, R.id.ll_car_seat_number))
        assertEquals(listOf("行驶证", "车辆照片"), certificates(car).map { it.findViewById<TextView>(R.id.tv_photo_variety_name).text })
    }

    @Test
    fun carInfoWithoutABoundCarAsksToBindOne() {
        server.driverByPhone("13800138000").remove("carNo")
        val account = open<AccountActivity>(settings(), R.id.ll_account_security)
        click(account, R.id.ll_car_information)
        assertEquals("请先绑定车辆!", ShadowToast.getTextOfLatestToast())
        // A toast and no started activity: the page did not open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun selfTestRunsFourChecksShowsFixesAndChecksAgain() {
        val t = open<SelfTestActivity>(settings(), R.id.ll_detection)
        assertEquals("检测中…", t.findViewById<TextView>(R.id.tv_test_status).text)
        until(timeoutMs = 15000) { t.findViewById<TextView>(R.id.tv_test_status).text == "检测完成" }
        // no push link, no location permission, off work: those fail; the account is fine
        assertEquals(listOf(true, true, false, true), failedRows(t))
        // A blocked driver status makes the account row fail on the next run of checks.
        server.setDriverStatus(UserEntity.DriverStatus.BLOCK.state)
        click(t, R.id.btn_check_again)
        // The check-again button stays hidden while the checks are running.
        assertEquals(View.GONE, t.findViewById<View>(R.id.btn_check_again).visibility)
        until(timeoutMs = 15000) { t.findViewById<TextView>(R.id.tv_test_status).text == "检测完成" }
        // Index 2 is the account row, in the order net, location, account, work that failedRows
        // uses.
        assertTrue(failedRows(t)[2])
        // the account row's fix is a call to support (its number comes with the app config)
        click(t, R.id.loginTabResultAccountBtn)
        assertEquals(getString(R.string.support_busy), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutShowsTheVersionAndBuildAndAManualCheckSaysUpToDate() {
        val about = open<AboutUsActivity>(settings(), R.id.ll_about)
        val version = about.findViewById<TextView>(R.id.tv_version)
        assertEquals("司机端 V1.0.0", version.text.toString())
        // five taps, each within 2 s of the last, show the build line
        repeat(5) { Thread.sleep(510); click(about, R.id.tv_version) }
        // After the taps the version line carries build fields after the version itself.
        assertTrue(version.text.matches(Regex("司机端 V1\\.0\\.0_538_\\d{14}_9")))
        click(about, R.id.ll_check_version)
        until { ShadowToast.getTextOfLatestToast() == "目前APP是最新版本" }
        assertTrue(server.requests().contains("GET /v1/checkUpgrade"))
        // Pins the JSON field names and order that Moshi writes for the upgrade request body.
        assertEquals("{\"appVersion\":\"1.0.0\",\"uid\":\"u1\"}", Moshi.Builder().build().adapter(UpgradeRequest::class.java).toJson(UpgradeRequest("1.0.0", "u1")))
        // without the app config there is no agreement address yet
        click(about, R.id.ll_service_agreement)
        assertEquals("网络开小差了，请稍后重试。", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anOfferedUpdateDownloadsWithProgressIsCheckedAndGoesToTheInstaller() {
        // Policy "0" offers an update that can be closed, as the visible close icon below shows.
        upgrade(policy = "0")
        val about = open<AboutUsActivity>(settings(), R.id.ll_about)
        // the download is a signed build of this app
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)
        val signer = Signature("0a0b0c")
        // Gives the installed app the same signer as the archive declared below, so the signature
        // check on the downloaded file succeeds.
        pm.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(signer)
        // The download is written to this temp path under the app's external Downloads directory;
        // when it completes it becomes 2.0.0.apk beside it, as the last assertion checks.
        val temp = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "appupdate/2.0.0.temp")
        // Archive info has to be registered for the temp path before the download starts, so the
        // package name and signature check can read it.
        pm.setPackageArchiveInfo(temp.path, PackageInfo().apply { packageName = app.packageName; signatures = arrayOf(signer) })
        click(about, R.id.ll_check_version)
        until { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_close).visibility)
        dialog.findViewById<View>(R.id.tv_update_now).performClick()
        // The install intent may come up to 10 s later because the download runs off the main
        // thread.
        val install = nextStarted(10000)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(Intent.ACTION_VIEW, install.action)
        until { dialog.findViewById<TextView>(R.id.tv_progress).text == "100%" }
        assertTrue(File(temp.parentFile, "2.0.0.apk").isFile)
    }

    @Test
    fun aDownloadThatStallsFailsAndOpensTheBrowser() {
        // Port 0 asks the system for a free port; closing the socket at the end of use frees it.
        ServerSocket(0).use { stalled -> // answers the headers and a few bytes, then sends nothing
            thread(isDaemon = true) { stalled.accept().use { s ->
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nPK".toByteArray())
                // Reading until the client closes keeps the connection open, so the download
                // stalls instead of ending.
                s.getInputStream().readBytes()
            } }
            val url = "http://127.0.0.1:${stalled.localPort}/app.apk"
            upgrade(policy = "0").addProperty("url", url)
            val about = open<AboutUsActivity>(settings(), R.id.ll_about)
            click(about, R.id.ll_check_version)
            until { ShadowDialog.getLatestDialog() is UpdateDialog }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_update_now).performClick()
            // After the download fails, the app opens the same URL as a VIEW intent; the wait
            // allows up to 20 s for the failure.
            assertEquals(Uri.parse(url), nextStarted(20000).data)
        }
    }

    @Test
    fun serverCode111111StartsTheCheckAndAForcedUpdateHasNoClose() {
        upgrade(policy = "1")
        // With the app's build below minVersionCode, the update becomes forced.
        server.seed().getAsJsonObject("upgrade").addProperty("minVersionCode", 99)
        val account = open<AccountActivity>(settings(), R.id.ll_account_security)
        // No check is tapped here; the request and the dialog follow from opening the personal
        // info page.
        open<PersonalInfoActivity>(account, R.id.ll_personal_information)
        until { ShadowDialog.getLatestDialog() is UpdateDialog }
        assertTrue(server.requests().contains("GET /v1/checkUpgrade"))
        // A forced update hides the close icon, so the dialog can't be dismissed.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).visibility)
    }

    @Test
    fun navigationSettingKeepsTheChosenAppAndRefusesAnUninstalledOne() {
        click(settings(), R.id.ll_nav_setting)
        // The controller is kept so the screen can be taken through pause, stop and destroy at the
        // end.
        val screen = Robolectric.buildActivity(NavigateSettingActivity::class.java, nextStarted()).setup()
        val nav = screen.get()
        val choose = nav.findViewById<SettingTabLayout>(R.id.ll_choose_navigate)
        assertEquals("内置导航", choose.subTitle)
        // The third child of the row opens the chooser dialog with the map apps.
        choose.getChildAt(2).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.dialog_parent).getChildAt(0) as ListView
        // Item 1 names an app that is not installed: an error dialog shows and the subtitle stays
        // on the built-in choice.
        list.performItemClick(null, 1, 1)
        assertEquals(getString(R.string.str_map_application_uninstalled), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals("内置导航", choose.subTitle)
        // Installing the package lets the item 2 choice go through.
        shadowOf(nav.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        list.performItemClick(null, 2, 2)
        assertEquals("百度地图", choose.subTitle)
        nav.findViewById<CompoundButton>(R.id.auto_nav_switch).isChecked = false
        // The choice and the switch are read back from PrefsCache only after the screen is
        // destroyed.
        screen.pause().stop().destroy()
        val kept = PrefsCache.getObject("nav_setting_config", NavSettingConfig::class.java)!!
        assertEquals(NavType.BAIDU to false, kept.navType to kept.isAutoOpenNavigation)
    }

    @Test
    fun pagesWithoutAFlowOfTheirOwnShowTheirContent() {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        // These pages are built directly with a signed-in user, without going through the settings
        // list.
        val hotline = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
            .findViewById<SettingTabLayout>(R.id.ll_customer_service_hotline)
        hotline.getChildAt(2).performClick()
        // The hotline row starts a dial intent with the tel: URI of the number it shows.
        assertEquals("tel:4001234567", nextStarted().data.toString())
        val guide = Robolectric.buildActivity(GuideSettingActivity::class.java).setup().get()
        assertEquals("默认导航", guide.findViewById<SettingTabLayout>(R.id.ll_choose_navigation_type).subTitle)
        // Only checks that the identity card page gets through setup.
        Robolectric.buildActivity(IdCardActivity::class.java).setup()
        val nearby = Robolectric.buildActivity(IncidentallyModeActivity::class.java).setup().get()
        assertTrue(nearby.findViewById<RecyclerView>(R.id.rv_suggestion_search).layoutManager != null)
        val audit = Robolectric.buildActivity(UserDataAuditStatusActivity::class.java).setup().get()
        assertEquals(3, audit.findViewById<ViewGroup>(R.id.step_view).childCount)
    }

    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Certificate blocks are added after the data loads, so this waits until the last child is a
     * CertificateLayout and then keeps only those children.
     */
    private fun certificates(a: Activity) = a.findViewById<ViewGroup>(R.id.ll_content).let { c ->
        until { c.childCount > 0 && c.getChildAt(c.childCount - 1) is CertificateLayout }
        (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<CertificateLayout>()
    }

    /**
     * Each entry is true when that row's failure view is visible.
     */
    private fun failedRows(t: Activity) = listOf(R.id.loginTabResultNet, R.id.loginTabResultLocation, R.id.loginTabResultAccount,
        R.id.loginTabResultWork).map { t.findViewById<View>(it).visibility == View.VISIBLE }

    /** The server offers version 2.0.0 (above the app's build), downloadable from the stand-in. */
    private fun upgrade(policy: String) = server.seed().getAsJsonObject("upgrade").apply {
        addProperty("versionCode", 99); addProperty("versionName", "2.0.0"); addProperty("policy", policy)
    }
}
