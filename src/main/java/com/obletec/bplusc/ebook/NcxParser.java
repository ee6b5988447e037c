/*
 * Turns an NCX navigation document into a sorted list of chapters. Inside navMap, a top-level
 * navPoint is a group: its id and label text are copied to the chapters beneath it. A navPoint
 * nested in another navPoint becomes a MebBookInfo with its id, play order and a running counter,
 * and each content tag adds a MebResource with src, offset and len. A stack of open tag names
 * tells the levels apart. Parsing stops at the navMap end tag; the list is then sorted and
 * adjacent chapters are linked.
 */
package com.obletec.bplusc.ebook;

import android.util.Xml;

import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.file.meta.MebResource;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 只负责ncx文件解析，不负责读文件
 */
public final class NcxParser {
	/**
	 * Names of the open tags from navMap down; the top of the stack is the current tag.
	 */
	private Stack navStack;
	private String currentTitle;
	private MebBookInfo currentChapter;
	/**
	 * Id of the enclosing top-level navPoint; null between groups.
	 */
	private String currentGroupId;
	/**
	 * True while currentChapter has been built but not yet added to the list.
	 */
	private boolean readyForAdd;
	/**
	 * Counts chapters in document order; each chapter stores the count in its status.
	 */
	private int pointCounter;

	public final Vector parse(byte data[])
	{
		Vector  chapterList = new Vector();
		navStack = new Stack();

		readyForAdd = false;
		pointCounter = 0;
		currentChapter = null;

		ByteArrayInputStream in = new ByteArrayInputStream(data);
		XmlPullParser xpp = Xml.newPullParser();
		InputStreamReader inputStream = null;

		try
		{
			inputStream = new InputStreamReader(in, "utf-8");
			xpp.setInput(inputStream);

			int type = xpp.getEventType();
			boolean navMapStarted = false;
			boolean foundEnd = false;

			while (type != XmlPullParser.END_DOCUMENT && foundEnd == false)
			{
				switch (type)
				{
					case XmlPullParser.START_TAG:
					{
						String name = xpp.getName();
						// Tags before navMap are neither handled nor pushed, so the stack always
						// starts at navMap.
						if (name.equals("navMap"))
						{
							navMapStarted = true;
							navStack.push(name);
							break;
						}
						
						if (navMapStarted == false)
						{
							break;
						}

						// 层次加入栈中
						navStack.push(name);

						try
						{
							// navPoint以下添加进vector
							if (name.equals("navPoint"))
							{
								// The parent is the tag just below the navPoint that was pushed
								// above.
								String parent = parentName();
								String pointId = xpp
										.getAttributeValue(null, "id");
								String playOrder = xpp.getAttributeValue(null,
										"playOrder");

								if (parent.equals("navMap"))
								{
									// 进入navMap下面一级，就置groupID
									currentGroupId = pointId;
								} else if (parent.equals("navPoint"))
								{
									// 进入navpoint的下面一级，属于chapter
									if (readyForAdd)
									{
										chapterList.addElement(currentChapter);
									}
									currentChapter = new MebBookInfo();
									currentChapter.publisher = currentTitle;
									currentChapter.author = currentGroupId;
									currentChapter.bookId = pointId;
                                    currentChapter.sortOrder = StringUtils.parseInt(playOrder);
									currentChapter.status = pointCounter++;
									readyForAdd = true;
								}
							}
							// content属于navpoint的下一级
							else if (name.equals("content"))
							{									
								MebResource file = new MebResource();
								file.fileName = xpp.getAttributeValue(null, "src");

								//设置offset
								String strOffset = xpp.getAttributeValue(null, "offset");
								if( strOffset != null && strOffset.trim().length() != 0 )
								{
									// A non-numeric value throws here, and the catch below then
									// skips adding this resource.
									file.start = Integer.parseInt(strOffset);
								}

								//设置len
								String strLen = xpp.getAttributeValue(null, "len");
								if( strLen != null && strLen.trim().length() != 0 )
								{
									file.size = Integer.parseInt(strLen);
								}

								// A content tag outside any chapter throws NullPointerException
								// here, which is caught and the resource dropped.
								currentChapter.chapters.addElement(file);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}

						break;
					}

					case XmlPullParser.END_TAG:
					{
						String name = xpp.getName();
						// The navMap end tag ends the loop, so nothing after it is read.
						if (name.equals("navMap"))
						{
							//结束navMap解析，跳出解析
							foundEnd = true;
							navStack.clear();
							break;
						}
						
						if (navMapStarted == false)
						{
							break;
						}
						
						//navPoint结束时处理
						if (name.equals("navPoint"))
						{
							String parent = parentName();
							// Leaving a group clears its id and title, so later chapters do not
							// inherit them.
							if (parent.equals("navMap"))
							{
								// 退出groupid
								currentGroupId = null;
								currentTitle = null;
							} else if (parent.equals("navPoint"))
							{
								// 退出chapter
								if (readyForAdd)
								{
									chapterList.addElement(currentChapter);
									readyForAdd = false;
									currentChapter = null;
								} else
								{
									Logger.debug("ChapterParser",
											"Error not matched,  readyForAddToArray="
													+ Boolean.toString(readyForAdd));
								}
							}
						}

						// Each end tag inside navMap pops its own name, keeping the stack in step
						// with the nesting.
						navStack.pop();
						break;
					}
					case XmlPullParser.TEXT:
					{
						if (navMapStarted == false)
						{
							break;
						}
						
						String text = xpp.getText();
						String namePath = null;
						String dePath = null;

						// 当前标签
						if (navStack.size() > 0)
						{
							// Example stacks: navMap, navPoint, navLabel, text has navMap fourth
							// from the top, which makes the text a group title; navMap, navPoint,
							// navPoint, navLabel, text has navPoint there, which makes it a
							// chapter title.
							namePath = (String) (navStack.elementAt(navStack
									.size() - 1));
						}

						// 向上第三层的标签
						if (navStack.size() > 3)
						{
							dePath = (String) (navStack.elementAt(navStack
									.size() - 4));
						}

						// <text>在<navLabel>下面
						if (namePath != null && dePath != null
								&& namePath.equals("text")
								&& dePath.equals("navMap"))
						{
							currentTitle = text;
						}

						// Chapter titles are set only while a chapter is open.
						if (currentChapter != null && namePath != null
								&& dePath != null)
						{
							if (namePath.equals("text")
									&& dePath.equals("navMap"))
							{
								currentTitle = text;
							} else if (namePath.equals("text")
									&& dePath.equals("navPoint"))
							{									
								currentChapter.title = text;
							}
						}

						break;
					}

				}

				type = xpp.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally 
        {
            try
            {
            	in.close();
            	if (inputStream != null)
            	{
                    inputStream.close();
            	}
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

		navStack = null;
		// Sorting uses MebBookInfo's natural ordering and must come before linking, because links
		// follow list order.
		Collections.sort(chapterList);
		NcxParser.linkNeighbors(chapterList);
		return chapterList;
	}

	/**
	 * 获得parent
	 */
	private String parentName() {
		// Returns the tag one below the top of the stack, or null when only one tag is open.
		if (navStack.size() > 1) {
			return (String) (navStack.elementAt(navStack.size() - 2));
		}

		return null;
	}

	/**
	 * 关联前后相邻的章节
	 * 
	 * @param list
	 *            章节列表
	 */
	private static void linkNeighbors(Vector list) {
		if (list == null)
			return;

		// Links each adjacent pair: the earlier chapter gets the next id and title, and the later
		// one gets the previous id and title. Example: for a, b, c, a gets next b, b gets previous
		// a and next c, and c gets previous b. An empty or one-item list is left unchanged.
		for (int i = 0; i < list.size() - 1; i++) {
			MebBookInfo current = (MebBookInfo) list.elementAt(i);
			MebBookInfo next = (MebBookInfo) list.elementAt(i + 1);
			current.summary = next.bookId;
			current.language = next.title;
			next.description = current.bookId;
			next.category = current.title;
		}
	}
}
