/*
 * Moves an order through the driver's steps. handleOrderStatus reads status 1 to 4 and either
 * fires the matching server call (arrive at start, pick up, arrive at destination) or asks the
 * activity to send the bill. Each successful call reloads the order detail, which loadOrderDetail
 * passes to applyStatusAction. That method caches the order in SessionState, asks
 * OrderStatusManager for the status's action, and then either switches the fragment or shows an
 * error. After release() the repository is null, so every HTTP request method returns without
 * calling the server.
 */
package com.torsavio.module.business.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.torsavio.RecordingService;
import com.torsavio.module.basecommon.entity.OrderEntity;
import com.torsavio.module.business.R;
import com.torsavio.module.business.tcp.TcpMsgCacheModel;
import com.torsavio.module.business.tcp.TcpMsgFactory;
import com.torsavio.module.business.tcp.TcpUtil;
import com.torsavio.module.business.ui.CompleteActivity;
import com.torsavio.module.business.ui.OrderOperationActivity;
import com.torsavio.module.rpc.LxApi;
import com.torsavio.module.rpc.request.SendBillRequest;
import com.torsavio.module.rpc.response.order.OrderDetail;
import com.torsavio.module.ttsmodule.SpeechManager;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.baselibrary.http.HttpExecutor;
import com.bralevex.library.http.entity.ApiError;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.location.common.entity.VenusLocation;
import com.bralevex.library.login.order.OrderRepository;
import com.bralevex.library.login.session.SessionState;
import com.bralevex.library.login.ui.UmengTracker;
import com.bralevex.library.login.utils.ExtensionsKt;
import com.bralevex.library.netty.data.NettyMsgEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderOperationPresenter {

    private Logger logger = LoggerFactory.getLogger("OrderOperationPresenter");
    /**
     * Set to null by release(). Each request method copies it to a local and returns early when it
     * is null.
     */
    private OrderRepository orderApi;
    /**
     * Shared OrderStatusManager singleton that maps an order status to its action factory.
     */
    private OrderStatusManager presenterFactory;

    public OrderOperationPresenter(LxApi api) {
        this.orderApi = new OrderRepository(api);
        this.presenterFactory = OrderStatusManager.getInstance();
    }

    /**
     * Pushes a TCP location message that reports the session's current order as arrived. It does
     * nothing when the order or the location is null; a null user is passed through to the message
     * builder.
     */
    void sendArrivedStatus(Context context) {
        OrderEntity orderEntity = SessionState.getInstance().getCurrentOrder();
        UserEntity user = SessionState.getInstance().getUser();
        VenusLocation location = SessionState.getInstance().getLocation();
        if (orderEntity == null || location == null)
            return;
        // Set before the message is built, so buildOrderLocationMsg sees status 4.
        orderEntity.setOrderStatus(4);
        NettyMsgEntity heartbeat = TcpMsgFactory.Companion.buildOrderLocationMsg(context, orderEntity, user,location);
        TcpUtil.Companion.getInstance().sendMessage(heartbeat);
    }

    /**
     * Resends any failed cached TCP messages first, and reports arrival at the destination only if
     * that resend succeeds. A resend failure shows a network error with flag false, while a
     * missing location shows a location error with flag true.
     */
    private void arriveAtDestination(final OrderOperationActivity activity, final OrderDetail detail) {
        TcpMsgCacheModel.getInstance().resentFailMsg(success -> {
            if (!success) {
                activity.showMessage(activity.getString(R.string.str_tcp_network_error), false);
                return;
            }
            VenusLocation location = SessionState.getInstance().getLocation();
            if (location == null) {
                activity.showMessage(activity.getString(R.string.str_location_error), true);
                return;
            }
            OrderRepository repository = orderApi;
            if (repository == null) {
                return;
            }
            HttpExecutor.exec(repository.arriveDestination(SessionState.getInstance().getLocation(), detail.getOrderNo()), activity, true,
                    new ArriveEndCallback(this, activity, detail),
                    new HttpErrorCallback(this, activity),
                    new ApiExceptionCallback(this, activity));
        });
    }

    /**
     * Reports arrival at the pickup address with the current location. On success it reloads the
     * order and speaks the arrive-start prompt; on either kind of error it shows the error's
     * message.
     */
    private void arriveAtStart(final OrderOperationActivity activity, final OrderDetail detail) {
        VenusLocation location = SessionState.getInstance().getLocation();
        if (location == null) {
            activity.showMessage(activity.getString(R.string.str_location_error), false);
            return;
        }
        OrderRepository repository = orderApi;
        if (repository == null) {
            return;
        }

        HttpExecutor.exec(repository.arriveStartAddress(location, detail.getOrderNo()), activity, true,
                o -> {
                    reloadOrder(detail.getOrderNo(), activity);
                    SpeechManager.INSTANCE.speak(activity.getString(R.string.arrive_start));
                    return null;
                },
                apiError -> {
                    activity.showMessage(apiError.getMessage(), true);
                    return null;
                }, exception -> {
                    activity.showMessage(exception.getMsg(), true);
                    return null;
                });
    }

    /**
     * Reports that the passenger has boarded. On success it reloads the order and speaks the
     * passenger-on prompt with the passenger name filled in.
     */
    private void pickUpPassenger(final OrderOperationActivity activity, final OrderDetail detail) {
        VenusLocation location = SessionState.getInstance().getLocation();
        if (location == null) {
            activity.showMessage(activity.getString(R.string.str_location_error), false);
            return;
        }
        OrderRepository repository = orderApi;
        if (repository == null) {
            return;
        }
        HttpExecutor.exec(repository.pickUpPassenger(SessionState.getInstance().getLocation(), detail.getOrderNo()), activity, true, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                reloadOrder(detail.getOrderNo(), activity);
                // The name goes through digitToChinese before being spoken; a null name becomes an
                // empty string, so the format argument is never null.
                String passengerName = detail.getPassengerName() != null ? ExtensionsKt.digitToChinese(detail.getPassengerName()) : "";
                SpeechManager.INSTANCE.speak((activity.getString(R.string.passenger_on, passengerName)));
                return null;
            }
        }, new Function1<ApiError, Unit>() {
            @Override
            public Unit invoke(ApiError apiError) {
                activity.showMessage(apiError.getMessage(), true);
                return null;
            }
        }, new Function1<VenusApiException, Unit>() {
            @Override
            public Unit invoke(VenusApiException apiError) {
                activity.showMessage(apiError.getMsg(), true);
                return null;
            }
        });
    }

    /**
     * Entry point for the driver's next-step action. Status 1 calls arriveAtStart, 2 calls
     * pickUpPassenger, 3 calls arriveAtDestination and 4 calls activity.sendBill, and each of
     * these also logs a tracking event. A null activity is ignored, and any other status makes the
     * activity reload the order.
     */
    public void handleOrderStatus(OrderOperationActivity activity, OrderDetail detail) {
        if (activity == null)
            return;

        // Empty display text counts as unknown even when the numeric status is set; for example,
        // status 2 with empty text reloads instead of picking up.
        if (detail == null || detail.getOrderStatus() == null || TextUtils.isEmpty(detail.getOrderStatusShow())) {
            //unknown status
            activity.reloadOrder();
            return;
        }
        int orderStatus = detail.getOrderStatus();
        switch (orderStatus) {
            case 1: {
                arriveAtStart(activity, detail);
                // The event is logged as soon as the request is started, whatever its result turns
                // out to be.
                UmengTracker.INSTANCE.onEvent((R.string.umeng_slide_passenger_arrival));
                break;
            }
            case 2: {
                pickUpPassenger(activity, detail);
                UmengTracker.INSTANCE.onEvent((R.string.umeng_slide_passenger_pick));
                break;
            }
            case 3: {
                arriveAtDestination(activity, detail);
                UmengTracker.INSTANCE.onEvent((R.string.umeng_slide_passenger_destination));
                break;
            }
            case 4: {
                activity.sendBill();
                UmengTracker.INSTANCE.onEvent((R.string.umeng_slide_passenger_destination_nav));
                break;
            }
            default: {
                activity.reloadOrder();
            }
        }
    }

    /**
     * Applies a loaded order detail to the screen. It returns early when the activity, the detail
     * or the status is null. It also returns, after caching the order, when no factory exists for
     * the status.
     */
    public void applyStatusAction(OrderOperationActivity activity, OrderDetail detail) {
        if (activity == null || detail == null || detail.getOrderStatus() == null)
            return;
        cacheOrder(detail);
        final int orderStatus = detail.getOrderStatus();
        OrderActionFactory actionFactory = presenterFactory.resolveStatus(activity, orderStatus);
        if (actionFactory == null)
            return;
        OrderDetailResult orderDetailResult = actionFactory.createPresenter(detail);
        // Only result status 1 counts as success; every other value takes the error branch.
        if (orderDetailResult.getStatus() == 1) {
            // The factory is cast to BaseOrderStatus, so each factory that OrderStatusManager
            // returns for a status must be one.
            activity.applyBottomBar(((BaseOrderStatus) actionFactory).createStatusText());
            // switch frag
            PageSuccess<OrderDetail> success = orderDetailResult.getSuccess();
            if (success != null) {
                activity.switchFragment(success.getPageTag(), success.getDetail());
            }
        } else {
            ErrorInfo error = orderDetailResult.getError();
            if (error != null) {
                activity.showErrorDialog(error.getErrMsg(), error.getShouldFinish());
            }
        }
        // Statuses 2 through 7 inclusive start recording, while 1 and values above 7 do not. This
        // check runs after an error result as well.
        if (orderStatus >= 2 && orderStatus <= 7) {
            activity.startRecording();
        }
    }

    /**
     * Copies the order number, distance, both addresses and the status into a new OrderEntity and
     * hands it to SessionState.acceptOrder.
     */
    private void cacheOrder(OrderDetail orderDetail) {
        OrderEntity order = new OrderEntity();
        order.setOrderNo(orderDetail.getOrderNo());
        order.setDistance(orderDetail.getDistance());
        order.setStartAddr(orderDetail.getStartAddr());
        order.setEndAddr(orderDetail.getEndAddr());
        order.setOrderStatus(orderDetail.getOrderStatus());
        SessionState.getInstance().acceptOrder(order);
    }

    /**
     * Reloads without the reload dialog, so errors appear as plain messages.
     */
    public void reloadOrder(final String orderNo, OrderOperationActivity activity) {
        loadOrderDetail(orderNo, activity, false);
    }

    /**
     * Fetches the order detail and passes it to applyStatusAction. With showReload true, errors
     * open a reload dialog for orderNo; otherwise they are shown as messages.
     */
    public void loadOrderDetail(final String orderNo, final OrderOperationActivity activity, final boolean showReload) {
        if (activity == null) {
            return;
        }
        final OrderRepository repository = orderApi;
        if (repository == null)
            return;

        HttpExecutor.exec(repository.getOrderDetail(orderNo), activity, true,
                orderDetail -> {
                    applyStatusAction(activity, orderDetail);
                    return null;
                },
                (apiError) -> {
                    if (showReload) {
                        activity.showReloadDialog(orderNo, apiError.getMessage());
                    } else {
                        activity.showMessage(apiError.getMessage(), true);
                    }
                    return null;
                },
                (exception) -> {
                    if (showReload) {
                        activity.showReloadDialog(orderNo, exception.getMsg());
                    } else {
                        activity.showMessage(exception.getMsg(), true);
                    }
                    return null;
                });
    }

    /**
     * Sends the bill to the passenger. On success it clears the session order and speaks a
     * confirmation. It then opens CompleteActivity, sets the recording service idle, calls
     * startRecording and finally finishes this activity.
     */
    public void sendBill(final OrderOperationActivity activity, final SendBillRequest request, final OrderDetail detail, String passengerName) {
        if (orderApi == null)
            return;
        UmengTracker.INSTANCE.onEvent((R.string.umeng_click_rev_money));
        HttpExecutor.exec(orderApi.sendBillToPassenger(request), activity, true, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                SessionState.getInstance().clearOrder();
                String msg = activity.getString(R.string.send_bill);
                // An advance equal to the Integer 0 makes the spoken text name the passenger. A
                // null advance, or any other value, keeps the generic send-bill text.
                if (detail != null && detail.getAdvance() != null && detail.getAdvance().equals(0)) {
                    msg = activity.getString(R.string.str_bill_were_sent_to_passengers, passengerName);
                }
                SpeechManager.INSTANCE.speak(msg);
                CompleteActivity.launch(activity, request.getOrderNo());
                RecordingService.Companion.setIdle(true);
                activity.startRecording();
                activity.finish();
                return null;
            }
        }, new Function1<ApiError, Unit>() {
            @Override
            public Unit invoke(ApiError apiError) {
                activity.showMessage(apiError.getMessage(), true);
                return null;
            }
        }, new Function1<VenusApiException, Unit>() {
            @Override
            public Unit invoke(VenusApiException apiError) {
                activity.showMessage(apiError.getMsg(), true);
                return null;
            }
        });
    }

    /**
     * Fetches the real fee and passes the response's driver total amount to updatePrice when a
     * response arrives. Both kinds of error are dropped without any message. Nothing happens for a
     * null activity or an empty orderNo.
     */
    public void loadPrice(final String orderNo, final OrderOperationActivity activity) {
        logger.info("getPrice");
        if (activity == null || TextUtils.isEmpty(orderNo))
            return;

        final OrderRepository repository = orderApi;
        if (repository == null)
            return;

        HttpExecutor.exec(repository.getRealFee(orderNo), activity,
                response -> {
                    if (response != null)
                        activity.updatePrice(response.getDriverTotalAmount());
                    return null;
                },
                (apiError) -> null,
                (exception -> null)
        );
    }

    /**
     * Fetches the numeric status code for orderNo and reports it through onOrderStatusChanged,
     * while both kinds of error report null instead. A current session order is required, but it
     * is not compared with orderNo.
     */
    public void loadOrderStatusCode(OrderOperationActivity activity, String orderNo) {
        if (activity == null || TextUtils.isEmpty(orderNo))
            return;
        OrderEntity orderEntity = SessionState.getInstance().getCurrentOrder();
        if (orderEntity == null)
            return;
        OrderRepository repository = orderApi;
        if (repository == null)
            return;

        HttpExecutor.exec(repository.getOrderStatus(orderNo), activity, false, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                activity.onOrderStatusChanged(integer);
                return null;
            }
        }, new Function1<ApiError, Unit>() {
            @Override
            public Unit invoke(ApiError apiError) {
                activity.onOrderStatusChanged(null);
                return null;
            }
        }, new Function1<VenusApiException, Unit>() {
            @Override
            public Unit invoke(VenusApiException apiError) {
                activity.onOrderStatusChanged(null);
                return null;
            }
        });
    }

    /**
     * Drops the repository, after which each request method returns without making a call.
     */
    public void release() {
        this.orderApi = null;
    }
}
