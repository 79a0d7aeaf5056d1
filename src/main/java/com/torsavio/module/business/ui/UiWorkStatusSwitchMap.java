/*
 * Lookup table for switches over UserEntity.WorkStatus that covers only ONLINE (label 1) and
 * OFFLINE (label 2).
 */
package com.torsavio.module.business.ui;

import com.bralevex.library.baselibrary.entity.UserEntity;

// Maps WorkStatus ordinals to switch case labels.
public final class UiWorkStatusSwitchMap {
    /**
     * Every other constant, such as ON_SERVICE, stays 0 and so falls to the switch's default
     * branch.
     */
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus = new int[UserEntity.WorkStatus.values().length];

    static {
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ONLINE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.OFFLINE.ordinal()] = 2;
    }
}
