/*
 * Stand-in for the game engine's launch activity (the engine is not rebuilt): gives the app the
 * launch intent that DouYinEntryActivity brings to front.
 */
package game.engine;

import android.app.Activity;

public class GameActivity extends Activity {
}
