/*
 * Builds the HTML route hint for an order and handles three order actions: opening its detail
 * screen, dialling the passenger and picking a map marker icon. The hint reads a Range whose start
 * is a distance in metres and whose end is a time in seconds. Status 3 shows the remaining drive
 * time. Other statuses show a clock time, worked out from the order's belong time plus those
 * seconds. That clock time is formatted once per presenter and reused on later calls.
 */
package com.torsavio.module.business.presenters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torsavio.module.business.R;
import com.torsavio.module.business.ui.OrderDetailActivity;
import com.torsavio.module.rpc.event.Range;
import com.torsavio.module.rpc.response.order.OrderDetail;
import com.bralevex.library.login.activity2.AppUtils;
import com.bralevex.library.login.toast.ToastUtils;
import com.bralevex.library.login.l5.DateUtils;
import com.bralevex.library.login.l5.HtmlUtils;
import com.bralevex.library.login.l5.NumberUtils;

import java.util.Calendar;

public class OrderRoutePresenter {
    /**
     * Reused by every pick-up hint, but only touched while cachedTime is still null.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Once set, later pick-up hints reuse this text even if the range or the order changes; only a
     * new presenter recomputes it.
     */
    private String cachedTime;
    /**
     * The application context is kept so the presenter holds no reference to the calling screen.
     */
    private Context appContext;

    public OrderRoutePresenter(Context context) {

        appContext = context.getApplicationContext();
    }

    public String buildRouteHint(OrderDetail orderDetail, Range range) {
        // The range is not checked, so a null range throws further down.
        if (orderDetail == null || orderDetail.getOrderStatus() == null || TextUtils.isEmpty(orderDetail.getOrderBelongTime())) {
            return "";
        }
        String unit, distance;
        // Above 500 the start is shown in kilometres, e.g. 1234 becomes 1.234 before rounding to
        // one place; 500 or below stays in metres as a whole number.
        if (range.getStart() > 500) {
            unit = appContext.getString(R.string.str_km);
            distance = HtmlUtils.colorText(String.valueOf(NumberUtils.roundTo((double) range.getStart() / 1000, 1)), "black");
        } else {
            unit = appContext.getString(R.string.str_meter);
            distance = HtmlUtils.colorText(String.valueOf((int)NumberUtils.roundTo((double) range.getStart(), 2)), "black");
        }
        String expTimeHour = "";

        if (orderDetail.getOrderStatus() == 3) {
            String format = appContext.getString(R.string.str_route_and_time_hint_deliver);

            // E.g. an end of 5430 s gives 90 minutes, so the hour text is "1" plus the hour unit
            // and the minutes are 30; under 60 minutes no hour part is added. Both parts share one
            // coloured span.
            int minute = (int) (range.getEnd() / 60);
            if (minute >= 60) {
                expTimeHour = (minute / 60) + appContext.getString(R.string.str_hour);
            }
            int expTimeMinute = minute % 60;
            String minuteStr = appContext.getString(R.string.str_minute);

            return String.format(format, distance, unit, HtmlUtils.colorText(expTimeHour + expTimeMinute, "black"), minuteStr);
        } else {
            String format = appContext.getString(R.string.str_route_and_time_hint_pick_up);
            int seconds = range.getEnd();

            try {
                if (cachedTime == null) {
                    // The belong time is parsed as epoch milliseconds; non-numeric text throws,
                    // which is caught below and yields an empty hint.
                    calendar.setTimeInMillis(Long.parseLong(orderDetail.getOrderBelongTime() == null ? "0" : orderDetail.getOrderBelongTime()));
                    calendar.add(Calendar.SECOND, seconds);
                    cachedTime = HtmlUtils.colorText(DateUtils.formatTime(calendar.getTime()), "black");
                }

                return String.format(format, distance, unit, cachedTime);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public void openOrderDetail(Activity activity, OrderDetail orderDetail) {
        // Does nothing unless the order, its status and its number are all present.
        if (orderDetail == null || orderDetail.getOrderStatus() == null || orderDetail.getOrderNo() == null) {
            return;
        }
        OrderDetailActivity.Companion.start(orderDetail.getOrderNo(), activity);
    }

    public void callPassenger(Activity activity, OrderDetail orderDetail) {
        // A missing screen or empty status text returns silently; only a missing phone number
        // shows a toast.
        if (activity == null ||
                orderDetail == null ||
                TextUtils.isEmpty(orderDetail.getOrderStatusShow())) {
            return;
        }

        if (TextUtils.isEmpty(orderDetail.getPassengerMobile())) {
            ToastUtils.showToast(activity, "乘客电话不存在");
            return;
        }
        AppUtils.dialPhone(activity, orderDetail.getPassengerMobile());
    }

    public int getPointIconRes(OrderDetail orderDetail) {
        // -1 means no icon: status 1 maps to the passenger marker, 2 and 3 map to the ending
        // marker, and any other status gets none.
        if (orderDetail == null || orderDetail.getOrderStatus() == null) return -1;
        switch (orderDetail.getOrderStatus()) {
            case 1:
                return R.drawable.ic_location_passenger_point;
            case 2:
            case 3:
                return R.drawable.ic_location_ending_point;
        }
        return -1;
    }
}
