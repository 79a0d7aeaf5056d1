/*
 * Error callback that takes a VenusApiException and shows its message on the order operation
 * activity, returning null where a Unit is expected.
 */
package com.torsavio.module.business.presenters;

import com.torsavio.module.business.ui.OrderOperationActivity;
import com.bralevex.library.http.entity.VenusApiException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class ApiExceptionCallback implements Function1<VenusApiException, Unit> {

    final OrderOperationActivity activity;

    ApiExceptionCallback(OrderOperationPresenter presenter, OrderOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(VenusApiException venusApiException) {
        // Uses the same true flag as the presenter's inline API error handlers.
        activity.showMessage(venusApiException.getMsg(), true);
        return null;
    }

}
