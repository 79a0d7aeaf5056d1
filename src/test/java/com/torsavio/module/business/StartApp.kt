package com.torsavio.module.business

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric outside the test suite (see the README): starts the server
 * stand-in, creates MarsApplication, launches the manifest's LAUNCHER activity and follows every
 * activity that is started. Prints the screen and saves target/screen.png, then reads commands from
 * stdin until EOF: click <id-name|text>, type <id-name> <text>, back, dump, quit.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        StubServer.start()
        val result = JUnitCore.runClasses(Session::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Session {
        private val stack = ArrayList<ActivityController<out Activity>>()
        private val top get() = stack.lastOrNull()?.get()

        @Test
        fun run() {
            val app = RuntimeEnvironment.getApplication()
            println("Application: ${app.javaClass.name} (${app.packageName})")
            // A person allows every permission the app asks for (there is no system dialog here).
            shadowOf(app).grantPermissions(*app.packageManager
                .getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
            open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            settle()
            show()
            while (true) {
                val line = readLine()?.trim() ?: break
                val arg = line.substringAfter(' ', "")
                when {
                    line == "quit" -> break
                    line == "dump" -> show()
                    line == "back" -> top?.onBackPressed()
                    line.startsWith("click ") -> find(arg)?.performClick() ?: println("no view '$arg'")
                    line.startsWith("type ") -> field(find(arg.substringBefore(' ')))
                        ?.setText(arg.substringAfter(' ', "")) ?: println("no field '${arg.substringBefore(' ')}'")
                    line.isNotEmpty() -> println("commands: click <id-name|text>, type <id-name> <text>, back, dump, quit")
                }
                if (line.isNotEmpty() && line != "dump") { settle(); show() }
            }
        }

        /** Builds and shows the activity an intent names; other intents are only printed. */
        private fun open(intent: Intent) {
            val name = intent.component?.className
            if (name == null) { println("=== started outside the app: $intent"); return }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<out Activity>
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
            stack.add(Robolectric.buildActivity(type, intent).setup())
        }

        /** Runs the main looper for a while (timers on other threads post back to it), following started activities. */
        private fun settle() {
            val app = RuntimeEnvironment.getApplication()
            repeat(30) {
                shadowOf(Looper.getMainLooper()).idle()
                while (true) open(shadowOf(app).nextStartedActivity ?: break)
                stack.removeAll { it.get().isFinishing || it.get().isDestroyed }
                Thread.sleep(50)
            }
        }

        private fun show() {
            val activity = top ?: run { println("=== no activity left"); return }
            val root = activity.window.decorView
            println("=== ${activity.javaClass.name}: \"${activity.title}\"")
            ShadowToast.getTextOfLatestToast()?.let { println("=== toast: $it") }
            print(root, "")
            dialog()?.let { println("=== dialog:"); print(it, "  ") }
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

        /** The window of the dialog on top, while one shows. */
        private fun dialog(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

        private fun find(key: String): View? =
            dialog()?.let { find(it, key) } ?: top?.let { find(it.window.decorView, key) }

        private fun find(v: View, key: String): View? {
            if (v.visibility != View.VISIBLE) return null
            if (idName(v) == " #$key" || (v as? TextView)?.text?.toString() == key) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), key)?.let { return it }
            return null
        }
    }
}
