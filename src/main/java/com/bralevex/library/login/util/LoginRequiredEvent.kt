package com.bralevex.library.login.util

/**
 * 服务端要求重新登录/强制更新时通过EventBus发送的事件
 */
class LoginRequiredEvent
