// Stand-in for the engine's HaxeObject (not to be had here): a call logs the Haxe function and its
// arguments under the tag HaxeObject, which is what the Haxe game would receive.
package org.haxe.lime;

import java.util.Arrays;

import android.util.Log;

public class HaxeObject {

	public Object call(String function, Object[] args) {
		Log.d("HaxeObject", function + " " + Arrays.asList(args));
		return null;
	}
}
