// Stand-in for the Umeng analytics SDK (com.umeng.umsdk:common is served on Maven Central, but its classes fail
// bytecode verification under Robolectric): page and event statistics; offline nothing is collected.
package com.umeng.analytics;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
