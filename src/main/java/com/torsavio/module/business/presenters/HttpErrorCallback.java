/*
 * Error callback that takes an ApiError from an HTTP call and shows its message on the order
 * operation activity, returning null where a Unit is expected.
 */
package com.torsavio.module.business.presenters;

import com.torsavio.module.business.ui.OrderOperationActivity;
import com.bralevex.library.http.entity.ApiError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class HttpErrorCallback implements Function1<ApiError, Unit> {

    final OrderOperationActivity activity;

    HttpErrorCallback(OrderOperationPresenter presenter, OrderOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(ApiError apiError) {
        // Uses the same true flag that the presenter's inline HTTP error handlers pass.
        activity.showMessage(apiError.getMessage(), true);
        return null;
    }

}
