/*
 * Joins ExtendedMenu and Android's SubMenu into one type, adding no members.
 */
package com.bralevex.library.login.m;

import android.view.SubMenu;

public interface ExtendedSubMenu extends ExtendedMenu, SubMenu {

}
