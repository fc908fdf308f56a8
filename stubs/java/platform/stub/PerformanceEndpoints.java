/*
 * Stand-in for the learning platform's server: the Performance endpoints (see LearningPlatformServer).
 */
package platform.stub;

class PerformanceEndpoints {
	static void register(LearningPlatformServer server) {
	}
}
