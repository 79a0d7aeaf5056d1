/*
 * Classifies an ARGB color int as dark or light and formats it as a #rrggbb string; both read only
 * the red, green and blue channels, so alpha is ignored.
 */
package com.bralevex.library.login.l5

import android.graphics.Color

object ColorUtil {

    fun isDark(color: Int): Boolean {
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(
            color
        )) / 255
        // Example: gray 127 gives 1 - 127/255 ≈ 0.502, so it is dark, while gray 128 gives ≈
        // 0.498, so it is light.
        return darkness >= 0.5
    }

    fun toHex(color: Int): String {
        val redHex = Integer.toHexString(Color.red(color))
        val greenHex = Integer.toHexString(Color.green(color))
        val blueHex = Integer.toHexString(Color.blue(color))
        val sb = StringBuilder()
        sb.append("#")
        if (redHex.length == 1) {
            sb.append("0")
        }
        sb.append(redHex)
        if (greenHex.length == 1) {
            sb.append("0")
        }
        sb.append(greenHex)
        if (blueHex.length == 1) {
            sb.append("0")
        }
        sb.append(blueHex)
        return sb.toString()
    }
}
