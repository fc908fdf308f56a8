/*
 * Shows the performance screen as one fragment filling the content view.
 */
package com.jalnorio.imooc.ui.assessment;

import android.os.Bundle;

import com.whatyplugin.imooc.ui.base.MCBaseActivity;

/** 绩效考核: hosts GPPerformanceFragmentUpData, which finds its views through this activity. */
public class GPPerformanceActivity extends MCBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it only when
		// there is no saved state avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new GPPerformanceFragmentUpData()).commit();
		}
	}
}
