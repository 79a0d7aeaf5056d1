/*
 * Holds string constants in two nested holder classes. BRAND_NO names seven variants, from DEV to
 * ONLINE, and each of its values carries the BRAND_NO_ prefix. SDK names settings for several
 * outside SDKs. Each holder has a private constructor and a single INSTANCE, so no other instance
 * can be created.
 */
package com.torsavio.module.basecommon.config;

public final class Property {
    public static final Property INSTANCE = new Property();

    private Property() {

    }

    /**
     * app类型
     */
    public static final class BRAND_NO {
        /**
         * Each value is the constant's name with BRAND_NO_ in front, so DEV holds "BRAND_NO_DEV"
         * and ONLINE holds "BRAND_NO_ONLINE".
         */
        public static final String DEV = "BRAND_NO_DEV";
        public static final String MOCK = "BRAND_NO_MOCK";
        public static final String TEST1 = "BRAND_NO_TEST1";
        public static final String TEST2 = "BRAND_NO_TEST2";
        public static final String STABLE = "BRAND_NO_STABLE";
        public static final String PRE_ONLINE = "BRAND_NO_PRE_ONLINE";
        public static final String ONLINE = "BRAND_NO_ONLINE";

        public static final BRAND_NO INSTANCE = new BRAND_NO();

        private BRAND_NO() {

        }

    }

    public static final class SDK {
        public static final SDK INSTANCE = new SDK();

        private SDK() {
        }

        /**
         * A value does not always spell its constant's name, so refer to a key through its
         * constant and not by retyping the string.
         */
        public static final String UM_APPKEY = "UMENG_APPKEY";
        public static final String UM_CHANNEL = "UMENG_CHANNEL";

        public static final String TTS_APP_ID = "TTS_APP_ID";
        public static final String TTS_APP_KEY = "TTS_APP_KEY";
        public static final String TTS_SN = "TTS_SN";
        public static final String TTS_APP_SECRET = "TTS_APP_SECRET";

        public static final String WECHAT_APP_ID = "WX_APP_ID";
        public static final String WECHAT_APPSECRET = "WECHAT_APPSECRET";

        public static final String GETUI_APP_ID = "PUSH_APPID";
        public static final String GETUI_APP_KEY = "PUSH_APPKEY";
        public static final String GETUI_APP_SECRET = "PUSH_APPSECRET";

        public static final String DDMAP_AUTHINFO = "DDMAP_AUTHINFO";

        public static final String BAIDU_MAP_KEY = "com.baidu.lbsapi.API_KEY";
    }
}
