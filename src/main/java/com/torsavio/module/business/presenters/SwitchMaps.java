/*
 * Each table maps an enum constant's ordinal to a small case number starting at 1, so code can
 * switch on an int. Every array is sized from values().length, so any constant given no entry maps
 * to 0.
 */
package com.torsavio.module.business.presenters;

import com.torsavio.module.rpc.event.MainAction;
import com.bralevex.library.baselibrary.entity.UserEntity;

// ordinal lookup tables for switches over WorkStatus and MainAction.Action
public final class SwitchMaps {
    /**
     * ONLINE maps to 1, OFFLINE to 2 and ON_SERVICE to 3.
     */
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus = new int[UserEntity.WorkStatus.values().length];
    public static final int[] $SwitchMap$com$mars$module$rpc$event$MainAction$Action;
    public static final int[] $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus$;

    static {
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ONLINE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.OFFLINE.ordinal()] = 2;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus[UserEntity.WorkStatus.ON_SERVICE.ordinal()] = 3;
        // The remaining arrays are created inside the static block, before any of their entries
        // are written.
        $SwitchMap$com$mars$module$rpc$event$MainAction$Action = new int[MainAction.Action.values().length];
        // ACTION_START maps to 1, ACTION_STOP to 2 and ACTION_QUERY to 3.
        $SwitchMap$com$mars$module$rpc$event$MainAction$Action[MainAction.Action.ACTION_START.ordinal()] = 1;
        $SwitchMap$com$mars$module$rpc$event$MainAction$Action[MainAction.Action.ACTION_STOP.ordinal()] = 2;
        $SwitchMap$com$mars$module$rpc$event$MainAction$Action[MainAction.Action.ACTION_QUERY.ordinal()] = 3;
        // This second WorkStatus table numbers only ONLINE as 1 and ON_SERVICE as 2; OFFLINE and
        // every other constant stay 0.
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus$ = new int[UserEntity.WorkStatus.values().length];
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus$[UserEntity.WorkStatus.ONLINE.ordinal()] = 1;
        $SwitchMap$com$venus$library$baselibrary$entity$UserEntity$WorkStatus$[UserEntity.WorkStatus.ON_SERVICE.ordinal()] = 2;
    }
}
