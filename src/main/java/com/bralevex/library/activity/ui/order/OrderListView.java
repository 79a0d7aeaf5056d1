/*
 * Display callbacks for a paged order list: replace or append items, where noMore flags the last
 * page, and show errors and loading.
 */
package com.bralevex.library.activity.ui.order;

import com.bralevex.library.activity.ui.order.bean.OrderItemBean;

import java.util.List;

public interface OrderListView {
    void showOrderList(List<OrderItemBean> orderItemList, boolean noMore);

    void showErrorMessage(String errMessage, boolean empty);

    void appendOrderList(List<OrderItemBean> orderList, boolean noMore);
    void showLoading(boolean showLoading);
}
