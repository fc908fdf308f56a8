/*
 * Stand-in for the learning platform's server: the player module's learning-record endpoints (see LearningPlatformServer).
 * A record is the learner's last position (seconds) in one course item; kept in "kit"."records".
 */
package platform.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class KitEndpoints {
	static void register(LearningPlatformServer server) {
		// Saves the position for (loginId, courseId, itemId).
		server.handle("/kit/learnRecord", params -> {
			JSONObject record = find(server, params);
			if (record == null) {
				record = new JSONObject().put("loginId", params.get("loginId")).put("courseId", params.get("courseId"))
						.put("itemId", params.get("itemId"));
				server.data.getJSONObject("kit").getJSONArray("records").put(record);
			}
			return record.put("position", Integer.parseInt(params.get("position")));
		});
		// The last position for (loginId, courseId, itemId), 0 when there is none.
		server.handle("/kit/queryRecord", params -> {
			JSONObject record = find(server, params);
			return new JSONObject().put("position", record == null ? 0 : record.getInt("position"));
		});
	}

	private static JSONObject find(LearningPlatformServer server, Map<String, String> params) throws JSONException {
		JSONArray records = server.data.getJSONObject("kit").getJSONArray("records");
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			if (r.getString("loginId").equals(params.get("loginId")) && r.getString("courseId").equals(params.get("courseId"))
					&& r.getString("itemId").equals(params.get("itemId"))) {
				return r;
			}
		}
		return null;
	}
}
