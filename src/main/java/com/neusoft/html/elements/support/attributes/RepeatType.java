package com.neusoft.html.elements.support.attributes;

/**
 * RepeatType
 * 背景图片的重复方式
 */
public enum RepeatType {
    /**水平和垂直都重复;**/
    repeat,
    /**不重复，只显示一张图**/
    no_repeat,
    /**水平重复**/
    repeat_x,
    /**垂直重复**/
    repeat_y
}
