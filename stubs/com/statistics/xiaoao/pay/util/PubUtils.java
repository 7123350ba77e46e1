/* Small working replacement for the maker's PubUtils library, which is not served. */
package com.statistics.xiaoao.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class PubUtils {

    /** The app id from the manifest's meta-data APP_ID, as text even when it is a number. */
    public static String getAppID(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object appId = metaData == null ? null : metaData.get("APP_ID");
            return appId == null ? null : String.valueOf(appId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean IsHaveInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
