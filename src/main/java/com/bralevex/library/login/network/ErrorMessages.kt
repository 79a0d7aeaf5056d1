package com.bralevex.library.login.network

// 预设错误信息
object ErrorMessages {
    /**
     * 网络连接超时
     */
    var timeoutMessage = "网络连接超时，请检查网络连接，稍后重试"

    /**
     * 无网络
     */
    var noNetworkMessage = "无法访问网络，请检查网络连接"

    /**
     * 网络连接异常
     */
    var connectionErrorMessage = "网络连接异常，请检查网络连接"

    /**
     * 网络异常，请稍候再试
     */
    var networkErrorMessage = "网络异常，请稍候再试"

    /**
     * 数据解析异常
     */
    var parseErrorMessage = "数据解析异常"

    /**
     * 证书验证失败
     */
    var certificateErrorMessage = "证书验证失败"

    /**
     * 没有数据
     */
    var noDataMessage = "没有数据"

    /**
     * 空消息
     */
    var emptyMessage = ""
}
