/*
 * Reads a chapter XML document, either from a file path or from a byte array, into one
 * ChapterInfo2Rsp model using the Android XmlPullParser. The two public entry points walk the
 * top-level events and pick up simple fields themselves. They hand the ChapterInfo element to
 * parseChapterInfo, which in turn hands PageList, PrevChapter and NextChapter to inner loops or
 * helper methods. Every helper leaves the shared parser on the closing tag of the element it
 * handled, so the caller's next() call resumes just after that element. After parsing, the
 * chapter-level content is copied onto the page whose number equals pageOrder.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析章节信息
 */
public final class ChapterInfoParser {
	/**
	 * 解析章节文件 并生成对应的数据模型类 - 基于xmlPull方式解析
	 * 
	 * @param filePath
	 *            章节文件路径
	 * @return 数据处理模型 ChapterInfo2Rsp - 对response进行解析封装
	 */
	public static ChapterInfo2Rsp parseFile(String filePath) {
		// A fresh parser is created on each call, so concurrent calls share no parser state.
		XmlPullParser xmlPullParser = Xml.newPullParser();
		ChapterInfo2Rsp chapterInfoRsp = null;
		// Holds the name of the most recent start tag; it is read only inside the START_TAG
		// branch.
		String name = "";
		// A null path skips all work and the method returns null.
		if (filePath != null) {
			InputStream is = null;
			InputStreamReader isr = null;
			try {
				is = new FileInputStream(filePath);
				// The reader is built without a charset, so bytes are decoded with the platform
				// default charset; parseBytes instead names UTF-8.
				isr = new InputStreamReader(is);
				xmlPullParser.setInput(isr);
				int eventType = xmlPullParser.getEventType();
				// The model is created only after the file opens and setInput succeeds, so a
				// missing file or a bad input setup makes the method return null rather than an
				// empty model.
				chapterInfoRsp = new ChapterInfo2Rsp();
				// Each handled tag reads its value with nextText, which leaves the parser on that
				// tag's END_TAG; the next() at the bottom then moves past it, so no text event is
				// handled twice.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = xmlPullParser.getName();
						// parseChapterInfo consumes everything up to the matching ChapterInfo end
						// tag, so child tags such as chapterID never reach this switch.
						if (name.equals("ChapterInfo")) {
							// 解析章节包
							parseChapterInfo(xmlPullParser, chapterInfoRsp);
						} else if (name.equals("contentChargeMode")) {
							// 内容计费方式
							chapterInfoRsp.contentChargeMode = xmlPullParser.nextText();
						} else if (name.equals("isFinished")) {
							// 章节完结标识
							chapterInfoRsp.isFinished = xmlPullParser.nextText();
						} else if (name.equals("description")) {
							// 描述信息
							chapterInfoRsp.description = xmlPullParser.nextText();
						} else if (name.equals("isSerial")) {
							// 连载标识
							chapterInfoRsp.isSerial = xmlPullParser.nextText();
						} else if (name.equals("isMixed")) {
							// 图文混排标识
							chapterInfoRsp.isMixed = StringUtils.parseInt(xmlPullParser.nextText());
						} else if (name.equals("weakVersion")) {
							// weakVersion为空时置为空串
							String weakVersion = xmlPullParser.nextText();
							// Guarantees setExtraInfo never receives null; an element with no text
							// is stored as an empty string.
							if (weakVersion == null) {
								weakVersion = "";
							}
							// The weakVersion value is kept through setExtraInfo rather than a
							// field of the same name.
							chapterInfoRsp.setExtraInfo(weakVersion);
						} else if (name.equals("bookLevel")) {
							// 书籍级别
							chapterInfoRsp.setBookLevel(xmlPullParser.nextText());
						} else if (name.equals("client_define_isFreeWithAD")) {
							// 是否看广告免费
							chapterInfoRsp.setPageLevel(xmlPullParser.nextText());
						} else if (name.equals("client_define_chargeOrAd")) {
							// 计费或广告标识
							chapterInfoRsp.chargeOrAd = xmlPullParser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					// Advancing here also steps past the end tag left by nextText or by
					// parseChapterInfo.
					eventType = xmlPullParser.next();
				}

			} catch (Exception e) {
				// Any exception, whether I/O, malformed XML or a runtime error from a setter, ends
				// parsing at that point, and the model is returned with whatever fields were
				// already filled.
				e.printStackTrace();
			} finally {
				// Both the stream and the reader are closed, and a failure while closing is only
				// printed.
				try {
					if (is != null) {
						is.close();
					}
					if (isr != null) {
						isr.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 将章节内容赋给与pageOrder对应的页面
			if (chapterInfoRsp != null && chapterInfoRsp.getPageInfoList() != null) {
				// Example: with pageOrder 2 and pages whose numbers are 1, 2 and 3, only page 2
				// receives the chapter content; if no page number matches, no page is changed.
				for (ChapterInfo2Rsp_PageInfo chapterInfo2Rsp_PageInfo : chapterInfoRsp.getPageInfoList()) {
					if (chapterInfoRsp.pageOrder == chapterInfo2Rsp_PageInfo.getPageNo()) {
						// The loop stops at the first match, so if two pages share a number only
						// the earlier one in the list gets the content.
						chapterInfo2Rsp_PageInfo.setContent(chapterInfoRsp.getContent());
						break;
					} 
				}
			}
		}
		// Returns null for a null path or a failed open, otherwise a model that may be only partly
		// filled.
		return chapterInfoRsp;
	}
	
	/**
	 * 解析字节数据 并生成对应的数据模型类 - 基于xmlPull方式解析
	 * 
	 * @param chapterBytes
	 *            服务器响应的数据
	 * @return 数据处理模型 ChapterInfo2Rsp - 对response进行解析封装
	 */
	public static ChapterInfo2Rsp parseBytes(byte[] chapterBytes) {
		// Works like parseFile, but on bytes already held in memory.
		XmlPullParser xmlPullParser = Xml.newPullParser();
		ChapterInfo2Rsp chapterInfoRsp = null;
		String name = "";
		// Null or zero-length input returns null without creating a parser input.
		if (chapterBytes != null && chapterBytes.length > 0) {
			ByteArrayInputStream is = null;
			try {
				is = new ByteArrayInputStream(chapterBytes);
				// The stream is decoded explicitly as UTF-8, independent of the platform default
				// charset.
				xmlPullParser.setInput(is, "UTF-8");
				int eventType = xmlPullParser.getEventType();
				chapterInfoRsp = new ChapterInfo2Rsp();

				// This loop recognises the same top-level tags as parseFile except bookLevel,
				// client_define_isFreeWithAD and client_define_chargeOrAd, which are skipped here.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = xmlPullParser.getName();
						if (name.equals("ChapterInfo")) {
							// 解析章节包
							parseChapterInfo(xmlPullParser, chapterInfoRsp);
						} else if (name.equals("contentChargeMode")) {
							// 内容计费方式
							chapterInfoRsp.contentChargeMode = xmlPullParser.nextText();
						} else if (name.equals("isFinished")) {
							// 章节完结标识
							chapterInfoRsp.isFinished = xmlPullParser.nextText();
						} else if (name.equals("isSerial")) {
							// 连载标识
							chapterInfoRsp.isSerial = xmlPullParser.nextText();
						}  else if (name.equals("description")) {
							// 描述信息
							chapterInfoRsp.description = xmlPullParser.nextText();
						}  else if (name.equals("isMixed")) {
							// 图文混排标识
							chapterInfoRsp.isMixed = StringUtils.parseInt(xmlPullParser.nextText());
						} else if (name.equals("weakVersion")) {
							// weakVersion为空时置为空串
							String weakVersion = xmlPullParser.nextText();
							if (weakVersion == null) {
								weakVersion = "";
							}
							// As in parseFile, a null weakVersion becomes an empty string before
							// it is stored.
							chapterInfoRsp.setExtraInfo(weakVersion);
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = xmlPullParser.next();
				}

			} catch (Exception e) {
				// On any exception the partly filled model is still returned, since it was created
				// before parsing began.
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 将章节内容赋给与pageOrder对应的页面
			if (chapterInfoRsp != null && chapterInfoRsp.getPageInfoList() != null) {
				// Same page matching as parseFile: the first page whose number equals pageOrder
				// gets the chapter content.
				for (ChapterInfo2Rsp_PageInfo chapterInfo2Rsp_PageInfo : chapterInfoRsp.getPageInfoList()) {
					if (chapterInfoRsp.pageOrder == chapterInfo2Rsp_PageInfo.getPageNo()) {
						chapterInfo2Rsp_PageInfo.setContent(chapterInfoRsp.getContent());
						break;
					} 
				}
			}
		}
		return chapterInfoRsp;
	}

    /**
     * 解析章节包
     * 
     * @param parser xmlPullParser
     * @param chapterInfo2Rsp ChapterInfo2
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static void parseChapterInfo(XmlPullParser parser, ChapterInfo2Rsp chapterInfo2Rsp)
            throws IOException, XmlPullParserException {
        // Holds the text of the content element until it is stored on the model.
        String text = null;
        // 解析章节包 开始标签
        parser.nextTag();
        // 解析ChapterInfo子标签
        int eventType = parser.getEventType();
        // Normally left through the return on the ChapterInfo end tag; END_DOCUMENT only ends it
        // when that tag never appears.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                // Tags that match none of the names below are ignored, but the loop still walks
                // into their children.
                String name = parser.getName();
                // 序号
                if (name.equals("orderNum")) {
                    try {
                        // A value that is not an integer, for example "12a", throws
                        // NumberFormatException, which is caught, so orderNum keeps its previous
                        // value and parsing continues.
                        int number = Integer.parseInt(parser.nextText());
                        chapterInfo2Rsp.orderNum = number;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 章节Id
                } else if (name.equals("chapterID")) {
                    // This chapterID is the current chapter's own, because the chapterID tags
                    // inside PrevChapter and NextChapter are consumed by the helper methods first.
                    chapterInfo2Rsp.setChapterId(parser.nextText());
                    // 章节名称
                } else if (name.equals("chapterName")) {
                    chapterInfo2Rsp.setChapterName(parser.nextText());
                    // 分册Id
                } else if (name.equals("fascicleID")) {
                    chapterInfo2Rsp.setFascicleId(parser.nextText());
                    // 章节文字总数
                } else if (name.equals("totalCount")) {
                    try {
                        int totalCount = Integer.parseInt(parser.nextText());
                        chapterInfo2Rsp.setTotalCount(totalCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 章节页数总数
                } else if (name.equals("totalPage")) {
                    try {
                        int totalPage = Integer.parseInt(parser.nextText());
                        chapterInfo2Rsp.setTotalPage(totalPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 解析PageList
                } else if (name.equals("PageList")) {
                    // The page being filled; it is assigned on each PageInfo start tag and cleared
                    // after it is added to the list.
                    ChapterInfo2Rsp_PageInfo currentPage = null;
                    ArrayList<ChapterInfo2Rsp_PageInfo> pageList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
                    // 解析PageList开始元素
                    parser.nextTag();
                    int tmp = parser.getEventType();
                    // The label lets the PageList end tag leave the inner while loop directly
                    // rather than only the switch.
                    PageListLoop: while (tmp != XmlPullParser.END_DOCUMENT) {
                        switch (tmp) {
                        case XmlPullParser.START_TAG:
                            String name2 = parser.getName();
                            // Each PageInfo start tag begins a new page, so the order, offset,
                            // count and pageContent tags fill the most recent page.
                            if (name2.equals("PageInfo")) {
                                // 定义新的页面
                                currentPage = new ChapterInfo2Rsp_PageInfo();
                            } else if (name2.equals("order")) {
                                try {
                                    String order = parser.nextText();
                                    // A non-numeric order is caught and printed, leaving the page
                                    // number at whatever the page object holds by default.
                                    currentPage.setPageNo(Integer.parseInt(order));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 页面偏移
                            } else if (name2.equals("offset")) {
                                try {
                                    String offset = parser.nextText();
                                    currentPage.setStartOffset(Integer.parseInt(offset));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 页面字数
                            } else if (name2.equals("count")) {
                                try {
                                    String length = parser.nextText();
                                    currentPage.setLength(Integer.parseInt(length));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 页面内容
                            } else if (name2.equals("pageContent")) {
                            	String text_content = parser.nextText();
                            	currentPage.setContent(text_content);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            name2 = parser.getName();
                            if (name2.equals("PageInfo")) {
                                // A page joins the list only when its closing tag is seen, so
                                // pages appear in document order.
                                pageList.add(currentPage);
                                currentPage = null;
                            } else if (name2.equals("PageList")) {
                                // 页面列表只在遇到PageList结束标签时保存
                                chapterInfo2Rsp.setPageInfoList(pageList);
                                // The parser is now on the PageList end tag, and the outer loop's
                                // next() continues with the siblings that follow it.
                                break PageListLoop;
                            }
                            break;
                        }
                        tmp = parser.next();
                    }
                    // 解析上一章节信息
                } else if (name.equals("PrevChapter")) {
                    // Delegated so that the previous chapter's chapterID, chapterName and similar
                    // fields go to prev-prefixed setters rather than overwriting the current
                    // chapter's fields.
                    parsePrevChapter(parser, chapterInfo2Rsp);
                    // 解析下一章节信息
                } else if (name.equals("NextChapter")) {
                    parseNextChapter(parser, chapterInfo2Rsp);
                    // 章节内容
                } else if (name.equals("content")) {
                    // The content is stored on the model; after parsing, the public methods copy
                    // it onto the page that matches pageOrder.
                    text = parser.nextText();
                    chapterInfo2Rsp.setContent(text);
                    // 当前页序号
                } else if (name.equals("pageOrder")) {
                    try {
                        // pageOrder is the key used after parsing to choose which page receives
                        // the content, so a failed parse leaves that key unchanged.
                        int pageOrder = Integer.parseInt(parser.nextText());
                        chapterInfo2Rsp.pageOrder = pageOrder;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 摘要地址
                } else if (name.equals("summaryUrl")) {
                    chapterInfo2Rsp.summaryUrl = parser.nextText();
                    // 下载属性
                } else if (name.equals("downloadAttribute")) {
                    chapterInfo2Rsp.downloadAttribute = parser.nextText();
                }
                break;
            case XmlPullParser.END_TAG:
                String marked = parser.getName();
                if (marked.equals("ChapterInfo")) {
                    // Returns with the parser on the ChapterInfo end tag, so the caller's next()
                    // resumes after the element.
                    return;
                }
                break;
            }
            eventType = parser.next();
        }
    }

    /**
     * 解析上一章节信息
     * 
     * @param parser xmlPullParser
     * @param chapterInfo2Rsp ChapterInfo2
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static void parsePrevChapter(XmlPullParser parser, ChapterInfo2Rsp chapterInfo2Rsp)
            throws IOException, XmlPullParserException {
        // 解析PrevChapter开始元素
        parser.nextTag();
        // Starts from the first child tag of PrevChapter found by nextTag.
        int eventType = parser.getEventType();
        // The label lets the PrevChapter end tag leave the loop directly from inside the switch.
        Label: while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                // Every value read here goes to the prev-prefixed fields and setters, keeping the
                // previous chapter apart from the current one.
                if (name.equals("chapterID")) {
                    chapterInfo2Rsp.setPrevChapterId(parser.nextText());
                } else if (name.equals("chapterName")) {
                    chapterInfo2Rsp.setPrevChapterName(parser.nextText());
                } else if (name.equals("chargeMode")) {
                    chapterInfo2Rsp.setPrevChargeMode(parser.nextText());
                } else if (name.equals("feeDescription")) {
                    chapterInfo2Rsp.prevFeeDescription = parser.nextText();
                } else if (name.equals("productId")) {
                    chapterInfo2Rsp.setPrevProductId(parser.nextText());
                } else if (name.equals("fascicleID")) {
                    chapterInfo2Rsp.setPrevFascicleId(parser.nextText());
                } else if (name.equals("type")) {
                    try {
                        // Example: type "3" sets prevType to 3, while a non-numeric type is caught
                        // and prevType keeps its earlier value.
                        int prevType = Integer.parseInt(parser.nextText());
                        chapterInfo2Rsp.prevType = prevType;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (name.equals("price")) {
                    // 价格
                    chapterInfo2Rsp.prevPrice = parser.nextText();
                }
                break;
            case XmlPullParser.END_TAG:
                String marked = parser.getName();
                if (marked.equals("PrevChapter")) {
                    // Stops with the parser on the PrevChapter end tag; parseChapterInfo's next()
                    // moves past it.
                    break Label;
                }
                break;
            }
            eventType = parser.next();
        }
    }

    /**
     * 解析下一章节信息
     * 
     * @param parser xmlPullParser
     * @param chapterInfo2Rsp ChapterInfo2
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static void parseNextChapter(XmlPullParser parser, ChapterInfo2Rsp chapterInfo2Rsp)
            throws IOException, XmlPullParserException {
        // 解析NextChapter开始元素
        parser.nextTag();
        // Mirrors parsePrevChapter, but starts inside NextChapter and writes to the next-prefixed
        // fields.
        int eventType = parser.getEventType();
        Label: while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                // Values read here go to the next-prefixed setters, so they never replace the
                // current chapter's ID or name.
                if (name.equals("chapterID")) {
                    chapterInfo2Rsp.setNextChapterId(parser.nextText());
                } else if (name.equals("chapterName")) {
                    chapterInfo2Rsp.setNextChapterName(parser.nextText());
                } else if (name.equals("chargeMode")) {
                    chapterInfo2Rsp.setNextChargeMode(parser.nextText());
                } else if (name.equals("feeDescription")) {
                    chapterInfo2Rsp.nextFeeDescription = parser.nextText();
                } else if (name.equals("productId")) {
                    chapterInfo2Rsp.setNextProductId(parser.nextText());
                } else if (name.equals("fascicleID")) {
                    chapterInfo2Rsp.setNextFascicleId(parser.nextText());
                } else if (name.equals("type")) {
                    try {
                        // A non-numeric type is caught and printed, leaving nextType unchanged.
                        int nextType = Integer.parseInt(parser.nextText());
                        chapterInfo2Rsp.nextType = nextType;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (name.equals("price")) {
                    // 价格
                    chapterInfo2Rsp.nextPrice = parser.nextText();
                }
                break;
            case XmlPullParser.END_TAG:
                String marked = parser.getName();
                if (marked.equals("NextChapter")) {
                    // Leaves the loop on the NextChapter end tag, which the caller's next() then
                    // steps past.
                    break Label;
                }
                break;
            }
            // Advances only after the current event has been handled, including the END_TAG left
            // by nextText.
            eventType = parser.next();
        }
    }

}
