/* Stand-in for the channel SDK. */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... obj);

    void onFailed(Object... obj);
}
