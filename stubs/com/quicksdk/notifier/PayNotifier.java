/* Stand-in for the channel SDK. */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String cpOrderId, String sdkOrderId, String extras);

    void onCancel(String msg);

    void onFailed(String cpOrderId, String msg, String extras);
}
