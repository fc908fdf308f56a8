/*
 * Holds the user's performance figures, all as strings, with one getter each. No field is assigned
 * inside the class, so values come only from deserialization, and a key missing from the answer
 * leaves its getter returning null.
 */
package com.jalnorio.imooc.logic.model;

/**
 * 绩效考核: the user's performance figures as the server sends them (Gson fills the fields from
 * the keys of the same names).
 */
public class GPPerformanceModel {
	private String myScore, ranking;
	private String courseGrade, courseStandard, courseTime, courseFull;
	private String bbsGrade, bbsStandard, jyNum, jyStandard;
	private String topicGrade, teamStandard, yxhdNum, yxhdStandard;
	private String homeworkGrade, homeworkStandard, homeworkCommitNum, homeworkNum;
	private String summaryGrade, pxgyStandard, summaryNum, ganyanFull;

	public String getMyScore() {
		return myScore;
	}

	public String getRanking() {
		return ranking;
	}

	public String getCourseGrade() {
		return courseGrade;
	}

	public String getCourseStandard() {
		return courseStandard;
	}

	public String getCourseTime() {
		return courseTime;
	}

	public String getCourseFull() {
		return courseFull;
	}

	public String getBbsGrade() {
		return bbsGrade;
	}

	/**
	 * Gson matches the field names, not the getters, so getBBSStandard, getJYNum and getYXHDNum
	 * read bbsStandard, jyNum and yxhdNum; renaming a field changes which key fills it.
	 */
	public String getBBSStandard() {
		return bbsStandard;
	}

	public String getJYNum() {
		return jyNum;
	}

	public String getJYStandard() {
		return jyStandard;
	}

	public String getTopicGrade() {
		return topicGrade;
	}

	public String getTeamStandard() {
		return teamStandard;
	}

	public String getYXHDNum() {
		return yxhdNum;
	}

	public String getYxhdStandard() {
		return yxhdStandard;
	}

	public String getHomeworkGrade() {
		return homeworkGrade;
	}

	public String getHomeworkStandard() {
		return homeworkStandard;
	}

	public String getHomeworkCommitNum() {
		return homeworkCommitNum;
	}

	public String getHomeworkNum() {
		return homeworkNum;
	}

	public String getSummaryGrade() {
		return summaryGrade;
	}

	public String getPxgyStandard() {
		return pxgyStandard;
	}

	public String getSummaryNum() {
		return summaryNum;
	}

	public String getGanyanFull() {
		return ganyanFull;
	}
}
