/*
 * Stand-in for the learning platform's server: the Homework endpoints (see LearningPlatformServer).
 * seed.json "homework": "papers" by id (title, redo limits, score per type, questions) and
 * "records" by uid, then paper id (status, redos done, teacher's note, stored answers).
 */
package platform.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

class HomeworkEndpoints {
	static void register(LearningPlatformServer server) {
		JSONObject homework = server.data.optJSONObject("homework");
		// One paper with the user's answers: what the homework screen shows.
		server.handle("/homework/detail", p -> {
			JSONObject paper = paper(homework, p), record = record(homework, p);
			JSONObject answers = record.optJSONObject("answers"), stats = new JSONObject();
			JSONArray questions = new JSONArray();
			for (int i = 0; i < paper.getJSONArray("questions").length(); i++) {
				JSONObject q = new JSONObject(paper.getJSONArray("questions").getJSONObject(i).toString());
				String type = q.getString("type"), answer = answers == null ? "" : answers.optString(q.getString("questionId"));
				q.put("userAnswer", answer);
				if ("WENDA".equals(type)) {
					q.put("wendaAnswer", answer);
				}
				questions.put(q);
				JSONObject stat = stats.optJSONObject(type);
				if (stat == null) {
					stats.put(type, stat = new JSONObject().put("count", 0).put("score", paper.getJSONObject("scores").getString(type)));
				}
				stat.put("count", stat.getInt("count") + 1);
			}
			return new JSONObject().put("title", paper.getString("title")).put("isHiddenAnswer", "")
					.put("redo_num", paper.getInt("redo_num")).put("redoScore", paper.getString("redoScore"))
					.put("hasRedoNum", record.optInt("hasRedoNum")).put("teacherNote", record.optString("teacherNote"))
					.put("testInfo", new JSONObject().put("statisticInfo", stats)).put("quesModelList", questions);
		});
		// Saves ("0") or submits ("1") the answers: [{"id", "uanswer"}], an essay's text in Base64.
		// Submitting a graded paper (one with a teacher's note) again counts one redo.
		server.handle("/homework/save", p -> {
			JSONArray questions = paper(homework, p).getJSONArray("questions"), given = new JSONArray(p.get("answer"));
			JSONObject answers = new JSONObject();
			for (int i = 0; i < given.length(); i++) {
				String id = given.getJSONObject(i).getString("id"), answer = given.getJSONObject(i).getString("uanswer");
				String type = null;
				for (int j = 0; j < questions.length(); j++) {
					if (questions.getJSONObject(j).getString("questionId").equals(id)) {
						type = questions.getJSONObject(j).getString("type");
					}
				}
				if (type == null) {
					throw new LearningPlatformServer.ApiError(2, "no such question: " + id);
				}
				answers.put(id, "WENDA".equals(type) ? new String(Base64.getMimeDecoder().decode(answer), StandardCharsets.UTF_8) : answer);
			}
			JSONObject record = record(homework, p);
			if ("1".equals(p.get("isSubmit")) && record.has("teacherNote")) {
				record.put("hasRedoNum", record.optInt("hasRedoNum") + 1);
			}
			record.put("answers", answers).put("status", p.get("isSubmit"));
			return new JSONObject();
		});
	}

	static JSONObject paper(JSONObject homework, Map<String, String> p) throws JSONException, LearningPlatformServer.ApiError {
		JSONObject paper = homework.getJSONObject("papers").optJSONObject(String.valueOf(p.get("homeWorkId")));
		if (paper == null) {
			throw new LearningPlatformServer.ApiError(1, "no such homework");
		}
		return paper;
	}

	/** The user's record of the paper, made empty on first use. */
	static JSONObject record(JSONObject homework, Map<String, String> p) throws JSONException {
		JSONObject records = homework.getJSONObject("records");
		JSONObject user = records.optJSONObject(p.get("uid"));
		if (user == null) {
			records.put(p.get("uid"), user = new JSONObject());
		}
		JSONObject record = user.optJSONObject(p.get("homeWorkId"));
		if (record == null) {
			user.put(p.get("homeWorkId"), record = new JSONObject());
		}
		return record;
	}
}
