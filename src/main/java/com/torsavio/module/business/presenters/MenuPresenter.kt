/*
 * Builds the drawer menu entries and the invite banner as NavArgument routes with labels, icons
 * and optional bundles. Only the settings entry's highlight depends on stored prefs.
 */
package com.torsavio.module.business.presenters

import android.content.Context
import android.os.Bundle
import com.torsavio.module.business.R
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.c2.WebUrls
import com.bralevex.library.login.navstate.NavArgument
import com.bralevex.library.login.prefs.PrefsCache

class MenuPresenter(private val ctx: Context) {

    fun buildMenuItems(): List<NavArgument<Int>> {

        val nSys = PrefsCache.getInt("n_s", 1)

        // p_s falls back to n_s, which falls back to 1. With neither stored, the value is 1 and
        // settings is highlighted; a stored p_s of 0 turns the highlight off.
        val pSys = PrefsCache.getInt("p_s", nSys)

        val shouldHighlightSettingItem = pSys > 0

        val list = mutableListOf<NavArgument<Int>>()


        // Items are added in a fixed order: journey, wallet, help center, settings.
        list.add(NavArgument<Int>("/route/list_index", ctx.getString(R.string.str_journey), R.drawable.ic_route_list))

        list.add(NavArgument<Int>("/wallet/index", ctx.getString(R.string.str_wallet), R.drawable.ic_wallet))

        // The webview route gets its page from the url extra, here the help-center address.
        list.add(NavArgument<Int>("/app/webview", ctx.getString(R.string.str_help_center), R.drawable.ic_help, false, Bundle().also { it.putString("url", WebUrls.instance.helpCenterUrl()) }))

        list.add(NavArgument<Int>("/setting/index", ctx.getString(R.string.str_setting), R.drawable.ic_setting, shouldHighlightSettingItem))

        return list

    }

    fun buildInviteBanners(): List<NavArgument<Int>> {
        // Uses the constructor without a label, and the url is read from the session's common
        // config at call time.
        return mutableListOf(NavArgument<Int>("/app/webview", R.drawable.iv_banner_invite,
                null, Bundle().also { it.putString("url", SessionState.getInstance().getCommonConfig().inviteUrl) }))
    }
}
