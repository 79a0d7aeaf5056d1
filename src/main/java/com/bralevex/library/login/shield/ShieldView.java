/*
 * A guard view that inflates a shield layout into the given SafetyGuardView and shows one of two
 * labels depending on mode. Mode starts at 1, which uses the right label, and any other mode uses
 * the left label. Clicks on the shield root go to the inherited clickListener. The same listener
 * is passed to the ClickGuardController that createController builds.
 */
package com.bralevex.library.login.shield;

import android.view.View;
import android.widget.TextView;

import com.torsavio.safetyguard.R;
import com.torsavio.safetyguard.api.SafetyGuardView;
import com.bralevex.library.login.guardcontrol.ClickGuardController;
import com.bralevex.library.login.guardcontrol.GuardController;
import com.bralevex.library.login.guardview.BaseGuardView;

public class ShieldView extends BaseGuardView {

    private int mode;
    private View shieldView;
    private TextView leftText;
    private TextView rightText;

    public ShieldView(final SafetyGuardView safetyGuardView) {
        super(safetyGuardView);
        mode = 1;
        initViews(safetyGuardView);
    }

    private void initViews(SafetyGuardView parent) {
        // Inflates directly into parent, so the label and shield ids are looked up on parent
        // afterwards.
        View.inflate(context, R.layout.op_sg_psg_shield, parent);
        rightText = parent.findViewById(R.id.text_rt);
        leftText = parent.findViewById(R.id.text_lf);
        shieldView = parent.findViewById(R.id.shield_whole);
        shieldView.setOnClickListener(clickListener);
    }

    @Override
    public void setMode(final int mode) {
        this.mode = mode;
        // Mode 1 shows the right label and hides the left one; every other value does the reverse.
        if (1 == mode) {
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        } else {
            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    public View getShieldView() {
        return shieldView;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public GuardController createController() {
        return new ClickGuardController(clickListener, context);
    }

    @Override
    public void updateVisibility(boolean shown) {
        // When shown, only modes 1 and 2 make their label visible, and for any other mode nothing
        // changes. Hiding always clears both labels.
        if (shown) {
            if (1 == mode) {
                rightText.setVisibility(View.VISIBLE);
            } else if (2 == mode) {
                leftText.setVisibility(View.VISIBLE);
            }
        } else {
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }
    }
}
