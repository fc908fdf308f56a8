/*
 * Holds app-wide string constants such as broadcast actions.
 */
package com.whatyplugin.imooc.logic.contants;

public class Contants {
	/** The action of the broadcast sent after a login. */
	public static final String USER_LOGIN_ACTION = "cn.com.whatyguopei.mooc.USER_LOGIN";
}
