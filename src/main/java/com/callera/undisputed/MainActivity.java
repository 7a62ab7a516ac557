/*
 * The app's activity is Lime's GameActivity, with nothing added or changed.
 */
package com.callera.undisputed;

import org.haxe.lime.GameActivity;

public class MainActivity extends GameActivity
{
}
