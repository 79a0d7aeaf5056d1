/*
 * Base for order fragments that receive loaded details; the factory maps the name
 * "OrderBDMapFragment" to a new map fragment and returns null for any other name.
 */
package com.bralevex.library.login.bill;

import com.bralevex.library.baselibrary.base.BaseFragment;

public abstract class OrderFragment extends BaseFragment implements OrderDetailCallback {
    public static OrderFragment createFragment(String classNameZ) {
        return ("OrderBDMapFragment".equals(classNameZ)) ? OrderMapFragment.newInstance() : null;
    }
}
