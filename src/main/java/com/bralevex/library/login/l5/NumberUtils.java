/*
 * Helpers for turning numbers into strings and back: parsing with a fallback, two-decimal and
 * grouped formatting, cents conversion, dp to pixel conversion, rounding and percentage rates.
 * Most of the string formatters swallow failures and return "" or the input; formatGrouped and the
 * cents methods do not.
 */
package com.bralevex.library.login.l5;

import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字处理工具
 */
public class NumberUtils {

    /**
     * Shared formatters using DecimalFormat's default half-even rounding; plainFormat gives
     * 0.12345 as "0.12", and groupedFormat gives 1234567.8 as "1,234,567.80".
     */
    static DecimalFormat plainFormat = new DecimalFormat("0.00");

    static DecimalFormat groupedFormat = new DecimalFormat("###,###,###,##0.00");

    /**
     * Any parse failure, including a null string, leaves def as the result.
     */
    public static double parseDoubleOr(String s, double def) {
        double result = def;

        try {
            result = Double.parseDouble(s);

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Gives "3.46" for "3.456", and "" when s is not a valid number.
     */
    public static String formatTwoDecimals(String s) {

        String result = "";

        try {
            DecimalFormat df = new DecimalFormat("0.00");

            BigDecimal amount = new BigDecimal(s);

            result = df.format(amount);

        } catch (Exception e) {

        }

        return result;
    }


    /**
     * Invalid input is not caught here, so BigDecimal's NumberFormatException reaches the caller.
     */
    public static String formatGrouped(String s) {
        String result = "";

        BigDecimal amount = new BigDecimal(s);

        result = groupedFormat.format(amount);

        return result;
    }


    /**
     * The scale is kept: "12.34" becomes 1234.00.
     */
    public static BigDecimal toCents(String amount) {
        BigDecimal b = new BigDecimal(amount);

        return b.multiply(new BigDecimal("100"));
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public static int dpToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 格式化百分比(利率)
     */
    public static String formatRate(BigDecimal rate) {
        return formatRate(rate, false);
    }


    public static String formatTwoDecimals(BigDecimal amount) {

        String result = "";

        try {
            DecimalFormat df = new DecimalFormat("0.00");

            result = df.format(amount);

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Division by 100 always ends, so the quotient is exact: "1234" gives 12.34.
     */
    public static BigDecimal fromCents(String amount) {
        BigDecimal b = new BigDecimal(amount);

        return b.divide(new BigDecimal("100"));
    }

    /**
     * 按位数做四舍五入
     *
     * @param d      待处理的浮点型数据
     * @param bitNum 小数点后几位
     */

    public static double roundTo(double d, int bitNum) {
        // Uses the double's exact binary value, then rounds it half-up to bitNum decimal places.
        BigDecimal bigDecimal = new BigDecimal(d);

        return bigDecimal.setScale(bitNum, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 格式化百分比(利率)
     *
     * @param iPositive 是否要显示正号, 显示正号 true, 不显示 false
     */
    public static String formatRate(String rate, boolean iPositive) {


        return formatRate(new BigDecimal(rate), iPositive);
    }

    /**
     * 格式化百分比(利率)
     *
     * @param iPositive 是否要显示正号, 显示正号 true, 不显示 false
     */
    public static String formatRate(BigDecimal rate, boolean iPositive) {
        String result = "";

        try {
            // A rate of 5 becomes 0.05, shown as "0.05", or as "+0.05" when the sign is requested
            // and the value is zero or more.
            BigDecimal divided = rate.divide(new BigDecimal(100));

            if (iPositive) {
                if (divided.doubleValue() >= 0) {
                    result = "+" + plainFormat.format(divided);
                } else {
                    result = plainFormat.format(divided);
                }
            } else {
                result = plainFormat.format(divided);
            }

        } catch (Exception e) {

            result = rate.toString();
        }

        return result;
    }
}
