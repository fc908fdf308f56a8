/*
 * Stand-in for the learning platform's server: the Performance endpoints (see LearningPlatformServer).
 */
package platform.stub;

import org.json.JSONObject;

class PerformanceEndpoints {
	static void register(LearningPlatformServer server) {
		// The stored performance figures of user "uid" (seed "performance", keyed by user id).
		server.handle("/performance", params -> {
			JSONObject figures = server.data.getJSONObject("performance").optJSONObject(params.get("uid"));
			if (figures == null) {
				throw new LearningPlatformServer.ApiError(404, "没有该用户的绩效");
			}
			return figures;
		});
	}
}
