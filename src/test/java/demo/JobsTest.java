/*
 * Robolectric tests that drive SplashActivity, MainActivity and UtilPay end to end against the
 * channel SDK classes. They check results mostly through the captured Android log, toasts, dialogs
 * and started activities. Before each test, reset nulls the static instance field of UtilPay, Sdk,
 * User, Payment and CheckPayOrderId, so one test's signed-in user, saved context, paid flag or
 * passed order ids cannot reach the next. Most tests call start, which grants both permissions
 * before setup so the initialising path runs with no prompt. The helpers read the joined log,
 * count matches, poll for delayed results and turn System.exit into an assertion.
 */
package demo;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;
import com.xiaoao.utils.CheckPayOrderId;

import demo.sdk.SplashActivity;
import demo.sdk.UtilPay;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Single-quoted role JSON. The role test shows how UtilPay maps it: serverid s1 becomes
     * serverID=s1, levelno 3 becomes gameUserLevel=3 and VipLevel 2 becomes vipLevel=2.
     */
    private static final String ROLE = "{'role_name':'A','roleid':'r1','server_name':'S','serverid':'s1','levelno':'3','RoleCreateTime':'9','VipLevel':'2'}";

    @Before
    public void reset() throws Exception {
        for (Class<?> singleton : new Class<?>[]{UtilPay.class, Sdk.class, User.class, Payment.class, CheckPayOrderId.class}) {
            forget(singleton);
        }
        ShadowLog.clear();
    }

    private static void forget(Class<?> singleton) throws Exception {
        // getDeclaredField throws NoSuchFieldException if a listed class has no field named
        // instance, which fails every test in reset. Nulling the field makes the next getInstance
        // build a fresh object.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String log() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each entry becomes "tag: message" on its own line, so an assertion such as "Sdk:
            // onCreate" matches the tag and the message together.
            text.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        return text.toString();
    }

    private static int count(String text) {
        // Pattern.quote makes the text literal, and the limit -1 keeps trailing empty pieces so a
        // match at the very end still counts. For example, "axbx" split on "x" gives a, b and an
        // empty piece, so 3 - 1 = 2; without -1 the result would be 1.
        return log().split(Pattern.quote(text), -1).length - 1;
    }

    private static void assertLogged(String text) {
        assertTrue(text, log().contains(text));
    }

    private static ActivityController<MainActivity> start() {
        // The grant must come before setup. Otherwise onCreate would stop at the permission
        // request, as it does in permissionsAreRequestedThenAllowOrDeny.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 500 rounds of 10 ms (about five seconds plus idling). Each round runs
        // whatever has been posted to the main looper, and the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void assertExits(Runnable action) {
        // checkPermission allows everything, so only System.exit is intercepted. checkExit turns
        // exit(0) into a SecurityException with the message "exit 0", and finally removes the
        // manager even when the assertion fails.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) { }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, not a SecurityException, so the catch below does not
            // swallow it.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    private static String login() {
        UtilPay.instance.sdkDoLogin("");
        // The group captures the unionUserId, which User.login makes from a random UUID (hex
        // digits and dashes), from the success line.
        Matcher login = Pattern.compile("LP_LoginCallback \\{\"unionUserId\":\"([-0-9a-f]+)\",\"result\":\"success\"}").matcher(log());
        assertTrue(log(), login.find());
        return login.group(1);
    }

    @Test
    public void launchShowsWhiteSplashThenStartsMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // 0xFFFFFFFF is opaque white, taken from the view that QuickSdkSplashActivity sets as the
        // content.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Two seconds covers the 1000 ms delay before onSplashStop runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startUpLogsChannelAndInitialises() {
        assertSame(start().get(), MainActivity.m_MainActivity);
        assertLogged("mj: channelId=10001");
        assertLogged("初始化成功");
    }

    @Test
    public void permissionsAreRequestedThenAllowOrDeny() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, asked);
        // The permissions have not been granted yet, so initialisation has not run.
        assertEquals(0, count("初始化成功"));
        // 0 is PERMISSION_GRANTED, and the initialised message then appears exactly once. In the
        // next call, -1 (denied) makes the app exit with status 0 and finish.
        activity.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        assertEquals(1, count("初始化成功"));
        assertExits(() -> activity.onRequestPermissionsResult(1, asked, new int[]{-1, -1}));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginAnswersGameThenAsksRealNameRecord() throws Exception {
        start();
        assertLogged("json: =========={\"uid\":\"" + login() + "\",\"age\":0");
        // Without the Sdk instance the context is null, so User.login reports failure through the
        // login notifier.
        forget(Sdk.class);
        UtilPay.instance.sdkDoLogin("");
        assertLogged("LP_LoginCallback failed");
    }

    @Test
    public void roleReportsReachSdkAndMissingKeysKeepEarlierValues() {
        start();
        UtilPay.sdkCreateAccount("a", "b", "c", ROLE);
        assertLogged("isCreate=true {serverID=s1, serverName=S, gameRoleName=A, gameRoleID=r1, gameUserLevel=3, vipLevel=2");
        // Only role_name is given here, so serverName S and vipLevel 2 carry over from ROLE. Level
        // 7, role ID r2 and server s2 come from the arguments.
        UtilPay.sdkLoginAnalysis("7", "r2", "s2", "{'role_name':'B'}");
        assertLogged("isCreate=false {serverID=s2, serverName=S, gameRoleName=B, gameRoleID=r2, gameUserLevel=7, vipLevel=2");
        UtilPay.LevelUp(9, 4, "r3", "s3", "{'role_name':'C'}");
        // The r3 and s3 passed to LevelUp do not appear; the report keeps r2 and s2 and takes only
        // the role name C from the JSON.
        assertLogged("isCreate=false {serverID=s2, serverName=S, gameRoleName=C, gameRoleID=r2");
    }

    private static void pay(MainActivity activity, int money, String order) {
        UtilPay.instance.doPay(activity, money, order, "auth1", "gold", "g1", "r1", "s1");
    }

    @Test
    public void paymentSendsOrderOrToastsWithoutNetworkOrWithFailedOrder() throws Exception {
        MainActivity activity = start().get();
        UtilPay.sdkCreateAccount("a", "b", "c", ROLE);
        // The first o1 passes CheckPayOrderId, the empty id fails its field check, and the
        // repeated o1 fails as already passed. That gives two failed-order toasts, and the first
        // order reaches Payment, which answers unpaid.
        for (String order : new String[]{"o1", "", "o1"}) {
            pay(activity, 650, order);
        }
        await(() -> ShadowToast.shownToastCount() == 2 && log().contains("LP_onCZCallback failed"));
        assertEquals("订单创建失败，请重新支付。", ShadowToast.getTextOfLatestToast());
        // 650 is reported as amount=6.5, so the money argument is divided by 100; the auth code
        // travels as extrasParams.
        assertLogged("count=1, amount=6.5, goodsID=g1, extrasParams=auth1");
        Payment.getInstance().setPaid(true);
        pay(activity, 100, "o2");
        await(() -> log().contains("LP_onCZCallback success"));
        // With no active network the network toast shows and Payment.pay is never called. That
        // leaves only the calls for o1 and o2 to be counted below.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pay(activity, 650, "o3");
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("网络连接失败，请检查网络后重新支付。", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("Payment: pay"));
        // The three matches are one from the account-creation role report plus one role printed by
        // each of the two Payment.pay calls.
        assertEquals(3, count("gameUserLevel=3, vipLevel=2"));
    }

    @Test
    public void logoutReloadsGameOrLogsFailure() {
        MainActivity activity = start().get();
        login();
        UtilPay.instance.logout(activity);
        assertLogged("RunJS window.reloadGame()");
        // The first logout cleared the signed-in user, so this call reaches the failure branch.
        UtilPay.instance.logout(activity);
        assertLogged("注销失败");
    }

    @Test
    public void accountSwitchReloadsGameOrLogsFailure() {
        start();
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "t2"));
        assertLogged("RunJS window.reloadGame()");
        QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("1", "failed");
        // Both onFailed and onCancel log the same failure text, which is why it is counted twice.
        QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        assertEquals(2, count("切换账号失败"));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity activity = start().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示：", shadowOf(dialog).getTitle());
        assertEquals("确定退出吗？", shadowOf(dialog).getMessage());
        // The negative button only closes the dialog; the activity stays open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertExits(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleHooksReachSdk() {
        // newIntent triggers onNewIntent, and onActivityResult is called directly because nothing
        // started an activity for a result.
        ActivityController<MainActivity> controller = start().newIntent(new Intent());
        controller.get().onActivityResult(1, 2, null);
        controller.pause().stop().restart().destroy();
        for (String hook : new String[]{"onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult 1 2",
                "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertLogged("Sdk: " + hook);
        }
    }

    @Test
    public void channelInfoIsThisInstallsAndChannels() {
        MainActivity activity = start().get();
        // Set after start, so getDeviceID evidently reads ANDROID_ID at call time rather than
        // caching it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertEquals("10001", UtilPay.getAppid());
        // The value comes from Extend.getChannelType, which parses the CHANNEL_TYPE meta-data.
        assertEquals(1, UtilPay.instance.getChannelType());
        assertEquals("device-1", UtilPay.instance.getDeviceID(activity));
        assertEquals("10001", UtilPay.instance.getExtrasConfig("APP_ID"));
    }

    @Test
    public void extraFunctionsAndEventsReachSdkWithGameArguments() {
        MainActivity activity = start().get();
        String uid = login();
        assertTrue(UtilPay.instance.isFunctionSupported(105));
        // 105 returns the real-name record only while a user is signed in, so the login above is
        // required for the uid to appear.
        assertTrue(UtilPay.instance.callFunction(activity, 105).contains(uid));
        UtilPay.instance.callFunctionWithParams(activity, 7, "x", 2);
        UtilPay.instance.uploadNode(activity, "level", "{\"n\":1}");
        assertLogged("Extend: callFunctionWithParams 7 [x, 2]");
        assertLogged("Extend: uploadNode level {\"n\":1}");
    }
}
