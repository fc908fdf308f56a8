/*
 * Holds one question of a homework paper; wendaAnswer starts empty and options starts as an empty
 * list, so neither is null unless parsing replaces it.
 */
package com.jalnorio.imooc.logic.model;

import com.whatyplugin.imooc.logic.model.AnsOption;

import java.util.ArrayList;

/** 试题: an essay ("wenda") has no options; userAnswer holds the checked option ids, e.g. "AC". */
public class GPHomeWorkQuesModel {
	public String questionId;
	public String type;
	public String title;
	public String wendaAnswer = "";
	public ArrayList<AnsOption> options = new ArrayList<AnsOption>();
	private String userAnswer;

	public String getUserAnswer() {
		return userAnswer;
	}
}
