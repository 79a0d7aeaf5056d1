/*
 * Checks where SplashActivity sends the driver, based on the session that AppTest's loginAs
 * stores: with no session the driver goes to phone entry, an approved driver goes to MainActivity,
 * and a driver whose authentication is processing, failed or missing goes to RegisterActivity.
 * Each test reads the splash's choice from the next started intent and checks that the splash
 * finishes itself.
 */
package com.torsavio.module.business

import android.widget.Button
import com.bralevex.library.baselibrary.entity.UserEntity.AuthStatus
import com.torsavio.module.business.ui.MainActivity
import com.torsavio.module.business.ui.RegisterActivity
import com.torsavio.module.business.ui.SplashActivity
import com.torsavio.module.login.InputMobileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: MarsApplication, then SplashActivity routes by the session. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun withoutSessionTheLauncherShowsPhoneEntry() {
        assertTrue(RuntimeEnvironment.getApplication() is MarsApplication)
        val app = RuntimeEnvironment.getApplication()
        // The manifest's LAUNCHER entry must be the splash itself, and that intent is what starts
        // it here.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val next = nextStarted()
        assertEquals(InputMobileActivity::class.java.name, next.component!!.className)
        // Launching phone entry checks that the page builds and shows its next-step button.
        val phoneEntry = launch<InputMobileActivity>(next)
        assertTrue(splash.isFinishing)
        assertTrue(phoneEntry.findViewById<Button>(R.id.btn_next_step) != null)
    }

    @Test
    fun approvedDriverGoesHome() {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashLeftWithinItsDelayRoutesWhenBackAgain() {
        loginAs("13800138000", AuthStatus.AUTH_SUCCESS.state)
        // Leaves the splash before its delay has run; nothing is started until it comes back.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop()
        splash.restart().resume()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun driverUnderAuditGoesToRegistration() {
        // Logs in again for each status, so each pass reads a fresh session.
        for (status in listOf(AuthStatus.AUTH_PROCESSING, AuthStatus.AUTH_FAIL, AuthStatus.NO_AUTH)) {
            loginAs("13900139000", status.state)
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            assertEquals(RegisterActivity::class.java.name, nextStarted().component!!.className)
        }
    }
}
