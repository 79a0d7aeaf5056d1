/*
 * Builds two static tables once from a list of bank code, name and background entries: NAMES maps
 * each code to its name, while BACKGROUNDS maps both the code and the name to the card background.
 * Lookups try the first key upper-cased, then as given, then the second key as given. A miss falls
 * back to the blue background or an empty name.
 */
package com.bralevex.library.login.bank;

import android.text.TextUtils;

import com.bralevex.library.login.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Bank card display: the bank's name, logo and card background, looked up by the bank code (or
 * the bank's name).
 */
public final class BankCardUtils {

    private static final Map<String, String> NAMES = new HashMap<>();
    private static final Map<String, Integer> BACKGROUNDS = new HashMap<>();

    static {
        bank("ICBC", "工商银行", R.drawable.bank_card_bg_red);
        bank("ABC", "农业银行", R.drawable.bank_card_bg_green);
        bank("BOC", "中国银行", R.drawable.bank_card_bg_red);
        bank("CCB", "建设银行", R.drawable.bank_card_bg_blue);
        bank("COMM", "交通银行", R.drawable.bank_card_bg_blue);
        bank("CMB", "招商银行", R.drawable.bank_card_bg_red);
        bank("PSBC", "邮储银行", R.drawable.bank_card_bg_green);
        bank("CIB", "兴业银行", R.drawable.bank_card_bg_blue);
        bank("CITIC", "中信银行", R.drawable.bank_card_bg_red);
        bank("CEB", "光大银行", R.drawable.bank_card_bg_blue);
        bank("CMBC", "民生银行", R.drawable.bank_card_bg_green);
        bank("SPDB", "浦发银行", R.drawable.bank_card_bg_blue);
        bank("GDB", "广发银行", R.drawable.bank_card_bg_red);
        bank("SPABANK", "平安银行", R.drawable.bank_card_bg_red);
        bank("HXBANK", "华夏银行", R.drawable.bank_card_bg_red);
    }

    private BankCardUtils() {
    }

    private static void bank(String code, String name, int background) {
        NAMES.put(code, name);
        BACKGROUNDS.put(code, background);
        // Keying backgrounds by name as well lets a card identified only by its bank's name still
        // find a background.
        BACKGROUNDS.put(name, background);
    }

    public static int getCardBackground(String bankId, String bankCard) {
        // bankCard is tried before bankId. For example, getCardBackground(null, "cmb") matches
        // "CMB" and returns the red background.
        Integer background = lookup(BACKGROUNDS, bankCard, bankId);
        return background != null ? background : R.drawable.bank_card_bg_blue;
    }

    public static int getBankLogo(String bankCard, String bankId) {
        return R.drawable.ic_bank_logo_default;
    }

    /**
     * The name given with the card, else the name of its bank code, else "".
     */
    public static String getBankName(String bankCard, String bankId) {
        // A non-empty bankId is returned as is, without a table check.
        if (!TextUtils.isEmpty(bankId)) {
            return bankId;
        }
        String name = lookup(NAMES, bankCard, null);
        return name != null ? name : "";
    }

    private static <V> V lookup(Map<String, V> map, String first, String second) {
        // The first key is upper-cased with the default locale, so "icbc" matches "ICBC". The
        // Chinese names are unchanged by upper-casing and match as given.
        if (first != null && map.containsKey(first.toUpperCase())) {
            return map.get(first.toUpperCase());
        }
        if (first != null && map.containsKey(first)) {
            return map.get(first);
        }
        // The second key is neither upper-cased nor checked for emptiness, and a miss returns
        // null.
        return second != null ? map.get(second) : null;
    }
}
