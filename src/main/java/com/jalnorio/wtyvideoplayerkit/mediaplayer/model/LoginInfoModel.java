/*
 * Plain holder for the stored login record, read-only through its two getters.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

/** The stored login record (key "login_id"): the learning space's address and the login id. */
public class LoginInfoModel {
	private String domainURL;
	private String loginID;

	public String getDomainURL() {
		return domainURL;
	}

	public String getLoginID() {
		return loginID;
	}
}
