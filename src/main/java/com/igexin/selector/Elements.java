/*
 * Holds an ordered group of parsed Element nodes and lets them be used as a plain List. first,
 * elementAt and toString give typed and rendered access to them. The list passed to the
 * constructor is used as is, so changes made through either reference show in both. clone is the
 * only member that creates new Element objects.
 */
package com.igexin.selector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import com.igexin.support.html.nodes.Element;

/**
 * List of Element that hands every List call to a backing list. add and set cast to Element, so
 * any other type fails there with ClassCastException.
 */
public final class Elements implements Cloneable, List
{
  private List elements;

  public Elements()
  {
    this.elements = new ArrayList();
  }

  public Elements(List elements)
  {
    // Keeps the given list itself, so a null here makes every later call fail with
    // NullPointerException.
    this.elements = elements;
  }

  public final Element first()
  {
    // Returns null on an empty list, where elementAt(0) would throw IndexOutOfBoundsException
    // instead.
    return this.elements.isEmpty() ? null : (Element)this.elements.get(0);
  }

  public final Element elementAt(int index)
  {
    return (Element)this.elements.get(index);
  }

  public final boolean addElement(Element element)
  {
    return this.elements.add(element);
  }

  public final Object clone()
  {
    // The new ArrayList holds the results of copy() rather than the original nodes, whatever list
    // type backed this one.
    List copies = new ArrayList();
    Iterator iterator = this.elements.iterator();
    while (iterator.hasNext())
      copies.add(((Element)iterator.next()).copy());
    return new Elements(copies);
  }

  public final void add(int index, Object object)
  {
    this.elements.add(index, (Element)object);
  }

  public final boolean add(Object object)
  {
    return addElement((Element)object);
  }

  public final boolean addAll(int index, Collection collection)
  {
    return this.elements.addAll(index, collection);
  }

  public final boolean addAll(Collection collection)
  {
    return this.elements.addAll(collection);
  }

  public final void clear()
  {
    this.elements.clear();
  }

  public final boolean contains(Object object)
  {
    return this.elements.contains(object);
  }

  public final boolean containsAll(Collection collection)
  {
    return this.elements.containsAll(collection);
  }

  public final boolean equals(Object object)
  {
    // Delegates to the backing list, so the result follows List equality: the same size and equal
    // elements in the same order, whether the argument is an Elements or any other List.
    return this.elements.equals(object);
  }

  public final Object get(int index)
  {
    // Goes through elementAt, so the cast to Element happens here, and an out-of-range index
    // throws from the backing list.
    return elementAt(index);
  }

  public final int hashCode()
  {
    return this.elements.hashCode();
  }

  public final int indexOf(Object object)
  {
    return this.elements.indexOf(object);
  }

  public final boolean isEmpty()
  {
    return this.elements.isEmpty();
  }

  public final Iterator iterator()
  {
    return this.elements.iterator();
  }

  public final int lastIndexOf(Object object)
  {
    return this.elements.lastIndexOf(object);
  }

  public final ListIterator listIterator()
  {
    return this.elements.listIterator();
  }

  public final ListIterator listIterator(int index)
  {
    return this.elements.listIterator(index);
  }

  public final Object remove(int index)
  {
    return (Element)this.elements.remove(index);
  }

  public final boolean remove(Object object)
  {
    return this.elements.remove(object);
  }

  public final boolean removeAll(Collection collection)
  {
    return this.elements.removeAll(collection);
  }

  public final boolean retainAll(Collection collection)
  {
    return this.elements.retainAll(collection);
  }

  public final Object set(int index, Object object)
  {
    return (Element)this.elements.set(index, (Element)object);
  }

  public final int size()
  {
    return this.elements.size();
  }

  public final List subList(int fromIndex, int toIndex)
  {
    // Returns the backing list's view rather than an Elements, so it has no first, elementAt or
    // rendering, and its add does no cast.
    return this.elements.subList(fromIndex, toIndex);
  }

  public final Object[] toArray()
  {
    return this.elements.toArray();
  }

  public final Object[] toArray(Object[] array)
  {
    return this.elements.toArray(array);
  }

  public final String toString()
  {
    StringBuilder text = new StringBuilder();
    Iterator iterator = this.elements.iterator();
    while (iterator.hasNext())
    {
      Element element = (Element)iterator.next();
      // A newline goes only between renders, and an empty list gives an empty string; for example,
      // two elements that render as "a" and "b" give "a\nb".
      if (text.length() != 0)
        text.append("\n");
      text.append(element.render());
    }
    return text.toString();
  }
}
