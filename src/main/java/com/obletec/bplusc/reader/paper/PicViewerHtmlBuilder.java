/*
 * Builds a full-screen slide page for one image gallery. buildHtml writes the head, a back button
 * and nested containers, appendImages adds one table slide per ImgBlock, and an inline onload
 * script sizes each slide and the strip to the window, reveals the strip and copies data-src into
 * src for the first two images. escapeHtml is also used by PaperHtmlBuilder to encode attributes.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

public final class PicViewerHtmlBuilder {
    
    /**
     * 拼装后的Html
     */
    private StringBuilder html = null;
    private ImgGroupBlock group;
    
    public PicViewerHtmlBuilder(ImgGroupBlock g) {
        this.group = g;
    }
    
    public final String buildHtml() {
        try {
            // A new builder for every call, so repeated calls give separate pages.
            html = new StringBuilder();
            html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" " +
                    "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
                    "<html xmlns=\"http://www.w3.org/1999/xhtml\">");
            html.append("<head><title>" + escapeHtml(group.getAlt()) + "</title>");
            html.append("<meta http-equiv=\"Content-Type\" "
                    + "content=\"text/html; charset=UTF-8\" />"
                    + "<meta http-equiv=\"Cache-control\" content=\"no-cache\" />"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, "
                    + "minimum-scale=1.0, maximum-scale=2.0\" />");
            html.append("</head>");
            
            html.append("<body class=\"viewpicbody\">");
              html.append("<style type=\"text/css\">body { background-color:#191919;}</style>");
            html.append("<div id=\"bgColor\">");
            
            //back button
            html.append("<div class=\"viewpicback\">"
                            + "<div class=\"bgicon\">"
                            + "<a href=\"javascript:goBack(token);\"></a>"
                            + "</div>"
                            + "</div>");
            
            //　图片容器
            html.append("<div id=\"content_tj\">");
            // The strip starts hidden with no transition and zero offset; the onload script makes
            // it visible after sizing, so unsized images are not shown.
            html.append("<div id=\"imgs_tj\" style=\"-webkit-transition: 0ms; "
                    + "-webkit-transform: translate3d(0, 0, 0);visibility:hidden;\">");
            
            appendImages();

            // These three close imgs_tj, content_tj and bgColor, in that order.
            closeDiv();
            closeDiv();
            closeDiv();
            html.append("</body>");
        
            // js引用
            html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>"
                    + "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
            
            // On load, each slide gets the window width and the strip is 100% times the slide
            // count wide, e.g. 5 slides give 500%; the count of ImgUrlStr images is written into
            // .picinfo2 and images are capped at the window size.
            html.append("<script charset=\"utf-8\">\r\n" +
            			"var IMG_WIDTH;\r\n"+
            			"var imgs = document.getElementsByName(\"ImgUrlStr\");\r\n" +
            			"var maxImages = imgs.length;\r\n" + 
            			"$(\".picinfo2\").html(maxImages);\r\n" + 
            			"window.onload = function() {\r\n"+
            			" IMG_WIDTH = $(window).width();\r\n" +
            			"\t$('#imgs_tj .nav_content_list').css(\"width\", IMG_WIDTH);\r\n" + 
            			"\t$('#imgs_tj .pictitle').css(\"width\", IMG_WIDTH - 20);\r\n" + 
                        "\tvar winHeight = $(window).height();\r\n" + 
            			"\t$('#imgs_tj').width(100 * $(\".nav_content_list\").size() + \"%\");\r\n" +
            			"\t$(\"#bgColor\").addClass(\"viewpicbody\");\r\n" + 
            			"\t$(\"#bgColor\").css(\"width\", IMG_WIDTH);\r\n" + 
            			"\t$(\"#bgColor\").css(\"height\", winHeight);\r\n" +
            			"\t$(\".tableBox\").css(\"height\", winHeight - 40);\r\n" + 
                        " $(\"#imgs_tj img\").css(\"max-width\", IMG_WIDTH);\r\n" + 
                        " $(\"#imgs_tj img\").css(\"max-height\", winHeight);\r\n" + 
                        "\t$('#imgs_tj').css(\"visibility\", \"visible\");\r\n" + 
                        "\tvar imgS = $(\"img[name='ImgUrlStr']\", \".nav_content_list\");\r\n" + 
                        "\tfor (t = 0; t < 2; t++) {\r\n" + 
                        "\t\timgS.eq(t).attr(\"src\", imgS.eq(t).attr(\"data-src\"));\r\n" + 
                        "\t}\r\n" +
            			"}\r\n" +
            			"</script>");
            html.append("</html>");
            return html.toString();
        } catch(Exception e) {
            // Any exception, such as a null group or a non-ImgBlock element, is printed and null
            // is returned.
            e.printStackTrace();
        }
        return null;
    }
    
    private void appendImages() {
        // On the API level named KITKAT_WATCH the images get no toggleZoom click handler; on every
        // other level a tap calls it.
        String preventZoomOut = (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) ? "" : "onclick=\"javascript:toggleZoom()\" "; 
        ArrayList images = group.images;
        // A null or empty list leaves the strip with no slides, so the script counts zero.
        if (images == null || images.size() <= 0)
            return;
        int len = images.size();
        for (int i = 0; i < len; i++) {
            ImgBlock imgBlock = (ImgBlock) images.get(i);
            // Each slide is a full-width centered table with the image, its position text and the
            // caption; the caption also fills the alt attribute, and the name ImgUrlStr lets the
            // script count and find slides.
            html.append("<div class=\"nav_content_list\">" +
            		"<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"tableBox\">" +
            		"<tr>" +
            		"<td align=\"center\" valign=\"center\">" +
            		"\t<img src=\"" + escapeHtml(imgBlock.getSrc()) + "\" " +
            				"alt=\"" + escapeHtml(getImageCaption(imgBlock)) + "\"\t" +
            				"class=\"mw95\" data-src=\"" + escapeHtml(imgBlock.getSrc()) + "\" " +
            				"name=\"ImgUrlStr\" " +
            				preventZoomOut +
            				"/>" +
            		"<div class=\"pictitle\">" +
            		"\t<span> " + imgBlock.getPosition() + "</span>" +
            		"<div class=\"picinfo\">");
            html.append(escapeHtml(getImageCaption(imgBlock))); // 优先图注，其次alt
            html.append("</div>" +
            		"</div>" +
            		"</td>" +
            		"</tr>" +
            		"</table>" +
            		"</div>");
        }
    }
    
    private static String getImageCaption(ImgBlock imgBlock) {
        String result;
        result = imgBlock.getContent();
        // The caption comes from content unless it is null, empty or the text null; otherwise alt
        // is used, with null or the text null becoming empty.
        if ((result  == null) || ("null".equalsIgnoreCase(result)) || ("".equals(result))) {
            result = imgBlock.getAlt();
            if ((result  == null) || ("null".equalsIgnoreCase(result))) {
                result = "";
            }
        }
        // 超过60个字符时截断
        if (result.length() > 60) {
        	StringBuilder sb = new StringBuilder(); 
            sb.append(result.substring(0, 60)).append("\u2026\u2026");
            return sb.toString();
        } else {
            return result;
        }
    }
    
    private void closeDiv() {
        html.append("</div>");
    }
    
    static String escapeHtml(String s) {
        // Null stays null, so concatenation prints null; otherwise TextUtils.htmlEncode encodes
        // angle brackets, ampersands and quotes.
        return (s == null) ? null : TextUtils.htmlEncode(s);
    }
}
