/*
 * Stand-in for the learning platform's server: the player module's learning-record endpoints (see LearningPlatformServer).
 */
package platform.stub;

class KitEndpoints {
	static void register(LearningPlatformServer server) {
	}
}
