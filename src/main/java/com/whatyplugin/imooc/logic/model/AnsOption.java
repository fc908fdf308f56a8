/*
 * A plain bean with public fields and no behavior.
 */
package com.whatyplugin.imooc.logic.model;

/** 选项: its id ("A", "B"...), text and whether the user checked it. */
public class AnsOption {
	public String id;
	public String content;
	public boolean isCheck;
}
