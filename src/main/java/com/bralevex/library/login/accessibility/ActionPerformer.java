/*
 * Declares a callback that performs an action object on a host view, together with the action
 * types it can receive. Each nested type inherits the empty applyBundle, so arguments are ignored
 * unless a type overrides it.
 */
package com.bralevex.library.login.accessibility;

import android.os.Bundle;
import android.view.View;

public interface ActionPerformer {
    boolean perform(View host, ActionBase action);

    final class ActionTypeB extends ActionBase {
    }

    final class ActionTypeC extends ActionBase {
    }

    final class ActionTypeG extends ActionBase {
    }

    final class ActionTypeH extends ActionBase {
    }

    final class ActionTypeE extends ActionBase {
    }

    final class ActionTypeF extends ActionBase {
    }

    final class ActionTypeD extends ActionBase {
    }

    abstract class ActionBase {
        public void applyBundle(Bundle args) {

        }
    }

}
