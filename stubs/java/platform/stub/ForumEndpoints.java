/*
 * Stand-in for the learning platform's server: the Forum endpoints (see LearningPlatformServer).
 */
package platform.stub;

class ForumEndpoints {
	static void register(LearningPlatformServer server) {
	}
}
