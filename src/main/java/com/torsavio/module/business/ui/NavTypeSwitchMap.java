/*
 * Lookup table for switches over NavType: BAIDU maps to label 1, GAODE to 2, and any other
 * constant keeps 0, the array's default.
 */
package com.torsavio.module.business.ui;

import com.torsavio.module.basecommon.config.NavType;

// Maps NavType ordinals to switch case labels.
public final class NavTypeSwitchMap {
    public static final int[] $SwitchMap$com$mars$module$basecommon$config$NavType = new int[NavType.values().length];

    static {
        $SwitchMap$com$mars$module$basecommon$config$NavType[NavType.BAIDU.ordinal()] = 1;
        $SwitchMap$com$mars$module$basecommon$config$NavType[NavType.GAODE.ordinal()] = 2;
    }
}
