/* Stand-in for the channel SDK. */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

/** Billing: answers unpaid unless a test's own call to setPaid says otherwise. */
public class Payment {

    private static final String TAG = "Payment";
    private static Payment instance;
    private boolean paid;

    public static synchronized Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.i(TAG, "pay " + order + " role " + role);
        // No payment screen opens in the stub. setPaid alone decides the outcome, and the SDK
        // order id is a random UUID.
        if (paid) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(order.getCpOrderID(), UUID.randomUUID().toString(), order.getExtrasParams());
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "unpaid", order.getExtrasParams());
        }
    }
}
