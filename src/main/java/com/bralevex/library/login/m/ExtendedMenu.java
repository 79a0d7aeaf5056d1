/*
 * Declares no members beyond Android's Menu interface, which it extends unchanged.
 */
package com.bralevex.library.login.m;

import android.view.Menu;

public interface ExtendedMenu extends Menu {

}
