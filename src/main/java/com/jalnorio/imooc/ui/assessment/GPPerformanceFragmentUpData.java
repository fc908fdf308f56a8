/*
 * Loads a trainee's performance assessment and shows the total score, the ranking, and five
 * categories, each with an earned score, a required score and a progress bar. The first load
 * starts when the activity is created, with the swipe indicator on. Later loads come from
 * pull-to-refresh and from a login broadcast. Each load passes this fragment to the service as the
 * callback, and the answer arrives in OnAnalyzeBackBlock. On success the list goes through the
 * handler, which fills the views from the first model. The service and the view fields must be set
 * before any load, so onActivityCreated creates the service and runs initView before requesting
 * data.
 */
package com.jalnorio.imooc.ui.assessment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.whatyguopei.mooc.R;

import com.jalnorio.imooc.logic.model.GPPerformanceModel;
import com.jalnorio.imooc.logic.service_.MCCommonService;
import com.jalnorio.imooc.logic.service_.MCCommonServiceInterface;
import com.whatyplugin.base.dialog.MCCreateDialog;
import com.whatyplugin.base.log.MCLog;
import com.whatyplugin.base.model.MCCommonResult;
import com.whatyplugin.imooc.logic.contants.Contants;
import com.whatyplugin.imooc.logic.model.MCServiceResult;
import com.whatyplugin.imooc.logic.service_.MCAnalyzeBackBlock;
import com.whatyplugin.imooc.ui.base.MCBaseV4Fragment;
import com.whatyplugin.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是绩效考核
 * 
 * 下拉刷新组件
 */

public class GPPerformanceFragmentUpData extends MCBaseV4Fragment implements
		MCAnalyzeBackBlock, View.OnClickListener {
	private MCCreateDialog createDialog = new MCCreateDialog();
	private LinearLayout line_layout;

	private SwipeRefreshLayout swipeRefresh;
	private TextView total_score;
	private TextView total_scoreranking;
	// 课程学习
	private LinearLayout coursestudy_layout;
	private TextView coursestudy_userscore;
	private TextView coursestudy_needscore;
	private ProgressBar coursestudy_probar;

	// BBS互动
	private LinearLayout bbs_layout;
	private TextView bbs_userscore;
	private TextView bbs_needscore;
	private ProgressBar bbs_probar;

	// 工作坊
	private LinearLayout workfang_layout;
	private TextView workfang_userscore;
	private TextView workfang_needscore;
	private ProgressBar workfang_probar;

	// 作业
	private LinearLayout homework_layout;
	private TextView homework_userscore;
	private TextView homework_needscore;
	private ProgressBar homework_probar;

	// 培训感言
	private LinearLayout peixunganyan_layout;
	private TextView peixunganyan_userscore;
	private TextView peixunganyan_needscore;
	private ProgressBar peixunganyan_probar;
	/**
	 * Set in onActivityCreated and null before then, so requestData must not run earlier.
	 */
	private MCCommonServiceInterface service;

	/**
	 * Holds the first element of the last successful non-empty result, and stays null until one
	 * arrives.
	 */
	GPPerformanceModel performanceModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, size attributes on the layout's root are not applied against a parent;
		// the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.performance_layout_updata, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The service must exist before requestData runs.
		service = new MCCommonService();
		super.onActivityCreated(savedInstanceState);

		// Views are looked up through the activity, so this must run after the fragment's view is
		// in the activity's hierarchy, which holds by onActivityCreated.
		initView();

		// Posted to the view's queue so the refresh indicator is switched on after the layout has
		// been laid out, not during activity creation; the first load starts then, so its answer
		// stops the indicator instead of preceding it.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
				requestData();
			}
		});
		// Runs synchronously before the posted runnable, and needs the line_layout and
		// swipeRefresh fields that initView has just filled.
		initEvent();
	}

	/**
	 * Searches the whole activity hierarchy rather than the fragment's own view, so these ids must
	 * be unique within the activity. It also registers the login receiver, which onDestroy
	 * unregisters.
	 */
	private void initView() {
		swipeRefresh = (SwipeRefreshLayout) getActivity().findViewById(
				R.id.swipe_container_updata);
		line_layout = (LinearLayout) getActivity().findViewById(
				R.id.line_layout);
		coursestudy_layout = (LinearLayout) getActivity().findViewById(
				R.id.coursestudy_layout);
		bbs_layout = (LinearLayout) getActivity().findViewById(R.id.bbs_layout);
		workfang_layout = (LinearLayout) getActivity().findViewById(
				R.id.workfang_layout);
		homework_layout = (LinearLayout) getActivity().findViewById(
				R.id.homework_layout);
		peixunganyan_layout = (LinearLayout) getActivity().findViewById(
				R.id.peixunganyan_layout);

		total_score = (TextView) getActivity().findViewById(R.id.total_score);
		total_scoreranking = (TextView) getActivity().findViewById(
				R.id.total_scoreranking);

		coursestudy_userscore = (TextView) getActivity().findViewById(
				R.id.coursestudy_userscore);
		coursestudy_needscore = (TextView) getActivity().findViewById(
				R.id.coursestudy_needscore);
		coursestudy_probar = (ProgressBar) getActivity().findViewById(
				R.id.coursestudy_probar);

		bbs_userscore = (TextView) getActivity().findViewById(R.id.bbs_userscore);
		bbs_needscore = (TextView) getActivity().findViewById(R.id.bbs_needscore);
		bbs_probar = (ProgressBar) getActivity().findViewById(R.id.bbs_probar);

		workfang_userscore = (TextView) getActivity().findViewById(
				R.id.workfang_userscore);
		workfang_needscore = (TextView) getActivity().findViewById(
				R.id.workfang_needscore);
		workfang_probar = (ProgressBar) getActivity().findViewById(
				R.id.workfang_probar);

		homework_userscore = (TextView) getActivity().findViewById(
				R.id.homework_userscore);
		homework_needscore = (TextView) getActivity().findViewById(
				R.id.homework_needscore);
		homework_probar = (ProgressBar) getActivity().findViewById(
				R.id.homework_probar);

		peixunganyan_userscore = (TextView) getActivity().findViewById(
				R.id.peixunganyan_userscore);
		peixunganyan_needscore = (TextView) getActivity().findViewById(
				R.id.peixunganyan_needscore);
		peixunganyan_probar = (ProgressBar) getActivity().findViewById(
				R.id.peixunganyan_probar);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Contants.USER_LOGIN_ACTION);
		// Registered once per onActivityCreated and balanced by the unregister in onDestroy.
		getActivity().registerReceiver(receiver, filter);
	}

	private void initEvent() {

		// Consuming ACTION_DOWN makes this view claim the gesture, so touches on the content area
		// are not passed on to views beneath it. Every other action reports not handled.
		line_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				} else {
					return false;
				}
			}
		});
		// SwipeRefreshLayout shows its own indicator on a pull; OnAnalyzeBackBlock is what clears
		// it.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData();
			}
		});
	}

	/**
	 * Asynchronous: the result comes back through OnAnalyzeBackBlock with this fragment as the
	 * callback.
	 */
	private void requestData() {
		service.getPerformance(this, getActivity());
	}

	/**
	 * Reloads after a login broadcast without turning on the refresh indicator.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Contants.USER_LOGIN_ACTION)) {
				requestData();
			}
		}
	};

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Clears the indicator for every result code, before branching. Only the success code changes
	 * the views; a code outside the three checked leaves the screen unchanged with no message
	 * shown.
	 */
	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
		swipeRefresh.setRefreshing(false);
		if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
			// The handler was built with the no-argument constructor, so it runs on the looper of
			// the thread that constructed the fragment; the views are updated there.
			handler.sendMessage(handler.obtainMessage(111, resultList));
		} else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE) {
			MCToast.show(getActivity(), "请求数据失败");
		} else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
			MCToast.show(getActivity(), "请求检查网络");
		}
		// Logs the tag as both tag and message on every callback, whatever the result.
		MCLog.e(TAG, TAG);
	}

	private Handler mHandler = new Handler();
	/**
	 * Reads msg.obj without checking msg.what, so any message sent to it is treated as a result
	 * list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<GPPerformanceModel> resultList = (ArrayList<GPPerformanceModel>) msg.obj;
			// A null or empty list leaves every view with its previous content.
			if (resultList != null && resultList.size() > 0) {
				performanceModel = resultList.get(0);
				total_score.setText(performanceModel.getMyScore() + "分");
				total_scoreranking.setText(performanceModel.getRanking() + "名");
				coursestudy_userscore.setText(performanceModel.getCourseGrade()
						+ "分");
				coursestudy_needscore.setText("/"
						+ performanceModel.getCourseStandard() + "分");

				// Course progress is time over full as a percentage, truncated toward zero. For
				// example, "30" and "120" give 0.25 * 100 = 25, and "1" and "3" give 33.33, shown
				// as 33. The emptiness check does not cover non-numeric text, for which parseFloat
				// throws NumberFormatException. A full of "0" divides to Infinity, which the int
				// cast turns into Integer.MAX_VALUE, or to NaN when the numerator is also zero,
				// which the cast turns into 0.
				if (!TextUtils.isEmpty(performanceModel.getCourseTime())
						&& !TextUtils.isEmpty(performanceModel.getCourseFull())) {
					coursestudy_probar
							.setProgress((int) ((Float.parseFloat(performanceModel
									.getCourseTime()) / Float
									.parseFloat(performanceModel.getCourseFull())) * 100));
				} else {
					coursestudy_probar.setProgress(0);
				}

				bbs_userscore.setText(performanceModel.getBbsGrade() + "分");
				bbs_needscore.setText("/" + performanceModel.getBBSStandard() + "分");
				// Same percentage rule, with JYNum over JYStandard.
				if (!TextUtils.isEmpty(performanceModel.getJYNum())
						&& !TextUtils.isEmpty(performanceModel.getJYStandard())) {
					bbs_probar.setProgress((int) ((Float
							.parseFloat(performanceModel.getJYNum()) / Float
							.parseFloat(performanceModel.getJYStandard())) * 100));
				} else {
					bbs_probar.setProgress(0);
				}

				workfang_userscore.setText(performanceModel.getTopicGrade()
						+ "分");
				workfang_needscore.setText("/"
						+ performanceModel.getTeamStandard() + "分");

				// Same percentage rule, with YXHDNum over YxhdStandard.
				if (!TextUtils.isEmpty(performanceModel.getYXHDNum())
						&& !TextUtils.isEmpty(performanceModel.getYxhdStandard())) {
					workfang_probar
							.setProgress((int) ((Float.parseFloat(performanceModel
									.getYXHDNum()) / Float
									.parseFloat(performanceModel
											.getYxhdStandard())) * 100));
				} else {
					workfang_probar.setProgress(0);
				}

				homework_userscore.setText(performanceModel.getHomeworkGrade()
						+ "分");
				homework_needscore.setText("/"
						+ performanceModel.getHomeworkStandard() + "分");
				// Same percentage rule, with HomeworkCommitNum over HomeworkNum.
				if (!TextUtils.isEmpty(performanceModel
						.getHomeworkCommitNum())
						&& !TextUtils.isEmpty(performanceModel
								.getHomeworkNum())) {
					homework_probar
							.setProgress((int) ((Float
									.parseFloat(performanceModel
											.getHomeworkCommitNum()) / Float
									.parseFloat(performanceModel
											.getHomeworkNum())) * 100));
				} else {
					homework_probar.setProgress(0);
				}

				peixunganyan_userscore.setText(performanceModel
						.getSummaryGrade() + "分");
				peixunganyan_needscore.setText("/"
						+ performanceModel.getPxgyStandard() + "分");

				// Same percentage rule, with SummaryNum over GanyanFull.
				if (!TextUtils.isEmpty(performanceModel
						.getSummaryNum())
						&& !TextUtils.isEmpty(performanceModel
								.getGanyanFull())) {
					peixunganyan_probar.setProgress((int) ((Float
							.parseFloat(performanceModel
									.getSummaryNum()) / Float
							.parseFloat(performanceModel
									.getGanyanFull())) * 100));
				} else {
					peixunganyan_probar.setProgress(0);
				}

				// Click listeners are attached only after a successful non-empty load, and each
				// later load assigns the same listener again.
				coursestudy_layout.setOnClickListener(GPPerformanceFragmentUpData.this);
				bbs_layout.setOnClickListener(GPPerformanceFragmentUpData.this);
				workfang_layout.setOnClickListener(GPPerformanceFragmentUpData.this);
				homework_layout.setOnClickListener(GPPerformanceFragmentUpData.this);
				peixunganyan_layout.setOnClickListener(GPPerformanceFragmentUpData.this);
			}
		}
	};

	/**
	 * Instance field used only by the log call in OnAnalyzeBackBlock.
	 */
	String TAG = "GPPerformanceFragmentUpData";

	@Override
	public void onClick(View v) {
	}
}
