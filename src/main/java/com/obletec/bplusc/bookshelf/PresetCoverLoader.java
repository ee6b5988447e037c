/*
 * Seeds the shelf with preset books listed in a text asset. loadPresetCovers reads the list file
 * as UTF-8, and parseCoverEntries turns each JSON block ending in "}\r\n" into a ShelfBookmark.
 * importPresetCovers then handles each id not already in the download cache: it finds a matching
 * png or jpg asset, inserts the bookmark if absent, records the id in AppPreferences and writes
 * the cover image to disk when it is not there yet. The image fields are reset and reused for each
 * entry, so one loader should run a single import at a time.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预置封面书籍导入
 */
public final class PresetCoverLoader {
    // 预定义封面文件的存放路径及文件名
    private String assetDir;
    private String assetFile;
    /**
     * Asset name of the image found for the current entry, or null when none matched. It is reset
     * before each entry.
     */
    private String imageFileName;
    /**
     * "png" or "jpg", matching the chosen image, and used to pick the compress format.
     */
    private String imageFormat;
    /**
     * Local path computed for the cover. It is under the storage root for an http chapter id,
     * under a fixed app-data folder for a found asset, and otherwise null.
     */
    private String imagePath;
    private AssetManager assets;
    private Context context;

    /**
     * Fixes the asset folder and list file names and caches the AssetManager. Nothing is read
     * until loadPresetCovers is called.
     */
    public PresetCoverLoader(Context context) {
        this.context = context;
        assetDir = "presetcover";
        assetFile = "presetcover.txt";

        assets = this.context.getResources().getAssets();
    }

    public final void loadPresetCovers() {
        StringBuilder b = new StringBuilder();
        b.append(assetDir).append("/").append(assetFile);
        importPresetCovers(b.toString());
    }

    /**
     * Any exception from reading assets or writing files is swallowed and ends the loop. Entries
     * handled before the failure stay imported, and later ones are skipped.
     */
    private void importPresetCovers(String textPath) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // 打开读入文本
            InputStream inputStream = assets.open(textPath);
            InputStreamReader streamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
            BufferedReader reader = new BufferedReader(streamReader);

            char ch[] = new char[1024];
            int length = -1;

            // Reads in 1024-character chunks until the end of the stream.
            while ((length = reader.read(ch)) != -1) {
                stringBuilder.append(new String(ch, 0, length));
            }
            String content = stringBuilder.toString();
            inputStream.close();
            streamReader.close();

            // 生成预定义书籍
            ArrayList parseresult = parseCoverEntries(content);
            String bookId;
            int i = 0, j = 0;
            j = parseresult.size();
            while (i < j) {
                ShelfBookmark shelfbookmark = (ShelfBookmark) parseresult.get(i);
                bookId = shelfbookmark.getName();
                // 已经存在的书籍不再进行添加
                if (!DownloadCache.getInstance().existsByKey(bookId)) {
                    imageFileName = null;
                    imageFormat = null;
                    imagePath = null;
                    String[] files = {""};
                    // Each asset name in the folder is checked for containing the bookmark's name.
                    // The first one that also ends in png or jpg wins, so id "123" matches
                    // "cover123.png" but would also match "1234.jpg".
                    files = assets.list(assetDir);
                    int k = 0;
                    int l = files.length;
                    while (k < l) {
                        String item = files[k];
                        if (item.contains(shelfbookmark.getName())) {
                            if (item.endsWith("png")) {
                                imageFormat = "png";
                                imageFileName = item;
                                break;
                            } else if (item.endsWith("jpg")) {
                                imageFormat = "jpg";
                                imageFileName = item;
                                break;
                            }
                        }
                        k++;
                    }
                    // For an http chapter id, the path is derived from that url under
                    // StorageUtil.rootPath and the bookmark keeps the url. Otherwise a found asset
                    // gets a fixed local path, which replaces the bookmark's chapter id.
                    if (shelfbookmark.getChapterId() != null && shelfbookmark.getChapterId().startsWith("http")) {
                        imagePath = StorageUtil.rootPath + "com.taltato.prein/.Images/"
                                + StorageUtil.toFileName(shelfbookmark.getChapterId());
                    } else if (imageFileName != null) {
                        imagePath = "/data/data/com.taltato.prein/bak_image" + imageFileName;
                        shelfbookmark.setChapterId(imagePath);
                    }
                    // The bookmark is inserted at most once per name, but the preset id is
                    // recorded in preferences every time it is missing from the download cache.
                    if (!ShelfBookmarkManager.getInstance().hasBookmark(shelfbookmark.getName())) {
                        ShelfBookmarkManager.getInstance().insertBookmark(shelfbookmark);
                    }
                    AppPreferences.setPresetbookInfo(shelfbookmark.getName());
                    // The asset is decoded and re-encoded at quality 100 in the chosen format, at
                    // the bookmark's chapter-id path, only when that file does not exist. If
                    // decoding returns null, the output file is still created but left empty.
                    if (imageFileName != null) {
                        // 生成当前书籍的预定义封面
                        File f = new File(shelfbookmark.getChapterId());
                        if (!f.exists()) {
                            Bitmap bm = BitmapFactory.decodeStream(assets.open(assetDir
                                    + "/" + imageFileName));
                            FileOutputStream out = new FileOutputStream(f);
                            if (bm != null) {
                                if (imageFormat == "png") {
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } else if (imageFormat == "jpg") {
                                    bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                }
                                bm.recycle();
                            }
                            out.close();
                        }
                    }
                }
                i++;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Splits the text into blocks that end at "}\r\n" and parses each one as a JSON object. Each
     * block keeps its separator's "}", and the leftover "\r\n" is skipped by starting at the first
     * "{". A block that fails to parse is logged and skipped. The loop stops once the next block
     * is empty or has no "{".
     */
    private static ArrayList parseCoverEntries(String text) {
        text.trim();
        ArrayList entries = new ArrayList();

        String rest = text;
        if (text.indexOf("}\r\n") != -1) {
            rest = text.substring(text.indexOf("}\r\n") + 1);
            text = text.substring(0, text.indexOf("}\r\n") + 1);
        }

        int nextIndex = text.indexOf("}\r\n");

        String block = text;
        do {
            try {
                // Text before the first "{" is dropped. The first block must contain a "{", since
                // the loop condition only checks the blocks that follow.
                block = block.substring(block.indexOf("{") == 0 ? 0 : block.indexOf("{"));
                JSONObject jsonObj = new JSONObject(block);
                ShelfBookmark bookmark = new ShelfBookmark();
                // Only these keys are read, and optString gives an empty string for a missing key.
                // Each bookmark also gets fixed book-id and read-state values and the current time
                // as its creation time.
                String mChannelId = jsonObj.optString("channel_id");
                bookmark.setName(jsonObj.optString("content_id"));
                bookmark.setAuthor(jsonObj.optString("content_name"));
                bookmark.setCoverUrl(jsonObj.optString("content_type"));
                bookmark.setOffset(jsonObj.optString("chapter_id"));
                bookmark.setBookId("99999");
                bookmark.setReadState("0");
                bookmark.setCreateTime(Long.valueOf(System.currentTimeMillis()));
                entries.add(bookmark);
                // An entry's channel id goes to preferences and HttpUtils only while the main
                // activity exists and reports its channel as missing. A later entry can overwrite
                // an earlier one if that flag stays set.
                if (LocalMainActivity.getInstance() != null
                        && LocalMainActivity.getInstance().isChannelMissing()
                        && mChannelId != null && !"".equals(mChannelId)) {
                    AppPreferences.setChannelId(mChannelId);
                    HttpUtils.setTerminalId(mChannelId);
                }
                // entries are separated by "}\r\n"
                nextIndex = rest.indexOf("}\r\n");
                if (nextIndex == -1) {
                    block = rest;
                    rest = "";
                } else {
                    block = rest.substring(0, nextIndex + 1);
                    rest = rest.substring(nextIndex + 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                nextIndex = rest.indexOf("}\r\n");
                if (nextIndex == -1) {
                    block = rest;
                    rest = "";
                } else {
                    block = rest.substring(0, nextIndex + 1);
                    rest = rest.substring(nextIndex + 1);
                }
            }
        } while (!(block == null || block == "" || !block.contains("{")));
        return entries;
    }
}
