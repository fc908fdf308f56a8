/*
 * Holds one homework's detail as GPPerformanceService parses it, readable only through getters.
 * hasRedoNum and redo_num are ints, so a missing key reads as 0, while redoScore stays a string.
 * quesModelList starts empty unless parsing replaces it.
 */
package com.jalnorio.imooc.logic.model;

import java.util.ArrayList;
import java.util.List;

/** 作业详情: the paper, its redo limits, the teacher's note and the user's answers. */
public class GPhomeWorkContentModel {
	private String title;
	private String isHiddenAnswer;
	private int hasRedoNum;//已重做次数
	private int redo_num;//可重做次数
	private String redoScore;//重做分数线
	private String teacherNote;
	private GPHomeWorkInfo testInfo;
	private List<GPHomeWorkQuesModel> quesModelList = new ArrayList<GPHomeWorkQuesModel>();

	public String getTitle() {
		return title;
	}

	public String getIsHiddenAnswer() {
		return isHiddenAnswer;
	}

	public int getHasRedoNum() {
		return hasRedoNum;
	}

	public int getRedo_num() {
		return redo_num;
	}

	public String getRedoScore() {
		return redoScore;
	}

	public String getTeacherNote() {
		return teacherNote;
	}

	public GPHomeWorkInfo getTestInfo() {
		return testInfo;
	}

	public List<GPHomeWorkQuesModel> getQuesModelList() {
		return quesModelList;
	}
}
