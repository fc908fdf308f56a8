/*
 * Bridges script calls from a hybrid web view to native audio and video playback. Each jsmethod_
 * entry reads its parameters from the call context. The shared static type, recorded by
 * openPlayer, decides whether later start, pause, seek, show, hide and query calls go to the
 * embedded video view or to the audio service through the Tools music listener. Many entries first
 * run initParams, which stores the context, registers this module with Tools and loads login and
 * server settings into VideoConfig and RequestUrl. Native components report back through
 * onController state codes, which become page events, overlay changes or script runs, while a
 * broadcast receiver lets other code drive the video view.
 */
package com.jalnorio.wtyvideoplayerkit;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.wtyvideoplayerkit.activity.MediaOfflineActivity;
import com.jalnorio.wtyvideoplayerkit.activity.MediaSimpleActivity;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.wtyvideoplayerkit.audioplayer.JalnorioAudioView;
import com.jalnorio.wtyvideoplayerkit.download.model.ResDownloadBean;
import com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.LoginInfoModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.quantity.RequestUrl;
import com.jalnorio.wtyvideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.utils.DataFactory;
import com.jalnorio.wtyvideoplayerkit.utils.FileUtil;
import com.jalnorio.wtyvideoplayerkit.utils.LogUtil;
import com.jalnorio.wtyvideoplayerkit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心模块接口
 * 1、打开音视频播放器--openPlayer
 * 2、打开或关闭播放器(广播)--showPlayerKit,closePlayerKit,hidePlayerKit
 * 3、控制播放器播放暂停--start,pause
 * 4、控制显示和隐藏播放器--show,hide
 * 5、播放器关闭事件监听--closeEventListener
 *  ...
 */
public class APIPlayerModule extends UZModule implements UZModuleListener {

    /**
     * Only hands the web view to the base module; every other field is filled later by the
     * script-facing methods.
     */
    public APIPlayerModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Context of the most recent initParams call; it is written only there.
     */
    private UZModuleContext mUZModuleContext;

    //播放器布局控件
    private BigVideoPlayView mBigVideoPlayView;
    /**
     * Model of the last video opened through openPlayer; its rect height is the slide distance
     * used by the show and hide animations.
     */
    private VideoItemModel mCurrentModel;
    /**
     * Created on the first video openPlayer and unregistered in onClean; the null check there
     * keeps the receiver from being registered twice.
     */
    private InfoReceiver infoReceiver;
    /**
     * Floating mini audio view added by openSuspensionBox and dropped by removeSuspensionBox;
     * while null, the audio show and hide calls do nothing.
     */
    private JalnorioAudioView jalnorioAudioView;
    //type  音频或视频
    private static String type;
    /**
     * Playlist parsed by audioPlayerListKit; hideAudioFragment and jumpToAudioFragment read its
     * audio URL and course id.
     */
    private static AudioPlayBean playBean;
    /**
     * Audio item currently loaded; close and destroyAudioPlayer clear it, and
     * audioPlayerMinimizeKit opens the floating view only while it is non-null.
     */
    private static AudioPlayBean.DataBean dataBean;

    /**
     * Payload captured by closeEventListener and delivered later when onController receives state
     * 20022.
     */
    private static JSONObject closeEventResult;

    /**
     * Returns the call's "value" string, which most callers parse as JSON holding a "param"
     * string. Before returning it sets the window to translucent with pan input mode and resets
     * isFirstBoot. It also stores the fragment manager and inflater in VideoConfig and reloads
     * login id and base URL, so every caller leaves VideoConfig and RequestUrl matching the stored
     * settings.
     */
    public String initParams(UZModuleContext moduleContext) {
        mUZModuleContext = moduleContext;
        mContext.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registers this module only when no listener is set yet, so an earlier registered module
        // keeps receiving onController and onKeyback.
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        VideoConfig.isFirstBoot = true;
        VideoConfig.fragmentManager = mContext.getFragmentManager();
        VideoConfig.INFLATER = mContext.getLayoutInflater();
        // The package name is captured once; later calls keep the first value.
        if(TextUtils.isEmpty(VideoConfig.packageName)){
            VideoConfig.packageName = moduleContext.getContext().getApplicationContext().getPackageName();
            LogUtil.i("========appId====2===",moduleContext.getContext().getApplicationContext().getPackageName());
        }
        VideoConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        //模块 按new对象方式调用，重置 学习空间地址  ，本地存储的学习空间地址（此id为登录的id）
        String loginInfoJson = SharedPreferencesUtil.getStringData(mContext, "login_id", "");
        // The stored login JSON wins only when it parses and carries both a domain URL and a login
        // id; otherwise the separate "LoginId" and "LEARNSPACE" keys are read instead.
        LoginInfoModel loginInfoModel = (LoginInfoModel) DataFactory.getInstanceByJson(LoginInfoModel.class, loginInfoJson);
        if (loginInfoModel != null && !TextUtils.isEmpty(loginInfoModel.getDomainURL()) && !TextUtils.isEmpty(loginInfoModel.getLoginID())) {
            VideoConfig.loginId = loginInfoModel.getLoginID();
            RequestUrl.WEBTRN_TEST_LOCAL_URL = loginInfoModel.getDomainURL();
            // updataUrl runs after the base URL is replaced in both branches, so URLs derived from
            // it follow the new address.
            RequestUrl.updataUrl();
        } else {
            VideoConfig.loginId = SharedPreferencesUtil.getStringData(mContext, "LoginId", "");
            RequestUrl.WEBTRN_TEST_LOCAL_URL = SharedPreferencesUtil.getStringData(mContext, "LEARNSPACE", "");
            if (TextUtils.isEmpty(RequestUrl.WEBTRN_TEST_LOCAL_URL)) {
                // An empty stored learnspace address falls back to the base constant.
                RequestUrl.WEBTRN_TEST_LOCAL_URL = BaseConstants.learnspaceAddress;
            }
            RequestUrl.updataUrl();
        }
        return moduleContext.optString("value");

    }


    //打开视频模块
    public void jsmethod_openPlayer(UZModuleContext moduleContext) {
        // openPlayer does not go through initParams, so it registers the Tools listener itself.
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        // Stored before branching; the branches below check the same value.
        type = moduleContext.optString("type");
        if (TextUtils.equals(type, "video")) {
            //开始接收广播
            if (infoReceiver == null) {
                // The receiver is only needed for the video view, so it is registered on the first
                // video open.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("module_method_broadcast");
                infoReceiver = new InfoReceiver();
                mContext.registerReceiver(infoReceiver, intentFilter);
            }

            VideoItemModel videoItemModel = new VideoItemModel();
            try {
                // rect and servers arrive as JSON strings and are parsed by DataFactory; the
                // remaining fields are copied as plain values.
                videoItemModel.setRect((VideoItemModel.RectBean) DataFactory.getInstanceByJson(VideoItemModel.RectBean.class, moduleContext.optString("rect")));
                videoItemModel.setResourceUrl(moduleContext.optString("resourceAddress"));
                videoItemModel.setCourseID(moduleContext.optString("courseID"));
                videoItemModel.setId(moduleContext.optString("itemID"));
                videoItemModel.setTitle(moduleContext.optString("title"));
                videoItemModel.setSeekTime(moduleContext.optString("seekTime"));
                videoItemModel.setType(moduleContext.optString("type"));
                videoItemModel.setAutoplay(moduleContext.optBoolean("autoplay"));
                videoItemModel.setServers((String[]) DataFactory.getInstanceByJson(String[].class, moduleContext.optString("servers")));
                // Reached only when every setter succeeds; on an exception mCurrentModel keeps the
                // previous model, while the partly filled new model is still passed to
                // insertVideoView.
                mCurrentModel = videoItemModel;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Creates and inserts the view on the first open; later opens reuse it and only swap
            // its data.
            insertVideoView(videoItemModel);

        } else if (TextUtils.equals(type, "audio")) {
            //启动服务
            Intent intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
            // Starts the audio service addressed by the component from VideoConfig, using the main
            // activity rather than mContext.
            intent.setComponent(VideoConfig.getComponent());
            BaseConstants.mainActivity.startService(intent);

            //赋值
            AudioPlayBean.DataBean data = new AudioPlayBean.DataBean();
            try {
                data.setResourceURL(moduleContext.optString("resourceAddress"));
                data.setCourseID(moduleContext.optString("courseID"));
                data.setItemID(moduleContext.optString("itemID"));
                data.setTitle(moduleContext.optString("title"));
                data.setImageURL(moduleContext.optString("imageURL"));
                data.setType(moduleContext.optString("type"));
                data.setAutoplay(moduleContext.optBoolean("autoplay"));
                // dataBean changes only after all fields are set; if a setter throws, the bundle
                // below carries the previous item.
                dataBean = data;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //通知播放
            Bundle mbundle = new Bundle();
            // The single item is sent as index 0, in the same bundle shape that audioPlayerListKit
            // uses for a playlist entry.
            mbundle.putSerializable("INFO", dataBean);
            mbundle.putInt("index", 0);
            // Preparing carries the item to the music listener; musicListener is not null-checked
            // here, unlike in audioPlayerDestroyKit.
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, mbundle);

        }
    }

    /**
     * 控制播放
     *
     * @param moduleContext
     */
    public void jsmethod_start(UZModuleContext moduleContext) {
        // A video call with no view yet does nothing; an audio call sends Playing with an empty
        // bundle.
        if (TextUtils.equals(type, "video")) {
            if (null != mBigVideoPlayView) {
                mBigVideoPlayView.startPlay();
            }
        } else if (TextUtils.equals(type, "audio")) {
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, new Bundle());
        }

    }

    /**
     * 控制暂停
     *
     * @param moduleContext
     */
    public void jsmethod_pause(UZModuleContext moduleContext) {
        // Mirrors start: the video view pauses directly, and audio gets the Paused state through
        // the music listener.
        if (TextUtils.equals(type, "video")) {
            if (null != mBigVideoPlayView) {
                mBigVideoPlayView.pause();
            }
        } else if (TextUtils.equals(type, "audio")) {
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
        }

    }

    /**
     * 显示播放器
     *
     * @param moduleContext
     */
    public void jsmethod_show(UZModuleContext moduleContext) {
        // time is in milliseconds; when present it must be a whole number, since Long.parseLong
        // throws on anything else.
        String time = moduleContext.optString("time");
        if (TextUtils.equals(type, "video")) {
            if (null != mBigVideoPlayView) {
                // The slide animation runs only when the rect is known, because its height is the
                // distance; for example h 210.5 becomes 210.
                if (mCurrentModel != null && mCurrentModel.getRect() != null) {
                    if (TextUtils.isEmpty(time)) {
                        HiddenAnimUtils.newInstance(mContext, mBigVideoPlayView, (int) (mCurrentModel.getRect().getH()))
                                .openAnim(mBigVideoPlayView);
                    } else {
                        HiddenAnimUtils.newInstance(mContext, mBigVideoPlayView, (int) (mCurrentModel.getRect().getH()))
                                .openAnim(mBigVideoPlayView, Long.parseLong(time));
                    }
                    VideoConfig.videoShow = true;
                }
                // The view is made visible even when no animation ran.
                mBigVideoPlayView.setVisibility(View.VISIBLE);
                // Clearing ThreeVideoIsShow lets InfoReceiver act on broadcasts again, since it
                // ignores them while the flag is true.
                BaseConstants.ThreeVideoIsShow = false;
            }
        } else if (TextUtils.equals(type, "audio")) {
            if (null != jalnorioAudioView) {
                jalnorioAudioView.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * 隐藏播放器
     * time单位 ms
     *
     * @param moduleContext
     */
    public void jsmethod_hide(UZModuleContext moduleContext) {
        String time = moduleContext.optString("time");
        if (TextUtils.equals(type, "video")) {
            // Without a model rect nothing happens at all: there is no plain setVisibility
            // fallback like in show, so hiding relies only on closeAnimate.
            if (null != mBigVideoPlayView && mCurrentModel != null && mCurrentModel.getRect() != null) {
                if (TextUtils.isEmpty(time)) {
                    HiddenAnimUtils.newInstance(mContext, mBigVideoPlayView, (int) (mCurrentModel.getRect().getH()))
                            .closeAnimate(mBigVideoPlayView);
                } else {
                    HiddenAnimUtils.newInstance(mContext, mBigVideoPlayView, (int) (mCurrentModel.getRect().getH()))
                            .closeAnimate(mBigVideoPlayView, Long.parseLong(time));
                }
                VideoConfig.videoShow = false;
            }
        } else if (TextUtils.equals(type, "audio")) {
            if (null != jalnorioAudioView) {
                jalnorioAudioView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 关闭播放器
     *
     * @param moduleContext
     */
    public void jsmethod_close(UZModuleContext moduleContext) {
        // The video branch removes and destroys the view. The audio branch clears the item, drops
        // the floating view and sends Stop, but does not stop the service the way
        // destroyAudioPlayer does.
        if (TextUtils.equals(type, "video")) {
            removeVideoPlayView();
        } else if (TextUtils.equals(type, "audio")) {
            dataBean = null;
            removeSuspensionBox(new Bundle());
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Stop, new Bundle());
        }

    }

    /**
     * 跳到某个时间播放
     *
     * @param moduleContext
     */
    public void jsmethod_seekTo(UZModuleContext moduleContext) {
        // The call passes whole seconds; both branches convert to milliseconds, for example 90
        // becomes 90000, and audio sends it as the string "90000" under "progress".
        int seconds = moduleContext.optInt("seconds");
        if (TextUtils.equals(type, "video")) {
            if (null != mBigVideoPlayView) {
                mBigVideoPlayView.seekTo(seconds * 1000);
            }
        } else if (TextUtils.equals(type, "audio")) {
            Bundle bundle = new Bundle();
            bundle.putString("progress", String.valueOf(seconds * 1000));
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Seekbar, bundle);
        }
    }

    /**
     * 判断视频是否全屏
     *
     * @param moduleContext
     */
    public void jsmethod_isFullScreen(UZModuleContext moduleContext) {
        // With no video view no callback is sent, so the page waits for a reply that never comes.
        if (null == mBigVideoPlayView) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id",mBigVideoPlayView.getItemID());
            // Full screen is judged only from the current orientation: landscape reports true,
            // anything else false.
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                object.put("isFullScreen", true);
            } else {
                object.put("isFullScreen", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(object, false);
    }

    /**
     * 切换全屏
     *
     * @param moduleContext
     */
    public void jsmethod_toggleFullScreen(UZModuleContext moduleContext) {
        // Flips the requested orientation based on the current configuration; it works even when
        // no player exists.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    public void jsmethod_setDoubleSpeed(UZModuleContext moduleContext) {
        // Only audio reacts; for video the call is ignored. The speed is sent as its string form,
        // for example 1.5 becomes "1.5".
        double speed = moduleContext.optDouble("speed");
        if (TextUtils.equals(type, "audio")) {
            Bundle bundle = new Bundle();
            bundle.putString("speed", String.valueOf(speed));
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Speed, bundle);
        }
    }

    /**
     * 获取视频的总长度
     *
     * @param moduleContext
     */
    public void jsmethod_getTotalTime(UZModuleContext moduleContext) {
        // Video duration is divided by 1000 to report seconds, while audio values from the service
        // are passed through unscaled. Both report under the key "currentTime", the same key
        // getCurrentTime uses. Other type values give no reply.
        if (TextUtils.equals(type, "video")) {
            if (null == mBigVideoPlayView) {
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("id", mBigVideoPlayView.getItemID());
                object.put("currentTime", mBigVideoPlayView.getDuration() / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            moduleContext.success(object, false);
        } else if (TextUtils.equals(type, "audio")) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", AudioPlayService.getItemID());
                object.put("currentTime", AudioPlayService.getPlayDuration());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            moduleContext.success(object, false);
        }
    }

    /**
     * 获取当前视频播放到的时间
     *
     * @param moduleContext
     */
    public void jsmethod_getCurrentTime(UZModuleContext moduleContext) {
        // Same layout as getTotalTime: video position is divided by 1000, audio position is passed
        // through as returned.
        if (TextUtils.equals(type, "video")) {
            if (null == mBigVideoPlayView) {
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("id", mBigVideoPlayView.getItemID());
                object.put("currentTime", mBigVideoPlayView.getCurrentPosition() / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            moduleContext.success(object, false);
        } else if (TextUtils.equals(type, "audio")) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", AudioPlayService.getItemID());
                object.put("currentTime", AudioPlayService.getPlayCurrentPosition());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            moduleContext.success(object, false);
        }
    }

    /**
     * 获得当前的播放状态
     *
     * @param moduleContext
     */
    public void jsmethod_getPlayState(UZModuleContext moduleContext) {
        // Any non-playing state, including stopped or buffering, is reported as "pause".
        if (TextUtils.equals(type, "video")) {
            if (null == mBigVideoPlayView) {
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("id", mBigVideoPlayView.getItemID());
                object.put("playState", mBigVideoPlayView.isPlaying() ? "play" : "pause");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            moduleContext.success(object, false);
        } else if (TextUtils.equals(type, "audio")) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", AudioPlayService.getItemID());
                object.put("playState", AudioPlayService.getPlayStatus() ? "play" : "pause");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            moduleContext.success(object, false);
        }
    }

    /**
     * 播放状态事件监听
     *
     * @param moduleContext
     */
    public void jsmethod_playerEventListener(final UZModuleContext moduleContext) {
        //事件回调给h5
        if (TextUtils.equals(type, "video")) {
            if (null != mBigVideoPlayView) {
                mBigVideoPlayView.setCallBackState(new JalnorioVideoView.CallBackState() {
                    @Override
                    public void call_back_state(String id, String state) {
                        JSONObject object = new JSONObject();
                        try {
                            // The id is read from the view when the event fires, not taken from
                            // the callback's id argument.
                            object.put("id", mBigVideoPlayView.getItemID());//视频id
                            object.put("state", state);//状态
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(object, false);
                    }

                });
            }
        } else if (TextUtils.equals(type, "audio")) {
            // The callback is stored statically on AudioPlayService, so it survives this module's
            // view changes.
            AudioPlayService.setCallBackState(new AudioPlayService.CallBackState() {
                @Override
                public void call_state(String id, String state) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", AudioPlayService.getItemID());
                        object.put("state", state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(object, false);
                }
            });
        }

    }


    /**
     * 播放当前时间事件监听
     *
     * @param moduleContext
     */
    public void jsmethod_currentTimeEventListener(final UZModuleContext moduleContext) {

        // Unlike the state listener, both branches forward the id argument supplied by the player.
        if (TextUtils.equals(type, "video")) {
            if (null != mBigVideoPlayView) {
                mBigVideoPlayView.setCallBackTime(new JalnorioVideoView.CallBackTime() {
                    @Override
                    public void call_back_time(String id, String time) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", id);  //视频id
                            object.put("currentTime", time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(object, false);
                    }
                });
            }
        } else if (TextUtils.equals(type, "audio")) {
            AudioPlayService.setCallBackTime(new AudioPlayService.CallBackTime() {
                @Override
                public void call_Time(String id, String currentTime) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", id);
                        object.put("currentTime", currentTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    moduleContext.success(object, false);
                }
            });
        }

    }


    /**
     * 播放器关闭事件监听
     *
     * @param moduleContext
     */
    public void jsmethod_closeEventListener(final UZModuleContext moduleContext) {
        // The context is kept in VideoConfig so that onController state 20022 can answer it later;
        // onClean clears it.
        VideoConfig.moduleContext = moduleContext;

        if (TextUtils.equals(type, "video")) {
            if (null != mBigVideoPlayView) {
                try {
                    // The id is captured now, so the close event reports the item playing at
                    // registration time. A video call without a view leaves the previous payload
                    // in place.
                    closeEventResult = new JSONObject();
                    closeEventResult.put("id", mBigVideoPlayView.getItemID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "audio")) {
            try {
                closeEventResult = new JSONObject();
                closeEventResult.put("id", AudioPlayService.getItemID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //模块方法调用
    class InfoReceiver extends BroadcastReceiver {
        /**
         * Handles commands only for the video view, even while type is "audio". Every command is
         * ignored while ThreeVideoIsShow is true.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String module_method = "";
            if (intent.getAction().equals("module_method_broadcast") && !BaseConstants.ThreeVideoIsShow) {
                module_method = intent.getStringExtra("MODULE_METHOD");
                if (TextUtils.equals("closePlayerKit", module_method)) {
                    removeVideoPlayView();
                } else if (TextUtils.equals("showPlayerKit", module_method)) {
                    if (null != mBigVideoPlayView) {
                        mBigVideoPlayView.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.equals("hidePlayerKit", module_method)) {
                    if (null != mBigVideoPlayView) {
                        // Hiding also pauses, so playback does not continue out of sight; show
                        // does not resume it.
                        mBigVideoPlayView.setVisibility(View.INVISIBLE);
                        mBigVideoPlayView.pause();
                    }
                } else if (TextUtils.equals("pause", module_method)) {
                    if (null != mBigVideoPlayView) {
                        mBigVideoPlayView.pause();
                    }
                } else if (TextUtils.equals("start", module_method)) {
                    if (null != mBigVideoPlayView) {
                        mBigVideoPlayView.startPlay();
                    }
                }
            }

        }
    }


    /**
     * Width always matches the parent. Height defaults to 210 when the rect is missing or not
     * positive. x and y are strings parsed as integers, for example {x:"0", y:"64", h:220} gives
     * left 0, top 64 and height 220.
     */
    private void insertVideoView(VideoItemModel videoItemModel) {

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = 210;
        if (videoItemModel.getRect() != null && videoItemModel.getRect().getH() > 0) {
            height = (int) (videoItemModel.getRect().getH());
        }
        int top = 0;
        if (videoItemModel.getRect() != null && videoItemModel.getRect().getY() != null) {
            top = Integer.parseInt(videoItemModel.getRect().getY());
        }
        int left = 0;
        if (videoItemModel.getRect() != null && videoItemModel.getRect().getX() != null) {
            left = Integer.parseInt(videoItemModel.getRect().getX());
        }
        // Margins and size are applied only when the view is created; a later open reuses the view
        // with new data, so a changed rect has no effect on its position.
        if (mBigVideoPlayView == null) {
            mBigVideoPlayView = new BigVideoPlayView(mContext);
            mBigVideoPlayView.setData(videoItemModel);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            ViewGroup.MarginLayoutParams marginParams = null;
            // RelativeLayout.LayoutParams is a MarginLayoutParams, so marginParams is the same
            // object passed to insertViewToCurWindow and the margins set below take effect.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            marginParams.setMargins(left, top, 0, 0);

            insertViewToCurWindow(mBigVideoPlayView, layoutParams);
        } else {
            mBigVideoPlayView.setData(videoItemModel);
        }
        // Marks the module's own video as shown, which also lets InfoReceiver act again.
        BaseConstants.ThreeVideoIsShow = false;
        VideoConfig.videoShow = true;
    }

    //关闭单视频播放
    private void removeVideoPlayView() {
        // Removes the view from the window before destroying it, then nulls the field so the next
        // open builds a fresh view and the other null checks skip it.
        if (null != mBigVideoPlayView) {
            removeViewFromCurWindow(mBigVideoPlayView);
            mBigVideoPlayView.onDestroy();
            mBigVideoPlayView = null;
        }
    }


    //========================================================当前模块方法====================================================

    //打开视频播放器
    public void jsmethod_openVideoPlayerKit(UZModuleContext moduleContext) {
        // "value" must be JSON with a string "param"; that raw param is passed to
        // MediaSimpleActivity as "Play_info". If parsing fails, no activity starts.
        String videoParam = initParams(moduleContext);
        try {
            String param = new JSONObject(videoParam).getString("param");
            Intent intent = new Intent(getContext(), MediaSimpleActivity.class);
            intent.putExtra("Play_info", param);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the debounce window is shared by every module instance.
     */
    private static long lastClickTime = 0L;

    //课程空间内容跳转
    public void jsmethod_openCourseSpaceKit(UZModuleContext moduleContext) {
        //防快速点击
        long currentTimeMillis = System.currentTimeMillis();
        // Calls within 800 ms of the last accepted one are dropped without updating the time. For
        // example, a call at 1300 after one accepted at 1000 is ignored, and a call at 1900 is
        // accepted.
        if (currentTimeMillis - lastClickTime > 800) {
            String videoParam = initParams(moduleContext);
            String webURL = "";
            String courseID = "";
            // Accepts two input shapes: a "value" whose "param" JSON holds spaceURL and courseID,
            // or those fields at the top level. In the first shape a missing key throws and
            // nothing opens.
            if (!TextUtils.isEmpty(videoParam)) {
                try {
                    String param = new JSONObject(videoParam).getString("param");
                    JSONObject jsonObject = new JSONObject(param);
                    webURL = jsonObject.getString("spaceURL");
                    courseID = jsonObject.getString("courseID");
                    addMediaPlayerFragment(webURL, courseID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                webURL = moduleContext.optString("spaceURL");
                courseID = moduleContext.optString("courseID");
                addMediaPlayerFragment(webURL, courseID);
            }

            // Updated even when the JSON branch failed, so a malformed call still starts the 800
            // ms window.
            lastClickTime = currentTimeMillis;
        }
    }

    //下载资源
    public void jsmethod_downloadResourcesKit(UZModuleContext moduleContext) {
        // Called for its side effects; the JSON sent on is the bean's.
        initParams(moduleContext);
        // These three fields become the bean whose JSON is the key for all download manager
        // lookups below.
        String courseId_info = moduleContext.optString("courseId_info");
        String sectionId_info = moduleContext.optString("sectionId_info");
        String title_info = moduleContext.optString("title_info");
        ResDownloadBean resDownloadBean = new ResDownloadBean();
        resDownloadBean.setCourseID(courseId_info);
        resDownloadBean.setId(sectionId_info);
        resDownloadBean.setTitle(title_info);
        String videoParam = DataFactory.objToJson(resDownloadBean);
        try {
            // 校验生成的 json 是否合法
            new JSONObject(videoParam);
            // A finished download opens straight away; otherwise the task is queued first, and
            // offlineOfCheck asks the manager again.
            if (ResDownloadManager.getInstanceManager(mContext).isDownloaded(videoParam, "")) {
                offlineOfCheck(videoParam);
            } else {
                actionStatus(videoParam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the task and then runs the same check, which either opens the resource or shows the
     * added-to-downloads toast, depending on the manager's answer.
     */
    private void actionStatus(String json) {
        ResDownloadManager.getInstanceManager(mContext).addTask(json);
        offlineOfCheck(json);
    }

    //查看离线任务
    private void offlineOfCheck(String json) {
        // For a downloaded task, the node type picks the path: video opens MediaOfflineActivity,
        // audio plays in the floating player, and any other type is previewed as a file by task
        // id.
        if (ResDownloadManager.getInstanceManager(mContext).isDownloaded(json, "")) {
            MCDownloadVideoNode mcDownloadVideoNode = ResDownloadManager.getInstanceManager(mContext).getTaskNode(json, "");
            if (mcDownloadVideoNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
                Intent threeActivity = new Intent(mContext, MediaOfflineActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("task_info", mcDownloadVideoNode.getTaskId());
                bundle1.putSerializable("courseId_info", mcDownloadVideoNode.getCourseId());
                bundle1.putSerializable("sectionId_info", mcDownloadVideoNode.getSectionId());
                bundle1.putSerializable("title_info", mcDownloadVideoNode.getCourseName());
                // The four values travel inside one bundle under the "INFO" extra.
                threeActivity.putExtra("INFO", bundle1);
                mContext.startActivity(threeActivity);
            } else if (mcDownloadVideoNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_AUDIO_TYPE)) {
                //通知暂停
                Intent musicIntent = new Intent();
                // The pause broadcast reaches InfoReceiver, so an embedded video stops before
                // offline audio starts; this only works while the receiver is registered and
                // ThreeVideoIsShow is false.
                musicIntent.putExtra("MODULE_METHOD", "pause");
                musicIntent.setAction("module_method_broadcast");
                mContext.sendBroadcast(musicIntent);
                //音频离线播放
                //启动服务
                Intent intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
                intent.setComponent(VideoConfig.getComponent());
                BaseConstants.mainActivity.startService(intent);
                //赋值
                AudioPlayBean.DataBean data = new AudioPlayBean.DataBean();
                try {
                    data.setResourceURL(mcDownloadVideoNode.getDownloadUrl());
                    data.setCourseID(mcDownloadVideoNode.getCourseId());
                    data.setItemID(mcDownloadVideoNode.getSectionId());
                    data.setTitle(mcDownloadVideoNode.getCourseName());
                    data.setImageURL(mcDownloadVideoNode.getCourseImageUrl());
                    // Offline audio always autoplays, unlike openPlayer, which takes autoplay from
                    // the call.
                    data.setAutoplay(true);
                    dataBean = data;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //通知播放
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("INFO", dataBean);
                mbundle.putInt("index", 0);
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, mbundle);
                // An empty bundle means openSuspensionBox uses its default bottom margin of 51.
                openSuspensionBox(new Bundle());
            } else {
                String fileName = mcDownloadVideoNode.getTaskId();
                FileUtil.resPreview(mContext, fileName);
            }
        } else {
            // Shown whenever the task is not yet downloaded, including right after actionStatus
            // queues it.
            Toast.makeText(mContext, "已添加下载，请在离线中心查看", Toast.LENGTH_SHORT).show();
        }
    }

    //打开我的离线中心
    public void jsmethod_openOfflineCenterKit(UZModuleContext moduleContext) {
        // Only refreshes the settings through initParams; nothing else is opened here.
        initParams(moduleContext);
    }

    //打开音频播放器
    public void jsmethod_openAudioPlayerKit(UZModuleContext moduleContext) {
        //启动服务
        Intent intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
        // The service starts before the parameters are parsed, so it runs even when parsing fails.
        intent.setComponent(VideoConfig.getComponent());
        mContext.startService(intent);

        String videoParam = initParams(moduleContext);
        try {
            String param = new JSONObject(videoParam).getString("param");
            String audioURL = new JSONObject(param).getString("audioURL");
            // Any exception, such as a missing audioURL, is swallowed and nothing is pushed; an
            // empty course id is simply left out of the bundle.
            openView(audioURL, "");
        } catch (Exception e) {

        }
    }

    public void jsmethod_audioPlayerListKit(UZModuleContext moduleContext) {
        String videoParam = initParams(moduleContext);
        try {
            String param = new JSONObject(videoParam).getString("param");
            if (!TextUtils.isEmpty(param)) {
                // param is parsed into a playlist; index picks the item to prepare, for example
                // index 2 selects the third entry of data, so it must lie within the list.
                playBean = (AudioPlayBean) DataFactory.getInstanceByJson(AudioPlayBean.class, param);
                if (playBean != null) {
                    // Runs before preparing so that the detached fragment exists and holds the new
                    // playlist.
                    hideAudioFragment();
                    int index = playBean.getIndex();
                    dataBean = playBean.getData().get(index);
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("INFO", dataBean);
                    mbundle.putInt("index", index);
                    Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, mbundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //音频播放最小化
    public void jsmethod_audioPlayerMinimizeKit(UZModuleContext moduleContext) {
        // Opens the floating view only when the service reports a current item and dataBean is
        // set; the empty bundle gives the default 51 bottom margin.
        initParams(moduleContext);
        Bundle bundle = new Bundle();
        //判断当前播放器是否存在，有播放信息
        if (null != AudioPlayService.getCurrentPlayInfo() && dataBean != null) {
            openSuspensionBox(bundle);
        }
    }

    //关闭或者隐藏
    public void jsmethod_audioPlayerDestroyKit(UZModuleContext moduleContext) {
        // Status "0" pauses playback before the floating view is removed; any other status only
        // removes it. The service keeps running either way. If the JSON fails, the exception is
        // swallowed and the view stays.
        String videoParam = initParams(moduleContext);
        try {
            String param = new JSONObject(videoParam).getString("param");
            String status = new JSONObject(param).optString("status");
            if (TextUtils.equals("0", status) && Tools.getInstance().musicListener != null)
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
            removeSuspensionBox(new Bundle());
        } catch (Exception e) {
        }
    }

    //记录相关接口地址
    public void jsmethod_setRecord(UZModuleContext moduleContext) {
        // loginId is overwritten from BaseConstants.LoginId, replacing the value initParams loaded
        // from storage.
        VideoConfig.learnRecordUrl = moduleContext.optString("learnRecordUrl");
        VideoConfig.queryRecordUrl = moduleContext.optString("queryRecordUrl");
        VideoConfig.loginId = BaseConstants.LoginId;
    }

    /**
     * The first call creates the fragment, adds it to the container and detaches it in the same
     * transaction, so it exists in the manager without being shown. Later calls only pass new
     * arguments and set refreshData. jumpToAudioFragment relies on this fragment existing in order
     * to reattach it.
     */
    private void hideAudioFragment() {
        Bundle bundle1 = new Bundle();
        bundle1.putString("Play_info", playBean.getAudioURL());
        if (!TextUtils.isEmpty(playBean.getCourseID())) {
            bundle1.putString("courseId", playBean.getCourseID());
        }
        if (audioPlayerFragment == null) {
            audioPlayerFragment = AudioPlayerFragment.getInstance();
            audioPlayerFragment.setAudioPlayBean(playBean);
            audioPlayerFragment.setArguments(bundle1);
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            ft.add(com.jalnorio.webkit.baselib.R.id.viewContainer, audioPlayerFragment, audioPlayerFragment.getClass().getName());
            ft.detach(audioPlayerFragment);
            ft.commit();
            // false records that the fragment was not pushed through ScreenManager, which makes
            // jumpToAudioFragment attach it instead of pulling a screen.
            VideoConfig.audioFragmentIsPush = false;
            audioPlayerFragment.refreshData = false;
        } else {
            audioPlayerFragment.setAudioArguments(bundle1);
            audioPlayerFragment.refreshData = true;
        }
    }

    //音频播放
    private void openView(String url, String courseId) {
        // Pushes a new AudioPlayerFragment screen, adding courseId only when it is non-empty, and
        // marks the audio fragment as pushed.
        Bundle bundle = new Bundle();
        bundle.putString("Play_info", url);
        if (!TextUtils.isEmpty(courseId)) {
            bundle.putString("courseId", courseId);
        }
        ScreenManager.pushScreen(AudioPlayerFragment.class, bundle);
        VideoConfig.audioFragmentIsPush = true;
    }

    /**
     * The instance is kept in mediaAndWebFragment for onKeyback; the screen push is given its
     * class and the same bundle.
     */
    public void addMediaPlayerFragment(String webURL, String courseID) {
        Bundle bundle = new Bundle();
        bundle.putString("Play_info", webURL);
        bundle.putString("courseID", courseID);
        mediaAndWebFragment = MediaAndWebFragment.getInstance(bundle);
        ScreenManager.pushScreen(mediaAndWebFragment.getClass(), bundle);
    }

    /**
     * Set by hideAudioFragment; jumpToAudioFragment reattaches it and removeSuspensionBox hands it
     * the music view callbacks.
     */
    public AudioPlayerFragment audioPlayerFragment;
    public MediaAndWebFragment mediaAndWebFragment;

    //Android 状态管理回调
    @Override
    public void onController(int state, Bundle bundle) {
        // Dispatches on the numeric state sent by native components; unknown codes are ignored.
        if (state == 20001) {
            setEventCallNativePage(bundle);         //打开内嵌fragment
        } else if (state == 20002) {
            openSuspensionBox(bundle);              //打开播放器 最小化
        } else if (state == 20003) {
            removeSuspensionBox(bundle);            //关闭播放器 最小化
        } else if (state == 20004) {
            destroyAudioPlayer(bundle);             //关闭播放器 恢复原状
        } else if (state == 20005) {
            testOpenAudioPlayer(bundle);
        } else if (state == 20006) {
            // Acts only when the top back stack entry is not the TabBar fragment: it then opens
            // the full audio player and drops the floating view.
            boolean isTabBar = TextUtils.equals(BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName(), "com.jalnorio.webkit.wtymainframekit.fragment.TabBar");
            if (!isTabBar) {
                jumpToAudioFragment(bundle);
                removeSuspensionBox(bundle);
            }
        } else if (state == 20007) {
            setEventCallMethod("openThreeVideoKit", bundle);
        } else if (state == 20011) {
            setEventCallMethod("openLiveKit", bundle);
        } else if (state == 20012) {
            setEventCallMethod("openLiveWatch", bundle);
        } else if (state == 20008) {
            setEventCallMethod("invokeAPICloud", bundle);
        } else if (state == 20010) {
            // The page is told "closePlayerKit" before the native view is removed.
            setEventCallMethod("closePlayerKit", bundle);
            removeVideoPlayView();
        } else if (state == 20009) {
            String param = bundle.getString("param");
            // Runs the bundle's "param" string as script in the web view through execScript.
            execScript(null, null, param);

        }  else if (state == 20022) {
            // Answers the context saved by closeEventListener with the payload captured then;
            // nothing is sent if none is registered or after onClean.
            if(VideoConfig.moduleContext != null){
                VideoConfig.moduleContext.success(closeEventResult, false);
            }
        }  else if (state == 20023) {
            if (mBigVideoPlayView != null) {
                // Raises the video view above views added to the window after it.
                mBigVideoPlayView.bringToFront();

            }
        }
    }


    /**
     * Wraps the bundle's "param" string under the key "param" and sends it as the named page
     * event; a missing param leaves the key out, because org.json removes a key that is put with
     * null.
     */
    private void setEventCallMethod(String eventName, Bundle bundle) {
        String ret = bundle.getString("param");
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("param", ret);
            sendEventToHtml5(eventName, jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts the audio service, then pushes the full audio screen with the bundle's url and
     * courseId.
     */
    private void testOpenAudioPlayer(Bundle bundle) {
        Intent intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
        intent.setComponent(VideoConfig.getComponent());
        mContext.startService(intent);
        String url = bundle.getString("url");
        String courseId = bundle.getString("courseId");
        openView(url, courseId);
    }

    //点击某个音频已经在播放中
    private void jumpToAudioFragment(Bundle bundle) {
        // Reattaches the detached fragment and adds it to the back stack only when it was not
        // pushed through openView and the top entry is not DetailBrowserFragment; otherwise
        // ScreenManager pulls a screen instead.
        boolean isDetailBrowser = TextUtils.equals(BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName(), "com.jalnorio.wtyvideoplayerkit.fragment.DetailBrowserFragment");
        if (!VideoConfig.audioFragmentIsPush && !isDetailBrowser) {
            Bundle bundle1 = new Bundle();
            if (playBean != null) {
                bundle1.putString("Play_info", playBean.getAudioURL());
                bundle1.putString("courseId", playBean.getCourseID());
            }
            // audioPlayerFragment must already exist from hideAudioFragment, since attach and
            // getClass are called on it directly.
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(audioPlayerFragment.getClass().getName());
            ft.attach(audioPlayerFragment);
            ft.commit();
            BaseConstants.audioFragmentIsHidden = false;
        } else {
            ScreenManager.pullScreen();
        }
    }

    //调用native方法 设置学习轨迹 页面
    private void setEventCallNativePage(Bundle bundle) {
        // Forwards the bundle's "WEB_INFO" under "param" as the openNativeWebPageKit page event.
        String moduleType = "openNativeWebPageKit";
        String ret = bundle.getString("WEB_INFO");
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("param", ret);
            sendEventToHtml5(moduleType, jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void openSuspensionBox(Bundle bundle) {
        // Writes the current item into the caller's bundle under "play_info", so the bundle is
        // changed in place.
        bundle.putSerializable("play_info", dataBean);
        // play_config may hold JSON whose "bottom" becomes the bottom margin, for example
        // {"bottom":"60"} gives 60; without it the margin stays 51.
        String play_config = bundle.getString("play_config");
        int bottomMargin = 51;
        if (!TextUtils.isEmpty(play_config)) {
            try {
                JSONObject jsonObject = new JSONObject(play_config);
                String bottom = jsonObject.getString("bottom");
                bottomMargin = Integer.parseInt(bottom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The view fills the window except for the bottom margin. The margin is set only when the
        // view is created; a reused view receives just the new bundle.
        if (null == jalnorioAudioView) {
            jalnorioAudioView = new JalnorioAudioView(mContext);
            jalnorioAudioView.setBundleInfo(bundle);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

            layoutParams.bottomMargin = bottomMargin;
            insertViewToCurWindow(jalnorioAudioView, layoutParams);
        } else {
            jalnorioAudioView.setBundleInfo(bundle);
        }
    }

    /**
     * Only when a floating view exists is it removed, released and nulled, and then the music view
     * callbacks are pointed at the full player fragment if there is one.
     */
    private void removeSuspensionBox(Bundle bundle) {
        if (null != jalnorioAudioView) {
            removeViewFromCurWindow(jalnorioAudioView);
            jalnorioAudioView.release();
            jalnorioAudioView = null;
            if (audioPlayerFragment != null) {
                Tools.getInstance().setMusicCallViewListener(audioPlayerFragment);
            }
        }
    }

    /**
     * Unlike jsmethod_close, this also stops the service addressed by the VideoConfig component.
     */
    private void destroyAudioPlayer(Bundle bundle) {
        dataBean = null;
        removeSuspensionBox(bundle);
        Intent intent = new Intent();
        intent.setComponent(VideoConfig.getComponent());
        mContext.stopService(intent);
    }

    //返回事件
    @Override
    public void onKeyback() {
        // Acts only after a course space screen has created mediaAndWebFragment; it clears its
        // child fragment and pops the manager stored by initParams.
        if (mediaAndWebFragment != null) {
            mediaAndWebFragment.removeChildFragment();
            VideoConfig.fragmentManager.popBackStack();
        }
    }

    @Override
    protected void onClean() {
        // Leaves the activity in portrait, tears down whichever player the shared type names, stops
        // taking the module broadcast, then clears the shared type and close-event context so later
        // calls start fresh.
        super.onClean();
        //横屏状态下退出时恢复竖屏
        if (BaseConstants.mainActivity != null && BaseConstants.mainActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // Restores portrait from the main activity so the app does not stay in landscape after
            // the module is cleaned.
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (TextUtils.equals(type, "video")) {
            removeVideoPlayView();
        } else if (TextUtils.equals(type, "audio")) {
            // For audio, teardown also stops the playback service, not just the floating view.
            destroyAudioPlayer(new Bundle());
        }
        if (infoReceiver != null) {
            // Unregistered only when this instance registered it, and nulled so a later video open
            // registers it again.
            mContext.unregisterReceiver(infoReceiver);
            infoReceiver = null;
        }
        // type is static, so clearing it also turns other instances' control calls into no-ops
        // until the next openPlayer.
        type = null;
        VideoConfig.moduleContext = null;
    }
}
