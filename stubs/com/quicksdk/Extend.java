/* Stand-in for the channel SDK. */
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.quicksdk.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/** The channel's extra functions: only 105, the real-name record, is supported. */
public class Extend {

    private static final String TAG = "Extend";
    private static Extend instance;

    public static synchronized Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    public boolean isFunctionSupported(int function) {
        return function == 105;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack) {
        JSONObject record = realNameRecord(function);
        if (record != null) {
            callBack.onSuccess(record);
        } else {
            callBack.onFailed("function " + function + " failed");
        }
    }

    public String callFunction(Activity activity, int function) {
        JSONObject record = realNameRecord(function);
        Log.i(TAG, "callFunction " + function + " " + record);
        return record == null ? null : record.toString();
    }

    /**
     * The stub only logs the call and performs no function, whereas the channel SDK carries out
     * the requested function.
     */
    public void callFunctionWithParams(Activity activity, int function, Object... params) {
        Log.i(TAG, "callFunctionWithParams " + function + " " + Arrays.toString(params));
    }

    public void uploadNode(Activity activity, String eventCode, String eventParams) {
        Log.i(TAG, "uploadNode " + eventCode + " " + eventParams);
    }

    public int getChannelType() {
        String type = getExtrasConfig("CHANNEL_TYPE");
        return type == null ? 0 : Integer.parseInt(type);
    }

    /** The manifest's meta-data under key, read through the context kept at init. */
    public String getExtrasConfig(String key) {
        Context context = Sdk.getInstance().context;
        try {
            Bundle metaData = context == null ? null : context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getDeviceID(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The real-name record for 105 with a user signed in, else null. */
    private JSONObject realNameRecord(int function) {
        UserInfo user = User.getInstance().user;
        try {
            // The stub gives every signed-in guest the same fixed record (age 0, not verified),
            // unlike the channel SDK, which reports the player's own real-name check.
            return user == null || !isFunctionSupported(function) ? null : new JSONObject().put("uid", user.getUID()).put("age", 0)
                    .put("realName", false).put("resumeGame", true).put("other", "");
        } catch (JSONException e) {
            return null;
        }
    }
}
