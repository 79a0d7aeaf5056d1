package com.torsavio.module.business

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaPlayer
import com.google.gson.JsonObject
import stubs.server.StubServer
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric outside the test suite (see the README): starts the server
 * stand-in, creates MarsApplication, launches the manifest's LAUNCHER activity and follows every
 * activity that is started, pausing and stopping the screen it covers and resuming the one that is on top
 * again, and handing an intent to the instance its launch mode or flags reuse. Prints the screen (and each
 * toast once) and saves target/screen.png, then reads commands from
 * stdin until EOF: click <id-name|text> (a tap where nothing is clickable), type <id-name> <text> (in the
 * top screen's showing dialog alone while one shows), back, dump, quit; gps <lat> <lon> and
 * slide <id-name> as the phone and a finger give them; order and pay as the stand-in's passenger does.
 * Between commands it runs what a device runs: started services, queued jobs, the main looper's clock.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Session::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Session {
        /** Started here, in the class loader the app's code runs in, as the tests start it. */
        private val server = StubServer.start()
        private val stack = ArrayList<ActivityController<out Activity>>()
        private val top get() = stack.lastOrNull()?.get()
        /** The screens that were paused and stopped: covered by another, or finished and waiting to be destroyed. */
        private val stopped = HashSet<ActivityController<out Activity>>()
        private var toasts = 0
        private val services = HashMap<String, ServiceController<out android.app.Service>>()
        private var clock = System.currentTimeMillis()

        @Test
        fun run() {
            val app = RuntimeEnvironment.getApplication()
            println("Application: ${app.javaClass.name} (${app.packageName})")
            // A person allows every permission the app asks for (there is no system dialog here).
            shadowOf(app).grantPermissions(*app.packageManager
                .getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
            // Every sound the app plays has a length, as on a device (Robolectric's player knows none of itself).
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
            open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            settle()
            show()
            while (true) {
                val line = readLine()?.trim() ?: break
                val arg = line.substringAfter(' ', "")
                when {
                    line == "quit" -> break
                    line == "dump" -> {}
                    line == "back" -> top?.onBackPressed()
                    line.startsWith("click ") -> find(arg)?.let { v -> generateSequence(v) { it.parent as? View }
                        .firstOrNull { it.isClickable }?.performClick() ?: AppTest.fingerTap(v) } ?: println("no view '$arg'")
                    line.startsWith("type ") -> field(find(arg.substringBefore(' ')))
                        ?.setText(arg.substringAfter(' ', "")) ?: println("no field '${arg.substringBefore(' ')}'")
                    line.startsWith("gps ") -> gps(arg.substringBefore(' ').toDouble(), arg.substringAfter(' ').toDouble())
                    line.startsWith("slide ") -> find(arg)?.let { slide(it) } ?: println("no view '$arg'")
                    line == "order" -> println(runCatching { server.dispatchOrder(JsonObject()).get("orderNo").asString }
                        .fold({ "=== order booked: $it" }, { "no order: ${it.message}" }))
                    line == "pay" -> server.orders().lastOrNull { it.get("orderStatus").asInt == 5 }
                        ?.let { println("=== paid: " + server.passengerPays(it.get("orderNo").asString).get("orderNo").asString) }
                        ?: println("no bill sent")
                    line.isNotEmpty() -> println("commands: click <id-name|text>, type <id-name> <text>, back, dump, quit, " +
                        "gps <lat> <lon>, slide <id-name>, order, pay")
                }
                if (line.isNotEmpty()) { settle(); show() }
            }
        }

        /**
         * Shows the activity an intent names over the screens before it, which are paused and stopped: a new one, or
         * the one in the stack that a singleTask launch mode or FLAG_ACTIVITY_CLEAR_TOP (singleTop: the top one) reuses,
         * which gets the intent after the screens above it are finished. Other intents are only printed.
         */
        private fun open(intent: Intent) {
            val name = intent.component?.className
            if (name == null) { println("=== started outside the app: ${intent.toUri(0)}"); return }
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
            val mode = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0).launchMode
            val live = stack.filter { !it.get().isFinishing }
            val reused = live.lastOrNull { it.get().javaClass.name == name }?.takeIf {
                mode == ActivityInfo.LAUNCH_SINGLE_TASK || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || it === live.last() &&
                    (mode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
            }
            reused?.let { live.subList(live.indexOf(it) + 1, live.size).forEach { above -> above.get().finish() } }
            val covered = stack.filter { it !in stopped && it !== reused }.onEach { it.pause() }
            if (reused == null) {
                @Suppress("UNCHECKED_CAST")
                stack.add(Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, intent).setup())
            } else if (stopped.remove(reused)) {
                reused.newIntent(intent).restart().resume()
            } else {
                reused.pause().newIntent(intent).resume()
            }
            covered.forEach { it.stop(); stopped += it }
        }

        /**
         * Runs the main looper for a while with its clock moved by the real time that passed (timers on other
         * threads post back to it), following started activities and destroying finished ones, running started
         * services and queued jobs as the system would.
         */
        private fun settle() {
            val app = RuntimeEnvironment.getApplication()
            repeat(30) {
                val now = System.currentTimeMillis()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock))
                clock = now
                while (true) open(shadowOf(app).nextStartedActivity ?: break)
                stack.filter { it.get().isFinishing && !it.get().isDestroyed }
                    .forEach { if (stopped.remove(it)) it.destroy() else it.pause().stop().destroy() }
                stack.removeAll { it.get().isDestroyed }
                stack.lastOrNull()?.takeIf { stopped.remove(it) }?.restart()?.resume()
                runServices()
                AppTest.runJobs()
                Thread.sleep(50)
            }
        }

        /** Creates each started service once and hands it every start; destroys those stopped. */
        private fun runServices() {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            while (true) {
                val intent = app.nextStartedService ?: break
                val name = intent.component?.className ?: continue
                @Suppress("UNCHECKED_CAST")
                services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<android.app.Service>, intent).create() }
                    .withIntent(intent).startCommand(0, 1)
            }
            while (true) services.remove(app.nextStoppedService?.component?.className ?: break)?.destroy()
            services.filterValues { shadowOf(it.get()).isStoppedBySelf }.keys.forEach { services.remove(it)?.destroy() }
        }

        /** The phone's location: a fix from the platform's GPS, which the location stand-in reads. */
        private fun gps(lat: Double, lon: Double) =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = lat; longitude = lon; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                })

        /** Drags a slide bar from its left end to its right end, as a finger would; frames then let it settle there. */
        private fun slide(v: View) {
            AppTest.dragToEnd(v)
            repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); v.computeScroll() }
        }

        private fun show() {
            val activity = top ?: run { println("=== no activity left"); return }
            val root = activity.window.decorView
            println("=== ${activity.javaClass.name}: \"${activity.title}\"")
            if (ShadowToast.shownToastCount() != toasts) println("=== toast: ${ShadowToast.getTextOfLatestToast()}")
            toasts = ShadowToast.shownToastCount()
            print(root, "")
            windows().forEach { println("=== ${if (it.second) "dialog" else "popup"}:"); print(it.first, "  ") }
            if (root.width > 0 && root.height > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("=== screenshot: target/screen.png (${root.width}x${root.height})")
            }
        }

        private fun print(v: View, indent: String) {
            if (v.visibility != View.VISIBLE) return
            val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
            if (text.isNotEmpty() || v.id != View.NO_ID) println("$indent${v.javaClass.simpleName}${idName(v)}$text [${v.left},${v.top} ${v.width}x${v.height}]")
            if (v is ViewGroup) for (i in 0 until v.childCount) print(v.getChildAt(i), "$indent  ")
        }

        private fun idName(v: View) =
            if (v.id == View.NO_ID) "" else " #" + runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault(v.id.toString())

        /** The view itself when it is a text field, else the first text field inside it. */
        private fun field(v: View?): EditText? = when (v) {
            is EditText -> v
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { field(v.getChildAt(it)) }
            else -> null
        }

        /** The windows of the top screen's (or no screen's) showing dialogs, newest first, then of its showing popup window (true for a dialog). */
        private fun windows(): List<Pair<View, Boolean>> =
            ShadowDialog.getShownDialogs().filter { it.isShowing && owner(it.context).let { o -> o == null || o === top } }.reversed()
                .mapNotNull { it.window?.decorView?.to(true) } +
                listOfNotNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.takeIf { popup ->
                    popup.isShown && owner(popup.context) === top
                }?.to(false))

        private fun owner(context: Context?) = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity }

        /** In the showing windows; in the top screen too unless a dialog shows, which takes every touch. */
        private fun find(key: String): View? = windows().let { windows ->
            windows.firstNotNullOfOrNull { find(it.first, key) } ?: top?.takeIf { windows.none { it.second } }?.let { find(it.window.decorView, key) }
        }

        private fun find(v: View, key: String): View? {
            if (v.visibility != View.VISIBLE) return null
            if (idName(v) == " #$key" || (v as? TextView)?.text?.toString() == key) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), key)?.let { return it }
            return null
        }
    }
}
