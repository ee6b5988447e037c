/*
 * Seeds an empty bookshelf with recommended books on a background thread. fetchRecommendBooks
 * counts downloads and then shelf bookmarks. Only when neither count shows books does it insert
 * preset bookmarks from a bundled asset, filtered by the user's interest selection. Then, if the
 * network is up, it posts to a recommendation page and passes the reply to loadRecommendBooks. The
 * instance counter addedCount is shared by both steps, so maxCount limits the remote additions by
 * what the presets already added. Each step stores its list through ShelfBookmarkManager in a
 * finally block and broadcasts a bookshelf refresh; the remote step also starts a
 * ShelfBookmarkTrackLogTask.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obletec.bplusc.bookshelf.bookmarktrack.ShelfBookmarkTrackLogTask;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresetBookmarkLoader extends AsyncTask {
    private static final String TAG = PresetBookmarkLoader.class.getName();
    
    /**
     * The flag is static, so it switches off remote loading for every instance; the preset insert
     * does not check it.
     */
    public static boolean enabled = true;
    private final String presetDirectory = "presetHotBook/";
    private final String recBookFileName = "recBook.txt";
    private final String contentListKey = "contentList";
    private final String contentIdKey = "contentID";
    private final String contentNameKey = "contentName";
    private final String chapterIdKey = "chapterID";
    private final String bigLogoKey = "bigLogo";
    private final String contentUrlKey = "contentUrl";
    private final String chapterNameKey = "chapterName";
    private final String authorKey = "author";
    private final String isSerialKey = "isSerial";
    private final String isPrePackFinishedKey = "isPrePackFinished";
    private final String contentTypeKey = "contentType";
    private final String interestKey = "interest";
    private final String bookLevelKey = "booklevel";
    
    /**
     * The counter rises for bookmarks queued by both insert steps, but only the remote loop
     * compares it with maxCount. For example, four presets leave room for two remote books, while
     * seven presets leave none.
     */
    private int addedCount = 0;
    private int maxCount = 6;
    
    @Override
    protected Object doInBackground(Object... params) {
        // Runs the whole flow; the result is always 0.
        return fetchRecommendBooks();
    }

    private Integer fetchRecommendBooks() {
        boolean hasBooksOnBookshelf = false;
        // 判断书架上有无书籍
        long downloadCount = DownloadCache.getInstance().count();
        Logger.debug(TAG, "downloadCount: " + downloadCount);
        // A count of -1 is treated like a positive count, so the shelf counts as occupied. Only 0,
        // or a value below -1, lets the check continue. Shelf bookmarks are counted only when the
        // download count shows none.
        if (0 < downloadCount || -1 == downloadCount) {
            hasBooksOnBookshelf = true;
        } else {
            long shelfBookmarkCount = ShelfBookmarkManager.getInstance().countBookmarks();
            Logger.debug(TAG, "shelfBookmarkCount: " + shelfBookmarkCount);
            if (0 < shelfBookmarkCount || -1 == shelfBookmarkCount) {
                hasBooksOnBookshelf = true;
            }
        }

        Logger.debug(TAG, "hasBooksOnBookshelf: " + hasBooksOnBookshelf);
        // Presets are inserted before the network check, so a start without a connection still
        // gets them.
        if (!hasBooksOnBookshelf) {
        	// 书架上无书籍, 插入预置数据
            insertPresetBookmarks();
            // 联网成功, 加载最新数据
            if (NetState.getInstance().isConnected()) {
            	// The two numbered placeholders receive the terminal id and the stored interest
            	// selection.
            	String url = String.format("http://wap.bookportal.example/rbc/p/ShelfRecDataPage.jsp?vt=9&cm=%1$s&ftl_edition_id=%2$s",
                        HttpUtils.getTerminalId(), AppPreferences.getInterestSelection());
	            Logger.debug(TAG, "Url: " + url);
	            String strcontents = null;
	            
	            try {
	            	HttpPost httpRequest = new HttpPost(url);
                    HttpParams httpParams = new BasicHttpParams();
                    // Both the connection and the socket read time out after 30000 ms (30 s).
                    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                    HttpConnectionParams.setSoTimeout(httpParams, 30000);
                    HttpClient client = new DefaultHttpClient(httpParams);
		            HttpUtils.addRequestHeaders(httpRequest);
		            HttpResponse res = client.execute(httpRequest);
		            HttpEntity entity = res.getEntity();
		            strcontents = EntityUtils.toString(entity);
		            Logger.debug(TAG, "strRecBook: " + strcontents);
		        } catch (IOException e) {
		        	// On any failure strcontents stays null, and loadRecommendBooks is still
		        	// called with it.
		        	e.printStackTrace();
                    Logger.debug(TAG, "IOException e: " + e.getMessage());
        		} catch (Exception e) {
        			e.printStackTrace();
                    Logger.debug(TAG, "IOException e: " + e.getMessage());
        		}
	            
            	// When enabled is set, a null or unparseable body throws inside
            	// loadRecommendBooks. Its finally block then inserts an empty list and sends a
            	// second refresh broadcast.
            	loadRecommendBooks(strcontents);
            } 
        } else {
            Logger.debug(TAG, "has books on bookshelf");
        }
        
        return 0;
    }

    private void insertPresetBookmarks() {
        List list = new ArrayList<ShelfBookmark>();
        // These per-interest counters are used only for selection "7".
        int bookCountLikeMan = 0;
        int bookCountLikeFemale = 0;
        int bookCountLikeYoung = 0;
        
        try {
        	String interestSelect = AppPreferences.getInterestSelection();
        	Logger.debug(TAG, "interestSelect: " + interestSelect);
        	// The asset must hold a JSON object with a contentList array whose items carry all
        	// seven keys read below. A missing key throws JSONException, which stops the loop, but
        	// the finally block still stores what was gathered.
        	String strcontents = FileUtils.readAsset(presetDirectory + recBookFileName);
            JSONObject jobjcontent = new JSONObject(strcontents);
            JSONArray jarrcontentList = jobjcontent.getJSONArray(contentListKey);
            ShelfBookmark shelfBookmark = null;
            int jarrcontentListLen = jarrcontentList.length();
            for (int i = 0; i < jarrcontentListLen; i++) {
                JSONObject joJsonObject = (JSONObject) jarrcontentList.get(i);
                String strContentId = joJsonObject.getString(contentIdKey);
                String strContentName = joJsonObject.getString(contentNameKey);
                String strChapterId = joJsonObject.getString(chapterIdKey);
                String strContentType = joJsonObject.getString(contentTypeKey);
                String strAuthor = joJsonObject.getString(authorKey);
                String strInterest = joJsonObject.getString(interestKey);
                String strBigLogo = joJsonObject.getString(bigLogoKey);
                
                
                Logger.debug(TAG, "preset data content name: " + strContentName);
                boolean filterFlag = false;
                
                // 按兴趣选择过滤预置书籍
                if ("7".equals(interestSelect)) {
                	// Selection "7" keeps the first two matches for each of interests 1, 2 and 3.
                	// For example, with five entries of interest "1" the counter reads 1, 2, 3, 4,
                	// 5, so only the first two pass. Entries with other interest values are
                	// dropped.
                	if ("1".equals(strInterest)) {
                		bookCountLikeMan++;
                		if (2 >= bookCountLikeMan) {
                			filterFlag = true;
                		}
                	} else if ("2".equals(strInterest)) {
                		bookCountLikeFemale++;
                		if (2 >= bookCountLikeFemale) {
                			filterFlag = true;
                		}
                	} else if ("3".equals(strInterest)) {
                		bookCountLikeYoung++;
                		if (2 >= bookCountLikeYoung) {
                			filterFlag = true;
                		}
                	}
                } else if ("6".equals(interestSelect)) {
                	// Selections 6, 5 and 4 each accept two of the three interests, while 3, 2 and
                	// 1 accept only their own. Any other selection, including null, accepts
                	// nothing, so no presets are inserted.
                	if ("1".equals(strInterest) || "2".equals(strInterest)) {
                		filterFlag = true;
                	}
                } else if ("5".equals(interestSelect)) {
                	if ("2".equals(strInterest) || "3".equals(strInterest)) {
                		filterFlag = true;
                	}
                } else if ("4".equals(interestSelect)) {
                	if ("1".equals(strInterest) || "3".equals(strInterest)) {
                		filterFlag = true;
                	}
                } else if ("3".equals(interestSelect)) {
                	if ("3".equals(strInterest)) {
                		filterFlag = true;
                	}
                } else if ("2".equals(interestSelect)) {
                	if ("2".equals(strInterest)) {
                		filterFlag = true;
                	}
                } else if ("1".equals(interestSelect)) {
                	if ("1".equals(strInterest)) {
                		filterFlag = true;
                	}
                }
                
                if (filterFlag) {
                	// 将预置封面图片拷贝到图片目录
                	String coverName = StorageUtil.toFileName(strBigLogo);
                	Logger.debug(TAG, "insert bookmark image name: " + coverName);
                	String fileName = presetDirectory + coverName;
                    String dstPath = StorageUtil.getImageDir() + coverName;
                    AssetManager am = AppConfig.getAppContext().getResources().getAssets();
                    InputStream is;
            		// An IOException while copying loses only the cover; the bookmark is still
            		// built and added below.
            		try {
            			is = am.open(fileName);
						Bitmap mBitmap = BitmapFactory.decodeStream(is);
	                    FileOutputStream fos;
            			fos = new FileOutputStream(dstPath);
	                    // The decoded bitmap is re-encoded as JPEG at quality 100, so the stored
	                    // file is JPEG whatever the asset format.
	                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	                    fos.flush();
	                    fos.close();
	                    is.close();
            		} catch (IOException e) {
    					e.printStackTrace();
    				}
            		
	                // All preset bookmarks share book id "77777", creation time 0 and flag2 "2".
	                // Content id, name, chapter id, cover and author go to the same setters that
	                // loadRecommendBooks uses.
	                shelfBookmark = new ShelfBookmark();
	                shelfBookmark.setBookId("77777");
	                shelfBookmark.setName(strContentId);
	                shelfBookmark.setAuthor(strContentName);
	                shelfBookmark.setOffset(strChapterId);
	                shelfBookmark.setCoverUrl(strContentType);
	                shelfBookmark.setNote(strAuthor);
	                shelfBookmark.setChapterId(strBigLogo);
	                shelfBookmark.setCreateTime(0L);
	                shelfBookmark.setFlag2("2");
	                
	                Logger.debug(TAG, "insert bookmark content name: " + strContentName);
	                list.add(shelfBookmark);
	                addedCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even after an exception, so bookmarks gathered before a failure are still
            // stored and the refresh broadcast still fires.
            ShelfBookmarkManager.getInstance().insertBookmarks(list);
            sendRefreshBroadcast();
        }
    }
    
    /**
     * Parses the recommendation reply and queues bookmarks not already found on the shelf, until
     * the shared counter reaches maxCount.
     */
    private void loadRecommendBooks(String strcontents) {    
    	List list = new ArrayList<ShelfBookmark>();
        if (enabled){
            // 根据数量上限加载最新推荐数据
            try {
                
                JSONObject jobjcontent = new JSONObject(strcontents);
                JSONArray jarrcontentList = jobjcontent.getJSONArray(contentListKey);
                ShelfBookmark shelfBookmark = null;
                int jarrcontentListLen = jarrcontentList.length();
                // The loop ends at the end of the array or when addedCount reaches maxCount,
                // whichever comes first.
                for (int i = 0; i < jarrcontentListLen && addedCount < maxCount; i++) {
                    JSONObject joJsonObject = (JSONObject) jarrcontentList.get(i);
                    String strContentId = joJsonObject
                            .getString(contentIdKey);
                    String strContentName = joJsonObject
                            .getString(contentNameKey);
                    String strChapterId = joJsonObject.getString(chapterIdKey);
                    String strBigLogo = joJsonObject.getString(bigLogoKey);
                    // This getString, and the ones for the serial and pre-pack keys, only require
                    // the key to be present; their values are discarded. A missing contentUrl
                    // throws and ends the parse.
                    joJsonObject.getString(contentUrlKey);
                    
                    String strChapterName = "";
                    String strAuthor = "";
                    // bookLevel falls back to "" when its key is absent; chapterName and author
                    // default to "" only when their keys are absent.
                    String bookLevel = joJsonObject.optString(bookLevelKey, "");
                    if (joJsonObject.has(chapterNameKey)) {
                        strChapterName = joJsonObject
                                .getString(chapterNameKey);
                    }
                    if (joJsonObject.has(authorKey)) {
                        strAuthor = joJsonObject.getString(authorKey);
                    }
                    if (joJsonObject.has(isSerialKey)) {
                        joJsonObject.getString(isSerialKey);
                    }
                    if (joJsonObject.has(isPrePackFinishedKey)) {
                        joJsonObject.getString(isPrePackFinishedKey);
                    }
                    
                    // An entry whose content id is already found is logged as a duplicate and
                    // skipped, and it does not count toward maxCount.
                    if (ShelfBookmarkManager.getInstance().findBookmark(strContentId) == null) {
                    	shelfBookmark = new ShelfBookmark();
                        shelfBookmark.setBookId("77777");
                        // An empty content id, content name or chapter id breaks out of the whole
                        // loop, not just this entry, and bookmarks already collected are kept. For
                        // example, if the third entry has an empty name, only the first two are
                        // inserted.
                        if (!TextUtils.isEmpty(strContentId)) {
                        	shelfBookmark.setName(strContentId);
                        } else {
                        	break;
                        }
                        if (!TextUtils.isEmpty(strContentName)) {
                        	shelfBookmark.setAuthor(strContentName);
                        } else {
                        	break;
                        }
                        // Remote bookmarks get "1" in this slot, where presets store the content
                        // type.
                        shelfBookmark.setCoverUrl("1");
                        
                        shelfBookmark.setChapterId(strBigLogo);
                        if (!TextUtils.isEmpty(strChapterId)) {
                        	shelfBookmark.setOffset(strChapterId);
                        }else {
                        	break;
                        }
                        shelfBookmark.setRemark(strChapterName);
                        shelfBookmark.setCreateTime(0L);
                        shelfBookmark.setNote(strAuthor);
                        shelfBookmark.setFlag2("2");
                        shelfBookmark.setExtra(bookLevel);
                        list.add(shelfBookmark);
                        addedCount++;
                        Logger.debug(TAG, "insert bookmark content name: " + strContentName);
                    }else {
                    	Logger.debug(TAG, "the bookmark is duplicate!");
                    }
                } 
                //埋点信息
                {
                    // The tracking task gets the same list that the finally block inserts, and it
                    // starts before that insert. The parentheses make portOffset + 27 evaluate
                    // before the result is appended to the prefix text. If parsing throws, this
                    // line is skipped.
                    new ShelfBookmarkTrackLogTask(list).execute(new String[]{String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.portOffset + 27)});
                }
            } catch (JSONException e) {
            	e.printStackTrace();
                Logger.debug(TAG, "JSONException e: " + e.getMessage());
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                ShelfBookmarkManager.getInstance().insertBookmarks(list);
                sendRefreshBroadcast();
            }
        }
    }

    /**
     * Sends a broadcast with the refresh action through the application context. Both insert steps
     * call it from their finally blocks, so a connected run sends it twice.
     */
    private static void sendRefreshBroadcast() {
        Intent intent = new Intent("refresh_bookshelf_broadcast");
        AppConfig.getAppContext().sendBroadcast(intent);
    }
}
