/*
 * Turns a content-detail XML response into one BookInfo by reading, from the same XmlDocument, the
 * ContentInfo elements, then a magazine chapter list, then CatalogInfo elements. parseContentInfo
 * walks each ContentInfo element under the response root and copies the text of the first child of
 * each known tag into the BookInfo through its setters. It then hands chapter parsing to
 * parseMagazineChapters and finally reads the catalog values. Count tags go through StringUtils,
 * and flag tags go through Boolean.parseBoolean or a comparison with "1". The document is cleared
 * once parsing ends, whether parsing finished or threw, and both parsing methods are static even
 * though a lazily created singleton is exposed.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.MagazineChapterInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ui.bookinfo.BookInfo;
import com.obletec.bplusc.reader.ui.bookinfo.ReadInfoBase;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;

/**
 * Holds no per-instance state; the only field is the static singleton reference, and all parsing
 * is done by static methods that take the document as an argument.
 */
public final class ContentInfoParser
{
    /**
     * Stays null until the first getInstance call; after that the same object is returned on every
     * call.
     */
    private static ContentInfoParser sContentInfoParser = null;
    
    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static ContentInfoParser getInstance()
    {
        if (sContentInfoParser == null)
        {
            sContentInfoParser = new ContentInfoParser();
        }
        
        return sContentInfoParser;
    }
    
    /**
     * Private so that other classes obtain the instance through getInstance.
     */
    private ContentInfoParser()
    {
    }
    
    /**
     * 解析图书详情的xml
     * 
     * @param xmlDocument 要解析的xml
     */
    public static BookInfo parseContentInfo(XmlDocument xmlDocument)
    {
        // Stays null when the document is null or when constructing BookInfo or ReadInfoBase
        // throws, so callers must handle a null result.
        BookInfo bookInfo = null;
        // A null document skips both parsing and the clear in the finally block, and null is
        // returned at once.
        if (xmlDocument != null)
        {
            // Everything that can throw sits inside this try, including building the BookInfo and
            // parsing the chapters, so an Exception never reaches the caller.
            try
            {
                // Built before any element is read, so a response with no ContentInfo elements
                // still yields a non-null BookInfo whose other fields keep their constructed
                // defaults.
                bookInfo = new BookInfo(new ReadInfoBase());
                
                // The dotted path is resolved from the document root, each match is one
                // ContentInfo element, and all of them write into this single BookInfo.
                ArrayList<XmlElement> contentInfoElementList = xmlDocument
                        .getElementList("Response.GetContentInfoRsp.ContentInfo");
                // Entered only when at least one ContentInfo element matched; otherwise control
                // goes straight on to the chapter and catalog steps.
                if ((contentInfoElementList != null) && (contentInfoElementList.size() > 0))
                {
                    int size = contentInfoElementList.size();
                    if (size > 0)
                    {
                        // Each pass overwrites only the fields whose tags it finds, so with
                        // several ContentInfo elements the last one carrying a tag wins. For
                        // example, a first element with contentName "A" and a second with
                        // contentName "B" leave the title as "B", while a tag that only the first
                        // element has keeps the first element's value.
                        for (int i = 0; i < size; ++i)
                        {
                            XmlElement element = contentInfoElementList.get(i);
                            
                            // ContentID ---> book Id
                            ArrayList<XmlElement> contentIDElementList = element.getChildList("contentID");
                            if ((contentIDElementList != null) && (contentIDElementList.size() > 0))
                            {
                                // Only the first matching child is read and further children with
                                // the same tag are ignored; every tag below follows the same
                                // pattern.
                                bookInfo.bookId = contentIDElementList.get(0).getText();
                            }
                            
                            // ContentID ---> book Id (read again)
                            contentIDElementList = element.getChildList("contentID");
                            if ((contentIDElementList != null) && (contentIDElementList.size() > 0))
                            {
                                bookInfo.bookId = contentIDElementList.get(0).getText();
                            }
                            
                            // ContentName ---> title
                            ArrayList<XmlElement> nameElementList = element.getChildList("contentName");
                            // Plain string setters such as this one receive getText's result
                            // without a null check, unlike the count and flag tags further down,
                            // which leave their field untouched when the text is null.
                            if ((nameElementList != null) && (nameElementList.size() > 0))
                            {
                                bookInfo.setTitle(nameElementList.get(0).getText());
                            }
                            
                            // AuthorID ---> author
                            ArrayList<XmlElement> authorIDElementList = element.getChildList("authorID");
                            if ((authorIDElementList != null) && (authorIDElementList.size() > 0))
                            {
                                bookInfo.setAuthor(authorIDElementList.get(0).getText());
                            }
                            
                            // SpeakerID ---> cover
                            ArrayList<XmlElement> speakerIDElementList = element.getChildList("speakerID");
                            if ((speakerIDElementList != null) && (speakerIDElementList.size() > 0))
                            {
                                bookInfo.setCover(speakerIDElementList.get(0).getText());
                            }
                            
                            // AuthorName ---> category
                            ArrayList<XmlElement> authorNameElementList = element.getChildList("authorName");
                            if ((authorNameElementList != null) && (authorNameElementList.size() > 0))
                            {
                                bookInfo.setCategory(authorNameElementList.get(0).getText());
                            }
                            
                            // SerialID ---> status
                            ArrayList<XmlElement> serialIDElementList = element.getChildList("serialID");
                            if ((serialIDElementList != null) && (serialIDElementList.size() > 0))
                            {
                                bookInfo.setStatus(serialIDElementList.get(0).getText());
                            }
                            
                            // SerialName ---> publisher
                            ArrayList<XmlElement> serialNameElementList = element.getChildList("serialName");
                            if ((serialNameElementList != null) && (serialNameElementList.size() > 0))
                            {
                                bookInfo.setPublisher(serialNameElementList.get(0).getText());
                            }
                            
                            // Description ---> intro
                            ArrayList<XmlElement> descriptionElementList = element.getChildList("description");
                            if ((descriptionElementList != null) && (descriptionElementList.size() > 0))
                            {
                                bookInfo.setIntro(descriptionElementList.get(0).getText());
                            }
                            
                            // LongDescription ---> tags
                            ArrayList<XmlElement> longDescriptionElementList = element.getChildList("longDescription");
                            if ((longDescriptionElementList != null) && (longDescriptionElementList.size() > 0))
                            {
                                bookInfo.setTags(longDescriptionElementList.get(0).getText());
                            }
                            
                            // count ---> lastChapter
                            ArrayList<XmlElement> countElementList = element.getChildList("count");
                            if ((countElementList != null) && (countElementList.size() > 0))
                            {
                                // The count text is stored as a string through setLastChapter,
                                // with no numeric conversion, unlike the count-like tags further
                                // down.
                                bookInfo.setLastChapter(countElementList.get(0).getText());
                            }
                            
                            // ContentType ---> updateTime
                            ArrayList<XmlElement> typeElementList = element.getChildList("contentType");
                            if ((typeElementList != null) && (typeElementList.size() > 0))
                            {
                                bookInfo.setUpdateTime(typeElementList.get(0).getText());
                            }
                            
                            // BigLogo ---> score
                            ArrayList<XmlElement> bigLogoElementList = element.getChildList("bigLogo");
                            if ((bigLogoElementList != null) && (bigLogoElementList.size() > 0))
                            {
                                bookInfo.setScore(bigLogoElementList.get(0).getText());
                            }
                            
                            // smallLogo ---> wordCount
                            ArrayList<XmlElement> smallLogoElementList = element.getChildList("smallLogo");
                            if ((smallLogoElementList != null) && (smallLogoElementList.size() > 0))
                            {
                                bookInfo.setWordCount(smallLogoElementList.get(0).getText());
                            }
                            
                            // mark ---> summary
                            ArrayList<XmlElement> markElementList = element.getChildList("mark");
                            if ((markElementList != null) && (markElementList.size() > 0))
                            {
                                bookInfo.setSummary(markElementList.get(0).getText());
                            }
                            
                            // myMark ---> cover2
                            ArrayList<XmlElement> myMarkElementList = element.getChildList("myMark");
                            if ((myMarkElementList != null) && (myMarkElementList.size() > 0))
                            {
                                bookInfo.setCover2(myMarkElementList.get(0).getText());
                            }
                            
                            // markUsersCount ---> markUsersCount
                            ArrayList<XmlElement> markUsersCountElementList = element.getChildList("markUsersCount");
                            if ((markUsersCountElementList != null) && (markUsersCountElementList.size() > 0))
                            {
                                String markUsersCount = markUsersCountElementList.get(0).getText();
                                if (markUsersCount != null)
                                {
                                    // The markUsersCount text is stored as an int through
                                    // setPageCount; a null text leaves the page count as it was.
                                    bookInfo.setPageCount(StringUtils.parseInt(markUsersCount, 0));
                                }
                            }
                            
                            // contentMark ---> fileSize
                            ArrayList<XmlElement> contentMarkElementList = element.getChildList("contentMark");
                            if ((contentMarkElementList != null) && (contentMarkElementList.size() > 0))
                            {
                                bookInfo.setFileSize(contentMarkElementList.get(0).getText());
                            }
                            
                            // wapURL ---> channel
                            ArrayList<XmlElement> wapUrlElementList = element.getChildList("wapURL");
                            if ((wapUrlElementList != null) && (wapUrlElementList.size() > 0))
                            {
                                bookInfo.setChannel(wapUrlElementList.get(0).getText());
                            }
                            
                            // clickValue ---> timestamp
                            ArrayList<XmlElement> clickValueElementList = element.getChildList("clickValue");
                            if ((clickValueElementList != null) && (clickValueElementList.size() > 0))
                            {
                                // Like the other numeric fields, a blank or non-numeric
                                // clickValue gives 0, so the later fields are still read.
                                String clickValue = clickValueElementList.get(0).getText();
                                // Logs every clickValue found, including a null text, before the
                                // null check below.
                                Logger.error("clickValue","clickValue: "+clickValue);
                                if (clickValue != null)
                                {
                                    // Converted with StringUtils.toLong rather than parseInt; this
                                    // is the only tag in the method read that way.
                                    bookInfo.setTimestamp(StringUtils.toLong(clickValue, 0));
                                }
                            }
                            
                            // subscriptionValue ---> chapterCount
                            ArrayList<XmlElement> subscriptionValueElementList = element
                                    .getChildList("subscriptionValue");
                            if ((subscriptionValueElementList != null) && (subscriptionValueElementList.size() > 0))
                            {
                                String subscriptionValue = subscriptionValueElementList.get(0).getText();
                                if (subscriptionValue != null)
                                {
                                    // The count tags from here on share one pattern: the first
                                    // child's text goes through StringUtils.parseInt with 0 as the
                                    // second argument, and a null text leaves the field unchanged.
                                    bookInfo.setChapterCount(StringUtils.parseInt(subscriptionValue, 0));
                                }
                            }
                            
                            // commentValue ---> readCount
                            ArrayList<XmlElement> commentValueElementList = element.getChildList("commentValue");
                            if ((commentValueElementList != null) && (commentValueElementList.size() > 0))
                            {
                                String commentValue = commentValueElementList.get(0).getText();
                                if (commentValue != null)
                                {
                                    bookInfo.setReadCount(StringUtils.parseInt(commentValue, 0));
                                }
                            }
                            
                            // readerValue ---> downloadCount
                            ArrayList<XmlElement> readerValueElementList = element.getChildList("readerValue");
                            if ((readerValueElementList != null) && (readerValueElementList.size() > 0))
                            {
                                String readerValue = readerValueElementList.get(0).getText();
                                if (readerValue != null)
                                {
                                    bookInfo.setDownloadCount(StringUtils.parseInt(readerValue, 0));
                                }
                            }
                            
                            // recommendedValue ---> rank
                            ArrayList<XmlElement> recommendedValueElementList = element.getChildList("recommendedValue");
                            if ((recommendedValueElementList != null) && (recommendedValueElementList.size() > 0))
                            {
                                String recommendedValue = recommendedValueElementList.get(0).getText();
                                if (recommendedValue != null)
                                {
                                    bookInfo.setRank(StringUtils.parseInt(recommendedValue, 0));
                                }
                            }
                            
                            // flowerValue ---> favCount
                            ArrayList<XmlElement> flowerValueElementList = element.getChildList("flowerValue");
                            if ((flowerValueElementList != null) && (flowerValueElementList.size() > 0))
                            {
                                String flowerValue = flowerValueElementList.get(0).getText();
                                if (flowerValue != null)
                                {
                                    bookInfo.setFavCount(StringUtils.parseInt(flowerValue, 0));
                                }
                            }
                            
                            // favoriteValue ---> commentCount
                            ArrayList<XmlElement> favoriteValueElementList = element.getChildList("favoriteValue");
                            if ((favoriteValueElementList != null) && (favoriteValueElementList.size() > 0))
                            {
                                String favoriteValue = favoriteValueElementList.get(0).getText();
                                if (favoriteValue != null)
                                {
                                    bookInfo.setCommentCount(StringUtils.parseInt(favoriteValue, 0));
                                }
                            }
                            
                            // canDownload ---> isFree
                            ArrayList<XmlElement> canDownloadElementList = element.getChildList("canDownload");
                            if ((canDownloadElementList != null) && (canDownloadElementList.size() > 0))
                            {
                                String canDownload = canDownloadElementList.get(0).getText();
                                if (canDownload != null)
                                {
                                    // Boolean.parseBoolean returns true only for "true" in any
                                    // letter case, so text such as "1" or "yes" sets isFree to
                                    // false instead of leaving it unchanged.
                                    bookInfo.setFree(Boolean.parseBoolean(canDownload));
                                }
                            }
                            
                            // canBookUpdate ---> isFinished
                            ArrayList<XmlElement> canBookUpdateElementList = element.getChildList("canBookUpdate");
                            if ((canBookUpdateElementList != null) && (canBookUpdateElementList.size() > 0))
                            {
                                String canBookUpdate = canBookUpdateElementList.get(0).getText();
                                if (canBookUpdate != null)
                                {
                                    // Same parseBoolean rule as canDownload: "TRUE" gives true,
                                    // while "1" gives false.
                                    bookInfo.setFinished(Boolean.parseBoolean(canBookUpdate));
                                }
                            }
                            
                            // isFinished ---> subtitle
                            ArrayList<XmlElement> isFinishedElementList = element.getChildList("isFinished");
                            if ((isFinishedElementList != null) && (isFinishedElementList.size() > 0))
                            {
                                // The isFinished text is stored as a string through setSubtitle;
                                // the finished flag itself comes from canBookUpdate above.
                                bookInfo.setSubtitle(isFinishedElementList.get(0).getText());
                            }
                            
                            // chargeMode ---> iconUrl
                            ArrayList<XmlElement> chargeModeElementList = element.getChildList("chargeMode");
                            if ((chargeModeElementList != null) && (chargeModeElementList.size() > 0))
                            {
                                bookInfo.setIconUrl(chargeModeElementList.get(0).getText());
                            }
                            
                            // chargeDesc ---> detailUrl
                            ArrayList<XmlElement> chargeDescElementList = element.getChildList("chargeDesc");
                            if ((chargeDescElementList != null) && (chargeDescElementList.size() > 0))
                            {
                                bookInfo.setDetailUrl(chargeDescElementList.get(0).getText());
                            }
                            
                            // fascicleDesc ---> note
                            ArrayList<XmlElement> fascicleDescElementList = element.getChildList("fascicleDesc");
                            if ((fascicleDescElementList != null) && (fascicleDescElementList.size() > 0))
                            {
                                bookInfo.setNote(fascicleDescElementList.get(0).getText());
                            }
                            
                            // contentSize ---> reason
                            ArrayList<XmlElement> contentSizeElementList = element.getChildList("contentSize");
                            if ((contentSizeElementList != null) && (contentSizeElementList.size() > 0))
                            {
                                bookInfo.setReason(contentSizeElementList.get(0).getText());
                            }
                            
                            // freeChapterSize ---> region
                            ArrayList<XmlElement> freeChapterSizeElementList = element.getChildList("freeChapterSize");
                            if ((freeChapterSizeElementList != null) && (freeChapterSizeElementList.size() > 0))
                            {
                                bookInfo.setRegion(freeChapterSizeElementList.get(0).getText());
                            }
                            
                            // canMagazineUpdate ---> isSelected
                            ArrayList<XmlElement> canMagazineUpdateElementList = element
                                    .getChildList("canMagazineUpdate");
                            if ((canMagazineUpdateElementList != null) && (canMagazineUpdateElementList.size() > 0))
                            {
                                String magazineUpdate = canMagazineUpdateElementList.get(0).getText();
                                if (magazineUpdate != null)
                                {
                                    bookInfo.setSelected(Boolean.parseBoolean(magazineUpdate));
                                }
                            }
                            
                            // hasPhysicalContent ("1" means true) ---> isChecked
                            ArrayList<XmlElement> hasPhysicalContentElementlist = element
                                    .getChildList("hasPhysicalContent");
                            if ((hasPhysicalContentElementlist != null) && (hasPhysicalContentElementlist.size() > 0))
                            {
                                String hasPhysicalContent = hasPhysicalContentElementlist.get(0).getText();
                                // Unlike the parseBoolean tags, this flag is true only for the
                                // exact text "1"; "true", " 1" or a null text all give false.
                                if ((hasPhysicalContent != null) && hasPhysicalContent.equals("1"))
                                {
                                    bookInfo.setChecked(true);
                                }
                                else
                                {
                                    // A tag that is present always sets the flag, even when its
                                    // text is null, whereas a missing tag leaves the flag
                                    // untouched.
                                    bookInfo.setChecked(false);
                                }
                            }
                            
                            // physicalContentID ---> extra
                            ArrayList<XmlElement> physicalContentIDElementList = element
                                    .getChildList("physicalContentID");
                            if ((physicalContentIDElementList != null) && (physicalContentIDElementList.size() > 0))
                            {
                                bookInfo.setExtra(physicalContentIDElementList.get(0).getText());
                            }
                            
                            // totalChapterCount ---> mode
                            ArrayList<XmlElement> totalChapterCountElementList = element
                                    .getChildList("totalChapterCount");
                            if ((totalChapterCountElementList != null) && (totalChapterCountElementList.size() > 0))
                            {
                                String counts = totalChapterCountElementList.get(0).getText();
                                if (counts != null)
                                {
                                    // The totalChapterCount text is stored as an int through
                                    // setMode; a null text leaves the mode unchanged.
                                    bookInfo.setMode(StringUtils.parseInt(counts, 0));
                                }
                            }
                            
                            // serialContentCount ---> flag
                            ArrayList<XmlElement> serialContentCountElementList = element
                                    .getChildList("serialContentCount");
                            if ((serialContentCountElementList != null) && (serialContentCountElementList.size() > 0))
                            {
                                String serialContentCount = serialContentCountElementList.get(0).getText();
                                if (serialContentCount != null)
                                {
                                    bookInfo.setFlag(StringUtils.parseInt(serialContentCount, 0));
                                }
                            }
                            
                            // isUpdate ---> message
                            ArrayList<XmlElement> isUpdateElementList = element.getChildList("isUpdate");
                            if ((isUpdateElementList != null) && (isUpdateElementList.size() > 0))
                            {
                                String isUpdate = isUpdateElementList.get(0).getText();
                                if (isUpdate != null)
                                {
                                    bookInfo.setMessage(isUpdate);
                                }
                            }
                            
                            // speaker ---> token
                            ArrayList<XmlElement> speakerElementList = element.getChildList("speaker");
                            if ((speakerElementList != null) && (speakerElementList.size() > 0))
                            {
                                String speaker = speakerElementList.get(0).getText();
                                if (speaker != null)
                                {
                                    bookInfo.setToken(speaker);
                                }
                            }
                            
                            // listenerValue ---> step
                            ArrayList<XmlElement> listenerValueElementList = element.getChildList("listenerValue");
                            if ((listenerValueElementList != null) && (listenerValueElementList.size() > 0))
                            {
                                String listenerValue = listenerValueElementList.get(0).getText();
                                if (listenerValue != null)
                                {
                                    bookInfo.setStep(StringUtils.parseInt(listenerValue, 0));
                                }
                            }
                            
                            // totalTime ---> offset
                            ArrayList<XmlElement> totalTimeElementList = element.getChildList("totalTime");
                            if ((totalTimeElementList != null) && (totalTimeElementList.size() > 0))
                            {
                                String totalTime = totalTimeElementList.get(0).getText();
                                if (totalTime != null)
                                {
                                    bookInfo.setOffset(StringUtils.parseInt(totalTime, 0));
                                }
                            }
                            
                            // monthlyTicketValue ---> quota
                            ArrayList<XmlElement> monthlyTicketValueElementList = element
                                    .getChildList("monthlyTicketValue");
                            if ((monthlyTicketValueElementList != null) && (monthlyTicketValueElementList.size() > 0))
                            {
                                String monthlyTicketValue = monthlyTicketValueElementList.get(0).getText();
                                if (monthlyTicketValue != null)
                                {
                                    bookInfo.setQuota(StringUtils.parseInt(monthlyTicketValue, 0));
                                    // Logs each monthlyTicketValue after it has been stored as the
                                    // quota.
                                    Logger.error("b", "KICK ==== " + monthlyTicketValue);
                                }
                            }
                            
                            // containBookBar ---> isLocked
                            ArrayList<XmlElement> containBookBarElementList = element.getChildList("containBookBar");
                            if ((containBookBarElementList != null) && (containBookBarElementList.size() > 0))
                            {
                                String containBookBar = containBookBarElementList.get(0).getText();
                                if (containBookBar != null)
                                {
                                    // Same parseBoolean rule again: only "true" in any letter case
                                    // locks, and any other non-null text unlocks.
                                    bookInfo.setLocked(Boolean.parseBoolean(containBookBar));
                                }
                            }
                            
                            // breedID ---> ext
                            ArrayList<XmlElement> breedIDElementList = element.getChildList("breedID");
                            if ((breedIDElementList != null) && (breedIDElementList.size() > 0))
                            {
                                String breedID = breedIDElementList.get(0).getText();
                                if (breedID != null)
                                {
                                    // breedID and breedName are checked for null text, unlike the
                                    // plain string tags earlier, so a null text keeps the previous
                                    // ext or reserved value.
                                    bookInfo.setExt(breedID);
                                }
                            }
                            
                            // breedName ---> reserved
                            ArrayList<XmlElement> breedNameElementList = element.getChildList("breedName");
                            if ((breedNameElementList != null) && (breedNameElementList.size() > 0))
                            {
                                String breedName = breedNameElementList.get(0).getText();
                                if (breedName != null)
                                {
                                    bookInfo.setReserved(breedName);
                                }
                            }
                        }
                    }
                }
                // 期刊章节列表
                bookInfo.setChapterList(parseMagazineChapters(xmlDocument));
                // 数字单册章节列表
                xmlDocument.getElementList("Response.GetContentInfoRsp.ContentInfo.SerialContentList");
                
                // 章节包含数目
                ArrayList<XmlElement> catalogInfoElementList = xmlDocument
                        .getElementList("Response.GetContentInfoRsp.ContentInfo.CatalogInfo");
                // Runs only after the chapter list has been set on the BookInfo; an exception in
                // any earlier step skips this block entirely.
                if ((catalogInfoElementList != null) && (catalogInfoElementList.size() > 0))
                {
                    int count = catalogInfoElementList.size();
                    if (count > 0)
                    {
                        // As with ContentInfo, several CatalogInfo elements overwrite each other:
                        // the last one with a non-null catalogID text sets the remark, and the
                        // last one with a non-null catalogType text sets the file name.
                        for (int i = 0; i < count; i++)
                        {
                            XmlElement element = catalogInfoElementList.get(i);
                            
                            ArrayList<XmlElement> catalogIDElementList = element.getChildList("catalogID");
                            if ((catalogIDElementList != null) && (catalogIDElementList.size() > 0))
                            {
                                // The catalogID text is stored as a string through setRemark, with
                                // no numeric conversion.
                                String chapterCountText = catalogIDElementList.get(0).getText();
                                if (chapterCountText != null)
                                {
                                    bookInfo.setRemark(chapterCountText);
                                }
                            }
                            
                            ArrayList<XmlElement> catalogTypeIDElementList = element.getChildList("catalogType");
                            if ((catalogTypeIDElementList != null) && (catalogTypeIDElementList.size() > 0))
                            {
                                String catalogType = catalogTypeIDElementList.get(0).getText();
                                if (catalogType != null)
                                {
                                    bookInfo.setFileName(catalogType);
                                }
                            }
                            
                            ArrayList<XmlElement> isOrderedElementList = element.getChildList("isOrdered");
                            if ((isOrderedElementList != null) && (isOrderedElementList.size() > 0))
                            {
                                // read but not used
                                isOrderedElementList.get(0).getText();
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // An exception from a setter or a conversion ends parsing at that point. Fields
                // already set stay on the returned BookInfo, and the remaining tags, the chapter
                // list or the catalog values are not read.
                e.printStackTrace();
            }
            finally
            {
                if (xmlDocument != null)
                {
                    // Runs after a normal finish and after a caught exception alike, so every call
                    // with a non-null document ends with clear() having been called on it.
                    xmlDocument.clear();
                }
            }
        }
        // Apart from the null cases, this returns the BookInfo even when parsing stopped early, so
        // a non-null result can still be only partly filled.
        return bookInfo;
    }
    
    /**
     * 解析期刊章节列表
     * 
     * @param xml 图书详情的xml
     */
    private static ArrayList parseMagazineChapters(XmlDocument xml)
    {
        // Stays null unless at least one MagazineChapterInfo element is found, in which case the
        // BookInfo's chapter list is set to null.
        ArrayList chapters = null;
        try
        {
            // The path reaches MagazineChapterInfo elements nested under MagazineChapterList; the
            // items of the raw list are cast to XmlElement below.
            ArrayList elementList = xml
                    .getElementList("Response.GetContentInfoRsp.ContentInfo.MagazineChapterList.MagazineChapterInfo");
            // Logs the list itself, which prints "null" when nothing matched, because string
            // concatenation turns a null reference into that text.
            Logger.error("yc", "mElementList.size()====="+elementList);
            if (elementList != null)
            {
                int size = elementList.size();
                if (size > 0)
                {
                    // Created only once a non-empty list is known, then filled in document order
                    // with one MagazineChapterInfo per element.
                    chapters = new ArrayList<MagazineChapterInfo>();
                    for (int i = 0; i < size; ++i)
                    {
                        final XmlElement elementMagazineChapterInfo = (XmlElement) elementList.get(i);
                        // Each chapter starts from MagazineChapterInfo's own defaults, and only
                        // tags that are present with non-null text replace them.
                        MagazineChapterInfo mMagazineChapterInfo = new MagazineChapterInfo();
                        final ArrayList childList = elementMagazineChapterInfo.getChildList("title");
                        if ((childList != null) && (childList.size() > 0))
                        {
                            mMagazineChapterInfo.setTitle(((XmlElement) childList.get(0)).getText());
                        }
                        
                        final ArrayList childList2 = elementMagazineChapterInfo.getChildList("index");
                        if ((childList2 != null) && (childList2.size() > 0))
                        {
                            final String text2 = ((XmlElement) childList2.get(0)).getText();
                            if (text2 != null)
                            {
                                // The index tag supplies the page start value.
                                mMagazineChapterInfo.setPageStart(StringUtils.parseInt(text2, 0));
                            }
                        }
                        
                        final ArrayList childList3 = elementMagazineChapterInfo.getChildList("start");
                        if ((childList3 != null) && (childList3.size() > 0))
                        {
                            final String text3 = ((XmlElement) childList3.get(0)).getText();
                            if (text3 != null)
                            {
                                // The start tag supplies the page end value, not the page start.
                                mMagazineChapterInfo.setPageEnd(StringUtils.parseInt(text3, 0));
                            }
                        }
                        
                        final ArrayList childList4 = elementMagazineChapterInfo.getChildList("count");
                        if ((childList4 != null) && (childList4.size() > 0))
                        {
                            final String text4 = ((XmlElement) childList4.get(0)).getText();
                            if (text4 != null)
                            {
                                // The count tag supplies the page count; a null text leaves the
                                // default.
                                mMagazineChapterInfo.setPageCount(StringUtils.parseInt(text4, 0));
                            }
                        }
                        
                        final ArrayList childList5 = elementMagazineChapterInfo.getChildList("charge");
                        if ((childList5 != null) && (childList5.size() > 0))
                        {
                            // The charge tag sets the page index. Empty or non-numeric text leaves
                            // the default of 1, as a missing tag does.
                            final String text5 = ((XmlElement) childList5.get(0)).getText();
                            if (text5 != null)
                            {
                                mMagazineChapterInfo.setPageIndex(StringUtils.parseInt(text5, 1));
                            }
                        }
                        // Concatenates page count, title, page start, page end and page index with
                        // no separators, so count 5, title "X", start 1, end 5 and index 1 log as
                        // "5X151".
                        Logger.error("yc", "mMagazineChapterInfo====="+mMagazineChapterInfo.getPageCount()+
                                mMagazineChapterInfo.getTitle()+
                                mMagazineChapterInfo.getPageStart()+mMagazineChapterInfo.getPageEnd()+mMagazineChapterInfo.getPageIndex());
                        chapters.add(mMagazineChapterInfo);
                    }
                    // Returns the filled list once every element has been processed; the final
                    // return is reached only when nothing matched or an exception was thrown.
                    return chapters;
                }
            }
        }
        catch (Exception e)
        {
            // An exception in the middle of the loop, such as a failed cast on an item that is not
            // an XmlElement, is printed. The method then returns the chapters added before it, or
            // null if it failed before the list was created.
            e.printStackTrace();
        }
        return chapters;
    }
    
}
