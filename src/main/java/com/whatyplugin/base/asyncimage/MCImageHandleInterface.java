package com.whatyplugin.base.asyncimage;

/** 图片取回后的处理（列表行传null，不处理） */
public interface MCImageHandleInterface {
}
