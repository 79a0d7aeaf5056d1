/*
 * Loads a bill's details for the send-bill fragment and retries once a second after a failure. A
 * static counter, shared by all calls, counts the requests made. Once it reaches 6, the next call
 * shows an alert about contacting customer service instead of making a request, and resets the
 * counter. A bill arriving, or the fragment no longer being added when a retry fires, also resets
 * the counter.
 */
package com.torsavio.module.business.presenters;

import android.text.TextUtils;

import com.torsavio.module.business.R;
import com.torsavio.module.rpc.LxApi;
import com.torsavio.module.rpc.response.order.BillDetail;
import com.bralevex.library.baselibrary.base.BaseActivity;
import com.bralevex.library.baselibrary.http.HttpExecutor;
import com.bralevex.library.http.entity.ApiError;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.login.activity2.AppUtils;
import com.bralevex.library.login.bill.OrderSendBillFragment;
import com.bralevex.library.login.l3.MainThreadHandler;
import com.bralevex.library.login.session.SessionState;
import com.bralevex.library.login.toast.ToastUtils;
import com.bralevex.library.login.ui.DialogHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderSendBillPresenter {

    static Logger logger = LoggerFactory.getLogger("OrderSendBillPresenter");

    /**
     * Counts the requests made since the last reset. It is static, so one count is shared by every
     * order and fragment.
     */
    static int billCallCount = 0;

    public static void loadBillDetail(String orderNo, OrderSendBillFragment fragment, LxApi api) {
        logger.info("getBillDetail.count:{}", billCallCount);
        if (TextUtils.isEmpty(orderNo) || fragment == null) {
            return;
        }
        // Six requests are allowed: counts 0 through 5 each send one, and a call that finds count
        // 6 shows the alert instead.
        if (billCallCount >= 6) {
            billCallCount = 0;
            DialogHelper.INSTANCE.showOneButtonAlert(fragment.requireActivity(),
                    fragment.getString(R.string.str_order_state_error),
                    fragment.getString(R.string.str_contact_customer_service),
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // The alert's button dials the configured support phone when one is
                            // set and otherwise shows a busy toast. In either case it finishes the
                            // host activity, which is cast to BaseActivity.
                            if (SessionState.getInstance().getCommonConfig().getSupportPhone() != null) {
                                AppUtils.dialPhone(fragment.requireActivity(), SessionState.getInstance().getCommonConfig().getSupportPhone());
                            } else {
                                ToastUtils.show(fragment.requireActivity(), fragment.requireActivity().getString(R.string.support_busy));
                            }
                            ((BaseActivity) fragment.requireActivity()).finish();
                            return null;
                        }
                    });
            return;
        }
        billCallCount++;
        // Null is passed where the order presenter passes its activity; the retry checks
        // fragment.isAdded() itself.
        HttpExecutor.exec(api.getBillDetail(orderNo), null, false, new Function1<BillDetail, Unit>() {
            @Override
            public Unit invoke(BillDetail billDetail) {
                // A null bill counts as a failure and is retried the same way as an error.
                if (billDetail != null) {
                    billCallCount = 0;
                    fragment.showBill(billDetail);
                } else {
                    scheduleRetry(orderNo, fragment, api);
                }
                return null;
            }
        }, new Function1<ApiError, Unit>() {
            @Override
            public Unit invoke(ApiError apiError) {
                scheduleRetry(orderNo, fragment, api);
                return null;
            }
        }, new Function1<VenusApiException, Unit>() {
            @Override
            public Unit invoke(VenusApiException apiError) {
                scheduleRetry(orderNo, fragment, api);
                return null;
            }
        });
    }

    /**
     * Re-runs loadBillDetail after 1000 ms on the main thread handler. If the fragment is no
     * longer added by then, the counter resets and the retry chain ends.
     */
    private static void scheduleRetry(String orderNo, OrderSendBillFragment fragment, LxApi api) {
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isAdded()) {
                    billCallCount = 0;
                    return;
                }
                loadBillDetail(orderNo, fragment, api);
            }
        }, 1000);
    }

}
