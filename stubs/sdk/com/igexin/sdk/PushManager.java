// Stand-in for the Getui push SDK (not served on Maven Central): the push client. Offline there is no push
// server: initialize() gives this install a client id (random, kept in shared preferences) and hands it to
// the app's GTIntentService (the service in the manifest that extends it), with the process id and the
// online state; alias binding answers success through onReceiveCommandResult. Turning push on or off is
// remembered.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_push_stub";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_PUSH_ON = "push_on";
    private static final int ACTION_BIND_ALIAS = 10010;
    private static final int ACTION_UNBIND_ALIAS = 10011;

    private static PushManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private GTIntentService service;
    private IUserLoggerInterface logger;
    private int sn;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String clientId = getClientid(appContext);
        final boolean online = isPushTurnedOn(appContext);
        final GTIntentService target = service();
        log("initialize, clientid = " + clientId);
        if (target == null) {
            return;
        }
        handler.post(() -> {
            target.onReceiveServicePid(appContext, Process.myPid());
            target.onReceiveClientId(appContext, clientId);
            target.onReceiveOnlineState(appContext, online);
        });
    }

    /**
     * This makes and stores an id on the first call, even before initialize. The real SDK gives
     * null until its server has registered the client.
     */
    public String getClientid(Context context) {
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ON, false);
    }

    public void turnOnPush(Context context) {
        setPushOn(context, true);
    }

    public void turnOffPush(Context context) {
        setPushOn(context, false);
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    /**
     * Any alias gets code "0" at once, with no server round trip. The real SDK can refuse calls
     * that come too often, and reports the outcome only after its server answers.
     */
    public boolean bindAlias(Context context, String alias) {
        log("bindAlias " + alias);
        sendCommandResult(new BindAliasCmdMessage(nextSn(), "0", ACTION_BIND_ALIAS));
        return true;
    }

    /**
     * isSeft is ignored here. In the real SDK it chooses between unbinding only this device and
     * unbinding every device bound to the alias.
     */
    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        log("unBindAlias " + alias);
        sendCommandResult(new UnBindAliasCmdMessage(nextSn(), "0", ACTION_UNBIND_ALIAS));
        return true;
    }

    /**
     * A receipt for a message; accepted once the SDK was initialised.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        log("sendFeedbackMessage " + taskId + " " + messageId + " " + actionId);
        return appContext != null;
    }

    private void setPushOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, on).apply();
        final GTIntentService target = service();
        if (target != null) {
            handler.post(() -> target.onReceiveOnlineState(appContext, on));
        }
    }

    private void sendCommandResult(final GTCmdMessage message) {
        final GTIntentService target = service();
        if (target == null) {
            return;
        }
        message.setAppid(appContext.getPackageName());
        message.setPkgName(appContext.getPackageName());
        message.setClientId(getClientid(appContext));
        handler.post(() -> target.onReceiveCommandResult(appContext, message));
    }

    private synchronized String nextSn() {
        return String.valueOf(++sn);
    }

    private void log(String text) {
        if (logger != null) {
            logger.log(text);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The app's service, made once; null before initialize or when the manifest names none.
     */
    private synchronized GTIntentService service() {
        if (service != null || appContext == null) {
            return service;
        }
        try {
            PackageInfo info = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo serviceInfo : info.services) {
                Class<?> type;
                try {
                    type = Class.forName(serviceInfo.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (GTIntentService.class.isAssignableFrom(type)) {
                    GTIntentService created = (GTIntentService) type.getDeclaredConstructor().newInstance();
                    created.attachTo(appContext);
                    created.onCreate();
                    service = created;
                    break;
                }
            }
        } catch (Exception e) {
            log("no push service: " + e);
        }
        return service;
    }
}
