// Stand-in for the Getui push SDK (not served on Maven Central): the app's service for push events. The
// stand-in PushManager makes one instance of the app's subclass (the service the manifest names), attaches it
// to the application context and calls these methods on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public GTIntentService() {
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message) throws Exception;

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Lets PushManager use an instance it made itself (resources, system services) without a service start.
     */
    final void attachTo(Context context) {
        if (getBaseContext() == null) {
            attachBaseContext(context);
        }
    }
}
