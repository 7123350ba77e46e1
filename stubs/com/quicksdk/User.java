/* Stand-in for the channel SDK. */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/** Signs in a guest once the SDK is initialised, and takes the game's role reports. */
public class User {

    private static final String TAG = "User";
    private static User instance;
    /** The guest signed in, kept until logout. */
    UserInfo user;

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void login(Activity activity) {
        if (Sdk.getInstance().context == null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed("-1", "not initialised");
            return;
        }
        // Uid and token are random UUIDs in the stub, with no login screen, unlike the channel
        // SDK, which signs in a channel account.
        user = new UserInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        Log.i(TAG, "login " + user.getUID());
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user);
    }

    public void logout(Activity activity) {
        if (user == null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed("-1", "nobody signed in");
            return;
        }
        Log.i(TAG, "logout " + user.getUID());
        user = null;
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.i(TAG, "setGameRoleInfo isCreate=" + isCreate + " " + role);
    }
}
