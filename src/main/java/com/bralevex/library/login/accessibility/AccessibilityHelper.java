/*
 * Bridges the platform accessibility node provider to overridable node methods. The no-argument
 * constructor builds a provider that matches the running API level. That provider forwards each
 * framework query to getNode, findNodesByText, performNodeAction or getFocusNode on this helper.
 * The base versions of those methods return null or false, so a subclass supplies the virtual node
 * tree by overriding them.
 */
package com.bralevex.library.login.accessibility;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityHelper {
    /**
     * Held as Object so the field can exist on API levels without AccessibilityNodeProvider; it is
     * null below API 16.
     */
    private final Object provider;


    public AccessibilityHelper() {
        // API 19 and up gets the subclass that also answers focus queries; API 16 to 18 gets the
        // base provider.
        if (Build.VERSION.SDK_INT >= 19) {
            provider = new ProviderApi19(this);
        } else if (Build.VERSION.SDK_INT >= 16) {
            provider = new ProviderApi16(this);
        } else {
            provider = null;
        }
    }

    public Object getProvider() {
        return provider;
    }

    /**
     * Uses the given provider as it is and skips the API-level choice.
     */
    public AccessibilityHelper(Object provider) {
        this.provider = provider;
    }

    public NodeInfoCompat getNode(int virtualViewId) {
        return null;
    }

    public List<NodeInfoCompat> findNodesByText(String text, int virtualViewId) {
        return null;
    }

    public boolean performNodeAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public NodeInfoCompat getFocusNode(int focus) {
        return null;
    }

    static class ProviderApi16 extends AccessibilityNodeProvider {
        final AccessibilityHelper helper;

        ProviderApi16(AccessibilityHelper helper) {
            this.helper = helper;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            // A null node from the helper is returned as null; otherwise the wrapper is unwrapped
            // into the platform node.
            NodeInfoCompat node = helper.getNode(virtualViewId);
            return node == null ? null : node.unwrap();
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            List<NodeInfoCompat> nodes = helper.findNodesByText(text, virtualViewId);
            // A null list from the helper is passed through as null; otherwise each node is
            // unwrapped, in order, into a new list.
            if (nodes == null)
                return null;

            List<AccessibilityNodeInfo> result = new ArrayList<>();
            for(int i = 0, size = nodes.size(); i<size; i++) {
                result.add(nodes.get(i).unwrap());
            }
            return result;
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return helper.performNodeAction(virtualViewId, action, arguments);
        }
    }

    static class ProviderApi19 extends ProviderApi16 {
        ProviderApi19(AccessibilityHelper helper) {
            super(helper);
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            // Focus queries only reach the helper on API 19 and up, because only this subclass
            // overrides findFocus.
            NodeInfoCompat node = helper.getFocusNode(focus);
            return node == null ? null : node.unwrap();
        }
    }
}
