/*
 * Handles taps on items inside a discovery block. It reads the HotContentData stored as the tapped
 * view's tag, picks a target activity from its jump type and content type, and starts that
 * activity with reader extras taken from its JumpParams. Every matched jump type except 7 also
 * sends a "discovery_region" statistics event tagged with a bookType. Jump types 1 and 6 build a
 * web-style intent that needs a URL, and types 2 to 5 build a reader intent that needs a content
 * ID. After a reader launch, types 2 to 5 also queue an open-count request when the item has an ln
 * value and the network is still connected.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现频道块布局中内容的点击事件
 */
final class BlockClickListener implements View.OnClickListener {

    /**
     * The block whose context is used for toasts, statistics events and starting activities.
     */
    final DiscoveryBlock block;

    BlockClickListener(final DiscoveryBlock discoveryBlock) {
        super();
        this.block = discoveryBlock;
    }

    @Override
    public final void onClick(final View v) {
        // Views with no HotContentData tag are ignored, and a tag of any other type throws
        // ClassCastException on this cast.
        final HotContentData hcd = (HotContentData) v.getTag();
        if (hcd != null) {
            // 判断网络连接
            if (!NetState.getInstance().isConnected()) {
                // With no connection the tap only shows a hint; nothing is launched or counted.
                Toast.makeText(block.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                return;
            }

            // 跳转页
            int jumpType = 0;
            int contentType = 0;

            JumpParams params = hcd.getJumpParams();
           
            if (params == null) {
                return;
            }
            Intent intent = null;
            Intent webIntent = null;
            // The launch URL for the web-style targets of jump types 1 and 6; the reader targets
            // use contentID instead.
            String startReaderUrl = params.url;
            // Set only for jump types 2 to 5, and it gates the open-count request at the end.
            boolean isInnerReader = false;
            // If either string is null or not a number, parsing stops at that point and the value
            // stays 0. A jumpType of 0 matches no case, so the tap then does nothing more.
            try {
                jumpType = Integer.parseInt(hcd.getJumpType());
                contentType = Integer.parseInt(hcd.getContentType());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // bookType is added only when one is resolved, so an unmatched content type sends the
            // event with an empty map.
            Map<String, String> attributes = new HashMap<String, String>();
            String bookType = null;
            switch (jumpType) {
            case 2:
                bookType = "book";
                isInnerReader = true;
                
                attributes.put("bookType", bookType);
                StatisticsHelper.sendEvent(block.context, "discovery_region", attributes, 0);
                // 如果是电子书
                intent = new Intent(block.context.getApplicationContext(), BookReader.class);
                break;
            case 3:
                // Content type 2 is tagged comic and 4 is tagged picture; any other content type
                // still opens ComicReader but sends no bookType.
                if (2 == contentType) {
                    bookType = "comic";
                } else if (4 == contentType) {
                    bookType = "picture";
                }
                isInnerReader = true;
                if (bookType != null) {
                    attributes.put("bookType", bookType);
                }
                StatisticsHelper.sendEvent(block.context, "discovery_region", attributes, 0);
                // 如果是漫画
                intent = new Intent(block.context, ComicReader.class);
                break;
            case 4:
                bookType = "magazine";
                isInnerReader = true;
                attributes.put("bookType", bookType);
                StatisticsHelper.sendEvent(block.context, "discovery_region", attributes, 0);
                // 如果是杂志
                intent = new Intent(block.context, MagazineReader.class);
                break;
            case 5:// 听书
                bookType = "listenbook";
                isInnerReader = true;
                attributes.put("bookType", bookType);
                StatisticsHelper.sendEvent(block.context, "discovery_region", attributes, 0);
                intent = new Intent(block.context, ListeningBookActivity.class);
                break;
            case 6:// 手机报
                bookType = "paper";
                attributes.put("bookType", bookType);
                StatisticsHelper.sendEvent(block.context, "discovery_region", attributes, 0);

                // Paper items open MnPaperPicture only when params.type equals "81", ignoring
                // case; a null or empty type, or any other value, opens MnPaperReader.
                if (params == null || StringUtils.isEmpty(params.type)
                        || !params.type.equalsIgnoreCase("81")) {
                    // 非手机画报
                    webIntent = new Intent(block.context, MnPaperReader.class);
                } else {
                    // 手机画报
                    webIntent = new Intent(block.context, MnPaperPicture.class);
                }
                break;
            case 1:// 网站内容
                // Content types 1 to 5 and 7 map to a page_ bookType, and any other leaves the
                // event without one; every content type opens CommonWebPage.
                if (1 == contentType) {
                    bookType = "page_book";
                } else if (2 == contentType) {
                    bookType = "page_comic";
                } else if (3 == contentType) {
                    bookType = "page_magazine";
                } else if (4 == contentType) {
                    bookType = "page_picture";
                } else if (5 == contentType) {
                    bookType = "page_listenbook";
                } else if (7 == contentType) {
                    bookType = "page_paper";
                }
                if (bookType != null) {
                    attributes.put("bookType", bookType);
                }
                StatisticsHelper.sendEvent(block.context, "discovery_region", attributes, 0);
                webIntent = new Intent(block.context.getApplicationContext(), CommonWebPage.class);
                break;
            case 7:// 其他类型
                // Jump type 7 only shows a toast and sets no intent, so neither launch branch
                // below runs.
                Toast.makeText(block.context.getApplicationContext(),
                        R.string.discovery_jump_type_inexistence_toast, Toast.LENGTH_LONG).show();
                break;
            }
           

            // The switch sets at most one of webIntent and intent.
            if (webIntent != null) {// url可能为空
                if (StringUtils.isEmpty(startReaderUrl)) {
                    Toast.makeText(block.context, R.string.discovery_no_content, Toast.LENGTH_LONG).show();
                    return;
                }

                webIntent.putExtra("URL", startReaderUrl);

                // 阅读器参数
                if (!StringUtils.isEmpty(params.contentID)) {
                    webIntent.putExtra("CONTENT_ID_TAG", params.contentID);
                }

                if (!StringUtils.isEmpty(params.chapterID)) {
                    webIntent.putExtra("CHAPTER_ID_TAG", params.chapterID);
                }

                // offset is always passed, while the string extras are skipped when they are
                // empty.
                webIntent.putExtra("CHAPTER_NUM_TAG", params.offset);

                // The title and the from_discovery flag are added together, and only when the item
                // has a title; the reader branch uses contentName instead.
                if (!StringUtils.isEmpty(hcd.getTitle())) {
                    webIntent.putExtra("BOOKNAME_TAG", hcd.getTitle());
                    webIntent.putExtra("from_discovery", true);
                }

                if (!StringUtils.isEmpty(params.bigLogo)) {
                    webIntent.putExtra("BIG_LOGO_TAG", params.bigLogo);
                }

                // 拼接各id参数，去掉其中的"null"
                String setIds = "&type=" + params.type + "&cid=" + params.chapterID + "&bid=" + params.contentID
                        + "&rtid=" + params.rtid + "&ppid=" + params.ppid;
                // Each null field concatenates as the text "null", which is stripped here. For
                // example, type "81", a null chapterID, contentID "12", a null rtid and ppid "7"
                // give "&type=81&cid=&bid=12&rtid=&ppid=7". The replacement removes any "null"
                // substring, including one inside a real value.
                setIds = setIds.replaceAll("null", "");
                webIntent.putExtra("SET_COMMENT_IDS", setIds);
                block.context.startActivity(webIntent);
            } else if (intent != null) {
                // A reader target cannot open without a content ID, so the tap ends with a toast
                // and no open-count request is sent.
                if (StringUtils.isEmpty(params.contentID)) {
                    Toast.makeText(block.context, R.string.discovery_no_content, Toast.LENGTH_LONG).show();
                    return;
                }

                // 阅读器参数
                intent.putExtra("CONTENT_ID_TAG", params.contentID);

                if (!StringUtils.isEmpty(params.chapterID)) {
                    intent.putExtra("CHAPTER_ID_TAG", params.chapterID);
                }

                intent.putExtra("CHAPTER_NUM_TAG", params.offset);

                if (!StringUtils.isEmpty(params.contentName)) {
                    intent.putExtra("BOOKNAME_TAG", params.contentName);
                }

                if (!StringUtils.isEmpty(params.bigLogo)) {
                    intent.putExtra("BIG_LOGO_TAG", params.bigLogo);
                }

                block.context.startActivity(intent);
            } 
            // The connection is checked again here, after the activity has already been started.
            if (isInnerReader && !StringUtils.isEmpty(params.ln) && NetState.getInstance().isConnected()) {
                // 统计书的打开次数
                String URL = null;
                // Jump types 2 and 5 build the same URL, while types 3 and 4 use their own paths.
                // Type 4 sends params.offset as cid where the others send chapterID. Null fields
                // appear as "null" in these URLs because no stripping is applied.
                switch (jumpType) {
                case 2:
                    // 如果是电子书
                    URL = "http://wap.reader.example/r/l/r.jsp?ln=" + params.ln + "&nid=-1&bid=" + params.contentID
                            + "&cid=" + params.chapterID + "&vt=9&fr=94&cm=" + HttpUtils.getTerminalId();
                    break;
                case 3:
                    // 如果是漫画
                    URL = "http://wap.reader.example/c/l/r.jsp?ln=" + params.ln + "&nid=-1&bid=" + params.contentID
                            + "&cid=" + params.chapterID + "&vt=9&fr=94&cm=" + HttpUtils.getTerminalId();
                    break;
                case 4:
                    // 如果是杂志
                    URL = "http://wap.reader.example/m/l/r.jsp?ln=" + params.ln + "&nid=-1&bid=" + params.contentID
                            + "&cid=" + params.offset + "&vt=9&fr=94&cm=" + HttpUtils.getTerminalId();
                    break;
                case 5:
                    // 如果是听书
                    URL = "http://wap.reader.example/r/l/r.jsp?ln=" + params.ln + "&nid=-1&bid=" + params.contentID
                            + "&cid=" + params.chapterID + "&vt=9&fr=94&cm=" + HttpUtils.getTerminalId();
                    break;
                default:
                    break;
                }
                // URL is always set at this point, since isInnerReader is true only for jump types
                // 2 to 5. The auth parameters are appended before the request is queued.
                if (!StringUtils.isEmpty(URL)) {
                    URL = AppConfig.appendAuthParam(URL);
                    RequestTask task = new RequestTask(208, URL, null);
                    // The request is only queued; this method neither waits for nor reads its
                    // result.
                    RequestManager.getInstance().addRequest(task);
                }
            }
        }
    }
}
