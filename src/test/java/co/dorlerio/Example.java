/*
 * Replays a list of EnhanceExtension calls given in the calls system property and prints a
 * transcript. After the launcher activity starts and init runs, each call is matched by name and
 * argument count against EnhanceExtension's public methods. Its words are converted into arguments
 * and the method is invoked statically. Everything logged since the previous print under the
 * Enhance and HaxeObject tags is then written out.
 */
package co.dorlerio;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.haxe.lime.HaxeObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Haxe game's part: opens the app from its launcher, calls init, then makes each call of the
 * property calls ("method arg arg; method ..."; null for a null argument) and prints what it returns,
 * what reached the SDK stand-in and what Haxe got. See README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void play() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.callera.undisputed");
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		EnhanceExtension.init(new HaxeObject());
		System.out.println("> init");
		printReceived();
		// Calls are separated by ";". With the property unset, "" splits into one empty call,
		// whose name matches no method, so the test throws.
		for(String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split(" +");
			Method method = null;
			// If two overloads share a name and argument count, the last one getMethods returns is
			// used.
			for(Method each : EnhanceExtension.class.getMethods())
				if(each.getName().equals(words[0]) && each.getParameterCount() == words.length - 1)
					method = each;
			if(method == null)
				throw new IllegalArgumentException("EnhanceExtension has no " + call.trim());
			Object[] args = new Object[words.length - 1];
			for(int i = 0; i < args.length; i++)
				args[i] = words[i + 1].equals("null") ? null
						: method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
			// The null receiver works only for static methods; an exception the method throws
			// comes out wrapped in InvocationTargetException.
			Object result = method.invoke(null, args);
			System.out.println("> " + call.trim() + (method.getReturnType() == void.class ? "" : " returns " + result));
			printReceived();
		}
	}

	/** Prints what reached the SDK stand-in and, once the main thread has run, what Haxe got. */
	private static void printReceived() {
		// Idling first lets posted Haxe calls log before the log is read; clearing afterwards
		// makes the next print show only new lines.
		shadowOf(Looper.getMainLooper()).idle();
		for(ShadowLog.LogItem item : ShadowLog.getLogs())
			if(item.tag.equals("Enhance") || item.tag.equals("HaxeObject"))
				System.out.println("  " + item.tag + ": " + item.msg);
		ShadowLog.clear();
	}
}
