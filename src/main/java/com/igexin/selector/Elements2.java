package com.igexin.selector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import com.igexin.support.html.nodes.Element2;

/**
 * List of Element2 that hands every List call to a backing list. add and set cast to Element2, so
 * any other type fails there with ClassCastException.
 */
public final class Elements2 implements Cloneable, List
{
  private List elements;

  public Elements2()
  {
    this.elements = new ArrayList();
  }

  /**
   * Wraps the given list without copying it, so changes made through either reference show up in
   * both.
   */
  public Elements2(List paramList)
  {
    this.elements = paramList;
  }

  /**
   * Gives null on an empty list instead of throwing.
   */
  public final Element2 first()
  {
    return this.elements.isEmpty() ? null : (Element2)this.elements.get(0);
  }

  /**
   * Throws IndexOutOfBoundsException outside 0..size-1; get(int) also goes through here.
   */
  public final Element2 elementAt(int paramInt)
  {
    return (Element2)this.elements.get(paramInt);
  }

  public final boolean addElement(Element2 paramElement2)
  {
    return this.elements.add(paramElement2);
  }

  /**
   * Deep copy: each element is replaced by its copy(), so editing the clone's elements leaves this
   * list's elements unchanged.
   */
  public final Object clone()
  {
    List localList = new ArrayList();
    Iterator localIterator = this.elements.iterator();
    while (localIterator.hasNext())
      localList.add(((Element2)localIterator.next()).copy());
    return new Elements2(localList);
  }

  public final void add(int paramInt, Object paramObject)
  {
    this.elements.add(paramInt, (Element2)paramObject);
  }

  public final boolean add(Object paramObject)
  {
    return addElement((Element2)paramObject);
  }

  public final boolean addAll(int paramInt, Collection paramCollection)
  {
    return this.elements.addAll(paramInt, paramCollection);
  }

  public final boolean addAll(Collection paramCollection)
  {
    return this.elements.addAll(paramCollection);
  }

  public final void clear()
  {
    this.elements.clear();
  }

  public final boolean contains(Object paramObject)
  {
    return this.elements.contains(paramObject);
  }

  public final boolean containsAll(Collection paramCollection)
  {
    return this.elements.containsAll(paramCollection);
  }

  /**
   * Compares the backing list with the argument, so this equals any List holding the same elements
   * in the same order.
   */
  public final boolean equals(Object paramObject)
  {
    return this.elements.equals(paramObject);
  }

  public final Object get(int paramInt)
  {
    return elementAt(paramInt);
  }

  public final int hashCode()
  {
    return this.elements.hashCode();
  }

  public final int indexOf(Object paramObject)
  {
    return this.elements.indexOf(paramObject);
  }

  public final boolean isEmpty()
  {
    return this.elements.isEmpty();
  }

  public final Iterator iterator()
  {
    return this.elements.iterator();
  }

  public final int lastIndexOf(Object paramObject)
  {
    return this.elements.lastIndexOf(paramObject);
  }

  public final ListIterator listIterator()
  {
    return this.elements.listIterator();
  }

  public final ListIterator listIterator(int paramInt)
  {
    return this.elements.listIterator(paramInt);
  }

  public final Object remove(int paramInt)
  {
    return (Element2)this.elements.remove(paramInt);
  }

  public final boolean remove(Object paramObject)
  {
    return this.elements.remove(paramObject);
  }

  public final boolean removeAll(Collection paramCollection)
  {
    return this.elements.removeAll(paramCollection);
  }

  public final boolean retainAll(Collection paramCollection)
  {
    return this.elements.retainAll(paramCollection);
  }

  public final Object set(int paramInt, Object paramObject)
  {
    return (Element2)this.elements.set(paramInt, (Element2)paramObject);
  }

  public final int size()
  {
    return this.elements.size();
  }

  public final List subList(int paramInt1, int paramInt2)
  {
    return this.elements.subList(paramInt1, paramInt2);
  }

  public final Object[] toArray()
  {
    return this.elements.toArray();
  }

  public final Object[] toArray(Object[] paramArrayOfObject)
  {
    return this.elements.toArray(paramArrayOfObject);
  }

  /**
   * Renders each element and joins them with newlines; an empty list gives "". Two elements
   * rendering "<a>" and "<b>" give "<a>\n<b>". The separator depends on the text built so far, so
   * an element that renders empty adds no newline.
   */
  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    Iterator localIterator = this.elements.iterator();
    while (localIterator.hasNext())
    {
      Element2 localElement2 = (Element2)localIterator.next();
      if (localStringBuilder.length() != 0)
        localStringBuilder.append("\n");
      localStringBuilder.append(localElement2.render());
    }
    return localStringBuilder.toString();
  }
}
