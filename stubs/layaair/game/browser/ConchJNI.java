/* Stand-in for the game engine: it logs the script it would run. */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {

    public static void RunJS(String script) {
        Log.i("ConchJNI", "RunJS " + script);
    }
}
