/*
 * Keeps the learning space's base address and derives the request addresses from it. updataUrl
 * must be called again after the base changes, because the derived addresses are only computed
 * there.
 */
package com.jalnorio.wtyvideoplayerkit.quantity;

/** The learning space's address and the addresses the kit requests there. */
public class RequestUrl {
	public static String WEBTRN_TEST_LOCAL_URL = "";
	/** A section's resource (address and type), for downloads. */
	public static String RESOURCE_INFO_URL;

	public static void updataUrl() {
		// A trailing slash is added only when missing: "host/app" and "host/app/" both give
		// "host/app/learnspace/resource/info".
		String base = WEBTRN_TEST_LOCAL_URL.endsWith("/") ? WEBTRN_TEST_LOCAL_URL : WEBTRN_TEST_LOCAL_URL + "/";
		RESOURCE_INFO_URL = base + "learnspace/resource/info";
	}
}
