/*
 * Stand-in for the learning platform's server: the player module's download endpoints (resource per section) (see LearningPlatformServer).
 */
package platform.stub;

class DownloadEndpoints {
	static void register(LearningPlatformServer server) {
	}
}
