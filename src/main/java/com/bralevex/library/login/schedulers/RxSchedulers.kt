/*
 * Both io and background hand out RxJava's shared io scheduler.
 */
package com.bralevex.library.login.schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * 后台任务使用的调度器
 */
object RxSchedulers {

    fun io(): Scheduler = Schedulers.io()

    fun background(): Scheduler = Schedulers.io()
}
