/*
 * Display callbacks for the weekly activity list: either the loaded list or an error message.
 */
package com.bralevex.library.activity.ui.list;

import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean;

import java.util.List;

public interface ActivityWeekView {
    void showWeekList(List<ActivityWeekBean> weekBeanList);

    void showError(String errorMessage);
}
