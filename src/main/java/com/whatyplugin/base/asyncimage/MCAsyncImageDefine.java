package com.whatyplugin.base.asyncimage;

/**
 * Declares ImageType with no constants, so only null can be passed.
 */
public class MCAsyncImageDefine {
	/** 图片的处理类型（列表行传null，按原图显示） */
	public enum ImageType {
	}
}
