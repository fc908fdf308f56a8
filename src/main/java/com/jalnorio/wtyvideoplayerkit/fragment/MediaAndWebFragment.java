/*
 * Course space screen: a back bar plus a child PageFragment that loads the Play_info page with
 * courseID appended as a query parameter. The outer fragment's arguments are handed to the child
 * as they are. The back control goes to the module's onKeyback.
 */
package com.jalnorio.wtyvideoplayerkit.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.whatyguopei.mooc.R;

import com.jalnorio.wtyvideoplayerkit.utils.Tools;

/** The course space screen: the page "Play_info" for "courseID" in a web view, held in a child fragment. */
public class MediaAndWebFragment extends Fragment {
	public static MediaAndWebFragment getInstance(Bundle bundle) {
		MediaAndWebFragment fragment = new MediaAndWebFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_space, container, false);
		// With no module listener set, the back control does nothing.
		view.findViewById(R.id.course_space_back).setOnClickListener(v -> {
			if (Tools.getInstance().listener != null) {
				Tools.getInstance().listener.onKeyback();
			}
		});
		// Only on first creation: after a restore, the child fragment manager re-adds the page
		// itself, and adding again would stack a second web view.
		if (savedInstanceState == null) {
			PageFragment page = new PageFragment();
			page.setArguments(getArguments());
			getChildFragmentManager().beginTransaction().add(R.id.course_space_child, page).commit();
		}
		return view;
	}

	/** Takes the page's child fragment away. */
	public void removeChildFragment() {
		Fragment page = getChildFragmentManager().findFragmentById(R.id.course_space_child);
		if (page != null) {
			getChildFragmentManager().beginTransaction().remove(page).commit();
		}
	}

	/** The course space page. */
	public static class PageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			WebView web = new WebView(getActivity());
			// A missing Play_info becomes "", so the page still gets a query string. For example,
			// "page.html?x=1" with courseID "c7" loads "page.html?x=1&courseID=c7", and
			// "page.html" loads "page.html?courseID=c7".
			String url = getArguments().getString("Play_info", "");
			web.loadUrl(url + (url.contains("?") ? "&" : "?") + "courseID=" + getArguments().getString("courseID"));
			return web;
		}
	}
}
