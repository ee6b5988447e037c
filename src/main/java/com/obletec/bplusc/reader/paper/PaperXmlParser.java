/*
 * Turns a page of paper markup into block objects. Both public methods first run wrapXml, which
 * keeps only the body, turns line breaks and paragraph ends into a full-width "＜br/＞" text marker,
 * strips comments and &nbsp;, unwraps doubled image divs, thins out alt attributes and prepends an
 * XML declaration for XmlParser. parsePaper maps each div in the body.div list by its class to a
 * text, image, image-group, audio or video block on a new PaperBean; parseImagePaer gathers every
 * read_img and read_groupimg div from the "div" list into one ImgGroupBlock. Static fill helpers
 * copy attributes and children into blocks, and each parsed document is cleared afterwards.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.presenter.model.TerminalMediaCapacity;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.presenter.xml.XmlParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图文内容页面源码Xml解析器
 */

public final class PaperXmlParser {
    /**
     * PaperXmlParser单例模式
     */
    private static PaperXmlParser instance = null;

    /**
     * 属性
     */
    private final String altRegex = "alt\\s*=\\s*?\".*?\"";
    /**
     * Matches one alt attribute whose value is double-quoted; the lazy .*? stops at the first
     * closing quote.
     */
    private final Pattern altPattern = Pattern
            .compile("alt\\s*=\\s*?\".*?\"");
    /**
     * 控制多个图片单独占行
     */
    private final String imgDivRegex = "(<div class=\"read_img\">\\s*)*(<div class=\"read_img\"><img\\s+?.*?/></div>)(</div>)*";
    /**
     * Group 2 is one read_img div wrapping a single self-closing img; groups 1 and 3 take any
     * extra read_img openings before it and closing div tags after it, so the whole match can be
     * replaced by group 2.
     */
    private final Pattern imgDivPattern = Pattern
            .compile("(<div class=\"read_img\">\\s*)*(<div class=\"read_img\"><img\\s+?.*?/></div>)(</div>)*");

    /**
     * Creates the shared instance on the first call and returns it afterwards; the parser keeps no
     * per-call fields, only the two compiled Patterns.
     */
    public static PaperXmlParser getInstance() {
        if (instance == null) {
            instance = new PaperXmlParser();
        }
        return instance;
    }

    private PaperXmlParser() {
    }

    /**
     * 根据&ltbody&gt&lt/body&gt截取出需要解析的内容<br>
     *
     * @param content
     * @return String
     */
    private String wrapXml(String content) {
        // Without both <body> and </body> the content goes on whole, with only the declaration
        // prepended and none of the clean-up below.
        int start = content.indexOf("<body>");
        if (start == -1) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + content;
        }
        int end = content.indexOf("</body>");
        if (end == -1) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + content;
        }

        // end + 7 adds the length of "</body>" so the closing tag is kept: with start 10 and end
        // 90, characters 10 to 96 are taken.
        String body = content.substring(start, end + 7);
        // Both break spellings become the full-width "＜br/＞", which XML reads as plain text, so
        // the break survives inside element text and parsePaper can split on it.
        body = body.replaceAll("(<br />|<br/>)", "＜br/＞");

        // The [\w\W] class also matches newlines, so multi-line comments are removed, each up to
        // its first "-->".
        body = body.replaceAll("<!--[\\w\\W\r\\n]*?-->", "");// 屏蔽注释

        // &nbsp; is not one of XML's predefined entities and would break parsing.
        body = body.replaceAll("&nbsp;", "");
        // <p> disappears and </p> becomes the same marker, so each paragraph end is a split point
        // like a line break.
        body = body.replaceAll("<p>", "");
        body = body.replaceAll("</p>", "＜br/＞");

        // 转义&ProgramID中的&
        body = body.replaceAll("&ProgramID", "&amp;ProgramID");

        // 处理img标签外再包一层div的拦截
        Matcher imgDivMatcher = imgDivPattern.matcher(body);
        // The matcher scans the text as it was before this loop while String.replace rewrites
        // every copy of a match in body: a read_img div nested inside another read_img div, plus
        // its extra closing tag, shrinks to the inner div with its img.
        while (imgDivMatcher.find()) {
            body = body.replace(imgDivMatcher.group(),
                    imgDivMatcher.group(2));
        }
        // 删除重复的alt属性(可能出现连续多个img，只保留第一个img的alt属性)
        Matcher m = altPattern.matcher(body);
        boolean firstFlag = true;
        // The matcher counts alt attributes in the text before this loop, and from the second
        // match on each pass removes the earliest alt still in body; with alts A, B, C the passes
        // remove A then B, leaving only C.
        while (m.find()) {
            if (!firstFlag) {
                body = body.replaceFirst(
                        "alt\\s*=\\s*?\".*?\"", "");
            }
            firstFlag = false;
        }

        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + body;
    }

    /**
     * 解析多图内容页面，得到相关图文信息<br>
     *
     * @param response
     *            多图匹配结果
     * @return ImgGroupBlock
     */
    public ImgGroupBlock parseImagePaer(String response) {
        ImgGroupBlock imgGroupBlock = null;
        // 第一次匹配的时候，去掉一些特殊符号
        response = response.replaceAll("”", "\"").replaceAll(
                "－－－", "”").replaceAll("－－－", "“");

        XmlParser parser = new XmlParser();
        // A null document makes the method return null without looking at the response further.
        XmlDocument doc = parser.parseString(wrapXml(response));

        if (doc == null) {
            imgGroupBlock = null;
        } else {
            try {
                // Once the document parses, a block is returned even when no div matches; if an
                // exception stops the loop, the block filled so far is returned.
                imgGroupBlock = new ImgGroupBlock();
                // The stored source is the quote-normalised response, not the cleaned text given
                // to the parser.
                imgGroupBlock.setSource(response);
                ArrayList<XmlElement> divList = doc
                        .getElementList("div");

                if (divList != null) {
                    int size = divList.size();
                    if (size > 0) {
                        // Every matching div writes into this one block: orderNum ends as the
                        // index of the last matching div, src and alt come from the last
                        // read_groupimg, and images from all of them are appended in order.
                        for (int i = 0; i < size; i++) {
                            XmlElement element = divList.get(i);
                            String classValue = element.getAttribute("class");
                            if ("read_groupimg".equals(classValue)) {
                                // 多图template
                                imgGroupBlock.setOrderNum(i);
                                imgGroupBlock.bodyTag = BlockType.imggroup;
                                ArrayList<XmlElement> iList = element
                                        .getChildList("img");
                                if (iList != null && iList.size() > 0) {
                                    fillImageGroup(imgGroupBlock, iList);
                                }
                            } else if ("read_img".equals(classValue)) {
                                // 单图template
                                imgGroupBlock.setOrderNum(i);
                                imgGroupBlock.bodyTag = BlockType.imggroup;
                                ArrayList<XmlElement> iList = element
                                        .getChildList("img");
                                if (iList != null && iList.size() > 0) {
                                    // A lone image sets the count to "1", so its position reads
                                    // "1/1".
                                    imgGroupBlock.setGroupImgNum("1");
                                    ImgBlock img = new ImgBlock();
                                    img.setCssClass(iList.get(0).getAttribute(
                                            "class"));
                                    img.setSrc(iList.get(0).getAttribute("src"));
                                    img.setWidth(iList.get(0).getAttribute(
                                            "width"));
                                    img.setHeight(iList.get(0).getAttribute(
                                            "height"));
                                    img.setAlt(iList.get(0).getAttribute("alt"));

                                    img.setPosition("1/"
                                            + imgGroupBlock.getGroupImgNum());
                                    imgGroupBlock.addImage(img);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finally clears the parsed tree whether the loop finished or threw.
                if (doc != null) {
                    doc.clear();
                    doc = null;
                }
            }
        }
        return imgGroupBlock;
    }

    /**
     * 从xml里面拿到图文阅读元素的元素，进行解析并装配.<br>
     *
     * @param res
     * @return PaperBean
     */
    public PaperBean parsePaper(String res) {
        PaperBean paperBean = null;
        XmlParser parser = new XmlParser();
        // Same wrapping as parseImagePaer but without the quote normalisation; a null document
        // returns null.
        XmlDocument doc = parser.parseString(wrapXml(res));

        if (doc == null) {
            paperBean = null;
        } else {
            try {
                paperBean = new PaperBean();
                ArrayList<XmlElement> itemList = doc
                        .getElementList("body.div");

                if (itemList != null) {
                    int size = itemList.size();
                    if (size > 0) {
                        // orderNum is the div's index in the body.div list, counting divs of
                        // unknown class, so classes read_text, other, read_img give orders 0 and
                        // 2.
                        for (int i = 0; i < size; i++) {
                            XmlElement element = itemList.get(i);
                            String classValue = element.getAttribute("class");
                            if ("read_text".equals(classValue)) {
                                // 文本类型
                                TextBlock textBlock = new TextBlock();
                                textBlock.setOrderNum(i);
                                textBlock.bodyTag = BlockType.paragraph;
                                String value = element.getText();
                                // 处理换行
                                String[] bb = value
                                        .split("＜br/＞");
                                // Text "a＜br/＞b＜br/＞" gives paragraphs {"a", "b"}, since
                                // String.split drops trailing empty strings; a leading marker
                                // still yields an empty first paragraph.
                                textBlock.setParagraphs(bb);
                                paperBean.addBlock(textBlock);
                            } else if ("read_img".equals(classValue)) {
                                // 图片类型
                                ImgBlock imgBlock = new ImgBlock();
                                imgBlock.setOrderNum(i);
                                imgBlock.bodyTag = BlockType.img;
                                ArrayList<XmlElement> iList = element
                                        .getChildList("img");
                                // A read_img div without an img child is still added, with its
                                // image fields unset.
                                if (iList != null && iList.size() > 0) {
                                    imgBlock.setCssClass(iList.get(0)
                                            .getAttribute("class"));
                                    imgBlock.setSrc(iList.get(0).getAttribute(
                                            "src"));
                                    imgBlock.setWidth(iList.get(0).getAttribute(
                                            "width"));
                                    imgBlock.setHeight(iList.get(0)
                                            .getAttribute("height"));
                                    imgBlock.setAlt(iList.get(0).getAttribute(
                                            "alt"));
                                }
                                paperBean.addBlock(imgBlock);
                            } else if ("read_groupimg".equals(classValue)) {
                                // 多图类型
                                ImgGroupBlock imgGroupBlock = new ImgGroupBlock();
                                imgGroupBlock.setOrderNum(i);
                                imgGroupBlock.bodyTag = BlockType.imggroup;
                                ArrayList<XmlElement> iList = element
                                        .getChildList("img");
                                // Same rule for groups: without an img child the empty group block
                                // is still added.
                                if (iList != null && iList.size() > 0) {
                                    fillImageGroup(imgGroupBlock, iList);
                                }
                                paperBean.addBlock(imgGroupBlock);
                            } else if ("read_audio".equals(classValue)) {
                                // 音频类型
                                VideoBlock videoBlock = new VideoBlock();
                                videoBlock.setOrderNum(i);
                                videoBlock.bodyTag = BlockType.audio;
                                ArrayList<XmlElement> vList = element
                                        .getChildList("audio");
                                // Audio and video share VideoBlock and fillMediaBlock; the tag
                                // name passed in chooses which child paths are read.
                                fillMediaBlock(element, videoBlock, vList,
                                        "audio");
                                paperBean.addBlock(videoBlock);
                            } else if ("read_video".equals(classValue)) {
                                // 视频类型
                                VideoBlock videoBlock = new VideoBlock();
                                videoBlock.setOrderNum(i);
                                videoBlock.bodyTag = BlockType.video;
                                ArrayList<XmlElement> vList = element
                                        .getChildList("video");
                                fillMediaBlock(element, videoBlock, vList,
                                        "video");
                                paperBean.addBlock(videoBlock);
                            }
                        }
                        String info = "paper_XMLDateParse.....=" + paperBean.toString();
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop; blocks added before it stay in the returned bean.
                e.printStackTrace();
            } finally {
                if (doc != null) {
                    doc.clear();
                    doc = null;
                }
            }
        }
        return paperBean;
    }

    /**
     * 填充音频，视频数据项
     *
     * @param element
     * @param videoBlock
     * @param audioList
     * @param string
     */

    private static void fillMediaBlock(XmlElement element,
                                       VideoBlock videoBlock,
                                       ArrayList<XmlElement> audioList, String string) {
        // 音频内容，主要有&lt;audio&gt;节点和&lt;online&gt;节点
        if (audioList != null && audioList.size() > 0) {
            // Only the first media child counts: its src becomes the stream url and its controls
            // attribute is copied as is.
            videoBlock.setVideoUrl(audioList.get(0).getAttribute(
                    "src"));
            videoBlock.setControls(audioList.get(0).getAttribute("controls"));
        }
        // 获取音频图片
        ArrayList<XmlElement> imgList = element
                .getChildList(string + ".xml.img");
        // The cover image is read from a path built from the tag, e.g. "video.xml.img" for a video
        // block.
        if (imgList != null && imgList.size() > 0) {
            videoBlock
                    .setImgUrl(imgList.get(0).getAttribute("src"));
            videoBlock.setImgAlt(imgList.get(0).getAttribute(
                    "alt"));
        }
        // 音频质量的具体内容
        ArrayList<XmlElement> onlineList = element
                .getChildList(string + ".xml.online");
        // fillMediaSources does nothing when onlineList is null or empty.
        fillMediaSources(videoBlock, onlineList);
    }

    /**
     * 填充多图数据项
     *
     * @param imgGroupBlock
     * @param iList
     */
    private static void fillImageGroup(ImgGroupBlock imgGroupBlock,
                                       ArrayList<XmlElement> iList) {
        // Callers pass a non-empty iList; the group's own src, alt and declared count come from
        // its first img and that img's xml.groupimgnum child.
        imgGroupBlock.setSrc(iList.get(0).getAttribute("src"));
        imgGroupBlock.setAlt(iList.get(0).getAttribute("alt"));
        ArrayList<XmlElement> gNumEle = iList.get(0).getChildList(
                "xml.groupimgnum");
        if (gNumEle != null && gNumEle.size() > 0) {
            imgGroupBlock.setGroupImgNum(gNumEle.get(0).getText());
        }
        ArrayList<XmlElement> gList = iList.get(0).getChildList(
                "xml.groupimg");
        // Each xml.groupimg child becomes one ImgBlock numbered from 1 against the declared count:
        // with count "3" positions read "1/3", "2/3", "3/3"; missing img, title or content
        // children leave those fields unset.
        for (int j = 0; gList != null && j < gList.size(); j++) {
            XmlElement el = gList.get(j);
            ImgBlock subImgBlock = new ImgBlock();
            ArrayList<XmlElement> temIList = el.getChildList("img");
            if (temIList != null && temIList.size() > 0) {
                subImgBlock.setSrc(temIList.get(0)
                        .getAttribute("src"));
                subImgBlock.setAlt(temIList.get(0).getAttribute("alt"));
            }
            ArrayList<XmlElement> temTList = el.getChildList("title");
            if (temTList != null && temTList.size() > 0) {
                subImgBlock.setTitle(temTList.get(0).getText());
            }
            ArrayList<XmlElement> temCList = el.getChildList("content");
            if (temCList != null && temCList.size() > 0) {
                subImgBlock.setContent(temCList.get(0).getText());
            }
            subImgBlock.setPosition((j + 1) + "/"
                    + imgGroupBlock.getGroupImgNum());
            subImgBlock.bodyTag = BlockType.img;
            imgGroupBlock.addImage(subImgBlock);
        }

    }

    /**
     * 填充音频，视频资源下载文件列表数据项
     *
     * @param mediaBlock
     *            音频或视频数据实体类
     * @param mediaList
     */
    private static void fillMediaSources(VideoBlock mediaBlock,
                                         ArrayList<XmlElement> mediaList) {
        // 音频内容，主要有&lt;audio&gt;节点和&lt;online&gt;节点
        if (mediaList != null && mediaList.size() > 0) {
            // 得到多档音频资源
            ArrayList<XmlElement> lowList = mediaList.get(0)
                    .getChildList(
                            "low");
            if (lowList != null && lowList.size() > 0) {
                // Each of low, mid and high that is present adds one VideoItem, in that order,
                // with the element text as url and the level name as type.
                VideoItem videoItem = new VideoItem(new VideoBlock());
                videoItem.videoUrl = lowList.get(0)
                        .getText();
                videoItem.videoType = "low";
                mediaBlock.addVideo(videoItem);
            }
            ArrayList<XmlElement> midList = mediaList.get(0)
                    .getChildList(
                            "mid");
            if (midList != null && midList.size() > 0) {
                VideoItem videoItem = new VideoItem(new VideoBlock());
                videoItem.videoUrl = midList.get(0)
                        .getText();
                videoItem.videoType = "mid";
                mediaBlock.addVideo(videoItem);
            }
            ArrayList<XmlElement> highList = mediaList.get(0)
                    .getChildList(
                            "high");
            if (highList != null && highList.size() > 0) {
                VideoItem videoItem = new VideoItem(new VideoBlock());
                videoItem.videoUrl = highList.get(0).getText();
                videoItem.videoType = "high";
                mediaBlock.addVideo(videoItem);
            }

            ArrayList<TerminalMediaCapacity> capacities = new ArrayList<TerminalMediaCapacity>();
            // 得到音频的能力
            ArrayList<TerminalMediaCapacity> sources = new ArrayList<TerminalMediaCapacity>();
            ArrayList<XmlElement> itemList = mediaList.get(0).getChildList("item");
            if (itemList != null && itemList.size() > 0) {
                for (int k = 0; k < itemList.size(); k++) {
                    TerminalMediaCapacity terminalMediaCapacity = new TerminalMediaCapacity();
                    // Attributes go into setters with different names: bitrate to setVideoCodec,
                    // resolution to setMaxWidth, framerate to setMaxHeight and containformat to
                    // setFormat.
                    terminalMediaCapacity.setVideoCodec(itemList.get(k).getAttribute("bitrate"));

                    String codeFormat = itemList.get(k).getAttribute("codeformat");
                    // codeformat is split on single spaces; "X Y" sets audio codec X and max
                    // bitrate Y, while a single word sets neither.
                    String[] codeFormatArray = codeFormat.split(" ");
                    if (codeFormatArray.length > 1) {
                        terminalMediaCapacity.setAudioCodec(codeFormatArray[0]);
                        terminalMediaCapacity.setMaxBitrate(codeFormatArray[1]);
                    }
                    terminalMediaCapacity.setMaxWidth(itemList.get(k)
                            .getAttribute("resolution"));
                    terminalMediaCapacity.setMaxHeight(itemList.get(k)
                            .getAttribute("framerate"));
                    terminalMediaCapacity.setFormat(itemList.get(k)
                            .getAttribute("containformat"));
                    String str = itemList.get(k).getText();
                    // The one-argument URLEncoder.encode uses the platform's default charset.
                    terminalMediaCapacity.setProfile(URLEncoder.encode(str));
                    capacities.add(terminalMediaCapacity);
                }
            }
            //  设置音频的播放能力
            // 得到高档音频播放能力
            TerminalMediaCapacity terminalHighMediaCapacity = new TerminalMediaCapacity();
            // sources are filled high, mid, low with levels "1", "2", "3", the reverse of the
            // VideoItem order above, and each holds the URL-encoded element text.
            ArrayList<XmlElement> hList = mediaList.get(0).getChildList("high");
            if (hList != null && hList.size() > 0) {
                // 高档比特率
                terminalHighMediaCapacity.setLevel("1");
                terminalHighMediaCapacity.setCapacity(URLEncoder.encode(hList.get(0).getText()));
                sources.add(terminalHighMediaCapacity);
            }

            // 得到中档音频播放能力
            TerminalMediaCapacity terminalMidMediaCapacity = new TerminalMediaCapacity();
            ArrayList<XmlElement> mList = mediaList.get(0).getChildList("mid");
            if (mList != null && mList.size() > 0) {
                // 中档比特率
                terminalMidMediaCapacity.setLevel("2");
                terminalMidMediaCapacity.setCapacity(URLEncoder.encode(mList.get(0).getText()));
                sources.add(terminalMidMediaCapacity);
            }

            // 得到低档音频播放能力
            TerminalMediaCapacity terminalLowMediaCapacity = new TerminalMediaCapacity();
            ArrayList<XmlElement> lList = mediaList.get(0).getChildList("low");
            if (lList != null && lList.size() > 0) {
                // 低档比特率
                terminalLowMediaCapacity.setLevel("3");
                terminalLowMediaCapacity.setCapacity(URLEncoder.encode(lList.get(0).getText()));
                sources.add(terminalLowMediaCapacity);
            }
            // Both lists are handed over even when empty: capacities through setImages and sources
            // through setSources.
            mediaBlock.setImages(capacities);
            mediaBlock.setSources(sources);
        }
    }

}
