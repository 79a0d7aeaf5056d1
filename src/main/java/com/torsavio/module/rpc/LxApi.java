/*
 * Declares the HTTP endpoints of a versioned REST backend as a Retrofit service interface,
 * covering orders and their trip steps, messages, account and withdrawal records, reward
 * activities and app configuration. A Retrofit instance builds the implementation. Each method
 * returns an RxJava Observable that performs the request when subscribed and emits one HttpResult
 * wrapping the typed payload. Arguments bound with @Query, @Path and @QueryMap go into the URL,
 * and @Body arguments become the request body, so the methods share no state beyond that Retrofit
 * instance.
 */
package com.torsavio.module.rpc;

import com.torsavio.module.basecommon.entity.BillConfig;
import com.torsavio.module.basecommon.entity.OrderEntity;
import com.torsavio.module.rpc.request.BillListRequest;
import com.torsavio.module.rpc.request.BindAliPayAccountRequest;
import com.torsavio.module.rpc.request.BindBankCardRequest;
import com.torsavio.module.rpc.request.CancelOrderRequest;
import com.torsavio.module.rpc.request.CoordinateRequest;
import com.torsavio.module.rpc.request.GeneratePresignedUrlRequest;
import com.torsavio.module.rpc.request.HomeAddressRequest;
import com.torsavio.module.rpc.request.MessageReadRequest;
import com.torsavio.module.rpc.request.PushReadRequest;
import com.torsavio.module.rpc.request.SendBillRequest;
import com.torsavio.module.rpc.request.UpdateDriverClientRequest;
import com.torsavio.module.rpc.request.WithdrawRequest;
import com.torsavio.module.rpc.response.account.CheckCity;
import com.torsavio.module.rpc.response.driver.AppConfigResponse;
import com.torsavio.module.rpc.response.driver.BannerResponse;
import com.torsavio.module.rpc.response.driver.DriversPhoto;
import com.torsavio.module.rpc.response.driver.EventMessage;
import com.torsavio.module.rpc.response.driver.EventMessageResponse;
import com.torsavio.module.rpc.response.driver.MessageListResponse;
import com.torsavio.module.rpc.response.driver.ProvinceBean;
import com.torsavio.module.rpc.response.driver.QueryToolsResponse;
import com.torsavio.module.rpc.response.driver.TodaySummary;
import com.torsavio.module.rpc.response.driver.WithdrawRuleResponse;
import com.torsavio.module.rpc.response.order.BillDetail;
import com.torsavio.module.rpc.response.order.CancelOrderResponse;
import com.torsavio.module.rpc.response.order.CancelRuleResponse;
import com.torsavio.module.rpc.response.order.OrderDetail;
import com.torsavio.module.rpc.response.order.OrderTrackResponse;
import com.torsavio.module.rpc.response.order.OrdersResponse;
import com.torsavio.module.rpc.response.order.RealFeeResponse;
import com.torsavio.module.rpc.response.wallet.AccountData;
import com.torsavio.module.rpc.response.wallet.Bill;
import com.torsavio.module.rpc.response.wallet.BillMonthly;
import com.torsavio.module.rpc.response.wallet.WithdrawInfo;
import com.torsavio.module.rpc.response.wallet.WithdrawListResponse;
import com.torsavio.module.rpc.response.wallet.WithdrawResponse;
import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean;
import com.bralevex.library.activity.ui.mine.bean.MineRewardResult;
import com.bralevex.library.activity.ui.order.bean.OrderBean;
import com.bralevex.library.activity.view.item.bean.ActivityItemBean;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.baselibrary.http.HttpResult;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public interface LxApi {

    /**
     * 获取行程列表
     *
     * @param pageNum  第几页
     * @param pageSize 每页条数
     */
    @GET("v1/orders")
    Observable<HttpResult<OrdersResponse>> getOrders(@Query("pageNum") Integer pageNum,
                                            @Query("pageSize") Integer pageSize);

    /**
     * Paging works as in getOrders: Retrofit leaves a null pageNum or pageSize out of the query
     * string rather than sending it empty.
     */
    @GET("v1/message/list")
    Observable<HttpResult<MessageListResponse>> getMessageList(@Query("pageNum") Integer pageNum,
                                                      @Query("pageSize") Integer pageSize);

    /**
     * 获取行程详情
     *
     * @param orderNo 订单号
     */
    @GET("v1/orders/{orderNo}")
    Observable<HttpResult<OrderDetail>> orderDetail(@Path("orderNo") String orderNo);

    /**
     * 获取司机信息
     */
    @GET("v1/drivers/info")
    Observable<HttpResult<UserEntity>> getDriverInfo();

    /**
     * Takes no arguments, and the payload is a single OrderEntity rather than a list.
     */
    @GET("v1/drivers/orders/current")
    Observable<HttpResult<OrderEntity>> currentOrders();

    /**
     * 获取司机照片
     */
    @GET("v1/drivers/photo")
    Observable<HttpResult<DriversPhoto>> getDriversPhoto(@Query("type") String type);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment of the base URL that the other endpoints keep. The RequestBody is sent as the caller
     * built it, with its own media type, bypassing the converter.
     */
    @POST("/v1/report")
    Observable<HttpResult<Object>> reportWorkStatus(@Body RequestBody body);

    /**
     * The request object is serialized by the configured converter; the payload type is Object, so
     * callers can rely only on the HttpResult wrapper.
     */
    @POST("v1/accounts/alipay/binding")
    Observable<HttpResult<Object>> bindAliPayAccount(@Body BindAliPayAccountRequest request);

    @POST("v1/accounts/bindingCard")
    Observable<HttpResult<String>> bindCard(@Body BindBankCardRequest request);

    /**
     * Has no body or parameters, so nothing the client passes selects what is unbound.
     */
    @POST("v1/accounts/unbind")
    Observable<HttpResult<String>> unbind();

    /**
     * The payload is a List of String produced from a single GeneratePresignedUrlRequest body.
     */
    @POST("v1/web/generatePresignedUrl")
    Observable<HttpResult<List<String>>> generatePresignedUrl(@Body GeneratePresignedUrlRequest request);

    /**
     * startWork and stopWork post the same CoordinateRequest type and differ only in the endpoint
     * path.
     */
    @POST("v1/cars/start")
    Observable<HttpResult<Object>> startWork(@Body CoordinateRequest request);

    @POST("v1/cars/stop")
    Observable<HttpResult<Object>> stopWork(@Body CoordinateRequest request);

    @GET("v1/accounts/real")
    Observable<HttpResult<AccountData>> accountsReal();

    /**
     * This list query is a POST, so its filters travel in the BillListRequest body rather than the
     * query string.
     */
    @POST("v1/accounts/getTransactionsList")
    Observable<HttpResult<BillMonthly>> getBillList(@Body BillListRequest request);

    /**
     * Retrofit URL-encodes transNo into the path, and a null value makes it throw
     * IllegalArgumentException when building the call.
     */
    @GET("v1/accounts/trans/{transNo}/detail")
    Observable<HttpResult<Bill>> transNoDetail(@Path("transNo") String transNo);

    @POST("v1/accounts/extract")
    Observable<HttpResult<WithdrawResponse>> withdraw(@Body WithdrawRequest request);

    @POST("v1/drivers/homeAddress")
    Observable<HttpResult<Object>> homeAddress(@Body HomeAddressRequest request);

    /**
     * Unlike orderDetail, the order number travels here as a query parameter instead of a path
     * segment.
     */
    @GET("v1/orders/realFee")
    Observable<HttpResult<RealFeeResponse>> realFee(@Query("orderNo") String orderNo);

    @GET("v1/province/tree")
    Observable<HttpResult<List<ProvinceBean>>> getProvinceCity();

    /**
     * The primitive int paging parameters are always sent, unlike the nullable Integer ones
     * elsewhere; a null driverNo is left out of the query.
     */
    @GET("v1/accounts/getExtractList")
    Observable<HttpResult<WithdrawListResponse>> withdrawlist(@Query("driverNo") String driverNo,
                                                     @Query("pageNum") int pageNum,
                                                     @Query("pageSize") int pageSize);

    @GET("v1/accounts/extract/details")
    Observable<HttpResult<WithdrawInfo>> withdrawInfo(@Query("withdrawNo") String withdrawNo);

    /**
     * 获取提现规则
     */
    @GET("v1/accounts/queryRule")
    Observable<HttpResult<WithdrawRuleResponse>> queryWithdrawRule();

    /**
     * 获取车费详情
     */
    @GET("v1/orders/{orderNo}/fare")
    Observable<HttpResult<BillDetail>> getBillDetail(@Path("orderNo") String orderNo);

    /**
     * Same nullable Integer paging as getOrders, applied to the activity message list.
     */
    @GET("v1/message/activity/getList")
    Observable<HttpResult<EventMessageResponse>> getEventMessageList(@Query("pageNum") Integer pageNum,
                                                            @Query("pageSize") Integer pageSize);

    @GET("v1/message/activity/detail")
    Observable<HttpResult<EventMessage>> getEventMessageDetail(@Query("messageNo") String messageNo);

    @GET("v1/getBanner")
    Observable<HttpResult<List<BannerResponse>>> getBanner();

    /**
     * Every map entry becomes a query parameter; Retrofit rejects a null key or value with
     * IllegalArgumentException, so callers must filter them out first.
     */
    @GET("v1/rewardActivity/list")
    Observable<HttpResult<List<ActivityItemBean>>> queryActivityList(@QueryMap Map<String, String> map);

    @GET("v1/rewardActivity/getActivationDay")
    Observable<HttpResult<List<ActivityWeekBean>>> queryActivityWeek();

    /**
     * The fixed parameters come first and the map entries are appended. A map key that repeats
     * activityId, pageNum or pageSize adds a second parameter instead of replacing the first one.
     */
    @GET("v1/rewardActivity/getOrderList")
    Observable<HttpResult<OrderBean>> queryOrderList(@Query("activityId") String activityId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @QueryMap Map<String, String> parameters);

    @GET("v1/rewardActivity/rewardList")
    Observable<HttpResult<MineRewardResult>> queryRewardList(@Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("v1/config")
    Observable<HttpResult<AppConfigResponse>> getAppConfig();

    /**
     * mapType is always sent because it is a primitive int, while a null cityCode is dropped from
     * the URL.
     */
    @GET("v1/checkCity")
    Observable<HttpResult<CheckCity>> checkCityEnable(@Query("mapType") int mapType, @Query("cityCode") String cityCode);

    @GET("v1/accounts/getConfig")
    Observable<HttpResult<BillConfig>> getBillConfig();

    @GET("v1/checkUpdatePhone")
    Observable<HttpResult<Integer>> checkUpdatePhone();

    @POST("v1/message/setRead")
    Observable<HttpResult<Object>> messageSetRead(@Body MessageReadRequest request);

    /**
     * Posts a typed CancelOrderRequest, whereas driverCancelOrder posts a raw RequestBody to the
     * parent path.
     */
    @POST("v1/orders/driverCancel/reason")
    Observable<HttpResult<Object>> updateDriverCancelReason(@Body CancelOrderRequest request);

    /**
     * orderNo is URL-encoded into the path, and a null value fails with IllegalArgumentException
     * before any request is made.
     */
    @GET("v1/orders/{orderNo}/locus")
    Observable<HttpResult<OrderTrackResponse>> getTripTrack(@Path("orderNo") String orderNo);

    @GET("v1/orders/query/driverCancelRules")
    Observable<HttpResult<CancelRuleResponse>> queryOrderCancelRules();

    /**
     * The payload is a boxed Integer, so unboxing a null result throws NullPointerException.
     */
    @GET("v1/orders/driverCancel/enable")
    Observable<HttpResult<Integer>> queryCancelEnable(@Query("cityCode") String cityCode);

    @GET("v1/query/tool")
    Observable<HttpResult<List<QueryToolsResponse>>> queryTools();

    @GET("v1/today")
    Observable<HttpResult<TodaySummary>> getTodaySummary();

    @POST("v1/message/save/driverCid")
    Observable<HttpResult<Object>> updateDriverClientId(@Body UpdateDriverClientRequest request);

    @POST("v1/message/push/setRead")
    Observable<HttpResult<Object>> pushSetRead(@Body PushReadRequest request);

    /**
     * The caller builds the RequestBody, including its media type, and Retrofit sends it unchanged
     * without using the converter.
     */
    @POST("v1/orders/driverCancel")
    Observable<HttpResult<CancelOrderResponse>> driverCancelOrder(@Body RequestBody requestBody);

    /**
     * Takes the same raw RequestBody as driverCancelOrder.
     */
    @POST("v1/orders/start")
    Observable<HttpResult<Object>> pickUpPassenger(@Body RequestBody requestBody);

    /**
     * Takes the same raw RequestBody as driverCancelOrder.
     */
    @POST("v1/orders/ready")
    Observable<HttpResult<Object>> arriveStartAddress(@Body RequestBody requestBody);

    /**
     * Takes the same raw RequestBody as driverCancelOrder.
     */
    @POST("v1/orders/finish")
    Observable<HttpResult<Object>> arriveDestination(@Body RequestBody requestBody);

    /**
     * Unlike the neighbouring order steps, which take a RequestBody body, the bill is sent as a
     * SendBillRequest.
     */
    @POST("v1/orders/pay")
    Observable<HttpResult<Object>> sendBillToPassenger(@Body SendBillRequest requestBody);

    /**
     * Returns the status as a boxed Integer; orderNo is URL-encoded into the path.
     */
    @GET("v1/orders/{orderNo}/status")
    Observable<HttpResult<Integer>> getOrderStatus(@Path("orderNo") String orderNo);
}
