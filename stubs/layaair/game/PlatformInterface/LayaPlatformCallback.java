/* Stand-in for the game engine: it logs what it would hand to the game's script. */
package layaair.game.PlatformInterface;

import android.util.Log;

public class LayaPlatformCallback {

    private static final String TAG = "LayaPlatformCallback";
    private static LayaPlatformCallback instance;

    public static synchronized LayaPlatformCallback GetInstance() {
        if (instance == null) {
            instance = new LayaPlatformCallback();
        }
        return instance;
    }

    public void LP_LoginCallback(String result) {
        Log.i(TAG, "LP_LoginCallback " + result);
    }

    public void LP_onCZCallback(String result) {
        Log.i(TAG, "LP_onCZCallback " + result);
    }
}
