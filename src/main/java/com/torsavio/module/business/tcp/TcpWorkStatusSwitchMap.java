/*
 * Lookup table that lets a switch over UserEntity.WorkStatus branch on fixed labels instead of raw
 * ordinals, so the labels stay valid if the enum constants are reordered.
 */
package com.torsavio.module.business.tcp;

import com.bralevex.library.baselibrary.entity.UserEntity;

// Maps WorkStatus ordinals to switch case labels.
public final class TcpWorkStatusSwitchMap {
    /**
     * Sized from values().length, so each constant has a slot; any constant not assigned below
     * keeps 0, which matches no case label.
     */
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus = new int[UserEntity.WorkStatus.values().length];

    static {
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ONLINE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.OFFLINE.ordinal()] = 2;
        // ON_SERVICE gets label 3.
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ON_SERVICE.ordinal()] = 3;
    }
}
