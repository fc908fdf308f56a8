/*
 * An immutable pair of the request's outcome and the server's numeric error code, built by
 * MCBaseService and handed to each MCAnalyzeBackBlock.
 */
package com.whatyplugin.imooc.logic.model;

import com.whatyplugin.base.model.MCCommonResult.MCResultCode;

/** The outcome of one request to the learning platform's server. */
public class MCServiceResult {
	private MCResultCode resultCode;
	private int errorcode;

	public MCServiceResult(MCResultCode resultCode, int errorcode) {
		this.resultCode = resultCode;
		this.errorcode = errorcode;
	}

	public MCResultCode getResultCode() {
		return resultCode;
	}

	/** The error code the server sent; 0 unless the server answered with an error. */
	public int getErrorcode() {
		return errorcode;
	}
}
