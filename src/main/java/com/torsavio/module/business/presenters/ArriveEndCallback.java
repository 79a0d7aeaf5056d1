/*
 * Success callback for the arrive-at-destination request. It pushes the arrived status over TCP,
 * then reloads the order detail so the screen can advance to the next status. Finally it speaks
 * the arrive-end prompt.
 */
package com.torsavio.module.business.presenters;

import com.torsavio.module.business.R;
import com.torsavio.module.business.ui.OrderOperationActivity;
import com.torsavio.module.rpc.response.order.OrderDetail;
import com.torsavio.module.ttsmodule.SpeechManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class ArriveEndCallback implements Function1<Object, Unit> {

    final OrderOperationPresenter presenter;

    final OrderOperationActivity activity;

    final OrderDetail detail;

    ArriveEndCallback(OrderOperationPresenter presenter, OrderOperationActivity activity, OrderDetail detail) {
        this.presenter = presenter;
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public Unit invoke(Object o) {
        // Marks the session's current order as status 4 and sends it over TCP; the presenter sends
        // nothing when there is no current order or no location.
        presenter.sendArrivedStatus(activity.getApplicationContext());
        presenter.reloadOrder(detail.getOrderNo(), activity);
        SpeechManager.INSTANCE.speak(activity.getString(R.string.arrive_end));
        return null;
    }

}
