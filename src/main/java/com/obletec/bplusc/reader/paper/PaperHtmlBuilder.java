/*
 * Assembles the full XHTML page for one article detail view as a single string. The constructor
 * stores the article, font level and Context; buildHtml writes the header and title area, then
 * appendBlocks walks the article's blocks in list order and dispatches on each block's tag to
 * text, image, gallery or video markup, and finally the script tags are added. Every helper
 * appends to the shared html builder, which buildHtml creates anew, so the helpers only work
 * during a buildHtml call. The Context supplies localized labels for the gallery badge and video
 * quality names.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.taltato.prein.R;

import java.util.ArrayList;

/**
 * 用于生成电子报章详情页面的Html的工具类
 * 
 */
public final class PaperHtmlBuilder {
    /**
     * 电子报章详情
     */
    private PaperBean article = null;
        
    /**
     * 字号
     */
    private int fontLevel;
    
    /**
     * 内容数据的集合
     */
    private ArrayList blocks = null;
    
    /**
     * 拼装后的Html
     */
    private StringBuilder html = null;
    
    /**
     * 阅读模式，是否为夜间模式
     */
    private boolean nightMode;
    
    /**
     * Used only to look up string resources: the gallery label and the three quality names.
     */
    private Context context;
    
    /**
     * 构造HTML内容的辅助类
     * @param paper 电子报章对象
     * @param fontLevel 字号 
     * @param context 用于读取字符串资源
     */
    public PaperHtmlBuilder(PaperBean paper, int fontLevel, Context context) {
    	this.article = paper;
        this.fontLevel = fontLevel;
        this.context = context;
        // Day mode by default; the body gets the night class only when this is true.
        this.nightMode = false;
    }

    /**
     * 开始构建HTML内容
     * @return 构造好的HTML内容，出错时为null
     */
    public final String buildHtml() {
        try {
            // A new builder for every call, so calling buildHtml twice gives two separate pages,
            // not one doubled document.
            html = new StringBuilder();
            html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
                    + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">" 
                    + "<html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
            // String concatenation prints a null title as the text null.
            html.append("<title>" + article.getNewsTitle() + "</title>");
            html.append("<meta http-equiv=\"Content-Type\" "
                    + "content=\"text/html; charset=UTF-8\" />"
                    + "<meta http-equiv=\"Cache-Control\" content=\"no-cache\" />"
                    + "<meta name=\"viewport\" content=\"width=device-width, inital-scale=1.0, "
                    + "minimum-scale=1.0, maximum-scale=2.0\" />");
            
            // 正文阅读背景设置：夜间或白天
            if (nightMode) {
                html.append("<body class='night'>");
            } else {            
                html.append("<body>");
            }            

            // 正文title
            html.append("<div class=\"newstop\"><div class=\"newsname\">" + article.getNewsTitle() + "</div>"
                            + "<div><span class=\"newstab\">" + article.getPublisherDate() + "</span>"
                            + "<span class=\"newstablocal01 fr\">" + article.getPublisher() + "</span></div>"
                            + "</div>");
            // Blocks go after the title area and before the script tags, so the scripts run after
            // the image elements exist.
            appendBlocks();
            
            // js引用
            html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>"
                    + "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");

            // 限制图片最大宽度
            html.append("<script charset=\"utf-8\">\r\n" + 
            		"\tvar winWidth = $(window).width();\r\n" + 
            		"\t$(\".read_imggrp img\").css(\"max-width\", winWidth - 20);\r\n" + 
            		"\t$(\".read_img img\").css(\"max-width\", winWidth - 20);\r\n" + 
            		"</script>\r\n");
            
            // 设置字号
            html.append("<script charset=\"utf-8\">setFontLevel('','" + fontLevel + "')</script>");
            // The inline scripts above rely on the bundled page script loaded before them for
            // setFontLevel, and cap images at window width minus 20 pixels, e.g. 340 px on a 360
            // px wide view.
            html.append("</html>");
            return html.toString();
        } catch (Exception e) {
            // Any exception, such as a null article, a null tag or a block whose class does not
            // match its tag, is printed and the method falls through to return null.
            e.printStackTrace();
        }
        
        // Callers must handle null, which means the page could not be built.
        return null;
    }
    
    /**
     * 拼接正文中的各种块，主要包括正文段落、图片、视频等
     */
    private void appendBlocks() {
        // Wraps all blocks in one read_box div, which is closed after the loop together with the
        // body tag opened by buildHtml.
        html.append("<div class=\"read_box\">");
        // Each element must be a ContentBlock whose subclass matches its tag, since each case
        // casts without checking.
        blocks = article.getBlocks();
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            ContentBlock block = (ContentBlock)blocks.get(i);
            // Switching on a null bodyTag throws NullPointerException, which buildHtml turns into
            // a null page; tags without a case fall to default and are skipped.
            switch (block.bodyTag) {
            case paragraph:
                TextBlock textBlock = (TextBlock) block;
                html.append("<div class=\"read_text\">");
                String[] paragraphs = textBlock.getParagraphs();
                for (int j = 0; j < paragraphs.length; j++) {
                    // Each paragraph is indented with four non-breaking spaces and ended with a
                    // line break, all inside one read_text div; an empty array gives an empty div.
                    html.append("&nbsp;&nbsp;&nbsp;&nbsp;" + paragraphs[j] + "<br/>");
                }
                closeDiv();
                break;
            case img:
                ImgBlock imgBlock = (ImgBlock) block;
                // This markup is not shown on the page; it becomes a string argument to
                // startLocalPicReader, with angle brackets turned into entities and double quotes
                // into the right curly quote so it cannot end the href or the JavaScript string,
                // e.g. class="a" becomes class=”a”. token is left as a bare JavaScript name, so
                // the page scripts must define it.
                String imgHtml = "<div class=\"read_img\"><img class=\""
                        + imgBlock.getCssClass() + "\" src=\"" + imgBlock.getSrc() + "\" width=\""
                        + imgBlock.getWidth() + "\" height=\"" + imgBlock.getHeight() + "\" alt=\""
                        + imgBlock.getAlt() + "\"></img></div>";
                
                // 转义其中的<、>和"，作为js参数传入
                html.append("<div class=\"read_img\"><a "
                        + "href=\"javascript:startLocalPicReader('"
                        + imgHtml.replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "\u201d") + "', "
                        + "token, true)\">"
                        + "<img src=\"" + PicViewerHtmlBuilder.escapeHtml(imgBlock.getSrc()) + "\" "
                        + "alt=\"" + PicViewerHtmlBuilder.escapeHtml(imgBlock.getAlt()) + "\" class=\"blockcenter\" /></a></div>");
               break;
            case imggroup:
            	// Localized label shown as a badge over the gallery cover.
            	String ImageGroupStr = context.getResources().getString(R.string.img_group);
                ImgGroupBlock groupBlock = (ImgGroupBlock) block;
                // The gallery markup from buildImgGroupHtml is already escaped for a single-quoted
                // argument inside the href; the visible cover uses escapeHtml on src and alt.
                html.append("<div class=\"read_imggrp\" ><a href=\"javascript:startLocalPicReader('"
                        + buildImgGroupHtml(groupBlock) + "', token, true)\">"
                        + "<img src=\"" + PicViewerHtmlBuilder.escapeHtml(groupBlock.getSrc()) + "\" "
                                + "alt=\"" + PicViewerHtmlBuilder.escapeHtml(groupBlock.getAlt()) + "\" class=\"w330\" />"
                        + "<span class=\"read_tab01\">" + ImageGroupStr + "</span></a>");
                // Closes read_imggrp; the anchor is closed inside the appended string.
                closeDiv();
                break;
            case video:
                // The video and audio tags both carry VideoBlock data and differ only in which
                // player function the play link calls.
                appendVideo(block);
                break;
            case audio:
                appendLocalVideo(block);
                break;
            default:
                break;
            }
        }
        
        // 关闭read_box div
        closeDiv();
        html.append("</body>");
    }
    
    private final static String VIDEO_NEWS = "v";
    private final static String SPLIT = "_";

    // 视频相关元素id的前缀
    private static String videoPrefix(int orderNum) {
        // Builds the per-block id prefix, e.g. order 3 gives v3_, so several players on one page
        // get distinct element ids.
        return new StringBuilder(VIDEO_NEWS).append(orderNum).append(SPLIT).toString();
    }

    private final static String START_NEWS_VIDEO= "javascript:startNewsVideoPlayer('";

    /**
     * 追加视频播放器
     * @param block
     */
    private void appendVideo(ContentBlock block) {
        // The tag decides this cast, so a video-tagged block must be a VideoBlock.
        VideoBlock video = (VideoBlock) block;
        ArrayList videos = video.getVideos();

        // The play link id is the prefix plus videoUrl, e.g. v3_videoUrl; the quality labels'
        // changeUrl calls target this id to swap the address the link plays.
        html.append("<div class=\"read_video\" style=\"background:url(" + video.getImgUrl() + ") "
                + "no-repeat center;\">"
                + "<a href=\"" + START_NEWS_VIDEO + video.getVideoUrl() + "',token)\" id=\""
                + videoPrefix(block.getOrderNum()) + "videoUrl"
                + "\" class=\"play\"></a></div>");
        
        // 追加视频清晰度
        html.append("<ul class=\"read_videomode\">");
        // Quality items are numbered from 1 in list order, matching the radio and label ids built
        // in appendVideoMode.
        for (int i = 0; i < videos.size(); i++) {
            VideoItem videoItem = (VideoItem) videos.get(i);
            appendVideoMode(videoItem, i + 1, block.getOrderNum(), video.getVideoUrl());
        }

        // Closes the read_videomode list opened above.
        closeVideoList();
    }
    
    /**
     * 关闭ul
     */
    private void closeVideoList() {
        html.append("</ul>");
    }
    
    /**
     * 关闭div
     */
    private void closeDiv() {
        html.append("</div>");
    }
    
    /**
     * 追加视频清晰度radio
     * @param videoItem 清晰度项
     * @param index 序号，从1开始
     * @param orderIndex 所在块的顺序
     * @param videoUrl 当前选中的视频地址
     */
    private void appendVideoMode(VideoItem videoItem, int index, int orderIndex, String videoUrl) {
    	String videoType = "";
    	String checked = "";
    	String liClass = "";
    	// Only high and mid are matched exactly; any other type, including null, gets the low
    	// label.
    	if ("high".equals(videoItem.videoType)) {
    		videoType = context.getResources().getString(R.string.video_high);
    	} else if ("mid".equals(videoItem.videoType)) {
    		videoType = context.getResources().getString(R.string.video_mid);
    	} else {
    		videoType = context.getResources().getString(R.string.video_low);
    	}
    	String itemVideoUrl = videoItem.videoUrl;
    	// Marks the item whose URL equals the block's current URL; if none match no radio is
    	// checked, and a null current URL throws, giving a null page.
    	if (videoUrl.equals(itemVideoUrl)) {
            // 选中
    		checked = " checked=\"checked\"";
    		liClass = " class=\"checked\"";
    	}
    	
    	// The address passed to changeUrl carries the type after an ampersand, e.g. a.mp4 with
    	// type high gives a.mp4&high.
    	String videoUrlStr = itemVideoUrl +  "&" + videoItem.videoType;
        // Input ids are prefix + radio_input_ + index and label ids prefix + radio_ + index, e.g.
        // v3_radio_input_2; changeRadio receives the prefix, the index and the fixed number 4.
        html.append("<li>" 
                + "<input name=\"video_mode\" type=\"radio\" value=\"" + videoType + "\" "
                + "id=\"" + videoPrefix(orderIndex) + "radio_input_" + index + "\" class=\"checkbox\" " 
                + checked + ">" 
                + "<label id=\"" + videoPrefix(orderIndex) + "radio_" + index + "\" "
                + "for=\"" + videoPrefix(orderIndex) + "radio_input_" + index + "\""
                + liClass + " onclick='changeRadio(\"" + videoPrefix(orderIndex) + "\", " + index 
                + ",4);changeUrl(\""+ videoPrefix(orderIndex) + "videoUrl\", \"" 
                + videoUrlStr 
                + "\")'>" + videoType 
                + "</label>"
                + "</li> ");
    }

    private final static String START_LOCAL_VIDEO = "javascript:startVideoPlayer('";
    // 追加本地视频播放按钮
    private void appendLocalVideo(ContentBlock block) {
        // Same markup as appendVideo, except that the play link calls startVideoPlayer.
        VideoBlock audio = (VideoBlock) block;
        ArrayList videos = audio.getVideos();

        html.append("<div class=\"read_video\" style=\"background:url(" + audio.getImgUrl() + ") "
                + "no-repeat center;\">"
                + "<a href=\"" + START_LOCAL_VIDEO + audio.getVideoUrl() + "',token)\" id=\""
                + videoPrefix(block.getOrderNum()) + "videoUrl"
                + "\" class=\"play\"></a></div>");
        // 追加视频清晰度
        html.append("<ul class=\"read_videomode\">");
        
        for (int i = 0; i < videos.size(); i++) {
            VideoItem videoItem = (VideoItem) videos.get(i);
            appendVideoMode(videoItem, i + 1, block.getOrderNum(), audio.getVideoUrl());
        }

        closeVideoList();
    }

    /**
     * contruct image group
     * @param igblock image group object
     * @return escaped html of the image group
     */
    private static String buildImgGroupHtml(ImgGroupBlock igblock) {
    	StringBuilder sb = new StringBuilder();
    	// The cover img holds a hidden xml element with the count and, below, one groupimg per
    	// slide; alt, title and content go through sanitize, while the src values are copied as
    	// they are.
    	sb.append("<div class=\"read_groupimg\"><img " 
                + " src=\"" + igblock.getSrc() + "\" "
                + "alt=\"" + sanitize(igblock.getAlt()) + "\"><xml style='display:none'>"
                
                + "\t<groupimgnum>" + igblock.getGroupImgNum() + "</groupimgnum>");

        ArrayList images = igblock.images;
        int size = images.size();
        // Slides are written in list order, each with its src, alt, title and caption.
        for (int i = 0; i < size; i++) {
            ImgBlock imgBlock = (ImgBlock) images.get(i);
            sb.append("<groupimg><img src=\"" + imgBlock.getSrc() + "\" "
                              + "alt=\"" + sanitize(imgBlock.getAlt()) + "\"></img>"
                              + "<title>" + sanitize(imgBlock.getTitle()) + "</title>"
                              + "<content>" + sanitize(imgBlock.getContent()) + "</content></groupimg>");
        }
        // Closing tags come after the list, so the hidden xml sits inside the cover img and the
        // read_groupimg div.
        sb.append("</xml></img></div>");
        
        // 替换其中的<、>、"和'
        String imgGroupHtml = sb.toString().replaceAll("<", "&lt;").replaceAll(">", "&gt;")
        		.replaceAll("\"", "\u201d").replaceAll("'", "\u201d");
        
        // The result contains no raw angle brackets, double quotes or single quotes: brackets
        // become entities and both quote kinds become the right curly quote, so the string fits
        // inside a single-quoted JavaScript argument within a double-quoted href, e.g. it's
        // becomes it”s.
        return imgGroupHtml;
    }
    
    /**
     * replace the curly quotes with "－－－"; null or "null" gives an empty string
     * @param source
     * @return
     */
    private static String sanitize(String source) {   
        // Null or any case of the text null, e.g. NULL, gives an empty string.
        String result = "";

        if (null != source && !("null".equalsIgnoreCase(source))) {   
            // Existing left and right curly quotes each become three fullwidth hyphen-minus signs,
            // e.g. a”b becomes a－－－b, so text quotes stay apart from the curly quotes produced
            // later by escaping.
            result = source.replaceAll("\u201D", "\uff0d\uff0d\uff0d").replaceAll("\u201C", "\uff0d\uff0d\uff0d");     
        }   
        return result;   
    }
}
