/*
 * A base LifeCycleObserver whose four callbacks only write a debug line naming the callback and
 * the runtime class, so a subclass Foo logs "onStart - Foo". Subclasses can override any callback
 * and use getLogger to write more under the same logger.
 */
package com.torsavio.module.business.lifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseLifeCycleComponent implements LifeCycleObserver {
    private final Logger logger = LoggerFactory.getLogger("LifeCycleComponent");

    protected final Logger getLogger() {
        return logger;
    }

    /** 创建 */
    @Override
    public void onCreate() {
        logger.debug("onCreate - " + getClass().getSimpleName());
    }

    /** 启动 */
    @Override
    public void onStart() {
        logger.debug("onStart - " + getClass().getSimpleName());
    }

    @Override
    public void onRefresh() {
        logger.debug("onRefresh - " + getClass().getSimpleName());
    }

    /** 销毁 */
    @Override
    public void onDestroy() {
        logger.debug("onDestroy - " + getClass().getSimpleName());
    }
}
