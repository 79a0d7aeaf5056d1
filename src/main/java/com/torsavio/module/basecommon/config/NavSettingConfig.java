package com.torsavio.module.basecommon.config;

/**
 * The driver's navigation settings, stored as JSON under "nav_setting_config": the navigation to
 * use and whether it opens by itself when an order starts.
 */
public class NavSettingConfig {
    private NavType navType = NavType.INSIDE;
    private boolean autoOpenNavigation = true;

    public NavType getNavType() {
        return navType;
    }

    public void setNavType(NavType navType) {
        this.navType = navType;
    }

    public boolean isAutoOpenNavigation() {
        return autoOpenNavigation;
    }

    public void setAutoOpenNavigation(boolean autoOpenNavigation) {
        this.autoOpenNavigation = autoOpenNavigation;
    }
}
