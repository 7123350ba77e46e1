/*
 * Bridges the game engine and the QuickSDK channel SDK. It initialises the SDK once permissions
 * allow and registers notifiers that turn login, logout, account-switch, payment and exit events
 * into engine callbacks or script calls. It also forwards activity lifecycle events to the SDK.
 * Role data from the game arrives as JSON, is cached in static fields by setUserInfo, and is
 * reused when doPay builds the role sent with each order. getInstance must run first, because the
 * constructor and most static methods use the activity it stores.
 */
package demo.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.statistics.xiaoao.pay.util.PubUtils;
import com.xiaoao.utils.CheckPayOrderId;

import demo.MainActivity;

import layaair.game.PlatformInterface.LayaPlatformCallback;
import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilPay {

    /**
     * Credentials passed to Sdk.init on both paths: in the constructor and in
     * onRequestPermissionsResult.
     */
    private static String ProductCode = "YOUR_PRODUCT_CODE";
    private static String ProductKey = "YOUR_PRODUCT_KEY";
    /**
     * Role details cached across calls. They start empty and are overwritten by setUserInfo (and
     * partly by sdkLoginAnalysis); doPay reads name, level, VIP and create time from here, so a
     * payment made before any role report sends empty strings.
     */
    static String UserLevel="";
    static String mRoleID="";
    static String mServerID="";
    /**
     * Replaced on every getInstance call, even when the singleton already exists.
     */
    protected static Activity _activity;
    static String mRoleName="";
    static String mServerName="";
    static String mVipLevel="";
    static String mRoleCreateTime="";
    public static UtilPay instance;
    /**
     * Lazily creates the single instance; the activity is stored before construction because the
     * constructor reads it.
     */
    public static UtilPay getInstance(Activity activity)
    {
        _activity=activity;
        if(instance==null)
        {
            instance = new UtilPay();
        }
        return instance;
    }

    /**
     * Reads the id through MainActivity.m_MainActivity rather than the stored activity, so that
     * static field must already be set; here the value is only logged and returned.
     */
    public static String getAppid()
    {

        String channelId = PubUtils.getAppID(MainActivity.m_MainActivity);
        Log.v("mj","channelId="+channelId);

        return channelId;
    }
    /**
     * Runs once, through getInstance. Sdk.onCreate is called at the end on every path, whether
     * init ran now or was deferred to the permission callback.
     */
    public UtilPay() {
        getAppid();
        QuickSDK.getInstance().setIsLandScape(false);

        // The SDK is only initialised once both permissions are granted; otherwise it waits for onRequestPermissionsResult
        try {
            if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Notifiers go in before init so they are already registered when the SDK reports
                // the init outcome.
                initQkNotifiers();
                Sdk.getInstance().init(_activity, ProductCode, ProductKey);
            } else {
                // onRequestPermissionsResult never checks this request code, and the host activity
                // must forward the result to it, or init never happens.
                ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            // If the permission check itself throws, the same request is made, so init still goes
            // through the permission callback.
            ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        Sdk.getInstance().onCreate(_activity);
    }

    /**
     * Registers one notifier per SDK event. Login and pay outcomes go to LayaPlatformCallback;
     * logout and account switches reload the game script; a confirmed exit ends the process. Init
     * results and logout or switch failures are only logged.
     */
    private static void initQkNotifiers(){
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {
                showMsg("初始化成功\n");

            }

            @Override
            public void onFailed(String code, String msg) {
                showMsg("初始化失败" + code);
                showMsg("初始化失败" + msg);
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                userInfo.getToken();
                String uid = userInfo.getUID();
                try {
					Log.v("mj","uid==="+uid);
                    // Success sends a JSON object with unionUserId and result; onFailed and
                    // onCancel send the bare string failed, so the receiver must accept both
                    // forms.
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("unionUserId",uid);
                    jsonObject.put("result","success");

                    LayaPlatformCallback.GetInstance().LP_LoginCallback(jsonObject.toString());

                } catch (JSONException e) {
                    // A JSON error here means no login callback reaches the engine for this
                    // success.
                    e.printStackTrace();
                }

                // Function 105 reports the user's real-name / age information
                if (Extend.getInstance().isFunctionSupported(105)){
                        // Queried only when the channel reports support, and only after the engine
                        // already has the login result.
                        Extend.getInstance().callFunctionWithParamsCallBack(_activity, 105, new BaseCallBack() {

                            @Override
                            public void onSuccess(Object... obj) {
                                // Guards against null or empty varargs before casting the first
                                // element; a missing key in the JSON is swallowed.
                                if (obj != null && obj.length > 0){
                                    JSONObject json = (JSONObject) obj[0];

                                    Log.d("json", "==========" + json.toString());
                                    try {
                                        json.getString("uid");
                                        json.getInt("age");
                                        json.getBoolean("realName");
                                        json.getBoolean("resumeGame");
                                        json.getString("other");

                                    } catch (JSONException e) {
                                    }
                                }

                            }

                            @Override
                            public void onFailed(Object... obj) {

                            }
                        });
                }
            }

            @Override
            public void onFailed(String code, String msg) {
				LayaPlatformCallback.GetInstance().LP_LoginCallback("failed");
            }

            @Override
            public void onCancel() {
				  LayaPlatformCallback.GetInstance().LP_LoginCallback("failed");
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
					showMsg("注销成功\n"); 
                    // Asks the game script to reload itself; a successful account switch does the
                    // same.
                    ConchJNI.RunJS("window.reloadGame()");
            }

            @Override

            public void onFailed(String code, String msg) {
						  showMsg("注销失败\n");
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo userinfo) {
                // The new account's UserInfo is not sent through LP_LoginCallback; the game
                // reloads instead.
                ConchJNI.RunJS("window.reloadGame()");
            }


            @Override
            public void onFailed(String code, String msg) {
                // Failure and cancel are handled alike: logged only, no reload.
                showMsg("切换账号失败\n");
            }

            @Override
            public void onCancel() {
                showMsg("切换账号失败\n");
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {


			
            @Override
            public void onSuccess(String orderid, String sdkTradeId, String extra) {

                // The engine gets only success or failed. The order id, SDK trade id and extra
                // data are not passed on, and a cancel is reported the same as a failure.
                LayaPlatformCallback.GetInstance().LP_onCZCallback("success");

            }

            @Override
            public void onCancel(String msg) {
                LayaPlatformCallback.GetInstance().LP_onCZCallback("failed");

            }

            @Override
            public void onFailed(String orderid, String msg, String extra) {

                LayaPlatformCallback.GetInstance().LP_onCZCallback("failed");

            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // Reached via Sdk.exit from onExit when the SDK shows its own exit dialog.
                _activity.finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());

            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
    }

    /**
     * Log-only helper under tag mj; nothing is shown to the player.
     */
    private static void showMsg(String str)
    {
        Log.v("mj",str);
    }

    /**
     * Login is posted to the UI thread, whatever thread calls this; the result arrives in the
     * LoginNotifier, not as a return value.
     */
    public void sdkDoLogin(String data)
    {
        Log.v("mj","sdkDoLogin");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(_activity);
            }
        });

    }
    /**
     * isCreate true tells the SDK this role is newly created; all role values come from roleInfo,
     * and the other arguments only reach the log.
     */
    public static void sdkCreateAccount(String part1, String part2, String part3,String roleInfo)
    {
        Log.v("mj","sdkCreateAccount="+part1+part2+part3+roleInfo);
        setUserInfo(roleInfo,true);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Sdk.getInstance().onActivityResult(_activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity,Configuration newConfig)
    {
    }

    /**
     * Each of these lifecycle methods forwards one Activity event to the SDK unchanged;
     * onActivityResult and onDestroy use the stored activity instead.
     */
    public static void onResume(Activity activity)
    {
        Sdk.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity)
    {
        Sdk.getInstance().onPause(activity);
    }

    public static void onStart(Activity activity)
    {
        Sdk.getInstance().onStart(activity);
    }

    public static void onNewIntent(Intent intent)
    {
        Sdk.getInstance().onNewIntent(intent);
    }



    public void onStop(Activity activity)
    {
        Sdk.getInstance().onStop(activity);

    }

    public void onDestroy()
    {
        Sdk.getInstance().onDestroy(_activity);

    }

    public void onSaveInstanceState(Activity activity, Bundle outState)
    {
    }

    public void onRestart(Activity activity)
    {

        Sdk.getInstance().onRestart(activity);
    }
    /**
     * The arguments set level, role id and server id first, but setUserInfo overwrites them from
     * roleInfo whenever those keys parse. They survive only if the JSON is invalid or stops before
     * that key.
     */
    public static void sdkLoginAnalysis(String level, String roleId, String serverId,String roleInfo)
    {
        Log.v("mj","sdkLoginAnalysis="+roleInfo);
        UserLevel=level;
        mRoleID=roleId;
        mServerID=serverId;
        setUserInfo(roleInfo,false);
    }
    /**
     * The SDK receives only what roleInfo holds; the other arguments go to the log alone.
     */
    public static void LevelUp(int level,int vipLevel,String roleId,String serverId,String roleInfo)
    {
        Log.v("mj","LevelUp="+level+vipLevel+roleId+serverId+roleInfo);
        setUserInfo(roleInfo,false);
    }
    /**
     * Keys are read in a fixed order with getString, which throws on a missing key, so the update
     * stops there: earlier fields change and later ones keep their previous values. For example,
     * without levelno, the name, role and server fields change while level, create time and VIP
     * stay. getString also returns numbers as text, so levelno 12 becomes "12". The role is sent
     * to the SDK even when parsing fails, using whatever is cached.
     */
    private static void setUserInfo(String roleInfo,boolean isCreate){
        try {
            JSONObject jo=new JSONObject(roleInfo);

            mRoleName=jo.getString("role_name");
            mRoleID=jo.getString("roleid");

            mServerName=jo.getString("server_name");
            mServerID=jo.getString("serverid");
            UserLevel=jo.getString("levelno");
            mRoleCreateTime=jo.getString("RoleCreateTime");
            mVipLevel=jo.getString("VipLevel");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Balance, party, gender, power, profession and friend list are not supplied by the game
        // and are sent as fixed values.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        gameRoleInfo.setServerID(mServerID);
        gameRoleInfo.setServerName(mServerName);
        gameRoleInfo.setGameRoleName(mRoleName);
        gameRoleInfo.setGameRoleID(mRoleID);
        gameRoleInfo.setGameUserLevel(""+UserLevel);
        gameRoleInfo.setVipLevel(mVipLevel);
        gameRoleInfo.setGameBalance("0");
        gameRoleInfo.setPartyName("无");
        gameRoleInfo.setRoleCreateTime(mRoleCreateTime);
        gameRoleInfo.setPartyId("0");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower("0");
        gameRoleInfo.setPartyRoleId("0");
        gameRoleInfo.setPartyRoleName("帮主");
        gameRoleInfo.setProfessionId("0");
        gameRoleInfo.setProfession("法师");
        gameRoleInfo.setFriendlist("无");
        User.getInstance().setGameRoleInfo(_activity, gameRoleInfo,isCreate);
    }
    /**
     * When the SDK supplies its own exit dialog, Sdk.exit is used and the ExitNotifier ends the
     * process on success. Otherwise a local confirm dialog ends it directly; its cancel button has
     * no listener and just dismisses the dialog.
     */
    public void onExit(Activity mContext) {
        if(QuickSDK.getInstance().isShowExitDialog()){
            Sdk.getInstance().exit(mContext);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示：").setMessage("确定退出吗？")
                    .setCancelable(true)
                    .setPositiveButton("退出",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            mContext.finish();
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .setNegativeButton("取消",  null);
            builder.create().show();
        }
    }
    /**
     * Runs on a new thread so the network check and order validation stay off the caller's thread.
     * Toasts are posted back with runOnUiThread because Toast needs a thread with a Looper.
     */
    public void doPay(Activity activity,int _money,String orderid,String authCode,String productDesc,String itemId,String roleid,String serverid) {
		Log.v("mj","doPay");
        new Thread(new Runnable() {
            public void run() {
                if (!PubUtils.IsHaveInternet(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(activity, "网络连接失败，请检查网络后重新支付。", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else {
                    // Payment starts only if CheckPayOrderId accepts the role, item, server, auth
                    // code and order id; otherwise an error toast is shown and the SDK is not
                    // called.
                    if (CheckPayOrderId.getInstance().getCheckResult(activity, roleid, itemId, serverid, authCode,orderid)) {
                        // Server and role id come from the arguments; name, level, VIP and create
                        // time come from the setUserInfo cache.
                        GameRoleInfo gameRoleInfo = new GameRoleInfo();
                        gameRoleInfo.setServerID(serverid);
                        gameRoleInfo.setServerName(mServerName);
                        gameRoleInfo.setGameRoleName(mRoleName);
                        gameRoleInfo.setGameRoleID(roleid);
                        gameRoleInfo.setGameUserLevel(""+UserLevel);
                        gameRoleInfo.setVipLevel(mVipLevel);
                        gameRoleInfo.setGameBalance("0");
                        gameRoleInfo.setPartyName("无");
                        gameRoleInfo.setRoleCreateTime(mRoleCreateTime);
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setCpOrderID(orderid);
                        orderInfo.setGoodsName(productDesc);
                        orderInfo.setGoodsDesc(productDesc);
                        orderInfo.setCount(1);
                        // The double cast keeps the fraction after dividing by 100: 650 gives 6.5,
                        // not the 6 that integer division would give.
                        orderInfo.setAmount((double)_money/100);
                        orderInfo.setGoodsID(itemId);
                        orderInfo.setExtrasParams(authCode);
                        // Called on the worker thread; the outcome arrives in the PayNotifier, not
                        // here.
                        Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
                    }
                    else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(activity, "订单创建失败，请重新支付。", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }
        }).start();

    }

    public void logout(Activity mContext) {


        User.getInstance().logout(mContext);
    }



    /**
     * This method and the ones after it, up to callFunctionWithParams, pass straight through to
     * Extend with no caching or checks.
     */
    public int getChannelType() {
        return Extend.getInstance().getChannelType();

    }

    public String getDeviceID(Activity mContext) {
        return Extend.getInstance().getDeviceID(mContext);

    }

    public void uploadNode(Activity mContext, String eventCode,
                           String eventParams) {
        Extend.getInstance().uploadNode(mContext, eventCode, eventParams);
    }

    public String getExtrasConfig(String key) {
        return Extend.getInstance().getExtrasConfig(key);
    }

    public boolean isFunctionSupported(int function) {
        return Extend.getInstance().isFunctionSupported(function);
    }

    public String callFunction(Activity mContext, int function) {
        return Extend.getInstance().callFunction(mContext, function);
    }

    public void callFunctionWithParams(Activity mContext, int function,
                                       Object... object) {
        Extend.getInstance().callFunctionWithParams(mContext, function,
                object);
    }

	/**
	 * Only grantResults[0] decides the outcome; by its position in the request it matches
	 * READ_PHONE_STATE. If it is granted, notifiers are registered and init runs as in the
	 * constructor. If it is denied, or the array is empty, the activity finishes and the process
	 * exits.
	 */
	public static void onRequestPermissionsResult(final int requestCode,final String[] permissions,final int[] grantResults){
        if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            initQkNotifiers();
            Sdk.getInstance().init(_activity, ProductCode, ProductKey);
        } else {
            _activity.finish();
            System.exit(0);
        }
	}

}
