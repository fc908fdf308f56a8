/*
 * Stand-in for the learning platform's server: the player module's download endpoints (resource per section) (see LearningPlatformServer).
 */
package platform.stub;

import org.json.JSONObject;

class DownloadEndpoints {
	static void register(LearningPlatformServer server) {
		// A course section's resource: its address and type (video, audio, doc), with the course's image.
		server.handle("/learnspace/resource/info", params -> {
			JSONObject course = server.data.getJSONObject("download").getJSONObject("courses").optJSONObject(String.valueOf(params.get("courseId")));
			JSONObject section = course == null ? null : course.getJSONObject("sections").optJSONObject(String.valueOf(params.get("sectionId")));
			if (section == null) {
				throw new LearningPlatformServer.ApiError(404, "资源不存在");
			}
			return new JSONObject().put("url", server.getUrl() + section.getString("url")).put("type", section.getString("type"))
					.put("image", server.getUrl() + course.getString("image"));
		});
	}
}
