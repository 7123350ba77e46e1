/* Small working replacement for the maker's order check library, which is not served. */
package com.xiaoao.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/** An order passes when all its fields are given and its id has not passed before. */
public class CheckPayOrderId {

    private static CheckPayOrderId instance;
    private final Set<String> passedOrderIds = new HashSet<>();

    public static synchronized CheckPayOrderId getInstance() {
        if (instance == null) {
            instance = new CheckPayOrderId();
        }
        return instance;
    }

    public synchronized boolean getCheckResult(Activity activity, String roleid, String itemId, String serverid,
                                               String authCode, String orderid) {
        for (String value : new String[]{roleid, itemId, serverid, authCode, orderid}) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return passedOrderIds.add(orderid);
    }
}
