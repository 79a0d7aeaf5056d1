/*
 * A clickable text span that, when clicked, forwards its fixed action to a node wrapper. The
 * span's id goes along in the action arguments, so the handler can tell which span was clicked.
 */
package com.bralevex.library.login.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilitySpan extends ClickableSpan {
    private final NodeInfoCompat delegate;
    private final int spanId;
    private final int action;

    public AccessibilitySpan(int spanId, NodeInfoCompat delegate, int action) {
        this.spanId = spanId;
        this.delegate = delegate;
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        delegate.performAction(action, bundle);
    }
}
