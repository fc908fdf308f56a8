/*
 * Shows the replies to one forum topic as a paged, pull-to-refresh list and lets the user like,
 * unlike and comment on them. onActivityCreated runs initData, builds the row adapter and asks the
 * service for page 1. Every service call passes this fragment as its callback, and
 * OnAnalyzeBackBlock either replaces or extends the list depending on mPage. Like and comment
 * clicks first change the reply model in memory, then send the change to the service, refresh the
 * adapter and set refItem for the host screen. One shared input panel, ll_comment, is toggled by
 * replyView and keeps a draft on the reply or comment it was opened for.
 */
package com.jalnorio.imooc.ui.workshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.whatyguopei.mooc.R;

import com.jalnorio.imooc.logic.service_.MCFourmService;
import com.whatyplugin.base.adaper.BaseAdapterHelper;
import com.whatyplugin.base.adaper.QuickAdapter;
import com.whatyplugin.base.asyncimage.MCCacheManager;
import com.whatyplugin.base.model.MCCommonResult;
import com.whatyplugin.base.utils.DateUtil;
import com.whatyplugin.imooc.logic.model.MCServiceResult;
import com.whatyplugin.imooc.logic.model.MCThemeForumreply;
import com.whatyplugin.imooc.logic.model.MCforumreplyMode;
import com.whatyplugin.imooc.logic.save.MCSaveData;
import com.whatyplugin.imooc.logic.service_.MCAnalyzeBackBlock;
import com.whatyplugin.imooc.logic.service_.MCFourmServiceInterface;
import com.whatyplugin.imooc.logic.utils.StringUtils;
import com.whatyplugin.imooc.logic.utils.WebViewUtil;
import com.whatyplugin.imooc.ui.base.MCBaseV4Fragment;
import com.whatyplugin.imooc.ui.mymooc.MoocApplication;
import com.whatyplugin.imooc.ui.view.CircleImageView;
import com.whatyplugin.uikit.refreshview.MCPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * The argument constructor stores the topic settings in fields. The empty constructor leaves
 * topicType, noteId and CourseId null and forumState false.
 */
@SuppressLint("ValidFragment")
public class FragmentThemeForumReply extends MCBaseV4Fragment implements MCAnalyzeBackBlock,MCPullToRefreshView.OnFooterRefreshListener,MCPullToRefreshView.OnHeaderRefreshListener {
	private InputMethodManager imm;
	/**
	 * The page number starts at 1. When an answer arrives for page 1, it replaces the list;
	 * answers for later pages are appended.
	 */
	public int mPage = 1;
	/**
	 * The request size, also used to work out the current page again after a network failure.
	 */
	private int pageSize = 10;
	public QuickAdapter adapter;
	/**
	 * The single comment input panel. While it is open, its tag holds the object that receives the
	 * draft.
	 */
	private LinearLayout ll_comment;
	/**
	 * The like/comment popup of the row whose menu was tapped last. hasReply's listener assigns
	 * it, and it stays null until then.
	 */
	private LinearLayout ll_zan;
	public MCPullToRefreshView listView;
	private Animation animation;
	/**
	 * The like button label in that popup. The like click reads its text, "赞" or "取消", to choose
	 * between like and unlike.
	 */
	private TextView tv_zan;

	/**
	 * These are the opt codes for saveOrDeleteZan: "0" saves a like and "1" removes it.
	 */
	private String save_zan = "0";
	private String delete_zan = "1";
	public ProgressBar pb_Loading;
	public Boolean refItem = false;// 点赞或评论后置为true，以便主页面的listview刷新显示
	private List<WebView> listwebView = new ArrayList<WebView>();// 存放主题论坛当前列表的所有的webview视图,以便当前页面退出时销毁释放内存和回收内存
	private String userName;
	private TextView tv_andOne;// 点赞成功时加一的动画
	private LinearLayout ll_zan_discuss;
	/**
	 * Read from a boolean resource in initData and used by useTextViewOrWebView.
	 */
	private Boolean isTextView;// 判断是使用textView还是webView的标记
	private boolean Showforum_talk;// 是否显示评论项中的forum_talk视图
	private boolean forumState;// 判断是否可以点赞和评论
	private String topicType;// 帖子类型，请求列表时传给服务器
	private String noteId;
	private String CourseId;
	private String hint;
	public FragmentThemeForumReply() {
	}

	/**
	 * Created in initData, so requestData must not run before it.
	 */
	private MCFourmServiceInterface service;

	public FragmentThemeForumReply(String topictype, String noteid,
			String CourseId, boolean forumstate, String hint) {
		this.topicType = topictype;
		this.noteId = noteid;
		this.CourseId = CourseId;
		this.forumState = forumstate;
		this.hint = hint;
	}

	/**
	 * The adapter is not attached here. onActivityCreated does that, after initData.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.themeforum_reply, null);
		listView = (MCPullToRefreshView) view.findViewById(R.id.listview);
		ll_comment = (LinearLayout) view.findViewById(R.id.forum_reply);
		pb_Loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		
		initView();
		return view;
	}


	/**
	 * 显示点赞人名单，超过三人时只显示前三人和总人数
	 * @param tv_usernames
	 * @param forumreply
	 */
	private void zanRen(TextView tv_usernames, MCThemeForumreply forumreply) {
		String other_zambiaNames = forumreply.getOtherZambiaNames();
		// With more than three names, only the first three and the total are shown. For example,
		// "a,b,c,d" becomes "a,b,c等4人觉得很赞". A list of three or fewer is shown as stored.
		String[] userNames = other_zambiaNames.split(",");
		if(userNames.length>3){
		tv_usernames.setText(userNames[0]+","+userNames[1]+","+userNames[2]+"等"+userNames.length+"人觉得很赞");
		}else{
			tv_usernames.setText(other_zambiaNames);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initData must come first, because convert reads userName, isTextView and Showforum_talk,
		// and requestData needs the service.
		initData();
		adapter = new QuickAdapter(getActivity(),
				R.layout.items_vp_fragment) {

			@Override
			protected void convert(BaseAdapterHelper helper, Object obj) {
				// Called for every row bind. Row views are reused, so every visible part is set
				// again here.
				final MCThemeForumreply forumreply = (MCThemeForumreply) obj;

				useTextViewOrWebView(helper,
						forumreply.getBody());

				helper.setText(R.id.user_name, forumreply.getNickName());// 回复人的昵称
				helper.setText(R.id.repyly_time, forumreply.getTime());// 回复时间
				helper.setImageUrl(R.id.hand_image,
						forumreply.getHandImageUrl(),
						MCCacheManager.getInstance().getImageLoader(), 0, 0,
						false, null, null);// 显示头像

				Object menuTag = helper.getView(R.id.talk_menu).getTag();
				ll_zan_discuss = (LinearLayout) helper.getView(R.id.froum_discuss);
				// A reused row still holds the like and comment views of its previous reply, so
				// they are cleared before new ones are added.
				ll_zan_discuss.removeAllViews();
				// Every branch does the same thing: it hides the popup and tags talk_menu with
				// this reply's id. As a result, rebinding a row always closes its popup.
				if (menuTag != null) {
					if ((menuTag instanceof String)
							&& !menuTag.equals(forumreply.getId())) {
						// 当前的item改变了，所以要回复原状态
						helper.getView(R.id.forum_comments_zan).setVisibility(
								View.GONE);
						helper.getView(R.id.talk_menu).setTag(
								forumreply.getId());
					} else {
						helper.getView(R.id.forum_comments_zan).setVisibility(
								View.GONE);
						helper.getView(R.id.talk_menu).setTag(
								forumreply.getId());
					}
				} else {
					// 只有当tag为空的情况才是第一个item进入时，
					helper.getView(R.id.forum_comments_zan).setVisibility(
							View.GONE);
					helper.getView(R.id.talk_menu).setTag(forumreply.getId());
				}
				// State 1 shows the cream icon and state 2 the water icon. Any other state hides
				// the icon, so a reused row does not keep the icon of the reply it showed before.
				if (1 == forumreply.getState()) {
					helper.setImageDrawable(R.id.forum_cream, getResources().getDrawable(R.drawable.forum_cream));
					helper.setVisible(R.id.forum_cream, true);// 加精
				} else if (2 == forumreply.getState()) {
					helper.setImageDrawable(R.id.forum_cream, getResources()
							.getDrawable(R.drawable.water));
					helper.setVisible(R.id.forum_cream, true);// 沉帖
				} else {
					helper.setVisible(R.id.forum_cream, false);
				}
				
				// 这一块显示多人点赞的数据的时候会用到这个块

				LayoutInflater inflater = getLayoutInflater(getArguments());// 点赞或评论的视图
				View forumView = inflater.inflate(R.layout.forum_items_reply,
						null);
				final LinearLayout ll_forum_like = (LinearLayout) forumView
						.findViewById(R.id.forum_like);

				// The like names get their own forum_items_reply view, added above any comment
				// views.
				if (forumreply.isOtherUserZambia()) {// 判断是否有多人点赞
					ll_zan_discuss.setVisibility(View.VISIBLE);
					forumView.findViewById(R.id.forum_talk).setVisibility(
							Showforum_talk ? View.VISIBLE : View.GONE);
					ll_forum_like.setVisibility(View.VISIBLE);
					TextView tv_usernames = (TextView) forumView
							.findViewById(R.id.forum_usernames);
					zanRen(tv_usernames, forumreply);// 显示点赞人名单
					ll_zan_discuss.addView(forumView);// 在将自己点赞以后显示多人点赞的界面
				} else {
					ll_zan_discuss.setVisibility(View.GONE);// 当取消赞的时候便隐藏起来
					ll_forum_like.setVisibility(View.GONE);
				}

				// Each comment gets its own view, and count is 0 only for the first one. For
				// example, with three comments and no likes, only the first shows the comment icon
				// and arrow. The others keep the icon's space, because it is INVISIBLE rather than
				// GONE.
				if (forumreply.isComment()) {
					List<MCforumreplyMode> list_reply = forumreply.getList();
					int count = 0;
					for (MCforumreplyMode listReply : list_reply) {
						forumView = inflater.inflate(
								R.layout.forum_items_reply, null);
						forumView.findViewById(R.id.forum_talk).setVisibility(
								Showforum_talk ? View.VISIBLE : View.GONE);

						View forum_comments = forumView
								.findViewById(R.id.forum_comments);
						forum_comments
								.setVisibility(count == 0 ? View.VISIBLE
										: View.INVISIBLE);
						// The arrow is also hidden on the first comment when a likes block sits
						// above it.
						if (count != 0 || forumreply.isOtherUserZambia()
								) {
							forumView.findViewById(R.id.arrow).setVisibility(
									View.GONE);
						}
						// 让后将返回的list集合中的评论数据更新到UI相应的评论视图位置上去
						replyOtherUser(forumView, forumreply, listReply);
						ll_zan_discuss.setVisibility(View.VISIBLE);
						ll_zan_discuss.addView(forumView);
						count = 2;// 评论图标只在第一条评论上显示
					}

				}

				// The like state at bind time decides the popup label when the menu is opened.
				hasReply(helper, forumreply.getZambia());

				View ll_forum_zan = helper.getView().findViewById(
						R.id.forum_like);
				ll_forum_zan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The action follows the label text, not the model. The like path marks
						// the reply liked, plays the "+1" animation and sends opt "0". The unlike
						// path sends opt "1" and clears the flag.
						String isZan = tv_zan.getText().toString();
						String other_zambiaNames = forumreply
								.getOtherZambiaNames();
						if (("赞").equals(isZan)) {
							forumreply.setZambia(true);
							forumreply.setOtherUserZambia(true);
							tv_zan.setText("取消");
							tv_andOne = (TextView) helper.getView().findViewById(R.id.froum_zan_and_one);
							andOneAnimation(tv_andOne);
							saveOrDeleteZan(forumreply.getId(),
									forumreply.getCurNum(), noteId,
									forumreply.getParentId(), save_zan);
						} else {
							saveOrDeleteZan(forumreply.getId(),
									forumreply.getCurNum(), noteId,
									forumreply.getParentId(), delete_zan);
							forumreply.setZambia(false);
							tv_zan.setText("赞");
						}

						// tv_andOne is set only on the like path. After the 500 ms "+1" animation
						// both views are hidden and the field is reset to null, so a later unlike
						// hides the panel immediately. Each delayed hide keeps its own "+1" view.
						if (tv_andOne != null) {
							final TextView andOne = tv_andOne;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									ll_zan.setVisibility(View.GONE);
									andOne.setVisibility(View.GONE);
									tv_andOne = null;
								}
							}, 500L);
						} else {
							ll_zan.setVisibility(View.GONE);
						}

						// 判断如何保存其他点赞用户的完整数据逻辑
						if (forumreply.getZambia()) {
							other_zambiaNames = forumreply
									.getOtherZambiaNames();
							if (other_zambiaNames != null
									&& !other_zambiaNames.equals("")) {
								other_zambiaNames += "," + userName;
							} else {
								other_zambiaNames = userName;// 第一加入点赞的人
							}
							forumreply
									.setOtherZambiaNames(other_zambiaNames);
						} else {
							String remain_zambiaNames;
							// Only the user's own whole name is taken out of the list.
							if (other_zambiaNames.startsWith(userName + ",")) {
								// For example, "me,a" becomes "a". For "a,me,b", a comma is added
								// to give "a,me,b,", ",me," is replaced to give "a,b,", and the
								// trailing comma is cut to give "a,b". The list "me" alone becomes
								// null.
								remain_zambiaNames = other_zambiaNames.substring(
										userName.length() + 1);
							} else {
								if (other_zambiaNames.equals(userName)) {
									remain_zambiaNames = null;
								} else {
									remain_zambiaNames = (other_zambiaNames + ",")
											.replace("," + userName + ",", ",");
									remain_zambiaNames = remain_zambiaNames.substring(0,
											remain_zambiaNames.length() - 1);
								}
							}
							forumreply
									.setOtherZambiaNames(remain_zambiaNames);// 保存点赞用户的信息到本地bean中

							// other_zambiaNames still holds the list from before the unlike. When
							// the user was the only liker, the likes block is removed and
							// otherUserZambia is cleared.
							if (other_zambiaNames.equals(userName)) {
								helper.getView(R.id.froum_discuss)
										.setVisibility(View.GONE);
								forumreply.setOtherUserZambia(false);
								ll_forum_like.setVisibility(View.GONE);
								((ViewGroup) helper.getView(R.id.froum_discuss)).removeAllViews();
							}

						}
						// The refresh is posted 100 ms later through the host handler rather than
						// run inside the click.
						localNotifyDataSetChanged();
						refItem = true;
					}
				});

				// 点击转变为评论样式
				View ll_forum_comment = helper.getView().findViewById(
						R.id.forum_comments);
				ll_forum_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ll_zan.setVisibility(View.GONE);

						replyView(" 回复："+forumreply.getNickName(), v, forumreply, null);
					}

				});
			}
		};

		// The adapter must be attached before requestData, because the answer is added to it.
		listView.setDataAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
		requestData();
	}

	/**
	 * 打开或关闭评论输入面板，关闭时保存草稿，打开时恢复草稿并设置发送按钮
	 * 
	 * @param str_reply
	 *            ：提示语
	 * @param v
	 *            : 用于点击时获取当前视图
	 * @param forumreply
	 *            :当前的被评论的对象
	 * @param forum
	 *            ：当前的评论的对象
	 */
	private void replyView(String str_reply, View v,
			final MCThemeForumreply forumreply, final MCforumreplyMode forum) {
		final EditText et_comment = (EditText) ll_comment
				.findViewById(R.id.forum_reply_context);
		// The panel works as a toggle. Closing it saves the typed text as a draft on the target it
		// was opened for (the panel's tag): the comment being answered, or the reply when there is
		// none. Opening it restores that same target's draft.
		if (ll_comment.getVisibility() == View.VISIBLE) {

			String draft = et_comment.getText().toString();
			// The tag is whatever the opening call stored, so the draft goes back to the object
			// that was being answered.
			if (ll_comment.getTag() instanceof MCforumreplyMode) {
				((MCforumreplyMode) ll_comment.getTag()).setTemp_draft(draft);
			} else {
				((MCThemeForumreply) ll_comment.getTag()).setTempDraft(draft);
			}
			et_comment.setText("");// 草稿已保存，清空输入框
			ll_comment.setVisibility(View.GONE);
			if (ll_zan != null) {
				ll_zan.setVisibility(View.GONE);
			}

			// imm is set in initData. It is checked here only on the closing path.
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		} else {
			ll_comment.setVisibility(View.VISIBLE);
			// This tag is what the closing path reads to store the draft.
			ll_comment.setTag(forum != null ? forum : forumreply);
			et_comment.setHint(str_reply);
			// When answering a comment that has no draft, nothing is restored. This holds even if
			// the reply itself has one, because drafts are kept per target.
			if (forum != null && forum.getTemp_draft() != null) {
				et_comment.setText(forum.getTemp_draft());
			} else {
				if (forum == null && forumreply.getTempDraft() != null) {
					et_comment.setText(forumreply.getTempDraft());
				}
			}

			et_comment.requestFocus();
			imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
			final Button bt_comment = (Button) ll_comment
					.findViewById(R.id.forum_reply_pinglun);

			// Sends a message to the host activity's handler 250 ms after the keyboard is
			// requested, with what 0 and the panel as obj.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = ll_comment;
			getHandler().sendMessageDelayed(msg, 250L);

			// Every opening replaces this listener, so sending always uses the target of the
			// latest opening.
			bt_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String str_comment = et_comment.getText().toString();
					// Text that is only whitespace shows a toast and leaves the panel open with
					// the text kept.
					if (StringUtils.isWhiteSpace(str_comment)) {
						Toast.makeText(getActivity(),
								"输入内容不能为空！", Toast.LENGTH_LONG).show();
					} else {
						et_comment.setText("");// 因为发送过后不需再保存草稿了
						if (forum != null) {
							forum.setTemp_draft(null);
						}
						forumreply.setTempDraft(null);

						forumreply.setComment(true);
						// The new comment is built locally and added to the reply's list, so it
						// shows before the server answers.
						MCforumreplyMode newReply = new MCforumreplyMode();
						newReply.setDetail(str_comment);
						newReply.setParentId(forumreply.getId());
						newReply.setNickName(userName);
						newReply.setPostTime(DateUtil.getNow(
								DateUtil.FORMAT_YY_MM_DD).replaceAll(
								"\\.0", "."));
						newReply.setPicFileUrl(MCSaveData
								.getUserInfo(
										"pic",
										MoocApplication.getInstance())
								.toString());
						newReply.setOnlyReply(false);
						// The name shown as the one answered: the comment's author when answering
						// a comment, otherwise the reply's author.
						newReply.setReplyNickname(forum == null ? forumreply
								.getNickName() : forum.getNickName());
						// The parent id is the answered comment's id, or null when answering the
						// reply directly.
						sendComment(forumreply.getId(), forum != null ? forum
								.getId() : null, str_comment, "1");

						forumreply.getList().add(newReply);
						adapter.notifyDataSetChanged();
						refItem = true;
						ll_comment.setVisibility(View.GONE);// 能够点击发送（注意防止重复发送）就应该隐藏
						imm.hideSoftInputFromWindow(
								et_comment.getWindowToken(), 0);
						if (ll_zan != null) {
							ll_zan.setVisibility(View.GONE);
						}

					}

				}
			});
		}
	}

	/**
	 * Pull-up loads the next page, and pull-down reloads from page 1.
	 */
	public void initView() {
		listView.setOnFooterRefreshListener(this);
		listView.setOnHeaderRefreshListener(this);
	}

	public void initData() {
		service = new MCFourmService();
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The nickname is used for the like list and as the author of locally added comments.
		userName = MCSaveData
				.getUserInfo("nickname",
						getActivity()).toString();
		isTextView = getActivity().getResources().getBoolean(R.bool.istextview);
		Showforum_talk = getActivity().getResources().getBoolean(
				R.bool.showtalk);

	}

	public void requestData() {
		// Uses the current mPage, so callers set mPage before calling this.
		service.getReplyListByNoteId(CourseId, noteId, mPage, pageSize,
				topicType, this, getActivity());
	}

	/**
	 * Always asks for page 1, and mPage goes back to 1 so the answer replaces the list.
	 */
	public void requestDataActivityResult() {
		mPage = 1;
		service.getReplyListByNoteId(CourseId, noteId, 1, pageSize, topicType,
				this, getActivity());
	}

	/**
	 * 
	 * @param postId
	 * @param curNum
	 * @param noteId
	 * @param parentId
	 *            回复对象的id
	 * @param opt
	 *            0：保存，1：取消
	 */
	public void saveOrDeleteZan(String postId, String curNum, String noteId,
			String parentId, String opt) {
		// Passes this fragment as the callback, so the result also arrives in OnAnalyzeBackBlock.
		service.saveOrDeleteZan(postId, curNum, noteId, parentId, opt, this,
				getActivity());

	}

	/**
	 * pageNum is not passed on to the service.
	 */
	public void sendComment(String postId, String parentId, String detail,
			String pageNum) {
		service.sendComment(postId, parentId, detail, this, getActivity());
	}

	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
		// Both refresh indicators are stopped and footer pull is turned back on before the result
		// is examined.
		listView.onFooterRefreshComplete();
		listView.onHeaderRefreshComplete();
		pb_Loading.setVisibility(View.GONE);
		listView.setAllowFooterPull(true);
		// For example, with 25 rows, (25 + 9) / 10 = 3. An empty list gives 0, which is raised to
		// 1.
		if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
			// A failed page is not counted: mPage goes back to the last page the list holds.
			mPage = Math.max(1, (adapter.getCount() + pageSize - 1) / pageSize);
			listView.setGuidanceViewWhenNoNet();
		} else if (resultList == null||resultList.size() == 0) {
			// An empty first page shows the no-data guidance and returns. The adapter keeps any
			// rows it already held. Topic type "1" gets its own text, and other types get the hint
			// passed to the constructor.
			if (mPage == 1) {
				listView.setGuidanceViewWhenNoData(R.drawable.no_note_icon,
						"1".equals(topicType)?"暂无精华帖！":hint);
				return;
			}
			// 上拉没有更多数据时禁止继续上拉
			listView.setAllowFooterPull(false);
		} else {
			listView.setAdapterViewWhenHasData();
			// Page 1 means either the first load or a pull-down, so the old rows are dropped
			// before adding.
			if (mPage == 1) {
				adapter.clear();
			}
			adapter.addAll(resultList);
		}

	}

	@Override
	public void onFooterRefresh(MCPullToRefreshView view) {
		// mPage moves forward before the request is sent (and back if the network fails).
		mPage++;
		requestData();
	}

	@Override
	public void onHeaderRefresh(MCPullToRefreshView view) {
		// Restarting at page 1 makes the answer replace the list.
		mPage = 1;
		requestData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroys every WebView that useWebView has collected.
		for (WebView webView : listwebView) {
			WebViewUtil.DestroyWebView(webView);
		}
		listwebView.clear();
	}

	/**
	 * Unlike replyView's closing path, this saves no draft and leaves the typed text in place.
	 */
	public void CloseComment() {
		if (ll_comment.getVisibility() == View.VISIBLE) {
			imm.hideSoftInputFromWindow(
					ll_comment.getApplicationWindowToken(), 0);
			ll_comment.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public boolean hideBoard() {
		// Returns true only when the comment panel was showing and is now hidden, so the caller
		// knows whether anything was closed.
		boolean flag = false;
		if (imm != null && imm.isActive()) {
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		if (ll_comment.isShown()) {
			ll_comment.setVisibility(View.GONE);
			flag = true;
		}
		return flag;
	}

	public Handler getHandler() {
		// The cast requires the host to be a ThemeForumInfoActivity. Any other host throws
		// ClassCastException.
		ThemeForumInfoActivity activity = (ThemeForumInfoActivity) getActivity();
		return activity.getHandler();
	}

	/**
	 * 评论和点赞是切换的关系
	 * 
	 * @param forum_comments_zan
	 */
	private void openOrCloseComment(final View forum_comments_zan) {
		// Clearing first stops an unfinished open or close animation before the next one starts.
		forum_comments_zan.clearAnimation();
		if (forum_comments_zan.isShown()) {
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.close_like_comment);

			// The close animation needs the view to stay visible, so hiding is delayed 200 ms.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					forum_comments_zan.setVisibility(View.GONE);
				}
			}, 200L);
		} else {
			// Made visible before the open animation so that the animation is seen.
			forum_comments_zan.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.open_like_comment);
		}
		forum_comments_zan.setAnimation(animation);
	}

	private int useTextViewOrWebView(BaseAdapterHelper helper,
			String getcomment) {
		// Returns 1 for a text view and 2 for a web view. convert ignores this value.
		return isTextView.booleanValue() ? useTextView(helper, getcomment)
				: useWebView(helper, getcomment);
	}

	private int useTextView(BaseAdapterHelper helper, String getcomment) {
		helper.setVisible(R.id.repyly, true);
		helper.setText(R.id.repyly, getcomment);
		Log.e("ISTEXTVIEW", "使用的是textview");

		return 1;
	}

	private int useWebView(BaseAdapterHelper helper, String getcomment) {
		WebView wv_content = (WebView) helper.getView(R.id.web_repyly);
		wv_content.setVisibility(View.VISIBLE);
		WebViewUtil.loadContentWithPic(getcomment, wv_content, getActivity());

		// Kept so that onDestroy can free the WebView.
		listwebView.add(wv_content);

		Log.e("ISTEXTVIEW", "使用的是webview");
		return 2;
	}

	/**
	 * 可回复时为菜单按钮设置打开/关闭点赞评论面板的监听，否则隐藏回复入口
	 * 
	 * @param helper
	 * @param isLike
	 *            当前的item点赞的状态
	 * 
	 */
	private void hasReply(final BaseAdapterHelper helper, final Boolean isLike) {
		// When forumState is false, no menu listener is set and the reply entry is hidden. Comment
		// rows also get no reply listener (see replyOtherUser).
		if (forumState) {
			// Each tap points the shared ll_zan and tv_zan at this row's views, so a later like
			// click acts on the row whose menu was opened last.
			helper.setImageOnClickListener(R.id.talk_menu,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							ll_zan = (LinearLayout) helper.getView()
									.findViewById(R.id.forum_comments_zan);
							openOrCloseComment(ll_zan);
							tv_zan = (TextView) helper.getView()
									.findViewById(R.id.froum_zan);
							// The label comes from the like state captured when the row was bound.
							tv_zan.setText(isLike ? "取消" : "赞");
							
						}
					});
		} else {
			// Without forumState, the row's reply entry is hidden and the menu gets no listener.
			helper.setVisible(R.id.forum_pelypy, false);
		}
	}

	/**
	 * 当在返回的数据list中的评论不为空的时候进入到这个方法中，实现多评论是的UI的填充动作
	 * 
	 * @param forumView
	 * @param forumreply
	 * @param listReply
	 */
	private void replyOtherUser(View forumView,
			final MCThemeForumreply forumreply,
			final MCforumreplyMode listReply) {
		// 回复评论
		LinearLayout ll_context = (LinearLayout) forumView
				.findViewById(R.id.forum_context);
		// The reply name in the hint is read from the tapped view, and the tapped comment becomes
		// the panel's target.
		ll_context.setVisibility(View.VISIBLE);

		if (forumState) {
			ll_context.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String str_reply_name = ((TextView) v
							.findViewById(R.id.user_name)).getText().toString();
					replyView(" 回复：" + str_reply_name, v, forumreply,
							listReply);

				}
			});
		}
		TextView tv_user_name = (TextView) ll_context
				.findViewById(R.id.user_name);
		tv_user_name.setText(listReply.getNickName());
		ll_context.findViewById(R.id.forum_pely).setVisibility(View.VISIBLE);
		TextView tv_user_name_reply = (TextView) ll_context
				.findViewById(R.id.forum_pely_user_name);
		tv_user_name_reply.setText(listReply.getReplyNickname());
		tv_user_name_reply.setVisibility(View.VISIBLE);
		CircleImageView Civ_handImage = (CircleImageView) ll_context
				.findViewById(R.id.hand_image);
		// The avatar comes straight from the comment's picture URL. A comment added locally uses
		// the saved "pic" value.
		Civ_handImage.setImageUrl(listReply.getPicFileUrl());

		TextView tv_time = (TextView) ll_context
				.findViewById(R.id.forum_pely_context_time);
		tv_time.setText(listReply.getPostTime());
		TextView tv_froum_comment = (TextView) ll_context
				.findViewById(R.id.forum_reply_context);
		tv_froum_comment.setText(listReply.getDetail());
	}

	private void localNotifyDataSetChanged() {
		// The 100 ms delay runs the refresh on the host handler after the click has finished.
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 100L);
	}
	public void andOneAnimation(final TextView tv_andOne){
		// Only shows the "+1" view and starts its animation. The like click hides it 500 ms later.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_andone);
		tv_andOne.setVisibility(View.VISIBLE);
		tv_andOne.setAnimation(animation);
		
	}

}
