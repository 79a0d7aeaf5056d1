package com.torsavio.module.business

import android.os.Looper
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.torsavio.module.business.ui.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The TCP push link, location reports, pushed messages and Getui push. */
@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    @Test
    fun homeBindsThePushLink() {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        runServices()
        val end = System.currentTimeMillis() + 8000
        while (!server.appConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(server.appConnected())
    }

    /** Runs the services the app started, as the system would. */
    private fun runServices() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<android.app.Service>
            Robolectric.buildService(type, intent).create().startCommand(0, 1)
        }
    }
}
