/*
 * Callback from the kit to the module: numeric state codes with a Bundle, and the back key.
 */
package com.jalnorio.wtyvideoplayerkit.quantity;

import android.os.Bundle;

/** What the kit's views and screens tell the module (state codes such as 20001 to 20023). */
public interface UZModuleListener {
	void onController(int state, Bundle bundle);

	void onKeyback();
}
