/*
 * Builds order-trip requests for LxApi and returns the API's Observables unchanged. The arrival
 * and pickup calls share one pattern: longitude, latitude and a built address are turned into
 * strings, put into a map with the order number, and sent as a JSON request body.
 * sendBillToPassenger instead copies the session's location into the request object, and the
 * remaining lookups pass their id straight through.
 */
package com.bralevex.library.login.order

import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.request.SendBillRequest
import com.torsavio.module.rpc.response.order.OrderDetail
import com.torsavio.module.rpc.response.order.RealFeeResponse
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.baselibrary.http.RequestBodies
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.login.session.SessionState
import com.bralevex.library.login.utils.buildAddress

import io.reactivex.Observable

import java.util.HashMap

class OrderRepository(private val api: LxApi) {

    fun arriveDestination(location: VenusLocation, orderNo: String?): Observable<HttpResult<Any>> {
        // Concatenating with an empty string gives the coordinate's default text form; for
        // example, 116.4 becomes "116.4".
        val longitude = "" + location.longitude
        val latitude = "" + location.latitude
        val address: String = location.buildAddress()
        val param = HashMap<String, String>()
        // A null order number is sent as an empty string, so the key is always present in the
        // body.
        param["orderNo"] = orderNo ?: ""
        param["lon"] = longitude
        param["lat"] = latitude
        param["addr"] = address
        return api.arriveDestination(RequestBodies.factory.toRequestBody(param, RequestBodies.factory.jsonMediaType))
    }

    fun arriveStartAddress(location: VenusLocation, orderNo: String?): Observable<HttpResult<Any>> {
        val longitude = "" + location.longitude
        val latitude = "" + location.latitude
        val address: String = location.buildAddress()
        val param = HashMap<String, String>()
        param["orderNo"] = orderNo ?: ""
        param["lon"] = longitude
        param["lat"] = latitude
        param["addr"] = address
        return api.arriveStartAddress(RequestBodies.factory.toRequestBody(param, RequestBodies.factory.jsonMediaType))
    }

    fun pickUpPassenger(location: VenusLocation, orderNo: String?): Observable<HttpResult<Any>> {
        val longitude = "" + location.longitude
        val latitude = "" + location.latitude
        val address: String = location.buildAddress()
        val param = HashMap<String, String>()
        param["orderNo"] = orderNo ?: ""
        param["lon"] = longitude
        param["lat"] = latitude
        param["addr"] = address
        return api.pickUpPassenger(RequestBodies.factory.toRequestBody(param, RequestBodies.factory.jsonMediaType))
    }

    fun sendBillToPassenger(requestBean: SendBillRequest): Observable<HttpResult<Any>> {
        // When the session has no location, the bill is sent with whatever lat, lon and addr the
        // caller already set.
        val location = SessionState.getInstance().getLocation()
        if (null != location) {
            val longitude = "" + location.longitude
            val latitude = "" + location.latitude
            val address: String = location.buildAddress()

            requestBean.lat = latitude
            requestBean.lon = longitude
            requestBean.addr = address
        }

        return api.sendBillToPassenger(requestBean)
    }

    fun getOrderDetail(orderId: String): Observable<HttpResult<OrderDetail>> {
        return api.orderDetail(orderId)
    }

    fun getRealFee(orderNo: String): Observable<HttpResult<RealFeeResponse>> {
        return api.realFee(orderNo)
    }

    fun getOrderStatus(orderNo: String): Observable<HttpResult<Int>> {
        return api.getOrderStatus(orderNo)
    }

}
