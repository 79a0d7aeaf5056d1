/*
 * View contract for a screen that lists bills as navigation entries; the screen can show a given
 * list or clear it.
 */
package com.torsavio.module.business.mvp.contract;

import com.bralevex.library.login.navstate.NavEntry;
import com.bralevex.library.login.presenter3.IView;

import java.util.List;

public interface BillListView extends IView {

    void showBills(List<NavEntry> bills);

    void clearBills();

}
