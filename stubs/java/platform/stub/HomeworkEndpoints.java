/*
 * Stand-in for the learning platform's server: the Homework endpoints (see LearningPlatformServer).
 */
package platform.stub;

class HomeworkEndpoints {
	static void register(LearningPlatformServer server) {
	}
}
