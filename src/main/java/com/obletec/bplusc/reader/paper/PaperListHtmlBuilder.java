/*
 * Renders a column's list of articles as one XHTML page. The constructor stores the item list and
 * column title; buildHtml writes the head and body, and appendItems emits one tappable entry per
 * item, inserting a subtitle whenever the publisher value differs from the last one shown.
 * lastSubTitle stays on the instance between calls, so a second buildHtml on the same object does
 * not repeat the subtitle it last wrote.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.util.AppConfig;

import java.util.ArrayList;

public final class PaperListHtmlBuilder {
    
	/**
	 * 元素列表
	 */
	private ArrayList items;
	/**
	 * 当前一级栏目名称
	 */
	private String title;
	/**
	 * Publisher of the last subtitle written; it starts null, so the first non-empty publisher
	 * always adds a subtitle.
	 */
	private String lastSubTitle;
	private StringBuilder html = null;
	private boolean nightMode;

    /**
     * 构造基本的构造函数
     * @param items
     * @param title 栏目名称
     */
    public PaperListHtmlBuilder(ArrayList items, String title) {
    	this.items = items;
    	this.title = title;
        this.nightMode = false;
    }
    
    /**
     * 获取拼装好的HTML字符串
     * @return 拼装好的HTML字符串，出错时为null
     */
    public final String buildHtml() {
        try {
            html = new StringBuilder();
            html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
                    + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">" 
                    + "<html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
            html.append("<head>");
            // 在html标签中加入viewport，来控制页面自适应不同尺寸屏幕
            html.append("<meta http-equiv=\"Content-Type\" "
                    + "content=\"text/html; charset=UTF-8\" />"
                    + "<meta http-equiv=\"Cache-Control\" content=\"no-cache\" />"
                    + "<meta name=\"viewport\" content=\"width=device-width, inital-scale=1.0, "
                    + "minimum-scale=1.0, maximum-scale=2.0\" />");

            // js引用
            html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>"
                    + "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
            // Null or any case of the text null becomes an empty title.
            title = (title == null || "null".equalsIgnoreCase(title)) ? "" : title;
            html.append("<title>" + title + "</title>");
            
            html.append("</head>");
            
            // 正文阅读背景设置：夜间或白天
            if (nightMode) {
                html.append("<body class='night'>");
            } else {            
                html.append("<body>");
            }

            // 拼装cell
            appendItems();
            html.append("</html>");
            html.toString();
            return html.toString();
        } catch (Exception e) {
            // Any exception, such as a null list or an element that is not a MebBookInfo, is
            // printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 追加列表项
     */
	private void appendItems() {
		html.append("<ul class=\"tw_list4\">");
		int size = items.size();
		for (int i = 0; i < size; i++) {
			// Item fields are read as follows: publisher for the subtitle, bookId for the content
			// id, url for the headline, path for the summary and fileName for the thumbnail
			// address.
			MebBookInfo item = (MebBookInfo)items.get(i);
			String publisher = item.publisher;
			// 子栏目名称变化时插入子标题
			if (publisher != null && !"null".equals(publisher) && !"".equals(publisher)
					&& !publisher.equals(lastSubTitle)) {
            	// Only non-empty publishers other than the text null that differ from the previous
            	// one add a subtitle, e.g. publishers A, A, B, A give subtitles A, B, A.
            	html.append("<div class=\"subTitle\"><div class=\"Title\">"
            			+ publisher + "</div></div>");
            	lastSubTitle = publisher;
            }
			 
			String cid = item.bookId;
			StringBuilder idStr = new StringBuilder();
			idStr.append("content_id:");
			idStr.append(cid);
			// Content reference passed to startNewsReader, e.g. bookId 42 gives content_id:42.
			String rid = idStr.toString();
			// The click handler also passes the current token id from AppConfig as its last
			// argument.
			html.append("<a onclick='startNewsReader(\"" + rid + "\",\""
                            + "content" + "\",window.location.href,\"\",\""
                            + "share paper" + "\",[\"cid\", \"bid\"],[0, 0],\"\",\""
                            + AppConfig.getTokenId() + "\")'>");
			html.append("<li>");
			String titleName = item.url;
			html.append("<div class=\"twtitle\">" + titleName + "</div>");
			html.append("<div class=\"twbox\">");
			// A null summary becomes empty.
			String content = (item.path == null) ? "" : item.path;
			String contenttemp = new String(content);
			String imgurl = item.fileName; // 图片地址
			html.append("<div class=\"twimg\" style=\"position:relative;\">");
				if (imgurl != null && !"".equals(imgurl) ) {                    
					html.append("<img src=\"" + imgurl + "\" alt=\"\">");
				}
			html.append("</div>");
			// Without a thumbnail, the text column gets a 10 px left margin in place of the image.
			if (! (imgurl != null && !"".equals(imgurl)) ) {
				html.append("<div class=\"twcon\" style=\"margin-left:10px;\">");
            } else {
				html.append("<div class=\"twcon\">");
            }

			html.append("<div class=\"intro\">");
			html.append(contenttemp);
			html.append("</div>");
			html.append("</div>");
			html.append("</div>");
			html.append("</li>");
			html.append("</a>");
		}

		// Closes the list and the body opened in buildHtml.
		html.append("</ul>");
        html.append("</body>");
	}
}
