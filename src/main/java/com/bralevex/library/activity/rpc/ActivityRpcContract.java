/*
 * Declares the asynchronous queries behind the activity screens: the weekly activity list, orders,
 * activity items and rewards. Each method takes three Kotlin callbacks. onResponse receives the
 * decoded result, onApiError receives an ApiError, and onInvalidated receives a VenusApiException.
 */
package com.bralevex.library.activity.rpc;

import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean;
import com.bralevex.library.activity.ui.mine.bean.MineRewardResult;
import com.bralevex.library.activity.ui.order.bean.OrderBean;
import com.bralevex.library.activity.view.item.bean.ActivityItemBean;
import com.bralevex.library.http.entity.ApiError;
import com.bralevex.library.http.entity.VenusApiException;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ActivityRpcContract {
    void queryActivityWeek(Function1<? super List<ActivityWeekBean>,Unit> onResponse, Function1<? super ApiError,Unit> onApiError,
             Function1<? super VenusApiException,Unit> onInvalidated);
    /**
     * The page and size arguments come with a string tag and a map of extra string parameters, and
     * the result arrives as one OrderBean, not a list.
     */
    void queryOrderList(String tag, int page, int size, Map<String,String> map, Function1<? super OrderBean,Unit> onResponse, Function1<? super ApiError,Unit> onApiError,
              Function1<? super VenusApiException,Unit> onInvalidated);
    void queryActivityList(Map<String, String> map, Function1<? super List<ActivityItemBean>,Unit> onResponse, Function1<? super ApiError,Unit> onApiError,
            Function1<? super VenusApiException,Unit> onInvalidated);
    /**
     * This query is paged like queryOrderList, but it is keyed by an int type, takes no parameter
     * map and delivers one MineRewardResult.
     */
    void queryRewardList(int type, int page, int size, Function1<? super MineRewardResult,Unit> onResponse, Function1<? super ApiError,Unit> onApiError,
             Function1<? super VenusApiException,Unit> onInvalidated);
}
