/*
 * An empty FragmentActivity subclass that the app's screens can extend.
 */
package com.whatyplugin.imooc.ui.base;

import android.support.v4.app.FragmentActivity;

public class MCBaseActivity extends FragmentActivity {
}
