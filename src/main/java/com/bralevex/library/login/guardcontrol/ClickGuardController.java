package com.bralevex.library.login.guardcontrol;

import android.content.Context;
import android.view.View;

/**
 * A guard controller that hands shield clicks to the guard view's click listener.
 */
public class ClickGuardController implements GuardController {

    private final View.OnClickListener clickListener;
    private final Context context;

    public ClickGuardController(View.OnClickListener clickListener, Context context) {
        this.clickListener = clickListener;
        this.context = context;
    }
}
