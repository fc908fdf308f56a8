/*
 * Opens a file that the download manager holds by name in whatever installed app handles its MIME
 * type. The file is passed as a content URI with read permission, and a toast is shown when no app
 * can take it.
 */
package com.jalnorio.wtyvideoplayerkit.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.whatyplugin.uikit.toast.MCToast;

import java.io.File;

import cn.com.whatyguopei.mooc.R;

public class FileUtil {
	/** Opens a downloaded document (the task's file) with the app for its type. */
	public static void resPreview(Context context, String fileName) {
		File file = ResDownloadManager.getInstanceManager(context).getFile(fileName);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
		// getUriForFile works only if a FileProvider with this authority covers the file's folder;
		// the read grant is what lets the receiving app open the URI.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MCToast.show(context, context.getString(R.string.download_no_app));
		}
	}
}
