/*
 * SAX callbacks that build XmlElement objects and file them into the owning parser's document
 * under their path keys. A stack holds the open ancestors while current is the innermost open
 * element. startElement pushes the parent, and endElement stores the element and then pops back to
 * the parent. An element's text collects every characters call made while it is current.
 */
package com.obletec.bplusc.presenter.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

final class XmlElementHandler extends DefaultHandler
{
	// 暂存解析过程中的栈
	private Stack stack;
	// 当前元素
	private XmlElement current;
	
	final XmlParser owner;
	
	XmlElementHandler(XmlParser parser)
	{
		stack = null;
		current = null;
		owner = parser;
	}
	// 开始文档时触发此方法
	@Override
	public final void startDocument() throws SAXException 
	{
		super.startDocument();
		stack = new Stack();
		current = null;
	}
	// 结束文档时触发此方法
	@Override
	public final void endDocument() throws SAXException 
	{
		super.endDocument();
		stack = null;
		current = null;
	}
	// 搜索到元素标记的开始位置时触发此方法
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) 
	{
		String path = "";
		if(current != null)
		{
			path = current.path;
			if (current.index == 0) 
			{
				path = path + ".";
			}
			else 
			{
				path = path+"["+String.valueOf(current.index)+"].";
			}
			stack.push(current);
		}
		// 为新的节点生成一个XMLELEMENT对象
		current = new XmlElement(owner.document);
		current.tagName = localName;
		current.path = path + localName.toUpperCase();
		
		ArrayList lElem = (ArrayList)owner.document.elements.get(current.path);
		if (lElem != null) 
		{
			// index counts same-path siblings that have already closed, because elements enter the
			// list only in endElement; for <r><a/><a/></r> the second a gets index 1.
			current.index = lElem.size();
		}
		for (int i = 0; i < attributes.getLength(); ++i) 
		{
			if (i == 0) 
			{
				current.attributes  = new HashMap();
			}
			current.attributes.put(attributes.getLocalName(i).toUpperCase(), attributes.getValue(i));
		}
	}
	// 搜索到元素标记的结束位置时触发此方法
	@Override
	public final void endElement(String uri, String localName, String qName) 
	{
		String path = current.path;
		if (current.index == 0) 
		{
			// 把元素添加到文档的元素集中
			ArrayList lElem = new ArrayList();
			lElem.add(current);
			// A first occurrence starts a new list, replacing any list already stored at that
			// path.
			owner.document.elements.put(path, lElem);
		}
		else 
		{
			// 把元素添加到文档的元素集中
			ArrayList lElem = (ArrayList)owner.document.elements.get(path);
			if (lElem != null)
			{
				lElem.add(current);
			}
		}
		// 从栈中弹出上级元素
		if (!stack.isEmpty()) 
		{ 
			// When the root ends the stack is empty, so current stays on the root.
			current = (XmlElement)stack.pop();
		}
	}
	// 搜索到字符和转码时触发此方法
	@Override
	public final void characters(char[] ch, int start, int length) 
	{
		String text = String.valueOf(ch, start, length);
		if (current.text == null) 
		{
			current.text = "";
		}
		// Text that follows a closed child is appended to the parent again, so the parent's text
		// joins all its direct text pieces, including whitespace between children.
		current.text = current.text + text;
	}
	
	@Override
	public final void error(SAXParseException e) throws SAXException
	{
		super.error(e);
		e.printStackTrace();
	}
	
	// 不加载外部实体，防止XXE
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException
	{
		return new InputSource(new StringReader(""));
	}
}
