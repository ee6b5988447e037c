package com.neusoft.html.elements.support.border;

/**
 * IMG and ROUND are not CSS border-style keywords, unlike the others.
 */
public enum BorderStyle {
	NONE,		//无边框
	DOTTED,		//点状边框
	DASHED,		//虚线边框
	SOLID,		//实线边框
	DOUBLE,		//双线边框
	GROOVE,		//浮雕、生锈效果的边框实线
	RIDGE,		//浮雕效果的边框实线
	INSET,		//内嵌效果的边框实线
	OUTSET,		//外凸效果的边框实线
	IMG,		//边框图片
	ROUND;		//圆角边框
}
