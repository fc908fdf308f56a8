/*
 * Loads one homework paper by id, shows each question as a hand-built page in a ViewPager, lets
 * the user pick options or type essay answers, and then saves or submits those answers. onCreate
 * reads the intent extras and binds the widgets, then fetches the paper. The fetch callback stores
 * the model, runs stateShow to decide whether answering is allowed, and builds one page per
 * question through initData, setAdapter and inflaterView. Answers live in shared state: the
 * isCheck flags on the option objects and the essay map keyed by question id. The right title
 * button runs checkMyPapers to gather them into arr, then offers save ("0") or submit ("1")
 * through saveTestAndGetResult.
 */
package com.jalnorio.imooc.ui.homework;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.whatyguopei.mooc.R;

import com.jalnorio.imooc.logic.model.GPHomeWorkInfo;
import com.jalnorio.imooc.logic.model.GPHomeWorkQuesModel;
import com.jalnorio.imooc.logic.model.GPhomeWorkContentModel;
import com.jalnorio.imooc.logic.service_.GPPerformanceService;
import com.jalnorio.imooc.logic.service_.GPPerformanceServiceInterface;
import com.whatyplugin.base.dialog.MCCreateDialog;
import com.whatyplugin.base.log.MCLog;
import com.whatyplugin.base.model.MCCommonResult;
import com.whatyplugin.base.utils.DensityUtil;
import com.whatyplugin.imooc.logic.model.AnsOption;
import com.whatyplugin.imooc.logic.model.MCServiceResult;
import com.whatyplugin.imooc.logic.model.MCTestStatisticInfo;
import com.whatyplugin.imooc.logic.service_.MCAnalyzeBackBlock;
import com.whatyplugin.imooc.logic.service_.MCStudyService;
import com.whatyplugin.imooc.logic.utils.DisplayUtil;
import com.whatyplugin.imooc.ui.base.MCBaseActivity;
import com.whatyplugin.imooc.ui.view.BaseTitleView;
import com.whatyplugin.imooc.ui.view.base.MyOnClickListener;
import com.whatyplugin.uikit.dialog.MCCommonDialog;
import com.whatyplugin.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the guide, back and previous/next buttons. It is also the right-title listener
 * that starts the save/submit flow.
 */
public class GPHomeWorkDoActivity extends MCBaseActivity implements OnClickListener,MCAnalyzeBackBlock,BaseTitleView.RightClickListener{
	private static final String TAG = "GPHomeWorkDoActivity";
	//公用全局变量
	private GPhomeWorkContentModel mcTestModel;//作业详情数据(包括试卷，答案)
	private GPPerformanceServiceInterface performanceService;//请求处理服务
	private MCCommonDialog loadingDialog;//提交作业
	private MCCommonDialog exitDialog;
	private MCStudyService service;//提交作业
	private MCCreateDialog createDialog = new MCCreateDialog();//弹出框服务类
	/**
	 * Decides whether pages render the user's stored answers as highlighted. It is written by the
	 * fetch callback, stateShow, and inflaterView whenever a question already has a user answer.
	 */
	private boolean isComplete;//是否完成了该试卷
	/**
	 * This same list object is handed to ViewPagerAdapter, and checkMyPapers and checkBlank read
	 * it back through adapter.getList().
	 */
	private List<GPHomeWorkQuesModel> quesList;//试题列表
	private ViewPagerAdapter adapter;
	/**
	 * Page views in question order. The adapter's getCount and instantiateItem read this list, not
	 * the adapter's own list, and setAdapter appends to it.
	 */
	private ArrayList<View> pages = new ArrayList<View>();
	/**
	 * Set by checkBlank to the index of the first question with no checked option.
	 */
	private int index = 0;
	private int themeColor;	//设置主题色
	private boolean isLookAns;// 是否查看解析
	private List resultList;
	private MCCommonDialog warningDialog;
	private String scoreFromResult;
	/**
	 * Used to delay dialog setup by 200 ms after a dialog is created.
	 */
	private Handler mHandler = new Handler();
	//标题栏
	private ImageView iv_test_know;
	private BaseTitleView titleView;

	private RelativeLayout rl_guide; // 引导页控件

	//上下题目按钮
	private TextView last_question;
	private TextView next_question;
	private TextView tv_progress;

	private View bottom_layout;
	private TextView tv_time;
	private ProgressBar pb;
	private ViewPager vp;

	/**
	 * Read from the extra "isShowSbumit". When true, the paper is read-only and the submit text is
	 * hidden.
	 */
	boolean isShowSubmit;
	String homeWorkId;
	String status;
	/**
	 * "1" marks a graded paper. It drives the redo rules and whether the teacher's note is shown.
	 */
	String isCheck;
	/**
	 * Parsed with Integer.parseInt on graded papers, so it must be a plain integer string there.
	 */
	String userScore;
	/**
	 * Stays null until any essay box is edited, then holds a non-empty marker.
	 */
	private String ischange;
	EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cached once and reused as the colour of unselected option labels and the teacher-note
		// heading.
		themeColor = getResources().getColor(R.color.theme_color);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_do);
		performanceService = new GPPerformanceService();
		service = new MCStudyService();
		// Each extra is a String except isShowSubmit. A missing string extra leaves its field
		// null.
		if (getIntent() != null) {
			status = getIntent().getStringExtra("status");
			homeWorkId = getIntent().getStringExtra("homeWorkId");
			isCheck = getIntent().getStringExtra("isCheck");
			userScore = getIntent().getStringExtra("userScore");
			isShowSubmit = getIntent().getBooleanExtra("isShowSbumit", false);
		}
		initView();
		initEvent();
		// The fetch comes last because its callback writes into the views and listeners set up by
		// the two calls above.
		requestHomeWorkdata();
	}

	/**
	 * 请求作业详情
	 */
	private void requestHomeWorkdata() {
		performanceService.myHomeWorkDetailContent(this,homeWorkId,status,isCheck, new MCAnalyzeBackBlock() {
			@Override
			public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
					GPhomeWorkContentModel contentModel=null;
					// Only the first result element is used. An empty list leaves contentModel
					// null, so nothing is stored or rendered.
					if (resultList.size()>0) {
						contentModel= (GPhomeWorkContentModel) resultList.get(0);
					}

					if(contentModel!=null){
						// isComplete becomes true here whatever getIsHiddenAnswer returns, and
						// stateShow right below recalculates it.
						if (TextUtils.isEmpty(contentModel.getIsHiddenAnswer())) {
							isComplete = true;
						}else {
							isComplete = true;
						}
						mcTestModel = contentModel;
						// stateShow must run before initData, because inflaterView reads the
						// right-text visibility and isComplete when it decides whether to attach
						// click listeners.
						stateShow();
						quesList = contentModel.getQuesModelList();
						initData();
					}
			}
		});
	}
	private void initView() {
		iv_test_know = (ImageView) findViewById(cn.com.whatyplugin.mooc.R.id.iv_test_know);
		titleView = (BaseTitleView) findViewById(cn.com.whatyplugin.mooc.R.id.rl_titile);
		rl_guide = (RelativeLayout) findViewById(cn.com.whatyplugin.mooc.R.id.rl_guide);
		tv_progress = (TextView) findViewById(cn.com.whatyplugin.mooc.R.id.tv_progress);
		bottom_layout = findViewById(cn.com.whatyplugin.mooc.R.id.bottom_layout);
		tv_time = (TextView) findViewById(cn.com.whatyplugin.mooc.R.id.tv_time);
		pb = (ProgressBar) findViewById(cn.com.whatyplugin.mooc.R.id.pb);
		vp=(ViewPager) findViewById(cn.com.whatyplugin.mooc.R.id.test_vp);

		last_question=(TextView) findViewById(R.id.last_question);
		next_question=(TextView) findViewById(R.id.next_question);



	}
	private void initEvent() {
		iv_test_know.setOnClickListener(this);
		last_question.setOnClickListener(this);
		next_question.setOnClickListener(this);

		// Returning true consumes the touch, so pages cannot be swiped while the guide overlay is
		// visible.
		vp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rl_guide.getVisibility() == View.VISIBLE) {// 引导页出来的时候,禁止滚动
					return true;
				}
				return false;
			}
		});
		vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
									
			}
			
			@Override
			public void onPageSelected(int position) {
					// Page numbers from 10 up are printed as is. Below 10, "% d" adds a leading
					// space, for example position 4 with 12 pages gives " 5/12", which matches the
					// " 1/" text from initData.
					if (position+1 >=10) {
						tv_progress.setText(position+1+"/"+vp.getAdapter().getCount());
					}else {
						tv_progress.setText(String.format("% d",position+1)+"/"+vp.getAdapter().getCount());
					}
				// The previous button is greyed and disabled on the first page, and the next
				// button on the last page. A single-page paper disables both.
				if (position ==0) {
					last_question.setEnabled(false);
					last_question.setBackgroundColor(getResources().getColor(R.color.gray_color));
				}else {
					last_question.setEnabled(true);
					last_question.setBackgroundColor(getResources().getColor(R.color.theme_color));
				}
				if (position+1 == vp.getAdapter().getCount()) {
					next_question.setEnabled(false);
					next_question.setBackgroundColor(getResources().getColor(R.color.gray_color));
				}else {
					next_question.setEnabled(true);
					next_question.setBackgroundColor(getResources().getColor(R.color.theme_color));
				}
			}
		});
		titleView.findViewById(R.id.left_img).setOnClickListener(this);
		titleView.setRightTextListener(this);
		
	}

	/**
	 * Decides whether the user may still answer. isShowSubmit always locks. A graded paper ("1")
	 * stays answerable only while getHasRedoNum() <= getRedo_num() and the user's score is below
	 * getRedoScore(). Anything else is answerable.
	 */
	private void stateShow() {
		//判断开关
			if (isShowSubmit) {
				titleView.setRightTextVisible(false);
				isComplete = true;
			}else if ("1".equals(isCheck)){// 已批改,判断能否重做
				if (mcTestModel!=null) {
					if (mcTestModel.getHasRedoNum() <= mcTestModel.getRedo_num()) {
						// Example: getHasRedoNum 1 and getRedo_num 2 enter this branch. Then
						// redoScore "60" with userScore "45" gives 45 < 60, so redo is allowed.
						// parseInt throws on non-numeric strings.
						int redoScore = Integer.parseInt(mcTestModel.getRedoScore());//重做到多少分
						int userScoreF = Integer.parseInt(userScore);//已考多少分
						if (userScoreF>=redoScore) {// 已达到重做分数线,不能再做
							titleView.setRightTextVisible(false);
							isComplete = true;
						}else {// 未达到重做分数线,可以继续做
							titleView.setRightTextVisible(true);
							isComplete =false;
						}
					}else {
						titleView.setRightTextVisible(false);
						isComplete = true;
					}
				}

			}else {
				titleView.setRightTextVisible(true);
				isComplete = false;
			}
	}

	/**
	 * Runs only after a non-null model arrives, and fills the title, progress text, pages and
	 * button states.
	 */
	private void initData() {
			// 标题
			rl_guide.setVisibility(View.VISIBLE);
			titleView.setTitle(""+mcTestModel.getTitle());
			// The guide is shown and then hidden straight away, so it ends hidden once data loads.
			rl_guide.setVisibility(View.GONE);


				// Set by hand because onPageSelected does not fire for the first page shown when
				// the adapter is attached.
				tv_progress.setText(" 1/"+quesList.size());

		// 内容
		setAdapter(quesList);
		// On the first load the current item is 0, so the previous button starts greyed.
		if (vp.getCurrentItem()==0) {
			last_question.setEnabled(false);
			last_question.setBackgroundColor(getResources().getColor(R.color.gray_color));
		}else {
			last_question.setBackgroundColor(getResources().getColor(R.color.theme_color));
			last_question.setEnabled(true);
		}
		// vp.getAdapter() is non-null here because setAdapter attached the adapter above.
		if (vp.getCurrentItem()+1 == vp.getAdapter().getCount()){
			next_question.setEnabled(false);
			next_question.setBackgroundColor(getResources().getColor(R.color.gray_color));
		}else {
			next_question.setEnabled(true);
			next_question.setBackgroundColor(getResources().getColor(R.color.theme_color));
		}

	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_test_know:
			rl_guide.setVisibility(View.GONE);
			break;
		case R.id.left_img:
			finish();
			break;
		case R.id.last_question://上一题
			// At a boundary the button is only greyed and the page does not move. Otherwise
			// setCurrentItem triggers onPageSelected, which recolours both buttons.
			if (vp != null &&
					vp.getCurrentItem()
					== 0) {
				last_question.setEnabled(false);
				last_question.setBackgroundColor(getResources().getColor(R.color.gray_color));
			} else {
				last_question.setEnabled(true);
				last_question.setBackgroundColor(getResources().getColor(R.color.theme_color));
				vp.setCurrentItem(vp.getCurrentItem() - 1);
			}
			
			break;
		case R.id.next_question://下一题
			if (vp != null &&
					vp.getCurrentItem()
							== vp.getAdapter().getCount() - 1) {
				next_question.setEnabled(false);
				next_question.setBackgroundColor(getResources().getColor(R.color.gray_color));
			} else {
				// Moving forward always leaves a previous page, so the previous button is enabled
				// here.
				last_question.setEnabled(true);
				next_question.setBackgroundColor(getResources().getColor(R.color.theme_color));
				vp.setCurrentItem(vp.getCurrentItem() + 1);
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ) {
			// The back key goes through the title back button, so both paths end in finish().
			titleView.findViewById(cn.com.whatyplugin.mooc.R.id.left_img).performClick();
	        return true;
	    }else{
	        return super.onKeyDown(keyCode, event);
	    }
	}

	/**
	 * Keeps the question list for answer gathering. The page views come from the activity's pages
	 * list, so the count equals pages.size().
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		List list;
		public ViewPagerAdapter(List list) {
			this.list = list;
		}
		public List getList() {
			return list;
		}
		@Override
		public int getCount() {
			return pages.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Prebuilt views are added and removed rather than recreated, so typed text and
			// highlighted options survive when the user swipes back to a page.
			container.addView(pages.get(position));

			return pages.get(position);

		}

	}

	/**
	 * This activity is also passed as the last callback to saveHomeWorkAndGetResult; here it only
	 * hides the progress bar.
	 */
	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
		pb.setVisibility(View.GONE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Builds one page per question, in order, before the adapter is attached. Later calls append
	 * more pages and notify the existing adapter.
	 */
	private void setAdapter(List resultList){
		for (int i = 0; i < resultList.size(); i++) {
			pages.add(inflaterView(i,resultList));
		}
		if (adapter==null) {
			adapter = new ViewPagerAdapter(resultList);
			vp.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Answers gathered by checkMyPapers. The save and submit listeners send arr.toString(), so it
	 * must be built before either dialog button is pressed.
	 */
	JSONArray arr;
	int size;
	/**
	 * Essay answers keyed by questionId and shared by all essay pages. A null value means the box
	 * was cleared.
	 */
	Map<String, String> map;
	Map<String, String> mapEmpty;
	/**
	 *动态生成试卷相关视图
	 */
	private View inflaterView(int position,List resultList) {
		// Builds one page: a type header, the question text with its number, an optional essay
		// box, an optional teacher note, and one row per option.
		final GPHomeWorkQuesModel mcQuesModel = (GPHomeWorkQuesModel) resultList.get(position);
		// Once any question with a stored answer is inflated, isComplete stays true for it and for
		// every page inflated after it, so their saved choices are highlighted.
		if (!TextUtils.isEmpty(mcQuesModel.getUserAnswer()) ) {
			isComplete=true;
		}
		LinearLayout level_root_View = new LinearLayout(this);
		level_root_View.setOrientation(LinearLayout.VERTICAL);

//		 -------------------
//		 1: 加载  试题类型(几道题)
//		 -------------------
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(this, 40));
		TextView tv_title = new TextView(this);
		tv_title.setLayoutParams(params);
		tv_title.setTextSize(15);

		tv_title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(cn.com.whatyplugin.mooc.R.drawable.homework_left_green),null,null,null);
		tv_title.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
		// The header text is set only when the statistics map has the upper-case key for this type
		// with a positive count. Otherwise the header shows only its drawable. For example,
		// DANXUAN with count 5 and score 2 gives a header stating 5 questions at 2 points each.
		GPHomeWorkInfo testInfo = mcTestModel.getTestInfo();
		if (testInfo != null && testInfo.statisticInfo != null) {
			if (mcQuesModel.type.equalsIgnoreCase("danxuan")) {
				if (testInfo.statisticInfo.containsKey("DANXUAN")) {
					MCTestStatisticInfo info = testInfo.statisticInfo.get("DANXUAN");
					if (info.count > 0) {
						tv_title.setText("单选题 ( 共"+info.count+"题,每题"+info.score+"分 ) " );
					}
				}

			} else if (mcQuesModel.type.equalsIgnoreCase("panduan")) {
				if (testInfo.statisticInfo.containsKey("PANDUAN")) {
					MCTestStatisticInfo info = testInfo.statisticInfo.get("PANDUAN");
					if (info.count > 0) {
					tv_title.setText("判断题 ( 共"+info.count+"题,每题"+info.score+"分 ) " );}
				}
			} else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
				if (testInfo.statisticInfo.containsKey("DUOXUAN")) {
					MCTestStatisticInfo info = testInfo.statisticInfo.get("DUOXUAN");
					if (info.count > 0) {
					tv_title.setText("多选题 ( 共"+info.count+"题,每题"+info.score+"分 ) " );}
				}
			} else if (mcQuesModel.type.equalsIgnoreCase("wenda")) {
				if (testInfo.statisticInfo.containsKey("WENDA")) {
					MCTestStatisticInfo info = testInfo.statisticInfo.get("WENDA");
					if (info.count > 0) {
					tv_title.setText("问答题 ( 共"+info.count+"题,每题"+info.score+"分 ) " );}
				}
			}
		}
		tv_title.setTextColor(Color.parseColor("#616161"));
		tv_title.setBackgroundColor(Color.parseColor("#E5E5E5"));
		tv_title.setPadding(0,8,0,8);
		tv_title.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

		level_root_View.addView(tv_title);
		ScrollView level_1_sview=new ScrollView(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 110 lets the scroll area take the height left over under the fixed 40 dp header.
		params1.weight=110;
		level_1_sview.setLayoutParams(params1);
//		 -------------------
//		 2: 加载  基本的试卷信息(试题，分数)
//		 -------------------
		LinearLayout level_1_View = new LinearLayout(this);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(25,35,30,12);
		TextView tv_q = new TextView(this);
		tv_q.setTextSize(18);
		tv_q.setTextColor(Color.parseColor("#000000"));
		// Html.fromHtml turns the HTML title into plain text, prefixed by position+1, so the first
		// question starts with "1. ".
		tv_q.setText((position+1) + ". " + Html.fromHtml(mcQuesModel.title).toString());
		tv_q.setLayoutParams(params2);
		level_1_View.addView(tv_q);

		// An EditText is created for every question, but it joins the layout only for essay
		// questions with a WENDA statistic entry.
		final EditText editText = new EditText(this);
		//---------------------
		//问答题
		//--------------------
		if (mcQuesModel.type.equalsIgnoreCase("wenda")) {

			MCLog.e(TAG, TAG+"type = " + mcQuesModel.type);
			if (testInfo != null && testInfo.statisticInfo != null && testInfo.statisticInfo.containsKey("WENDA")) {
				params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				editText.setLayoutParams(params2);
				editText.setMinHeight(600);
				editText.setGravity(Gravity.TOP|Gravity.LEFT);
				editText.setHint("请输入您的答案:");
				//---------该问答题文本编辑--------
				final LinearLayout level_33_View = new LinearLayout(this);
				level_33_View.setLayoutParams(params2);
				level_33_View.setMinimumHeight(850);
				level_33_View.setOrientation(LinearLayout.VERTICAL);
				level_33_View.addView(editText);
				level_1_View.addView(level_33_View);
				//------------------------------

				//------------------------------
				editText.setText(Html.fromHtml(mcQuesModel.wendaAnswer));//设置原始答题信息
				// Same lock rules as stateShow. A locked box cannot be focused or edited, while a
				// graded paper below the redo score stays editable.
				if (isShowSubmit) {editText.setFocusable(false); editText.setEnabled(false);} else if (isComplete && "1".equals(isCheck)){
					if (mcTestModel.getHasRedoNum()<= mcTestModel.getRedo_num()) {
						int redoScore = Integer.parseInt(mcTestModel.getRedoScore());//重做到多少分
						int userScoreF = Integer.parseInt(userScore);//已考多少分
						if (userScoreF >= redoScore) {
							editText.setFocusable(false);
							editText.setEnabled(false);
						}else {
							editText.setFocusable(true);
							editText.setEnabled(true);
						}
					}else {
						editText.setFocusable(false);
						editText.setEnabled(false);
					}
				}else {
					editText.setFocusable(true);
					editText.setEnabled(true);
				}
				// 所有问答题共用一个答案表,按题目id存放
				if (map == null) {
					map = new HashMap<>();
				}
				// Captures the preloaded answer so it can be put in the map without any edit.
				String str = editText.getText().toString().trim();
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// ischange is shared by all pages. After the first edit anywhere, the seeding
						// below no longer fills the map for pages inflated later.
						ischange="ischange";
						// Empty or whitespace-only text stores null, so checkMyPapers skips this
						// question's essay answer.
						if(!"".equals(s.toString().trim()) && s.toString().length() > 0 && !TextUtils.isEmpty(s.toString())){
							MCLog.e(TAG+"map", TAG+"maps =" +s);
							map.put(mcQuesModel.questionId,s.toString());
						}else {
							MCLog.e(TAG+"map", TAG+"maps*** =" +s);
							map.put(mcQuesModel.questionId,null);
						}
					}
				});

				// Puts the loaded answer in the map so that essays left unchanged are still sent.
				// This only happens while no essay has yet been edited on any page.
				if (!TextUtils.isEmpty(str) && TextUtils.isEmpty(ischange) ) {
					map.put(mcQuesModel.questionId,str);
				}
			}
		}
		level_1_sview.addView(level_1_View);
		level_root_View.addView(level_1_sview);
		level_1_View.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		level_1_View.setLayoutParams(flp);

		
//		 --------------
//		 教师评语
//		 --------------
		Log.d("positionP:", "count:"+resultList.size() + ",position:"+position);
		// The teacher note is added only to the last page, only on a graded paper, and only when
		// the note text is non-empty.
		if (resultList.size()-1 == position && "1".equals(isCheck) && !TextUtils.isEmpty(mcTestModel.getTeacherNote())) {
		
		LinearLayout ll_parser_laout = new LinearLayout(this);
		ll_parser_laout.setBackgroundColor(Color.WHITE);
		ll_parser_laout.setVisibility(View.GONE);
		ll_parser_laout.setMinimumHeight(280);
		ll_parser_laout.setOrientation(LinearLayout.VERTICAL);
		ll_parser_laout.setLayoutParams(params2);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_parser_laout.setBackgroundColor(Color.parseColor("#F6F6F6"));
		// View ids are built from the root's hashCode plus the position, and for the children also
		// a string hashCode. Int addition wraps silently on overflow.
		ll_parser_laout.setId(level_root_View.hashCode()+position);
		mlp.bottomMargin=40;
		ll_parser_laout.setLayoutParams(mlp);
		
		
		LinearLayout.LayoutParams level_1_line_par_ans_parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		level_1_line_par_ans_parm.setMargins(30,25,30,15);
		
		TextView tv_ans = new TextView(this);
		tv_ans.setTextSize(15);
		Drawable drawable_top=getResources().getDrawable(R.drawable.techa_pingyu);
		drawable_top.setBounds(10, 10, 10, 10);
		tv_ans.setCompoundDrawables(drawable_top,null ,null ,null );
		tv_ans.setCompoundDrawablePadding(DensityUtil.dip2px(this,9));
		tv_ans.setLayoutParams(level_1_line_par_ans_parm);
		tv_ans.setId(level_root_View.hashCode()+position+"tv_ans".hashCode());
		tv_ans.setText("教师评语:");
		tv_ans.setTextColor(themeColor);
		ll_parser_laout.addView(tv_ans);
		// This call replaces the drawable set with explicit bounds a few lines above, so the icon
		// shows at its intrinsic size.
		tv_ans.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.techa_pingyu),null,null,null);

		LinearLayout.LayoutParams level_1_line_par_text_parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		level_1_line_par_text_parm.setMargins(80,5,30,5);
		
		
		TextView tv_par = new TextView(this);
		tv_par.setTextColor(Color.parseColor("#666666"));
		tv_par.setText(mcTestModel.getTeacherNote());
		tv_par.setTextSize(15);
		tv_par.setLayoutParams(level_1_line_par_text_parm);
		ll_parser_laout.addView(tv_par);
		
		
		LinearLayout.LayoutParams level_1_line_par_text_parm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		level_1_line_par_text_parm2.setMargins(80,5,10,5);
		TextView tv_par_content = new TextView(this);
		tv_par_content.setTextSize(15);
		tv_par_content.setTextColor(Color.parseColor("#666666"));
		tv_par_content.setLayoutParams(level_1_line_par_text_parm2);
		tv_par_content.setId(level_root_View.hashCode()+position+"tv_par".hashCode());
		// tv_par_content is added without text. The note itself is shown by tv_par.
		ll_parser_laout.addView(tv_par_content);
		ll_parser_laout.setVisibility(View.VISIBLE);
		

		level_root_View.addView(ll_parser_laout);
		}
		
		
		
//		 -------------------
//		 3: 加载试题选项(选择，判断，问答)
//		 -------------------
		for (int  iopt= 0; iopt < mcQuesModel.options.size() ; iopt++) {
			final AnsOption ansOption = mcQuesModel.options.get(iopt);
			LinearLayout level_2_View = new LinearLayout(this);
			level_2_View.setOrientation(LinearLayout.VERTICAL);
			level_1_View.addView(level_2_View);
			LinearLayout.LayoutParams level_2_line_par_parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			//---------该题的多个选项----------
			final LinearLayout level_3_View = new LinearLayout(this);//选择题目线性布局
			level_3_View.setLayoutParams(level_2_line_par_parm);
			level_3_View.setMinimumHeight(115);
			level_3_View.setOrientation(LinearLayout.HORIZONTAL);
			level_3_View.setGravity(Gravity.CENTER_VERTICAL);
			level_2_View.addView(level_3_View);

			//-----  该题的选项 "A"、"B"、"C"、......----
			final TextView tv_num = new TextView(this);//选择题的选项
			tv_num.setText(ansOption.id);
			tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_choice_w);
			tv_num.setTextColor(themeColor);
			tv_num.setGravity(Gravity.CENTER);
			// Tagging each label with its option's hashCode lets the single-choice handler find
			// sibling labels with findViewWithTag.
			tv_num.setTag(mcQuesModel.options.get(iopt).hashCode());
			if (mcQuesModel.type.equalsIgnoreCase("danxuan")
					|| mcQuesModel.type.equalsIgnoreCase("panduan")) {
				tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_radio_w);
			} else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
				tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_choice_w);
			}
			LinearLayout.LayoutParams level_3_text_par_ans_parm = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this,20),DisplayUtil.dip2px(this, 20));
			level_3_text_par_ans_parm.setMargins(25,12,12,12);


			tv_num.setLayoutParams(level_3_text_par_ans_parm);
			level_3_View.addView(tv_num);//选项

			//------- 选项的描述 -------
			TextView tv_content = new TextView(this);//选择题目
			tv_content.setPadding(0, 30, 0, 30);
			tv_content.setText(mcQuesModel.options.get(iopt).content);
			tv_content.setTextSize(15);
			tv_content.setTextColor(Color.parseColor("#717171"));
			level_3_View.addView(tv_content);

			//------- 分割线 -------

			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params4.leftMargin=7;
			// getMeasuredWidth() returns 0 before the view has been measured, so this margin and
			// the divider margins below come to 39 px.
			params4.rightMargin=tv_num.getMeasuredWidth()+39;
			tv_content.setLayoutParams(params4);

			LinearLayout.LayoutParams level_3_text_par_parm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);//分割线
			level_3_text_par_parm2.setMargins(tv_num.getMeasuredWidth()+39,0,tv_num.getMeasuredWidth()+39,0);

			View level_3_line = new View(this);//分割线
			level_3_line.setBackgroundColor(Color.parseColor("#ffd0d6d9"));
			level_2_View.addView(level_3_line);
			level_3_line.setLayoutParams(level_3_text_par_parm2);


			if (isComplete) {// 是否完成(查看答案)
				String userAnswer = mcQuesModel.getUserAnswer();

				if (!TextUtils.isEmpty(userAnswer)) {
					// This is a substring match on the answer string, so the stored answer "AC"
					// highlights both option A and option C.
					if (userAnswer.contains(ansOption.id)) {
						ansOption.isCheck = true;
						tv_num.setTextColor(Color.parseColor("#FFFFFF"));
						if (mcQuesModel.type.equalsIgnoreCase("danxuan")
								|| mcQuesModel.type.equalsIgnoreCase("panduan")) {
							tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_radio_g);
						} else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
							tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_choice_g);
						}
					}
				}
			}
			
//			 ---------------------------
//			 4: 事件监听
//			 ---------------------------
			if (titleView.rightTextIsVisible()) {//case 答题

				// The listener is built with this option's index iopt, and the single-choice loop
				// compares getPosition() against each index.
				level_2_View.setOnClickListener(

						new MyOnClickListener(iopt) {
							@Override
							public void onClick(View v) {

								if (isLookAns) {// 是否查看解析
									return;
								} else {
									// Single-choice and true/false toggle the tapped option and
									// uncheck and reset every other option on the same page, so at
									// most one stays checked.
									if (mcQuesModel.type.equalsIgnoreCase("danxuan")
											|| mcQuesModel.type.equalsIgnoreCase("panduan")) {
										for (int i = 0; i < mcQuesModel.options.size(); i++) {
											if (getPosition() == i) {
												if (ansOption.isCheck) {
													ansOption.isCheck = false;
													tv_num.setTextColor(themeColor);
													tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_radio_w);
												} else {
													ansOption.isCheck = true;
													tv_num.setTextColor(Color.parseColor("#ffffff"));
													tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_radio_g);
												}
											} else {
												// The search is scoped to this page's root view, so
												// labels on other pages are never touched.
												TextView findViewWithTag = (TextView) level_root_View
														.findViewWithTag(mcQuesModel.options.get(i).hashCode());
												findViewWithTag.setTextColor(themeColor);
												findViewWithTag.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_radio_w);
												mcQuesModel.options.get(i).isCheck = false;
											}

										}
									} else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
										if (ansOption.isCheck) {
											ansOption.isCheck = false;
											tv_num.setTextColor(themeColor);
											tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_choice_w);
										} else {
											ansOption.isCheck = true;
											tv_num.setTextColor(Color.parseColor("#ffffff"));
											tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_choice_g);
											
										}
									}										
								}								
							}
						});
			}else {//查看答案界面
				// Read-only path: repeats the highlight of stored answers, with no listener
				// attached.
				String userAnswer = mcQuesModel.getUserAnswer();
				if (!TextUtils.isEmpty(userAnswer)) {
					if (userAnswer.contains(ansOption.id)) {
						ansOption.isCheck = true;
						tv_num.setTextColor(Color.parseColor("#FFFFFF"));
						if (mcQuesModel.type.equalsIgnoreCase("danxuan")
								|| mcQuesModel.type.equalsIgnoreCase("panduan")) {
							tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_radio_g);
						} else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
							tv_num.setBackgroundResource(cn.com.whatyplugin.mooc.R.drawable.test_choice_g);
						}
					}
				}
			}					
		}
		return level_root_View;
	}

	/**
	 * Gathers the answers and compares how many questions have one with the total to pick the
	 * prompt. For example, 10 questions with 8 answered gives size 8, so the "not finished" prompt
	 * is shown.
	 */
	@Override
	public void onRightViewClick() {
		size=0;
		try {
			if (mcTestModel != null) {
				// Runs only after a model was fetched, which also means the adapter exists and
				// getList() is non-null.
				checkMyPapers();

				ArrayList<GPHomeWorkQuesModel> list = (ArrayList<GPHomeWorkQuesModel>) adapter.getList();

				if (arr.length() > 0) {
					size=arr.length();
				}else {
					size=0;
				}
				if (size!=list.size()) {
					showSaveWarningDialog("您还有作业未做,是否提交或保存?");
				}else {
					showSaveWarningDialog("您作业已做完,是否提交或保存?");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void showDialog(final boolean isExit) {
		String str;
		if (isExit) {
			str = "你还有作业未做,是否退出?";
		} else {
			str = "当前作业还未提交，是否退出?";
		}
		exitDialog = createDialog.createOkCancelDialog(GPHomeWorkDoActivity.this, str);
		// The dialog's cancel flag and commit listener are set 200 ms after creation. A tap before
		// then falls back to the dialog's default behaviour.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				exitDialog.setCancelable(false);
				exitDialog.setCommitListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}, 200);
	}
	/**
	 * 显示提交作业试卷警告框
	 */ 
	private void showSaveWarningDialog(String hint){
		// The buttons are relabelled so that commit submits ("1") and cancel saves ("0"). Both
		// send the same arr.
		warningDialog = createDialog.createOkCancelDialog(GPHomeWorkDoActivity.this, hint);
		warningDialog.setCancelable(true);
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
					warningDialog.setCancelText("保存");
					warningDialog.setCommitText("提交");
					warningDialog.setCommitListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The loading dialog opens before the request and is closed in
							// saveTestAndGetResult's callback. The warning dialog is dismissed
							// right after sending.
							showSaveProgressDialog("1");//弹出提交---正在提交作业....
							try {
								saveTestAndGetResult(arr.toString(),"1");
							} catch (Exception e) {
								e.printStackTrace();
							}
							warningDialog.dismiss();
						}
					});
				warningDialog.setCancelListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showSaveProgressDialog("0");//弹出保存---正在保存作业....
						try {
							saveTestAndGetResult(arr.toString(),"0");
						} catch (Exception e) {
							e.printStackTrace();
						}
						warningDialog.dismiss();
					}
				});
			}
		}, 200);
	}
	/**
	 *显示保存提交作业的进度条
	 */
	private void showSaveProgressDialog(String isflag) {
		// Any flag other than "0" or "1" leaves the loading message null.
		String str = null;
		if ("0".equals(isflag)) {
			str = "亲,您的作业正在保存中,\n请耐心等待一下下~";
		} else if ("1".equals(isflag)){
			str = "亲,您的作业正在提交中,\n请耐心等待一下下~";
		}
		loadingDialog = createDialog.createLoadingDialog(GPHomeWorkDoActivity.this, str);
	}
	/**
	 *去掉保存提交作业的进度条
	 */
	private void dismissLoadingDialog() {
		// The loading dialog is dismissed only if it exists and is visible, so a repeated callback
		// is harmless.
		if (loadingDialog != null && loadingDialog.isVisible()) {
			loadingDialog.dismiss();
		}
	}
	/**
	 * 检查是否有空白题,有则记下第一道空白题的位置并返回true
	 */
	private boolean checkBlank() {
		boolean select = false;
		ArrayList<GPHomeWorkQuesModel> list = (ArrayList<GPHomeWorkQuesModel>) adapter.getList();
		for (int i = 0; i < list.size(); i++) {
			if (select) {// 如果有空白题
				break;
			}
			GPHomeWorkQuesModel mcTestQuesModel = list.get(i);
			ArrayList<AnsOption> opts = mcTestQuesModel.options;
			boolean b = false;
			for (int j = 0; j < opts.size(); j++) {
				if (opts.get(j).isCheck) {// 是否选择
					b = true;
				}
				// The blank check fires on the last option, after every option has been seen. For
				// options [A unchecked, B unchecked], i is recorded when j is 1.
				if ((j == opts.size() - 1) && (!b)) {// 都没选--空白题
					index = i;
					select = true;
				}
			}
		}
		// 如果有空白题
		return select;
	}
	/**
	 * 收集作业答案到arr
	 */
	private void checkMyPapers() throws JSONException {
		// arr is rebuilt from scratch on each call, so an answer the user cleared is dropped from
		// the next send.
		arr=new JSONArray();
		ArrayList<GPHomeWorkQuesModel> list = (ArrayList<GPHomeWorkQuesModel>) adapter.getList();
		for (GPHomeWorkQuesModel mcTestQuesModel : list) {
			ArrayList<AnsOption> opts = mcTestQuesModel.options;
			JSONObject json = new JSONObject();
			if (mcTestQuesModel.type.equalsIgnoreCase("wenda")) {//问答题
				mapEmpty = new HashMap<>();
				Map<String, String> mapNotEmpty = new HashMap<>();
				if (map != null){

					for (String key : map.keySet()){
						String str = map.get(key);
						if (TextUtils.isEmpty(str)){
							mapEmpty.put(key,str);
						}else {
							mapNotEmpty.put(key,str);
						}
					}
					if (!TextUtils.isEmpty(map.get(mcTestQuesModel.questionId))) {
						json.put("id", mcTestQuesModel.questionId);
						// The essay text is sent as Base64 of the platform-default bytes.
						// Base64.DEFAULT adds line breaks, including a trailing newline.
						json.put("uanswer", Base64.encodeToString(map.get(mcTestQuesModel.questionId).getBytes(), Base64.DEFAULT));
					}
				}else {
					mapEmpty.put("mapEmpty","mapEmpty");
				}
			}

			// The checked options' ids are joined in list order, e.g. "AC".
			for (int j = 0; j < opts.size(); j++) {
				if (opts.get(j).isCheck && !TextUtils.isEmpty(opts.get(j).id)) {
					// optString returns "" when no uanswer exists yet, so the first checked option
					// starts the string. For an essay, option ids would be appended after its
					// Base64 text.
					json.put("uanswer", json.optString("uanswer") + opts.get(j).id);
					json.put("id", mcTestQuesModel.questionId);

				}
			}
			MCLog.e(TAG, TAG + json.toString());
			if (!TextUtils.isEmpty(json.toString())) {
				// Only questions that have both an id and an answer enter arr, so arr.length()
				// equals the number of answered questions.
				if (!json.isNull("uanswer") && !json.isNull("id")){
					arr.put(json);
				}}
		}
	}
	/**
	 * 保存或提交作业答案
	 */
	private void saveTestAndGetResult(final String answer, String isSubmit) {

		// The activity itself is passed as the last callback, and its OnAnalyzeBackBlock hides the
		// progress bar.
		MCLog.i(TAG, answer);
		service.saveHomeWorkAndGetResult(homeWorkId, answer, isSubmit, new MCAnalyzeBackBlock() {
			@Override
			public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
				dismissLoadingDialog();
				// Checks run in order: network failure, then failure, then errorcode 1 or a
				// success code, which closes the activity. Any other result is reported as a
				// submit failure.
				if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
					MCToast.show(GPHomeWorkDoActivity.this, "网络连接失败！");
				} else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE) {
					MCToast.show(GPHomeWorkDoActivity.this, "提交失败！");
				} else if (result.getErrorcode() == 1 || result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
					MCToast.show(GPHomeWorkDoActivity.this, "提交成功！");
					GPHomeWorkDoActivity.this.finish();
				} else {
					MCToast.show(GPHomeWorkDoActivity.this, "提交失败！");
				}
			}
		}, this);

	}
}
