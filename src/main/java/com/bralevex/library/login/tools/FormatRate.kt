package com.bralevex.library.login.tools

import com.bralevex.library.login.l5.NumberUtils

/**
 * 以分为单位的金额字符串转为元显示，iPositive 为 true 时非负数带正号
 */
fun String.formatRate(iPositive: Boolean): String = NumberUtils.formatRate(this, iPositive)
