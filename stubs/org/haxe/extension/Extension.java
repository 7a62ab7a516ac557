// Stand-in for the Extension base class of the engine's Android runtime (not to be had here): only the
// handler that extensions post their results to Haxe through.
package org.haxe.extension;

import android.os.Handler;

public class Extension {

	public static Handler callbackHandler;
}
