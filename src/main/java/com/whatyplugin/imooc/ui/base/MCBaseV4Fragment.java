/*
 * An empty support Fragment subclass that adds no behavior of its own.
 */
package com.whatyplugin.imooc.ui.base;

import android.support.v4.app.Fragment;

public class MCBaseV4Fragment extends Fragment {
}
