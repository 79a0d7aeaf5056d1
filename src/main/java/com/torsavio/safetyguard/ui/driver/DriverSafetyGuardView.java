/*
 * Driver variant of the safety guard view. Every constructor funnels into the three-argument one,
 * which keeps the context and installs a scene listener; after the base onSceneStart, that
 * listener opens SafetyActivity.
 */
package com.torsavio.safetyguard.ui.driver;

import android.content.Context;
import android.util.AttributeSet;

import com.torsavio.safetyguard.R;
import com.torsavio.safetyguard.api.SafetyGuardView;
import com.torsavio.safetyguard.api.SceneEventListener;
import com.torsavio.safetyguard.ui.SafetyActivity;

/**
 * 驾驶员护盾
 */
public class DriverSafetyGuardView extends SafetyGuardView {

    private Context context;

    public DriverSafetyGuardView(Context context) {
        this(context,null);
    }

    public DriverSafetyGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.timePickerStyle);
    }

    public DriverSafetyGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept in a field because the anonymous listener later needs it to start the activity.
        this.context = context;
        setSceneEventListener(new SceneEventListener() {

            @Override
            public void onSceneStart() {
                super.onSceneStart();
                SafetyActivity.start(DriverSafetyGuardView.this.context);
            }
        });
    }
}
