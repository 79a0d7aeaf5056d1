/*
 * Runs four checks on one worker thread and reports each to SelfTestActivity through the Handler:
 * TCP connection, location, account and work status. startSelfTest builds the tasks, and each
 * task's constructor marks its tab. startTasks then queues the four tasks, followed by a job that
 * posts showResult. Each task posts a loading state, runs check() on the worker, keeps its tab
 * busy for at least two seconds, then posts done or failed. The activity is held weakly, and each
 * UI post first checks that it still exists and is alive.
 */
package com.torsavio.module.business.presenters;

import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.torsavio.module.business.tcp.TcpUtil;
import com.torsavio.module.business.ui.SelfTestActivity;
import com.torsavio.module.rpc.LxApi;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.baselibrary.http.HttpExecutor;
import com.bralevex.library.http.entity.ApiError;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.location.common.entity.VenusLocation;
import com.bralevex.library.login.activity2.AppUtils;
import com.bralevex.library.login.network.ServerClock;
import com.bralevex.library.login.permission.LocationPermissions;
import com.bralevex.library.login.session.SessionState;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelfTestPresenter {
    private LxApi api;
    Handler handler;
    WeakReference<SelfTestActivity> activityRef;
    /**
     * One thread runs queued jobs strictly in submission order, so the checks run one after
     * another and never overlap.
     */
    ExecutorService executor;
    /**
     * startTasks needs all four tasks built; a create method that returns early leaves its field
     * unset.
     */
    Runnable networkTask;
    Runnable locationTask;
    Runnable accountTask;
    Runnable statusTask;
    Logger log = LoggerFactory.getLogger("SelfTestPresenter");

    public SelfTestPresenter(LxApi api, Handler handler, SelfTestActivity activity) {
        this.api = api;
        this.handler = handler;
        this.activityRef = new WeakReference(activity);
        this.executor = Executors.newSingleThreadExecutor();
    }

    private void createAccountTask() {

        if (activityRef.get() == null || !activityRef.get().isAlive()) return;

        accountTask = new SelfTestTask(2, handler, activityRef.get()) {
            // Starts true, so network or API errors leave the check passing; only a driver status
            // other than NORMAL fails it.
            boolean userOk = true;
            // Each of the three callbacks counts down once, which releases the waiting worker.
            final CountDownLatch latch = new CountDownLatch(1);

            @Override
            boolean check() {
                log.info("检测账户");

                // the request runs on the handler thread; this worker waits for its result
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        HttpExecutor.exec(api.getDriverInfo(), activityRef.get(), new Function1<UserEntity, Unit>() {
                            @Override
                            public Unit invoke(UserEntity userEntity) {
                                // The fetched user is saved to the session before its status is
                                // compared.
                                SessionState.getInstance().saveUser(userEntity, false);
                                if (userEntity.getDriverStatus() != UserEntity.DriverStatus.NORMAL.getState()) {
                                    userOk = false;
                                }
                                log.info("检测账户-userStatus:{}({})", userEntity.getDriverStatus(), userEntity.getDriverStatusShow());
                                latch.countDown();
                                return null;
                            }
                        }, new Function1<ApiError, Unit>() {
                            @Override
                            public Unit invoke(ApiError apiError) {
                                log.info("检测账户-httpError");
                                latch.countDown();
                                return null;
                            }
                        }, new Function1<VenusApiException, Unit>() {
                            @Override
                            public Unit invoke(VenusApiException venusApiException) {
                                log.info("检测账户-ApiError");
                                latch.countDown();
                                return null;
                            }
                        });


                    }
                });
                try {
                    // The worker blocks here until a callback runs; if none runs, await does not
                    // return and every job queued behind it waits too.
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and the current userOk is returned.
                    e.printStackTrace();
                }
                return userOk;
            }
        };
    }

    private void createLocationTask() {
        locationTask = new SelfTestTask(1, handler, activityRef.get()) {
            // The permission list is read once, when the task is created, not on each check.
            String[] permissions = LocationPermissions.getPermissions(false);

            @Override
            boolean check() {

                if (activityRef.get() == null || !activityRef.get().isAlive()) return false;

                // Any single permission that is not granted fails the check.
                for (String s : permissions) {
                    if (ContextCompat.checkSelfPermission(activityRef.get(), s) != PackageManager.PERMISSION_GRANTED) {
                        log.info("检测定位-权限未开");
                        return false;
                    }
                }

                boolean gps = AppUtils.isGpsEnabled(activityRef.get());
                boolean network = AppUtils.isNetworkLocationEnabled(activityRef.get());
                // Both the GPS and the network location providers must be enabled.
                if (!gps || !network) {
                    log.info("检测定位-定位开关，gps:{},net:{}", gps, network);
                    return false;
                }


                VenusLocation location = SessionState.getInstance().getLocation();
                if (location != null) {
                    //n秒内有回调
                    if (Math.abs(location.getDeviceTime() - System.currentTimeMillis()) < 60000) {
                        log.info("检测定位-ok");
                        return true;
                    }
                }
                log.info("检测定位-waiting");
                // The session location is read again straight away and compared with the server
                // clock, so a fix passes if it is within 60 s of either clock.
                VenusLocation newLocation = SessionState.getInstance().getLocation();
                if (newLocation != null) {
                    if (Math.abs(newLocation.getDeviceTime() - ServerClock.Companion.getInstance().currentTime()) < 60000) {
                        log.info("检测定位-ok");
                        return true;
                    }
                }
                log.info("检测定位-error");
                return false;
            }
        };
    }

    private void createNetworkTask() {
        if (activityRef.get() == null || !activityRef.get().isAlive()) return;

        networkTask = new SelfTestTask(0, handler, activityRef.get()) {
            @Override
            boolean check() {
                log.info("检测网络:{}", TcpUtil.Companion.getInstance().isConnected());

                return TcpUtil.Companion.getInstance().isConnected();
            }
        };
    }

    private void createStatusTask() {
        if (activityRef.get() == null || !activityRef.get().isAlive()) return;
        statusTask = new SelfTestTask(3, handler, activityRef.get()) {
            @Override
            boolean check() {
                log.info("检测出车状态:{}", SessionState.getInstance().getWorkStatus());
                // Any status other than OFFLINE passes, including a null status.
                return SessionState.getInstance().getWorkStatus() != UserEntity.WorkStatus.OFFLINE;
            }
        };
    }


    public void startTasks() {
        // Each run ends by shutting the executor down, so a later run needs a fresh one.
        if (executor.isShutdown()) executor = Executors.newSingleThreadExecutor();
        activityRef.get().showTesting();
        executor.execute(networkTask);
        executor.execute(locationTask);
        executor.execute(accountTask);
        executor.execute(statusTask);

        // Queued last on the single thread, this job runs only after all four checks have
        // finished.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef.get() == null || !activityRef.get().isAlive()) return;
                        activityRef.get().showResult();
                    }
                });
            }
        });
        // Shutdown still lets the jobs already queued run, but the executor takes no new ones.
        executor.shutdown();
    }

    public void startSelfTest() {
        createNetworkTask();
        createLocationTask();
        createAccountTask();
        createStatusTask();
        startTasks();
    }

    abstract class SelfTestTask implements Runnable {
        private int checkType;
        private Handler handler;
        private WeakReference<SelfTestActivity> activityRef;

        public SelfTestTask(int checkType, Handler handler, SelfTestActivity activity) {
            this.checkType = checkType;
            this.handler = handler;
            this.activityRef = new WeakReference(activity);

            if (this.activityRef.get() == null || !this.activityRef.get().isAlive()) return;

            // Runs on the thread that builds the task, which is the caller of startSelfTest, not
            // the worker.
            activityRef.get().startTabCheck(this.checkType);
        }

        @Override
        public void run() {

            long start = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (activityRef.get() == null || !activityRef.get().isAlive()) return;

                    activityRef.get().markTabLoading(checkType);
                }
            });

            // check() runs on the worker thread, so the account check may block it here.
            boolean ok = check();
            long nen = System.currentTimeMillis();


            // every check is shown for at least two seconds
            if (nen - start < 2000) {
                try {
                    // The sleep is a full 2000 ms, not the remainder, so a check that takes 1500
                    // ms keeps its tab busy for about 3500 ms.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (activityRef.get() == null || !activityRef.get().isAlive()) return;

                    if (ok) {
                        activityRef.get().markTabDone(checkType);
                    } else {
                        activityRef.get().markTabFailed(checkType);
                    }
                }
            });
        }

        abstract boolean check();
    }
}
