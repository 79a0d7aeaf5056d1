/*
 * Validates and sends a bank card binding request and loads province/city data, reporting results
 * to a BindCardActivity. bindCard rejects an empty card number with a warning toast. Otherwise it
 * builds a BindBankCardRequest and passes the call to exec, whose success, error and API-exception
 * callbacks drive the activity. The companion holds two masking helpers that work on the raw
 * string and return an empty string for null.
 */
package com.torsavio.module.business.presenters

import android.text.TextUtils
import com.torsavio.module.business.ui.BindCardActivity
import com.torsavio.module.rpc.LxApi
import com.torsavio.module.rpc.request.BindBankCardRequest
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.toast.ToastUtils

class BindCardPresenter(private val api: LxApi) {


    companion object CardNoFormatter {

        //首尾字符之间以*代替
        fun maskMiddle(source: String?): String {
            // Keeps the first and last characters and puts one * for each inner character, so
            // "6222" becomes "6**2". The source needs at least two characters, because an empty
            // string makes substring throw.
            var stringBuilder = StringBuilder()
            if (null != source) {
                val first = source.substring(0, 1)
                val last = source.substring(source.length - 1, source.length)
                stringBuilder.append(first)
                for (i in 0 until source.length - 2) {
                    stringBuilder.append("*")
                }
                stringBuilder.append(last)
                return stringBuilder.toString()
            }
            return ""
        }

        //替换首个数字
        fun maskFirstChar(source: String?): String {
            return if (null != source) {
                val first = source.substring(0, 1)
                // The first character always occurs at index 0, so the literal replaceFirst swaps
                // exactly that one: "6222" becomes "*222".
                val replace = source.replaceFirst(
                    first,
                    "*"
                )
                replace
            } else {
                ""
            }
        }
    }

    fun bindCard(
        activity: BindCardActivity,
        cardNo: String,
        province: String?,
        city: String?
    ) {
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtils.showWarning(activity, "银行卡号不为空")
            return
        }
        val request = BindBankCardRequest(cardNo, province, city)
        api.bindCard(request).exec(
            activity,
            true,
            onSuccess = {
                activity.onBindSuccess()
            },
            onError = {
                ToastUtils.showError(activity, it.message)
            },
            onApiException = {
                if (it.code == 101003) {
                    // Code 101003 is the only API exception that also reveals the province/city
                    // input; every API exception still shows its message.
                    activity.showProvinceCityLayout()
                }
                ToastUtils.showError(activity, it.msg)
            })
    }

    fun loadProvinceCity(activity: BindCardActivity) {
        api.getProvinceCity().exec(
            activity,
            true,
            onSuccess = {
                activity.setProvinces(it)
            },
            onError = {

            },
            onApiException = {

            })
    }
}
