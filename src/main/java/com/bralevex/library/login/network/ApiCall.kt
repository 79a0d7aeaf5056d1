/*
 * Turns an Observable of ApiResponse into two callbacks: onSuccess with the response data, or
 * onError with an ApiError holding a code, a user-facing message and the cause. execute layers the
 * async, loading-dialog and retry stages onto the source. It then subscribes either through the
 * lifecycle-bound AutoDispose proxy or through a plain subscription, depending on whether a
 * LifecycleOwner was given. Both paths use consumers that split successful responses from failed
 * ones. Every failure message comes from errorMessageOf, which maps the throwable's type to a text
 * from ErrorMessages.
 */
package com.bralevex.library.login.network

import android.annotation.SuppressLint
import android.app.Dialog
import androidx.lifecycle.LifecycleOwner
import com.squareup.moshi.JsonDataException
import com.uber.autodispose.ObservableSubscribeProxy
import com.bralevex.library.http.entity.ApiError
import com.bralevex.library.http.entity.ApiResponse
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.login.rxextensions.async
import com.bralevex.library.login.rxextensions.bindLifecycle
import com.bralevex.library.login.rxextensions.withLoading
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException

class ApiCall {
  companion object {

    fun <T> Observable<out ApiResponse<T>>.execute(
      lifecycle: LifecycleOwner?,
      dialog: Dialog?,
      retryCount: Long?,
      onSuccess: (T) -> Unit,
      onError: (ApiError) -> Unit
    ) {
      // Stages are layered in order: the async wrapper, then the loading dialog, then retry, then
      // lifecycle binding last, so binding covers the whole chain.
      var q = this.async()
      // If withLoading returns null, the chain without the dialog is kept.
      dialog?.let { q = q.withLoading(it) ?: q }
      // Only a positive retryCount reaches retry; null, zero or a negative value leaves the chain
      // unchanged.
      retryCount?.takeIf { it > 0 }?.let { q = q.retry(it) }
      // With an owner, the AutoDispose proxy ends the subscription on the owner's lifecycle;
      // without one, the subscription lasts until the stream terminates.
      if (lifecycle != null) {
        subscribeAutoDispose(q.bindLifecycle(lifecycle), onSuccess, onError)
      } else {
        subscribeResult(q, onSuccess, onError)
      }
    }

    /**
     * The first matching branch wins, and each network branch falls back to emptyMessage when its
     * configured text is empty. For example, an HttpException for a 404 gives networkErrorMessage,
     * or emptyMessage if that text is blank. A VenusApiException returns its own msg, or an empty
     * string when msg is null, and never falls back to emptyMessage.
     */
    fun errorMessageOf(t: Throwable): String {
      val errorMessages = ErrorMessages
      return when (t) {
        is SocketTimeoutException -> timeoutMessage(errorMessages.timeoutMessage, errorMessages.emptyMessage)

        /** 网络不可用. */
        is ConnectException -> timeoutMessage(errorMessages.noNetworkMessage, errorMessages.emptyMessage)

        /** 网络未连接. */
        is UnknownHostException -> timeoutMessage(errorMessages.connectionErrorMessage, errorMessages.emptyMessage)

        /** 网络错误(404, 500...). */
        is HttpException -> timeoutMessage(errorMessages.networkErrorMessage, errorMessages.emptyMessage)

        /** 证书错误. */
        is SSLHandshakeException, is CertificateException, is CertPathValidatorException -> timeoutMessage(errorMessages.certificateErrorMessage, errorMessages.emptyMessage)

        /** 数据解析错误. */
        is ParseException, is JsonDataException, is JSONException -> timeoutMessage(errorMessages.parseErrorMessage, errorMessages.emptyMessage)

        /** 数据丢失. */
        is NullPointerException -> timeoutMessage(errorMessages.noDataMessage, errorMessages.emptyMessage)

        is VenusApiException -> {
          /** 服务器返回错误. */
          return t.msg ?: ""
        }
        else -> errorMessages.emptyMessage
      }
    }

    /**
     * 消息为空时返回默认消息
     */
    private fun timeoutMessage(message: String, default: String): String {
      return if (message.isEmpty()) default else message
    }

    /**
     * The lint suppression is needed because the Disposable returned by subscribe is dropped, so
     * nothing here can cancel this subscription.
     */
    @SuppressLint("CheckResult")
    private fun <T> subscribeResult(source: Observable<out ApiResponse<T>>,
                                    onSuccess: (T) -> Unit,
                                    onError: (ApiError) -> Unit) {
      source.subscribe(ResultConsumer(onSuccess, onError), ErrorConsumer(onError))
    }

    private fun <T> subscribeAutoDispose(source: ObservableSubscribeProxy<out ApiResponse<T>>,
                                         onSuccess: (T) -> Unit,
                                         onError: (ApiError) -> Unit) {
      source.subscribe(ObservableResultConsumer(onSuccess, onError), ObservableErrorConsumer(onError))
    }

    /**
     * A response that is not a success becomes a VenusApiException carrying the response's code
     * and message, and onError receives that same code. Any exception thrown while reading the
     * data or inside onSuccess itself is caught and reported with code -1. For example, a
     * NullPointerException thrown by onSuccess reaches onError as code -1 with noDataMessage, or
     * with emptyMessage if that text is empty.
     */
    private class ResultConsumer<T>(private val onSuccess: (T) -> Unit,
                                    private val onError: (ApiError) -> Unit) : Consumer<ApiResponse<T>> {
      override fun accept(response: ApiResponse<T>) {
        try {
          if (response.isSuccess()) {
            onSuccess(response.readData())
          } else {
            val exception = VenusApiException(response.readCode(), response.readMsg())
            onError(ApiError(response.readCode(), errorMessageOf(exception), exception))
          }
        } catch (e: Exception) {
          onError(ApiError(-1, errorMessageOf(e), e))
        }
      }
    }

    /**
     * Errors from the stream itself, such as timeouts or HTTP failures, carry no server code, so
     * they are reported with code -1.
     */
    private class ErrorConsumer(private val onError: (ApiError) -> Unit) : Consumer<Throwable> {
      override fun accept(e: Throwable) {
        onError(ApiError(-1, errorMessageOf(e), e))
      }
    }

    /**
     * Handles responses the same way as ResultConsumer, but for the lifecycle-bound subscription
     * path.
     */
    private class ObservableResultConsumer<T>(private val onSuccess: (T) -> Unit,
                                              private val onError: (ApiError) -> Unit) : Consumer<ApiResponse<T>> {
      override fun accept(response: ApiResponse<T>) {
        try {
          if (response.isSuccess()) {
            onSuccess(response.readData())
          } else {
            val exception = VenusApiException(response.readCode(), response.readMsg())
            onError(ApiError(response.readCode(), errorMessageOf(exception), exception))
          }
        } catch (e: Exception) {
          onError(ApiError(-1, errorMessageOf(e), e))
        }
      }
    }

    /**
     * Mirrors ErrorConsumer for the lifecycle-bound path, reporting stream errors with code -1.
     */
    private class ObservableErrorConsumer(private val onError: (ApiError) -> Unit) : Consumer<Throwable> {
      override fun accept(e: Throwable) {
        onError(ApiError(-1, errorMessageOf(e), e))
      }
    }
  }
}
