// Stand-in for the Umeng common SDK (com.umeng.umsdk:common is served on Maven Central, but its classes fail
// bytecode verification under Robolectric): start-up of Umeng statistics. Offline there is nothing to
// report to; init only logs the app key and channel.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init appkey=" + appkey + " channel=" + channel);
    }
}
