/*
 * addTask records a task at once. Then, on one shared background thread, it asks RESOURCE_INFO_URL
 * for the section's address and type, copies the file and records the task again as finished. Any
 * failure removes the record, so a later addTask can try again. isDownloaded and getTaskNode read
 * the record by the same course/section key, so callers poll them to see a download finish.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
import com.jalnorio.wtyvideoplayerkit.download.model.ResDownloadBean;
import com.jalnorio.wtyvideoplayerkit.quantity.RequestUrl;
import com.jalnorio.wtyvideoplayerkit.utils.DataFactory;
import com.whatyplugin.base.log.MCLog;
import com.whatyplugin.imooc.logic.service_.MCBaseService;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads of course sections' resources: asks the learning space for a section's resource address
 * and type, downloads the file into the app's storage (files/download) off the main thread and
 * records the task in SharedPreferences "res_download", keyed by course and section.
 */
public class ResDownloadManager {
	/**
	 * Static, so all managers share one thread: downloads run one at a time, in the order they
	 * were added.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static ResDownloadManager instance;
	private final Context context;
	private final SharedPreferences tasks;

	private ResDownloadManager(Context context) {
		this.context = context;
		tasks = context.getSharedPreferences("res_download", Context.MODE_PRIVATE);
	}

	public static synchronized ResDownloadManager getInstanceManager(Context context) {
		// The instance is tied to one application context; a call with a different application
		// context replaces it, and its SharedPreferences with it.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ResDownloadManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Whether the section named by the JSON (a ResDownloadBean) is downloaded; the second argument is not used. */
	public boolean isDownloaded(String json, String userId) {
		MCDownloadVideoNode node = getTaskNode(json, userId);
		return node != null && node.finished;
	}

	/** The recorded task of the section named by the JSON, or null. */
	public MCDownloadVideoNode getTaskNode(String json, String userId) {
		// Turns the stored JSON back into a node; while a download runs, that node has finished
		// false and no path.
		return (MCDownloadVideoNode) DataFactory.getInstanceByJson(MCDownloadVideoNode.class, tasks.getString(key(json), null));
	}

	/** The file a task downloads into. */
	public File getFile(String taskId) {
		return new File(new File(context.getFilesDir(), "download"), taskId);
	}

	/** Starts downloading the section named by the JSON unless it is recorded already. */
	public void addTask(String json) {
		final String key = key(json);
		// The key is written before the download starts, so a repeat call while it runs, or after
		// it has finished, returns here; only a failed download removes the key.
		if (tasks.contains(key)) {
			return;
		}
		ResDownloadBean bean = (ResDownloadBean) DataFactory.getInstanceByJson(ResDownloadBean.class, json);
		final MCDownloadVideoNode node = new MCDownloadVideoNode();
		node.courseId = bean.getCourseID();
		node.sectionId = bean.getId();
		node.courseName = bean.getTitle();
		save(key, node);
		// Read on the calling thread when the task is added, not when the background work runs.
		final String infoUrl = RequestUrl.RESOURCE_INFO_URL;
		EXECUTOR.execute(() -> {
			try {
				Map<String, String> params = new HashMap<>();
				params.put("courseId", node.courseId);
				params.put("sectionId", node.sectionId);
				JSONObject answer = new JSONObject(MCBaseService.post(infoUrl, params));
				// A missing code counts as -1, so only code 0 goes on; any other code throws with
				// msg as the text.
				if (answer.optInt("code", -1) != 0) {
					throw new IOException(answer.optString("msg"));
				}
				JSONObject data = answer.getJSONObject("data");
				URL url = new URL(data.getString("url"));
				String type = data.optString("type");
				// Any type other than "video" or "audio", including a missing one, gives
				// MC_DOC_TYPE.
				node.nodeType = "video".equals(type) ? MCDownloadNodeType.MC_VIDEO_TYPE
						: "audio".equals(type) ? MCDownloadNodeType.MC_AUDIO_TYPE : MCDownloadNodeType.MC_DOC_TYPE;
				node.courseImageUrl = data.optString("image");
				// Uses the last segment of the URL path, without the query, e.g. course c101,
				// section s1 and /files/lesson-video.mp4 give c101_s1_lesson-video.mp4.
				node.taskId = node.courseId + "_" + node.sectionId + "_" + new File(url.getPath()).getName();
				File file = getFile(node.taskId);
				// If the directory cannot be made, the FileOutputStream below throws, and the
				// catch removes the task.
				file.getParentFile().mkdirs();
				try (InputStream in = url.openStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					// With a non-empty buffer, InputStream.read returns at least one byte or -1,
					// so the loop stops only at the end of the stream.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				}
				// path and finished are set only after both streams have closed, and only then
				// saved, so a node marked finished always has the whole copy behind it.
				node.path = file.getPath();
				node.finished = true;
				save(key, node);
			} catch (Exception e) {
				MCLog.e("ResDownloadManager", "download failed: " + e);
				// Removing the record lets a later addTask for the same section start again.
				tasks.edit().remove(key).commit();
			}
		});
	}

	private void save(String key, MCDownloadVideoNode node) {
		// commit writes synchronously on whichever thread calls save: the caller's thread for the
		// first save, the executor's thread for the second.
		tasks.edit().putString(key, DataFactory.objToJson(node)).commit();
	}

	private static String key(String json) {
		// The course id and section id are joined by "/", e.g. c101/s1, so other fields in the
		// JSON never change which record is used.
		ResDownloadBean bean = (ResDownloadBean) DataFactory.getInstanceByJson(ResDownloadBean.class, json);
		return bean.getCourseID() + "/" + bean.getId();
	}
}
