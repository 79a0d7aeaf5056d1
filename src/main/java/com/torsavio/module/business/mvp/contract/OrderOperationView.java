/*
 * View contract for the order operation screen, covering a loading indicator, short messages and a
 * dialog that offers to reload an order's status. A nested holder supplies static default bodies,
 * including one that substitutes an empty message when a bit flag marks that argument as omitted.
 */
package com.torsavio.module.business.mvp.contract;

import androidx.annotation.Keep;

import com.bralevex.library.login.presenter3.IView;

/**
 * Keeps this interface from being removed or renamed when the code is shrunk.
 */
@Keep
public interface OrderOperationView extends IView {

    @Override
    void showLoading();

    @Override
    void hideLoading();

    void showMessage(String message, boolean favor);

    /**
     * @param orderNo 重新加载订单状态
     * @param message alertDialog message
     */
    void showReloadDialog(String orderNo, String message);

    final class  OrderOperationViewDefaults{

        /**
         * Bit 2 of def marks the message as omitted. For example, def = 2 passes "" and def = 0
         * passes message through unchanged. Any non-null args throws
         * UnsupportedOperationException.
         */
        public static void showReloadDialogDefault(com.torsavio.module.business.mvp.contract.OrderOperationView view,String orderNo,String message,int def,Object args){
            if (args != null){
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showReloadDialog");
            }
            view.showReloadDialog(orderNo,(def & 2) != 0 ?  "" : message);
        }

        /**
         * Does nothing, so an implementer can delegate here to have no loading indicator.
         */
        public static void hideLoading(com.torsavio.module.business.mvp.contract.OrderOperationView view) {
        }

        public static void showLoading(com.torsavio.module.business.mvp.contract.OrderOperationView view) {
        }
    }

}
