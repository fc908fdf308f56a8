/*
 * Callback that receives a request's result and the parsed list, which is empty unless the request
 * succeeded.
 */
package com.whatyplugin.imooc.logic.service_;

import com.whatyplugin.imooc.logic.model.MCServiceResult;

import java.util.List;

public interface MCAnalyzeBackBlock {
	void OnAnalyzeBackBlock(MCServiceResult result, List resultList);
}
