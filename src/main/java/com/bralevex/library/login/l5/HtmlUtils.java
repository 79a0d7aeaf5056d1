/*
 * Wraps text in an HTML font tag carrying the given color value exactly as passed.
 */
package com.bralevex.library.login.l5;

public class HtmlUtils {
    /**
     * 颜色文本, 如：<font color=#ff0000>红色</font>
     */
    public static String colorText(String text, String colorText) {
        return "<font color=" + colorText + ">" + text + "</font>";
    }
}
