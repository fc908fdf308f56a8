/*
 * Stand-in for the learning platform's server: the Forum endpoints (see LearningPlatformServer).
 * A topic's replies by page (topic type "1": only the 精华 ones), each with its likers, comments
 * and the asking user's like state; likes saved/deleted per user; comments stored under a reply.
 * Data: "forum" in stubs/seed.json ("users": uid to nickname, "notes": topics with "replies", "seq":
 * the last comment number used, so a new comment "m" + seq + 1 never takes a seed comment's id).
 */
package platform.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

class ForumEndpoints {
	static void register(LearningPlatformServer server) {
		JSONObject forum = server.data.optJSONObject("forum");
		JSONObject users = forum.optJSONObject("users");
		JSONObject notes = forum.optJSONObject("notes");
		server.handle("/forum/replyList", p -> {
			JSONObject note = notes.optJSONObject(p.get("noteId"));
			if (note == null || !note.optString("courseId").equals(p.get("courseId"))) {
				throw new LearningPlatformServer.ApiError(404, "没有这个主题");
			}
			JSONArray all = list(note, "replies"), rows = new JSONArray();
			int size = Integer.parseInt(p.get("pageSize")), skip = (Integer.parseInt(p.get("page")) - 1) * size;
			for (int i = 0; i < all.length() && rows.length() < size; i++) {
				JSONObject r = all.getJSONObject(i);
				if ((!"1".equals(p.get("topicType")) || r.optInt("state") == 1) && skip-- <= 0) {
					rows.put(row(server, users, p.get("noteId"), i + 1, r, p.get("uid")));
				}
			}
			return rows;
		});
		server.handle("/forum/zan", p -> {
			JSONObject note = notes.optJSONObject(p.get("noteId"));
			JSONObject r = note == null ? null : find(list(note, "replies"), p.get("postId"));
			if (r == null) {
				throw new LearningPlatformServer.ApiError(404, "没有这个回复");
			}
			JSONArray likes = list(r, "likes");
			int at = indexOf(likes, p.get("uid"));
			if ("0".equals(p.get("opt")) && at < 0) {
				likes.put(p.get("uid"));
			} else if ("1".equals(p.get("opt")) && at >= 0) {
				likes.remove(at);
			}
			return new JSONObject().put("count", likes.length());
		});
		server.handle("/forum/comment", p -> {
			JSONObject r = null;
			for (Iterator<String> it = notes.keys(); it.hasNext() && r == null;) {
				r = find(list(notes.getJSONObject(it.next()), "replies"), p.get("postId"));
			}
			String parent = p.getOrDefault("parentId", "");
			if (r == null || !parent.isEmpty() && find(list(r, "comments"), parent) == null) {
				throw new LearningPlatformServer.ApiError(404, "没有回复的对象");
			}
			forum.put("seq", forum.optInt("seq") + 1);
			JSONObject c = new JSONObject().put("id", "m" + forum.getInt("seq")).put("uid", p.get("uid"))
					.put("parentId", parent.isEmpty() ? r.getString("id") : parent).put("detail", p.get("detail"))
					.put("time", new SimpleDateFormat("yyyy.M.d").format(new Date()));
			list(r, "comments").put(c);
			return c;
		});
	}

	/** One reply as the app reads it, for the user uid. */
	private static JSONObject row(LearningPlatformServer server, JSONObject users, String noteId, int floor,
			JSONObject r, String uid) throws JSONException {
		String pic = server.getUrl() + "files/avatar.png";
		JSONArray likes = list(r, "likes"), comments = list(r, "comments"), out = new JSONArray();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < likes.length(); i++) {
			names.append(i > 0 ? "," : "").append(users.optString(likes.getString(i)));
		}
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i), to = find(comments, c.getString("parentId"));
			out.put(new JSONObject().put("id", c.getString("id")).put("parentId", c.getString("parentId"))
					.put("nickName", users.optString(c.getString("uid")))
					.put("replyNickname", users.optString((to == null ? r : to).getString("uid")))
					.put("postTime", c.getString("time")).put("picFileUrl", pic).put("detail", c.getString("detail")));
		}
		return new JSONObject().put("id", r.getString("id")).put("parentId", noteId).put("curNum", String.valueOf(floor))
				.put("nickName", users.optString(r.getString("uid"))).put("time", r.getString("time"))
				.put("body", r.getString("body")).put("handIamgeUrl", pic).put("state", r.optInt("state"))
				.put("zambia", indexOf(likes, uid) >= 0).put("otherUserZambia", likes.length() > 0)
				.put("otherZambiaNames", names.toString()).put("comment", comments.length() > 0).put("list", out);
	}

	private static JSONArray list(JSONObject o, String key) throws JSONException {
		if (!o.has(key)) {
			o.put(key, new JSONArray());
		}
		return o.getJSONArray(key);
	}

	private static JSONObject find(JSONArray a, String id) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("id").equals(id)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	private static int indexOf(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
