// Stand-in for the engine's GameActivity (not to be had here): no renderer and no native libraries, only
// the main-thread handler that extensions post their results through.
package org.haxe.lime;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.haxe.extension.Extension;

public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		Extension.callbackHandler = new Handler(Looper.getMainLooper());
	}
}
