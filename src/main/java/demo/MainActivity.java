/*
 * Hosts the game's main screen and passes each lifecycle, intent, activity-result, configuration,
 * permission and back-key event to UtilPay. Some events go through UtilPay's static methods and
 * some through the instance returned by UtilPay.getInstance(this). onCreate records this activity
 * and creates that instance before any later hook can reach it. The tests show two paths from
 * there: start-up requests permissions and initialises the SDK once they are granted, and the back
 * key opens a confirmation dialog instead of finishing the screen.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import demo.sdk.UtilPay;

public class MainActivity extends Activity {

    /**
     * Set to each newly created instance in onCreate; the start-up test checks that it is the same
     * object Robolectric built.
     */
    public static MainActivity m_MainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_MainActivity = this;
        // Runs after super.onCreate, so UtilPay receives a fully created activity. The returned
        // instance is not kept here, and later hooks ask UtilPay for it again.
        UtilPay.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UtilPay.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilPay.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UtilPay.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilPay.getInstance(this).onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UtilPay.getInstance(this).onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilPay.getInstance(this).onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UtilPay.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UtilPay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UtilPay.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UtilPay.getInstance(this).onSaveInstanceState(this, outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UtilPay.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Activity's default back handling does not finish the
        // screen; every other key still reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UtilPay.getInstance(this).onExit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
