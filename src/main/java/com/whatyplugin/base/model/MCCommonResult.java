/*
 * Names the three outcomes a server request can report: success, failure and network failure.
 */
package com.whatyplugin.base.model;

public class MCCommonResult {
	public enum MCResultCode {
		MC_RESULT_CODE_SUCCESS, MC_RESULT_CODE_FAILURE, MC_RESULT_CODE_NETWORK_FAILURE
	}
}
