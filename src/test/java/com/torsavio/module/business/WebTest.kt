/*
 * Exercises the in-app web pages under Robolectric: opening them by router, the title bar and back
 * handling, and the bridge that page scripts call. Robolectric's web view loads nothing, so the
 * tests report page starts and push history entries by hand. They call bridge methods directly on
 * the object registered as "skioBridge" and read each answer from the last JavaScript the view
 * evaluated. Activities the app starts are taken from the started-intent queue in order and
 * launched where their own handling matters, as for the permission, camera, document and WeChat
 * steps. Deep links, the library web page and the image preview are covered the same way.
 */
package com.torsavio.module.business

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.webview.VenusWebViewActivity
import com.bralevex.library.webview.VenusWebViewHelper
import com.bralevex.library.webview.view.VenusWebView
import com.dorrenor.widget.image.preview.activity.PreviewViewActivity
import com.torsavio.module.business.scheme.SchemeFilterActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.module.business.webview.bridge.BridgeHandler
import com.torsavio.module.business.wxapi.WXEntryActivity
import com.torsavio.module.login.InputMobileActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** In-app web pages, the JS bridge "skioBridge" (a page's calls are made on the bridge object), deep links, preview. */
@RunWith(RobolectricTestRunner::class)
class WebTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens a page as the app's menus and links do: the "/app/webview" route with r_url. */
    private fun openPage(path: String): WebViewActivity {
        // The router starts the web view screen, and its intent is then taken from the queue.
        ARouter.getInstance().build("/app/webview").withString("r_url", server.baseUrl() + path).navigation()
        // Reporting the start with the server's URL lets the bridge treat the page as coming from
        // the app's own origin.
        return launch<WebViewActivity>(nextStarted()).apply { web().pageStarts(server.baseUrl() + path) }
    }

    private fun Activity.web() = findViewById<VenusWebView>(R.id.webview)
    /** The web view reports the page it starts, as on a device (Robolectric's loads nothing). */
    private fun VenusWebView.pageStarts(url: String) = webViewClient.onPageStarted(this, url, null)
    private fun Activity.bridge() = shadowOf(web()).getJavascriptInterface("skioBridge") as BridgeHandler

    /** The page loaded, then the user followed a link on it: two pages in the web view's history. */
    private fun Activity.followLink(path: String) = shadowOf(web()).run {
        // The first entry is the page that was opened, so a back press has an earlier page to go
        // to.
        pushEntryToHistory(lastLoadedUrl)
        pushEntryToHistory(server.baseUrl() + path)
    }

    /** The last answer the bridge handed to the page's JS. */
    private fun Activity.answer(): String {
        // Bridge answers are evaluated through the main looper, so the looper is run first; an
        // empty string means the page has had no answer.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(web()).lastEvaluatedJavascript ?: ""
    }

    @Test
    fun pageHidesTitleBarWithLdh0GoesBackThroughHistoryAndCloses() {
        val page = openPage("apply/support.html?ldh=0")
        // The page loads with its query kept, and ldh=0 hides the title bar.
        assertEquals(server.baseUrl() + "apply/support.html?ldh=0", shadowOf(page.web()).lastLoadedUrl)
        assertEquals(View.GONE, page.findViewById<View>(R.id.toolbar).visibility)
        page.followLink("apply/notice.html")
        // With two history entries, the first back press goes back in the web view rather than
        // closing the screen.
        page.onBackPressed()
        assertEquals(1, shadowOf(page.web()).goBackInvocations)
        assertFalse(page.isFinishing)
        // The next press has no earlier page to go to and closes the screen.
        page.onBackPressed()
        assertTrue(page.isFinishing)

        val titled = openPage("apply/support.html")
        assertEquals(View.VISIBLE, titled.findViewById<View>(R.id.toolbar).visibility)
        // Without ldh the title bar shows, and its close button ends the screen at once, whatever
        // the history.
        titled.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(titled.isFinishing)
    }

    @Test
    fun messageNumberShowsTheMessagePage() {
        loginAs("13800138000", 2)
        // A message number makes the screen show that message instead of loading a URL.
        val intent = Intent(app, WebViewActivity::class.java).putExtra("messageNo", "5002").putExtra("title", "司机之家开放")
        val page = launch<WebViewActivity>(intent)
        val title = page.findViewById<TextView>(R.id.tv_message_title)
        until { title.text.isNotEmpty() }
        assertEquals("司机之家开放", title.text.toString())
        assertEquals("消息详情", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // The message body is loaded as data with a base URL, not by URL.
        assertTrue(shadowOf(page.web()).lastLoadDataWithBaseURL.data.contains("西站司机之家开放时间"))
    }

    @Test
    fun bridgeAnswersAppInfoConfigOpensDialsAndCloses() {
        loginAs("13800138000", 2)
        val page = openPage("bridge.html")
        page.bridge().nativeAppInfo("show")
        val info = page.answer()
        // Each answer is a call to the callback name the page passed, with a JSON result; the
        // assertion message shows the full answer on failure.
        assertTrue(info, info.startsWith("show({\"success\":true,") && info.contains("\"appVersion\":\"1.2.0\""))
        val uid = server.driverByPhone("13800138000").get("uid").asString
        // On the server's own page, the info carries the driver's uid and token.
        assertTrue(info.contains(uid) && info.contains("\"token\""))
        // a page of another origin, reached by a link, gets the app's info but not the session
        page.web().pageStarts("https://elsewhere.example/bridge.html")
        page.bridge().nativeAppInfo("show")
        val foreign = page.answer()
        assertTrue(foreign, foreign.contains("\"appVersion\"") && !foreign.contains(uid) && !foreign.contains("\"token\""))
        page.bridge().nativeConfig("show")
        // The config answer includes the theme's primary colour as a hex string.
        assertTrue(page.answer().contains("\"primaryColor\":\"#"))

        page.bridge().nativeOpenWebView(server.baseUrl() + "apply/notice.html", "show")
        // Opening a page from the bridge passes the address as "url", unlike the router's r_url,
        // and the bridge still answers the page.
        assertEquals(server.baseUrl() + "apply/notice.html", nextStarted().getStringExtra("url"))
        assertTrue(page.answer().contains("\"success\":true"))
        page.bridge().nativeDial("4001234567")
        // Dialing starts an intent with a tel: URI for the number.
        assertEquals(Uri.parse("tel:4001234567"), nextStarted().data)
        page.bridge().nativeContactCustomerService() // no service number known yet
        assertEquals("客服繁忙，请稍后再试", ShadowToast.getTextOfLatestToast())
        page.bridge().nativeCloseWebView()
        assertTrue(page.isFinishing)
    }

    @Test
    fun bridgeLocatesAndEndsAnExpiredSession() {
        loginAs("13800138000", 2)
        // Permissions are granted first, so locating does not wait on the user.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val page = openPage("bridge.html")
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.27; longitude = 120.15; time = System.currentTimeMillis()
        })
        page.bridge().nativeLocation("where")
        // Launching the permission screen lets the location request go on.
        launch<Activity>(nextStarted()) // the permission screen; already granted
        until { page.answer().startsWith("where(") }
        // The answer holds the simulated latitude.
        assertTrue(page.answer(), page.answer().startsWith("where({\"success\":true") && page.answer().contains("30.27"))

        // An expired token shows the server's message in an alert, and confirming it leads to the
        // mobile-number login screen.
        page.bridge().nativeTokenExpired("999", "登录已过期，请重新登录")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("登录已过期，请重新登录", shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(InputMobileActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun bridgeTakesPhotoAndPicksImage() {
        val page = openPage("bridge.html")
        page.bridge().nativeTakePhoto("shot")
        shadowOf(Looper.getMainLooper()).idle()
        // Taking a photo starts the camera for a result.
        val camera = shadowOf(page).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // The result carries the picture as a bitmap under "data", the camera intent's thumbnail
        // form; the page is answered with success and a data string.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        assertTrue(page.answer().startsWith("shot({\"success\":true,\"data\":\""))

        page.bridge().nativePickImage("picked")
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        // A real PNG file is written, so the picked URI can be opened.
        val file = File(app.cacheDir, "picked.png").also { f -> f.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertTrue(page.answer().startsWith("picked({\"success\":true,\"data\":\""))
    }

    @Test
    fun bridgeSavesImageToChosenFileAndRejectsBadImage() {
        val page = openPage("bridge.html")
        // A string that does not decode as an image is answered with a decoding error.
        page.bridge().nativeSaveToGallery("=broken", "saved")
        assertTrue(page.answer().contains("\"data\":\"图片解码错误\""))

        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Flag 0 is Base64.DEFAULT.
        page.bridge().nativeSaveToGallery(Base64.encodeToString(png.toByteArray(), 0), "saved")
        val chooser = Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/png")
        // Registering a handler for the create-document intent makes that intent resolvable, so
        // the save flow can go on.
        shadowOf(app.packageManager).addResolveInfoForIntent(chooser, ResolveInfo().apply { // a documents app
            activityInfo = ActivityInfo().apply { packageName = "documents"; name = "Picker" }
        })
        // Saving goes through an activity of the app that asks where to create the file.
        val saver = launch<Activity>(nextStarted())
        val create = shadowOf(saver).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.action)
        val target = File(app.cacheDir, "saved.png")
        // Returning a file URI makes the image be written there; the answer reports the image
        // saved, and the helper activity finishes.
        shadowOf(saver).receiveResult(create.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        assertTrue(page.answer().contains("\"msg\":\"图片已保存到下载目录\""))
        assertTrue(target.length() > 0)
        assertTrue(saver.isFinishing)
    }

    @Test
    fun bridgeSharesByWechatRejectsUnknownChannelAndGetsWechatsReply() {
        val page = openPage("bridge.html")
        page.bridge().nativeShareUrlByWechat(7, "t", "d", "", server.baseUrl(), "shared")
        // Channel 7 is refused as unknown before any check for WeChat.
        assertTrue(page.answer().contains("\"msg\":\"未知渠道\""))
        // The OpenSDK finds no WeChat on this device and says so.
        page.bridge().nativeShareUrlByWechat(0, "t", "d", "", server.baseUrl(), "shared")
        assertTrue(page.answer(), page.answer().contains("\"msg\":\"app not installed\""))
        // WeChat on the device, signed as the OpenSDK checks (the signature is the SDK's own constant).
        val sdk = javaClass.classLoader!!.getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes()
        // Class bytes read as ISO-8859-1 map one to one to characters, so the hex text in the
        // class file can be matched as a string.
        val signature = Regex("308202eb[0-9a-f]+").find(String(sdk, Charsets.ISO_8859_1))!!.value
        // Installing the package with that signature makes the SDK treat WeChat as present.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(signature)) })
        /** Shares from the page, then WeChat replies through the OpenSDK's channel to the app's entry. */
        fun shareAndReply(code: Int, text: String?) {
            page.bridge().nativeShareUrlByWechat(0, "t", "d", "", server.baseUrl(), "shared")
            // The share starts an activity in WeChat's package.
            assertEquals("com.tencent.mm", nextStarted().component?.packageName)
            // The reply is built as WeChat would send it and delivered to the app's package, which
            // starts the app's WeChat entry activity; that activity hands the reply on and
            // finishes.
            val reply = Bundle().also { SendMessageToWX.Resp().apply { errCode = code; errStr = text }.toBundle(it) }
            reply.putString("wx_token_key", "com.tencent.mm.openapi.token") // WeChat's mark on its replies
            MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = reply })
            assertTrue(launch<WXEntryActivity>(nextStarted()).isFinishing)
        }
        shareAndReply(BaseResp.ErrCode.ERR_OK, null)
        // A success reply gives the page a success answer.
        assertTrue(page.answer(), page.answer().contains("\"success\":true"))
        shareAndReply(BaseResp.ErrCode.ERR_SENT_FAILED, "发送失败")
        // A failure reply's error text becomes the answer's message.
        assertTrue(page.answer(), page.answer().contains("\"msg\":\"发送失败\""))
        // The bridge sets no handler for a cancel, so the page gets no answer.
        val before = page.answer()
        shareAndReply(BaseResp.ErrCode.ERR_USER_CANCEL, null)
        assertEquals(before, page.answer())
    }

    @Test
    fun deepLinkAndAppLinkOnPageRouteThroughRouter() {
        val url = server.baseUrl() + "apply/notice.html"
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("torsavio://driver/app/webview?r_url=" + Uri.encode(url)))
        // The custom scheme resolves to the scheme filter activity.
        assertEquals(SchemeFilterActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val filter = Robolectric.buildActivity(SchemeFilterActivity::class.java, link).setup().get()
        val page = launch<WebViewActivity>(nextStarted())
        // The filter forwards the link to the router's web view screen and finishes, and the page
        // loads the decoded r_url.
        assertTrue(filter.isFinishing)
        assertEquals(url, shadowOf(page.web()).lastLoadedUrl)
        // A link of the app's own scheme on a page is routed in the app, not loaded; others load.
        val appLink = "driverapp://driver.app.example/app/webview?r_url=" + Uri.encode(url)
        // shouldOverrideUrlLoading returns true for the app's scheme, so the web view does not
        // load it; instead the router starts a screen with the same r_url.
        assertTrue(page.web().webViewClient.shouldOverrideUrlLoading(page.web(), appLink))
        assertEquals(url, nextStarted().getStringExtra("r_url"))
        // An http address is left to the web view to load.
        assertFalse(page.web().webViewClient.shouldOverrideUrlLoading(page.web(), url))

        val empty = Robolectric.buildActivity(SchemeFilterActivity::class.java).setup().get()
        // Opened without a link, the filter finishes and starts nothing.
        assertTrue(empty.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun libraryPageLoadsGoesBackAndNeedsUrl() {
        val caller = openPage("apply/support.html")
        // The library's helper starts its own web view screen with the URL and title.
        VenusWebViewHelper.start(caller, server.baseUrl() + "apply/support.html", "帮助中心")
        val started = nextStarted()
        val page = launch<VenusWebViewActivity>(started)
        assertEquals(server.baseUrl() + "apply/support.html", shadowOf(page.web()).lastLoadedUrl)
        assertEquals("帮助中心", page.findViewById<TextView>(R.id.tv_title).text.toString())
        page.followLink("apply/notice.html")
        // The back button goes back in history while there is an earlier page.
        page.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(1, shadowOf(page.web()).goBackInvocations)
        assertFalse(page.isFinishing)
        // Recreating the screen from the same intent keeps its title.
        val turned = Robolectric.buildActivity(VenusWebViewActivity::class.java, started).setup().recreate().get()
        assertEquals("帮助中心", turned.findViewById<TextView>(R.id.tv_title).text.toString())

        // Without a URL, the library screen finishes at once.
        assertTrue(Robolectric.buildActivity(VenusWebViewActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun imagePreviewFadesInAndClosesOnTap() {
        val image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // The callback fills the preview's image view.
        PreviewViewActivity.start(Robolectric.buildActivity(Activity::class.java).get()) { it.setImageBitmap(image) }
        val preview = launch<PreviewViewActivity>(nextStarted())
        // 300 ms of looper time lets the fade-in finish, leaving the background fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(1f, preview.findViewById<View>(R.id.background).alpha)
        assertEquals(image, (preview.findViewById<ImageView>(R.id.preview_image).drawable as BitmapDrawable).bitmap)
        preview.findViewById<View>(R.id.preview_image).performClick()
        // A tap on the image fades it out and closes the screen within the same time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(preview.isFinishing)
    }
}
