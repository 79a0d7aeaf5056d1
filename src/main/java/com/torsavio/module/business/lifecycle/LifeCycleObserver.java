/*
 * Four lifecycle callbacks; BaseLifeCycleComponent implements each with a debug log line.
 */
package com.torsavio.module.business.lifecycle;

public interface LifeCycleObserver {

    /** 创建 */
    void onCreate();

    /** 启动 */
    void onStart();

    void onRefresh();
    /** 销毁 */
    void onDestroy();
}
