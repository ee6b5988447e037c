/*
 * Index of parsed elements keyed by upper-case dotted path, each key mapping to the list of
 * elements that share that path; XmlElementHandler fills the map and lookups read from it.
 */
package com.obletec.bplusc.presenter.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class XmlDocument implements Serializable
{
	HashMap elements;

	public XmlDocument()
	{
		this.elements = null;
		
		this.elements = new HashMap();
	}
	/**
	 * 按路径查找元素列表
	 * @param path 元素路径，不区分大小写
	 * @return 匹配的元素列表，没有时为null
	 */
	public final ArrayList getElementList(String path)
	{
		return (ArrayList)this.elements.get(path.toUpperCase());
	}
	
	public final void clear()
	{	
		if(this.elements != null)
		{
			Collection collection = this.elements.values();
			
			Iterator i = collection.iterator();
			while(i.hasNext())
			{
				// Lists already handed out by getElementList are emptied as well, because they are
				// the same objects.
				ArrayList al = (ArrayList)i.next();
				if(al != null)
				{
					al.clear();
				}
			}
			this.elements.clear();
		}

	}
}
