/*
 * Map screen for a single order. It draws the route for the order's status, shows the order state,
 * follows the device location and can open navigation either from a button or automatically. Order
 * data arrives through onDetailLoaded, which stores it and redraws everything. Route hints arrive
 * on the EventBus, but only while the fragment is resumed. The status field and navStarted
 * together let an automatic navigation check fire at most once for status 1 and once for status 3,
 * each 3 seconds after its load, with the timers kept in a CompositeDisposable tied to the view.
 */
package com.bralevex.library.login.bill;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.TextureMapView;
import com.torsavio.module.basecommon.config.NavSettingConfig;
import com.torsavio.module.business.R;
import com.torsavio.module.business.presenters.OrderDetailViewHelper;
import com.torsavio.module.business.presenters.OrderMapControl;
import com.torsavio.module.business.presenters.OrderRoutePresenter;
import com.torsavio.module.rpc.event.Range;
import com.torsavio.module.rpc.response.order.OrderDetail;
import com.bralevex.library.location.common.entity.VenusLocation;
import com.torsavio.module.location.LocationManager;
import com.bralevex.library.login.prefs.PrefsCache;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import com.bralevex.library.login.session.SessionState;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderMapFragment extends OrderFragment implements OrderDetailViewHelper.OnActionListener {

    private OrderDetail orderDetail;
    private OrderMapControl mapControl;
    private OrderDetailViewHelper routePresenter;
    private OrderRoutePresenter mapDataPresenter;
    /**
     * Read once per view creation from the cached navigation settings. It is false when no
     * settings are stored, and then no automatic check is ever scheduled.
     */
    private boolean autoNavigate;
    private CompositeDisposable disposables;
    /**
     * Set when the user opens navigation, so a pending auto check will not open it a second time.
     * Cleared when a detail load changes the status.
     */
    private boolean navStarted;

    /**
     * Tracks which status the next auto check waits for. It starts at the first loaded status
     * (a first status of 2 waits for 3), then moves 1 to 3 to -1.
     */
    private Integer status;

    public static OrderMapFragment newInstance() {
        return new OrderMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_map_operation_fragment, container, false);
        mapDataPresenter = new OrderRoutePresenter(requireContext());
        // A fresh composite is needed for each view, because onDestroyView disposes the previous
        // one and a disposed composite would dispose any timer added to it at once.
        disposables = new CompositeDisposable();
        mapControl =
                new OrderMapControl(requireContext(), (TextureMapView) view.findViewById(R.id.mapview), savedInstanceState);
        this.getLifecycle().addObserver(mapControl);
        routePresenter = new OrderDetailViewHelper(requireContext(), view);
        routePresenter.setListener(this);
        NavSettingConfig config =
                PrefsCache.INSTANCE.getObject("nav_setting_config", NavSettingConfig.class);
        autoNavigate = (config != null && config.isAutoOpenNavigation());
        requestLocation();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRouteLine(Range route) {
        if (route != null) {
            routePresenter.setTips(mapDataPresenter.buildRouteHint(orderDetail, route));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration follows resume and pause, so route hints are handled only while the
        // fragment is resumed; the isRegistered checks keep a repeated call from registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Asks for a single location fix. A fix that arrives before any order detail is loaded is only
     * logged. Otherwise it moves the location on the map and calls navigate with the icon chosen
     * for the order. The Kotlin function types require each lambda to return Unit.INSTANCE.
     */
    private void requestLocation() {
        LocationManager.getInstance().requestLocationOnce(requireActivity(), builder -> {
            builder.onLocationChanged((Integer code, VenusLocation location) -> {
                if (location == null || orderDetail == null) {
                    getLogger().info("onReceiveLocationEvent null");
                    return Unit.INSTANCE;
                }
                getLogger().info("onReceiveLocationEvent:({},{}),direction:{}", location.getLatitude(),
                        location.getLongitude(), location.getBearing());
                mapControl.updateLocation(location);
                int iconRes = mapDataPresenter.getPointIconRes(orderDetail);
                mapControl.navigate(iconRes);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_call) {
            mapDataPresenter.callPassenger(requireActivity(), orderDetail);
        } else if (id == R.id.tv_menu) {
            mapDataPresenter.openOrderDetail(requireActivity(), orderDetail);
            mapControl.resumeAutoFollow();
        } else if (id == R.id.gps_point) {
            mapControl.resumeAutoFollow();
        } else if (id == R.id.rl_start_nav) {
            // Set before navigation starts, so a pending automatic check that fires in the
            // meantime will not open navigation again; the loading indicator is dismissed in the
            // completion callback.
            navStarted = true;
            this.showLoading();
            mapControl.startNavigation(requireContext(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    dismissLoading();
                    return null;
                }
            });
        }
    }

    /**
     * Only onDetailLoaded calls this, and it passes the stored orderDetail, so detail and
     * orderDetail are the same object here.
     */
    private void drawRoute(OrderDetail detail) {
        if (detail == null || detail.getOrderStatus() == null) {
            getLogger().error("order status error ...");
            return;
        }
        int status = detail.getOrderStatus();
        int pointIconRes = mapDataPresenter.getPointIconRes(orderDetail);

        // Status 1 targets the start coordinates and every other status targets the end
        // coordinates; for example, status 3 uses the end latitude and longitude.
        String lat = (status == 1) ? orderDetail.getStartLat() : orderDetail.getEndLat();
        String lon = (status == 1) ? orderDetail.getStartLon() : orderDetail.getEndLon();

        Pair<String, String> endPoint = new Pair(lat, lon);

        // The map is cleared first so that the route drawn for an earlier status does not stay on
        // screen.
        mapControl.clearMap();
        // Only status 2 draws between the start point and the target; every other status passes
        // only the target to navigateFromCurrent.
        if (2 == status) {
            Pair<String, String> startPoint = new Pair(detail.getStartLat(), detail.getStartLon());
            mapControl.navigateBetween(pointIconRes, startPoint, endPoint);
        } else {
            mapControl.navigateFromCurrent(pointIconRes, endPoint);
        }
    }

    @Override
    public void onDetailLoaded(OrderDetail detail) {
        // detail must not be null. A detail without a status is ignored before any field changes.
        if (detail.getOrderStatus() == null) {
            return;
        }
        // Captured before the field is overwritten, because the comparison below needs the
        // previous detail's status.
        Integer prevStatus = (orderDetail == null) ? null : orderDetail.getOrderStatus();
        this.orderDetail = detail;
        // Reset when the status changes, so that an auto navigation check can fire again for it.
        if (!detail.getOrderStatus().equals(prevStatus)) {
            navStarted = false;
        }

        int newStatus = detail.getOrderStatus();
        // Only the first loaded status seeds the field, with 2 seeding a wait for 3. Later loads
        // leave it to onStatusChanged.
        status = (status == null) ? (newStatus == 2 ? 3 : newStatus) : status;

        getLogger().info("setData,status={}", newStatus);
        Pair<String, String> startAndEndAddr =
                new Pair<>(orderDetail.getStartAddr(), orderDetail.getEndAddr());
        routePresenter.showOrderState(newStatus, orderDetail.getPassengerName(), startAndEndAddr);
        // The map gets the session's stored location before the route is drawn.
        mapControl.updateLocation(SessionState.getInstance().getLocation());
        drawRoute(orderDetail);
        updateMapForStatus(newStatus);
        // Runs last, after the map already reflects the new status.
        onStatusChanged(newStatus);
    }

    private void updateMapForStatus(int newStatus) {
        // Status 2 places the marker at the start coordinates; any other status removes the
        // marker.
        if (newStatus == 2) {
            mapControl.addDestinationMarker(orderDetail.getStartLat(), orderDetail.getStartLon());
        } else {
            mapControl.removeMarker();
        }
    }


    /**
     * Moves the wait state forward. A load that matches an awaited 1 schedules a check for 1 and
     * then waits for 3; a load that matches 3 schedules a check for 3 and ends at -1. Example:
     * loads of 1, 1, 3 give one check for 1, none for the repeated 1, and one for 3. A first
     * status other than 1, 2 or 3 seeds a value that neither branch matches, so no check is ever
     * scheduled. status is never null here, because onDetailLoaded seeds it first.
     */
    private void onStatusChanged(int newStatus) {
        if (newStatus == status && status == 1) {
            scheduleStatusCheck(1);
            status = 3;
        } else if (newStatus == status && status == 3) {
            scheduleStatusCheck(3);
            status = -1;
        }
    }

    @SuppressLint("AutoDispose")
    private void scheduleStatusCheck(int expectedStatus) {
        // With auto navigation off or no view, nothing is scheduled, but onStatusChanged still
        // moves the wait state forward.
        if (!autoNavigate)
            return;
        if (getView() == null)
            return;

        // 3 秒后若状态未变且未手动开启导航，则自动打开导航
        Disposable disposable =
                io.reactivex.Observable.timer(3, TimeUnit.SECONDS).subscribe(aLong -> {
                    // The timer callback is not assumed to run on the main thread, so the check
                    // and the UI work are posted to it.
                    requireActivity().runOnUiThread(() -> {
                        // A missing detail or status counts as -1, which never equals the expected
                        // 1 or 3.
                        int curStatus = (orderDetail == null || orderDetail.getOrderStatus() == null) ? -1 :
                                orderDetail.getOrderStatus();
                        // Navigation opens only when the order is still in the status the check
                        // was scheduled for and the user has not opened navigation since that
                        // status was loaded.
                        if (expectedStatus == curStatus && !navStarted) {
                            this.showLoading();
                            mapControl.startNavigation(requireActivity(), new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    dismissLoading();
                                    return null;
                                }
                            });
                        }
                    });
                });
        // The subscription is kept in the fragment's CompositeDisposable.
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending auto-navigation timer must not fire once the view is gone.
        disposables.dispose();
    }
}
