package com.torsavio.module.basecommon.config

/**
 * Which navigation the driver picked: the built-in one, or the Gaode / Baidu map app.
 * value is the text shown for the choice.
 */
enum class NavType(val value: String) {
    INSIDE("内置导航"),
    GAODE("高德地图"),
    BAIDU("百度地图")
}
