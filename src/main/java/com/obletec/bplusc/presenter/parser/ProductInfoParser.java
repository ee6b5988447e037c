/*
 * Reads a product and fee answer from an XML file into one ContentProductInfo. The main loop
 * handles top-level tags and hands the feeInfo, feeConfig and batchOrder elements to helper
 * methods. Each helper reads on the same parser until its own element's end tag, and the main
 * loop's next() then carries on. Tags listed in ContentProductInfo.VALUE_TAGS are stored through
 * setValue. An error stops parsing, and the object keeps what was read, or is null when the file
 * could not be opened.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.xml.BatchOrderItem;
import com.obletec.bplusc.reader.PayType;
import com.obletec.bplusc.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ProductInfoParser {

	public static ContentProductInfo parseProductInfo(String pFilePath) {
		InputStream is = null;
		InputStreamReader isr = null;
		XmlPullParser parser = Xml.newPullParser();
		ContentProductInfo cInfo = null;
		try {
			is = new FileInputStream(pFilePath);			
			isr = new InputStreamReader(is);
			parser.setInput(isr);
			
			int eventType = parser.getEventType();
			// Created only after the input is set, so a failure to open the file returns null
			// instead of an empty object.
			cInfo = new ContentProductInfo();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:					
					String tag = parser.getName();					
					if (null != tag) {
						if (tag.equals("isOrdered")) {
							// Boolean.parseBoolean gives true only for "true" in any letter case;
							// any other text, including empty text, gives false.
							cInfo.isOrdered = Boolean.parseBoolean(parser.nextText());
						} else if(tag.equals("chargeMode")){
							cInfo.chargeMode = parser.nextText();
						}else if (tag.equals("feeInfo")) {							
							parseFeeInfo(parser,cInfo);
						} else if(tag.equals("feeConfig")) {
							parseFeeConfig(parser,cInfo);
						} else if (tag.equals("touristBindButton")) {
							cInfo.touristBindButton = StringUtils.nullToEmpty(parser.nextText());
						} else if (tag.equals("batchOrder")) {
							parseBatchOrder(parser, cInfo);
						} else if (ContentProductInfo.VALUE_TAGS.contains(tag)) {
							// the order page's offers: html, button and line of each block
							cInfo.setValue(tag, parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(is != null)
					is.close();
				if(isr != null)
					isr.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return cInfo;
	}
	
	private static void parseFeeInfo(XmlPullParser parser,ContentProductInfo cInfo) throws IOException, XmlPullParserException{
		// nextTag skips whitespace to the first child start tag; for an empty feeInfo it lands on
		// the feeInfo end tag, and the loop returns at once.
		parser.nextTag();
		int eventType = parser.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();							
				// Names are matched case-sensitively as written, so chaptersize must be all lower
				// case while startChapter is mixed case.
				if(tag.equals("orderType")){
					cInfo.orderType = parser.nextText();
				}else if(tag.equals("resourceType")){
					cInfo.resourceType = parser.nextText();
				}else if(tag.equals("productID")){
					cInfo.productId = parser.nextText();
				}else if(tag.equals("volume")){
					cInfo.volume = parser.nextText();
				}else if(tag.equals("chapter")){
					cInfo.chapter = parser.nextText();
				}else if(tag.equals("startVolume")){
					cInfo.startVolume = parser.nextText();
				}else if(tag.equals("startChapter")) {
					cInfo.startChapter = parser.nextText();
				}else if(tag.equals("totalPurchaseNum")){
					cInfo.totalPurchaseNum = parser.nextText();
				}else if(tag.equals("chaptersize")){
					cInfo.chapterSize = parser.nextText();
				}else if(tag.equals("remainTicket")){
					cInfo.remainTicket = parser.nextText();
				}else if(tag.equals("fee")){
					cInfo.fee = parser.nextText();
				}else if(tag.equals("vipFee")){
					cInfo.vipFee = parser.nextText();
				}else if(tag.equals("ticketEnough")){
					cInfo.ticketEnough = parser.nextText();
				}else if(tag.equals("bindCMCC")){
					cInfo.bindCmcc = parser.nextText();
				}else if(tag.equals("payInfoList")){
					ArrayList<PayInfo> vecstData = new ArrayList<PayInfo>();
					
					// only these pay types are kept
					ArrayList<String> payTypeList = new ArrayList<String>();
					// A payInfo whose payType is neither code is dropped; for example, a third
					// type listed between two kept entries leaves a list of two.
					payTypeList.add(PayType.MOBILE.code);
					payTypeList.add(PayType.ALIPAY.code);
					PayInfo vec = null;
					// The inner loop reads on the same parser until the payInfoList end tag; an
					// empty payInfoList goes straight to that end tag and stores an empty list.
					parser.nextTag();
					eventType = parser.getEventType();
					payInfoLoop:
					while(eventType != XmlPullParser.END_DOCUMENT){
						switch( eventType ) {
						case XmlPullParser.START_TAG :	
							String tag2 = parser.getName();									
							if(tag2.equals("payInfo")) {
								vec = new PayInfo();
							} else if(tag2.equals("payType")){
								vec.payType = parser.nextText();
							} else if(tag2.equals("discountDesc")){
								vec.discountDesc = parser.nextText();
							} else if(tag2.equals("actualPrice")){
								vec.actualPrice = parser.nextText();
							} else if (tag2.equals("isCollapse")){
								vec.isCollapse = parser.nextText();
							}
							
							break;
						case XmlPullParser.END_TAG:
							String tag1 = parser.getName();	
							if (tag1.equals("payInfo")) {
								// The filter runs at the end tag, after all fields of the payInfo
								// have been read.
								if (payTypeList.contains(vec.payType)) {
									vecstData.add(vec);
								}
								vec = null;
							} else if (tag1.equals("payInfoList")) {
								cInfo.setPayInfoList(vecstData);
								// The labelled break leaves only the inner loop; the outer switch
								// then breaks, and next() moves past the payInfoList end tag.
								break payInfoLoop;
							}
							break;
						}
						
						eventType = parser.next();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTag=parser.getName();
				if(endTag.equals("feeInfo")){
					// Returning on the feeInfo end tag leaves the parser on it, so the caller's
					// next() continues with the element after feeInfo.
					return;
				}
				break;
			}
			eventType = parser.next();
		}
	}
	
	/**
	 * One batch offer (lines and html of its block on the order page), added to the batch orders;
	 * returns at the batchOrder end tag.
	 */
	private static void parseBatchOrder(XmlPullParser parser, ContentProductInfo cInfo) throws IOException, XmlPullParserException {
		BatchOrderItem item = new BatchOrderItem();
		// The loop uses next() rather than nextTag, so whitespace text between children arrives as
		// events and is skipped.
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT
				&& !(eventType == XmlPullParser.END_TAG && parser.getName().equals("batchOrder"))) {
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("lines")) {
					// 0 is passed as the fallback value for the lines text.
					item.lines = StringUtils.parseInt(parser.nextText(), 0);
				} else if (parser.getName().equals("html")) {
					item.html = parser.nextText();
				}
			}
			eventType = parser.next();
		}
		// The list is made on the first batchOrder, and each later batchOrder appends one more
		// item, so two blocks give two items.
		if (cInfo.getBatchOrders() == null) {
			cInfo.setBatchOrders(new ArrayList());
		}
		cInfo.getBatchOrders().add(item);
	}

	private static void parseFeeConfig(XmlPullParser parser, ContentProductInfo cInfo) throws IOException, XmlPullParserException{
		// Same pattern as parseFeeInfo: start at the first child, return on the feeConfig end tag
		// and leave the caller to step past it.
		parser.nextTag();
		int eventType = parser.getEventType();		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:				
				String tag = parser.getName();							
				if(tag.equals("isAdd")){
					cInfo.isAdd = parser.nextText();										
				}else if(tag.equals("isTicket")){
					cInfo.isTicket = parser.nextText();
				}else if(tag.equals("catalogId")){
					cInfo.catalogId = parser.nextText();
				}else if(tag.equals("catalogUrl")){
					cInfo.catalogUrl = parser.nextText();
				}else if(tag.equals("catalogName")) {
					cInfo.catalogName = parser.nextText();
				}else if(tag.equals("cataLogDesc")){
					// The tag is matched as cataLogDesc, with a capital L, while the field it
					// fills is catalogDesc.
					cInfo.catalogDesc = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				String tag2 = parser.getName();
				if (tag2.equals("feeConfig")){
					return;
				}
				break;
			}			
			eventType = parser.next();
		}	
	}
}
