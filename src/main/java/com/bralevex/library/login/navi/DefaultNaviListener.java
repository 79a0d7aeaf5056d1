package com.bralevex.library.login.navi;

import com.baidu.navisdk.adapter.IBNaviListener;

/**
 * Guidance listener with no reactions of its own; the navigation screens install it as is.
 */
public class DefaultNaviListener implements IBNaviListener {
}
