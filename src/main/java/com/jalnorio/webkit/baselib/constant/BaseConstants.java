/*
 * Static fields that the host and the kit share, with no synchronization; each holds null or false
 * until some code assigns it.
 */
package com.jalnorio.webkit.baselib.constant;

import android.app.Activity;
import android.app.FragmentManager;

/** What the host program shares with the kit. */
public class BaseConstants {
	/** The engine's activity and its FragmentManager, set where the module is created. */
	public static Activity mainActivity;
	public static FragmentManager fragmentManager;
	/** The built-in learning space address (the host's server setting). */
	public static String learnspaceAddress;
	/** The logged-in user's id, set by a login. */
	public static String LoginId;
	/** While set, the module ignores the "module_method_broadcast" commands. */
	public static boolean ThreeVideoIsShow;
	public static boolean audioFragmentIsHidden;
}
