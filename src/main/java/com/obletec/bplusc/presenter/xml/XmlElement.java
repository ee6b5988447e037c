/*
 * One parsed element: its tag name, upper-cased attribute map, text, path key and position among
 * same-path siblings, plus the document it uses to look up children.
 */
package com.obletec.bplusc.presenter.xml;

import java.util.ArrayList;
import java.util.HashMap;

 public final class XmlElement 
 {
	final XmlDocument document;
	private final String kind;	
	// tagName用来存储元素的TAG 
	String tagName;
	// attributes用来存储元素的属性
	HashMap attributes;
	String text;
	// path为XPATH
	String path;
	/**
	 * 0 for the first element at its path; later ones get 1, 2 and so on, and that number forms
	 * the [n] suffix in their children's paths.
	 */
	int index;
	
	public XmlElement(XmlDocument doc)
	{
		this.document = doc;
		
		this.kind = "XMLElement";
		this.tagName = null;
		// Stays null when the element has no attributes.
		this.attributes = null;
		this.text = null;
		this.path = null;
		this.index = 0;
	}
	/**
	 * 根据属性名取得属性值
	 * @param name 属性名，不区分大小写
	 * @return 属性值
	 */
	public final String getAttribute(String name) 
	{
		String value = null;
		if (name != null && this.attributes != null)
		{
			value = (String)this.attributes.get(name.toUpperCase());
		}
		return value;
	}
	/**
	 * 取得本级text
	 * @return
	 */
	public final String getText()
	{
		return this.text;
	}
	/**
	 * 根据xpath得到下级列表
	 * @param xpath 相对于本元素的路径
	 * @return 下级元素列表
	 */
	public final ArrayList<XmlElement> getChildList(String xpath)
	{
		String basePath;

		basePath = this.path;
		
		if (this.index > 0) 
		{
			// E.g. path ROOT.ITEM with index 1 and xpath "name" gives ROOT.ITEM[1].NAME; with
			// index 0 no suffix is added, giving ROOT.ITEM.NAME.
			basePath = basePath + "[" + String.valueOf(this.index) + "]";
		}
		String searchPath = basePath + ".";
		searchPath = searchPath + xpath.toUpperCase();
		return (ArrayList<XmlElement>)this.document.elements.get(searchPath);
	}
}
