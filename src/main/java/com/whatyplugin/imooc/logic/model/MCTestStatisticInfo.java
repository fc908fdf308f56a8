/*
 * A plain bean; score is kept as text, not as a number.
 */
package com.whatyplugin.imooc.logic.model;

/** 某题型的题数和每题分数 */
public class MCTestStatisticInfo {
	public int count;
	public String score;
}
