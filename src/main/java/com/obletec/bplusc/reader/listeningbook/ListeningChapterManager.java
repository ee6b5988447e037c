/*
 * Drives listening-book playback through one shared instance. playChapter plays a downloaded copy
 * locally; when online it either replays a prefetched reply or sends a chapter-info request whose
 * reply reaches handleResult. handleResult sorts replies by request kind and status. Chapter-info
 * and subscription replies build the stream and bitrate lists, fill playbackInfo and give it to
 * ListeningBookManager's controller to play. handleResendResult parses a reissued reply and then
 * preloads the next chapter or restarts the stream at its position. Bookmark methods save the
 * player's position to the session, bookshelf, bookmark cache and server. init must supply a
 * context first, and release drops the instance.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.ShelfBookmarkHelper;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetChapterInfoPresenter;
import com.obletec.bplusc.presenter.GetContentInfoPresenter;
import com.obletec.bplusc.presenter.ReaderType;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.GetChapterInfoParser;
import com.obletec.bplusc.presenter.parser.ContentInfoParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.fm.RadioFMService;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.reader.ui.bookinfo.BookInfo;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.ActionInfo;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.web.CommonWebPage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared listening-book functions: chapter info requests, bitrate selection,
 * playback switching and bookmarks.
 */
public class ListeningChapterManager {

    private final String logTag = "ListeningBookPublicFunction";
    private final String logPrefix = "ListeningBookActivity.";

    /**
     * Set to true by subscribeContent and never cleared in this class. While it is still false, a
     * successful subscription reply shows the reservation-success toast.
     */
    private boolean subscribeInProgress = false;
    /**
     * Presenter of the latest chapter-info request for the chapter being played. It is released
     * and replaced on each requestChapterInfo or resendChapterInfo call, and release clears it.
     */
    private GetChapterInfoPresenter chapterInfoPresenter = null;
    private GetContentInfoPresenter contentPresenter = null;
    private DownloadContentPresenter imagePresenter = null;
    ContentProductInfo productInfo = null;
    /**
     * Receives replies to resendChapterInfo only. resultHandler receives every other request made
     * in this class, including prefetches, image downloads, subscriptions and bookmarks.
     */
    Handler handler;
    private Handler resultHandler;
    private Context context;
    /**
     * Chapter of the latest requestChapterInfo call. handleResult and handleResendResult report
     * errors and callbacks against it, and handleChapterInfoResponse reads its selected index and
     * ids.
     */
    private ChapterInfo currentChapter;
    /**
     * Chapter handed to the controller after a chapter-info reply. handleChapterInfoResponse makes
     * it the same object as currentChapter. hasNextChapter, fetchNextChapter and
     * playBufferedSubscription read its next-chapter fields.
     */
    private ChapterInfo playbackInfo;
    private String currentFilePath;
    /**
     * Name of the current chapter's audio: the chapter id followed by the bitrate, e.g. id 5012 at
     * bitrate 64 gives 501264. Its hashCode in decimal names the cached file.
     */
    private String currentFileName;
    /**
     * Next chapter's file name: the reply's author-name value followed by nextBitrate, read into
     * urlPrefix.
     */
    private String nextFileName;
    private String currentUrl;
    private String contentUrl; // 专辑缩略图url
    private ChapterInfoRsp chapterInfoRsp;
    private BookInfo contentInfo;
    private String contentTitle;
    private String columnId;
    private String pageId;
    private String blockId;
    private String chapterId;
    private String localPath;
    private String payType;
    private String urlPrefix;
    private String authorName;
    private String bookTitle;
    private String localImagePath;
    private String source;
    private String pendingUrl = "";
    private String bookmarkLabel = "";
    /**
     * Bitrate choices offered by the streams, as single-entry maps from a label string to 32, 64
     * or 128, in rising order. Both buildBitrateList and updateBackupBitrateList rebuild it.
     */
    private List bitrateList;
    /**
     * Position of bitrate inside bitrateList, or -1 when even the 32 fallback is absent.
     */
    private int selectedBitrateIndex;
    /**
     * Last playback position read from a player. addSystemBookmark and updateBookshelfProgress
     * share it, and both may reset it to 0 when progress reaches 99.
     */
    private int playOffset = 0;
    /**
     * Bitrate picked for the next chapter's stream by updateBackupBitrateList; -1 until that first
     * runs.
     */
    private int nextBitrate = -1;
    /**
     * Used when no listening-rate preference is stored and the network is none of Wi-Fi, mobile
     * net or WAP. Otherwise selectDefaultBitrate overwrites it.
     */
    private int defaultBitrate = 64;
    /**
     * Bitrate of the current stream. -1 means none has been chosen, so a chapter-info reply calls
     * selectDefaultBitrate instead of checking the existing choice with buildBitrateList.
     */
    private int bitrate = -1;
    /**
     * Percent written by addSystemBookmark. When the player reports no positive duration, this and
     * bookmarkLabel keep the values from the previous call.
     */
    private float bookmarkPercent = 0.0F;
    /**
     * Streams of the current chapter from the reply. Each entry's getUrl holds its bitrate as a
     * decimal string, which findStreamIndex parses, and its format holds the address that is
     * played.
     */
    private ArrayList streamList = null;
    /**
     * Streams offered for the next chapter. It is set to null once a next URL has been taken from
     * it, so an older list is not reused when a later reply lists none.
     */
    private ArrayList backupStreamList;
    /**
     * True when the chapter has no usable downloaded copy and must play online. It is copied into
     * the chapter's finished flag, which recordLocalBookmark and addSystemBookmark read as online
     * playback.
     */
    private boolean needsSubscribe;
    private SubscribeContent2Presenter subscribePresenter;
    /**
     * Cleared by disablePlayable. It is set back to true when a chapter plays locally, when
     * playChapter finds no network, and on every chapter-info reply in handleResult.
     */
    private boolean playable = true;
    private boolean autoPlay = true;
    private boolean offlineMode = false;
    private boolean subscribePending = false;
    private boolean playing = false;
    /**
     * Armed by enableResend. handleResendResult reports to a listener or restarts playback only
     * while it is set, and clears it afterwards except on status 7187.
     */
    private boolean resendPending = false;
    /**
     * playListener takes precedence; listener is told only when playListener is null.
     * cacheListener is told in addition for loaded chapter info and content URLs, and for local or
     * online start when no playListener is set.
     */
    private PlayerEventListener listener = null;
    private PlayerEventListener playListener = null;
    private PlayerEventListener cacheListener = null;
    /**
     * Prefetched chapter-info replies keyed by chapter id, each holding the status, request kind
     * and payload that playChapter replays through handleResult. prefetchChapter skips ids already
     * present.
     */
    HashMap prefetchedChapters = new HashMap();
    /**
     * Shared instance. release sets it back to null, so the next getInstance builds a new one and
     * isActive reports false.
     */
    private static ListeningChapterManager instance = null;

    /**
     * Presenter of the last bookmark upload; sendBookmark releases and replaces it on each call.
     */
    private AddSystemBookmarkPresenter bookmarkPresenter;

    /**
     * handleResendResult ignores replies unless this has been called first. Call it before the
     * resendChapterInfo reply can arrive.
     */
    public final void enableResend() {
        resendPending = true;
    }

    public final boolean isPlaying() {
        return playing;
    }
    
    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public final boolean isSubscribePending() {
        return subscribePending;
    }


    public final void setSubscribePending(boolean pending) {
        subscribePending = pending;
    }

    public final boolean isOfflineMode() {
        return offlineMode;
    }


    public final void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    public final void setSource(String value) {
        source = value;
    }

    public final String getSource() {
        return source;
    }

    public final void setAutoPlay(boolean on) {
        autoPlay = on;
    }

    public final boolean isAutoPlay() {
        return autoPlay;
    }

    public final void disablePlayable() {
        playable = false;
    }

    public final boolean isPlayable() {
        return playable;
    }
    
	/**
	 * Lazily creates the shared instance. The second null test inside the class lock stops two
	 * threads that both passed the first test from each creating one.
	 */
	public static ListeningChapterManager getInstance() {
		if (instance == null) {
			synchronized (ListeningChapterManager.class) {
				if (instance == null) {
				    instance = new ListeningChapterManager();
				}
			}
		}

		return instance;
	}
	
	/**
	 * Creates handler, which serves resendChapterInfo replies, and resultHandler, which serves all
	 * other requests, and passes this instance to each.
	 */
	private ListeningChapterManager() {
	    handler = new ListeningBookHandler(this);
	    resultHandler = new PrefetchHandler(this);
	    if (context != null) {
	    	ListeningBookManager.getInstance().setContext(AppConfig.getAppContext());
	    }
	}

    /**
     * @see 监听器赋值
     */

    public final void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }
    
    public final void setCacheListener(PlayerEventListener listener) {
        this.cacheListener = listener;
    }

    public final void setPlayListener(PlayerEventListener listener) {
        this.playListener = listener;
    }

	/**
	 * Starts an online chapter-info lookup. Any earlier request's presenter is released first, the
	 * chapter is remembered as currentChapter, and the reply goes to resultHandler. The bundle
	 * maps contentId to the chapter's file URL, pageId to its source URL and blockId to its size
	 * text.
	 */
	public final void requestChapterInfo(final ChapterInfo info, String chapterId) {
		Logger.error(logTag, "sendGetChapterInfo   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		
        // 发送读取内容信息请求
        if (null != chapterInfoPresenter) {
        	chapterInfoPresenter.release();
        	chapterInfoPresenter = null;
        }
		chapterInfoPresenter = new GetChapterInfoPresenter(resultHandler);
		
		// Must be assigned before send, because handleResult reads currentChapter for errors and
		// logs when the reply comes back.
		currentChapter = info;
		Logger.info(logTag, "sendGetChapterInfoRequest");
		
		Bundle bundle = new Bundle();
		bundle.putString("contentId", currentChapter.getFileUrl());
		bundle.putString("chapterId", chapterId);
		bundle.putString("pageId", currentChapter.getSourceUrl());
		bundle.putString("blockId", currentChapter.getSizeText());
		chapterInfoPresenter.send(bundle);
	}
	
    
	// when the url token invalid, reset the url token and the chapter info, and then start to play subsequent section
	public final void resendChapterInfo(ChapterInfo info, String chapterId) {
		Logger.error(logTag, "lin.tao---reSendGetChapterInfo  when next url token invalid !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // 发送读取内容信息请求
        if (null != chapterInfoPresenter) {
        	chapterInfoPresenter.release();
        	chapterInfoPresenter = null;
        }
		
        // Unlike requestChapterInfo, this leaves currentChapter unchanged and posts the reply to
        // handler. Errors are therefore reported against the chapter already playing.
        chapterInfoPresenter = new GetChapterInfoPresenter(handler);
		Logger.info(logTag, "lin.tao --- reSendGetChapterInfoRequest");
		Bundle bundle = new Bundle();
		bundle.putString("contentId", info.getFileUrl());
		bundle.putString("chapterId", chapterId);
		bundle.putString("pageId", info.getSourceUrl());
		bundle.putString("blockId", info.getSizeText());
		chapterInfoPresenter.send(bundle);
	}
	
	
	// when the url token invalid, reset the url token and the chapter info
	public final void handleResendResult(String ret, int what, Object obj) {
        // Position at which the restarted stream resumes; it stays 0 when there is no online
        // player to read it from.
        long position = 0L;
        Logger.debug(logTag, "lin.tao --- handleResendResult = " + String.valueOf(what));
        // Errors are sorted as in handleResult: a null status unless the kind is 5; status -2 or
        // -1/7071/9003/9002 unless the kind is 1 or 5; and 7187 for any kind. Each goes to the
        // preferred listener as a request error, but only while resendPending is set.
        if (ret == null && what != 5) {
            Logger.debug(logTag, logPrefix + "handleResendResult, status==null!!!!");

            if(playListener != null && resendPending){
                playListener.onRequestError(currentChapter, what, ret);
                resendPending = false;
            } else if (listener != null && resendPending) {
                listener.onRequestError(currentChapter, what, ret);
                resendPending = false;
            }

        } else if (ret != null&& ret.equals("-2") && what != 1 && what != 5) {

            if(playListener != null && resendPending){
                playListener.onRequestError(currentChapter, what, ret);
                resendPending = false;
            } else if (listener != null && resendPending) {
                listener.onRequestError(currentChapter, what, ret);
                resendPending = false;
            }

        } else if (ret != null && (ret.equalsIgnoreCase("-1")
                || ret.equalsIgnoreCase("7071")
                || ret.equalsIgnoreCase("9003")
                || ret.equalsIgnoreCase("9002")) && what != 1 && what != 5) {

            if(playListener != null && resendPending){
                playListener.onRequestError(currentChapter, what, ret);
                resendPending = false;
            } else if (listener != null && resendPending) {
                listener.onRequestError(currentChapter, what, ret);
                resendPending = false;
            }
        } else if ("7187".equals(ret)) {
            if(playListener != null && resendPending){

                playListener.onRequestError(currentChapter, what, ret);
            }
            else if (listener != null && resendPending) {
                listener.onRequestError(currentChapter, what, ret);
            }
        }else {
            // Only request kind 2 (chapter info) is handled here; every other kind falls to the
            // empty default.
            switch (what) {
                case 2:
                    Logger.debug(logTag, logPrefix + "lin.tao --- onResponseForReGetChapterInfo enter, status=" + ret);
                    // The status text is parsed to a service code; 0 is success, 9009 is an order
                    // failure and anything else a generic failure.
                    switch (StringUtils.parseInt(ret)) {
                    case 0:
                        XmlDocument xmlDoc = (XmlDocument) obj;
                        chapterInfoRsp = new ChapterInfoRsp();
                        GetChapterInfoParser.getInstance();
                        chapterInfoRsp = GetChapterInfoParser.parseChapterInfo(xmlDoc);
                        // An unparsable reply closes the listening screen through the finish
                        // broadcast and shows a network-error toast, but only while a resend is
                        // pending; otherwise it is dropped silently.
                        if (chapterInfoRsp == null) {
                            if (resendPending) {
                                Intent intent = new Intent("com.taltato.prein.linsteningbook.finishliteningself");
                                if (context != null) {
                                    context.sendBroadcast(intent);
                                    Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                                }
                                resendPending = false;
                            }
                            break;
                        }
                        Logger.info(logTag, "lin.tao --- handleReGetChapterInfoRes");
                        // When the reply lists no streams, a single stream is built from
                        // currentUrl with bitrate 32. findStreamIndex and buildBitrateList then
                        // still find one choice.
                        if (chapterInfoRsp.getContents() != null) {
                            ArrayList list = chapterInfoRsp.getContents();
                            streamList = new ArrayList(list);
                        } else {
                        	streamList = new ArrayList();
                            // need structure information for the playback
                            ChapterInfoRsp_Stream temp = new ChapterInfoRsp_Stream();
                            temp.setUrl("32");
                            temp.setFormat(currentUrl);
                            streamList.add(temp);
                        }
                        // With no bitrate chosen yet, a default comes from preferences or the
                        // network type. Otherwise the existing choice is checked against the new
                        // streams and may fall back to another rate.
                        if (bitrate == -1) {
                        	selectDefaultBitrate();
                        } else {
                        	buildBitrateList();
                        }
                        // chapterId is replaced by the reply's volume id, and currentFileName
                        // below is built from it.
                        chapterId = chapterInfoRsp.getVolumeId();
                        ChapterInfoRsp_Stream streamInfo = new ChapterInfoRsp_Stream();
                        int index = findStreamIndex(bitrate);
                        if (index < streamList.size()) {
                            streamInfo = (ChapterInfoRsp_Stream) streamList.get(index);
                        }
                        currentUrl = streamInfo.format;
                        // Same naming as in handleChapterInfoResponse: chapter id then bitrate,
                        // e.g. 5012 at 64 gives 501264.
                        currentFileName = String.valueOf(chapterId) + String.valueOf(bitrate);
                        Logger.debug(logTag, "reget url when url token invalid mCurrentFileName = "+currentFileName);
                        // The reply's author-name value is the prefix of the next chapter's file
                        // name and of the download key below.
                        String urlPrefix = chapterInfoRsp.getAuthorName();
                        if (chapterInfoRsp.getStreams() != null) {
                            ArrayList list = chapterInfoRsp.getStreams();
                            backupStreamList = new ArrayList(list);
                        }
                        String nextUrl;
                        // updateBackupBitrateList picks nextBitrate from the next chapter's
                        // streams by the same fallback rules. It also rewrites bitrate and
                        // bitrateList, after currentFileName has already been built.
                        if (backupStreamList != null) {
                        	updateBackupBitrateList();
                            int index2 = findBackupStreamIndex(nextBitrate);
                            if (index2 < backupStreamList.size()) {
                                nextUrl = ((ChapterInfoRsp_Stream) backupStreamList.get(index2)).getFormat();
                                // Cleared after use, so a later reply that lists no next streams
                                // does not reuse this list.
                                backupStreamList = null;
                                nextFileName = String.valueOf(urlPrefix) + String.valueOf(nextBitrate);
                                // The next URL and file name are written straight onto the
                                // controller's play info rather than onto playbackInfo.
                                ListeningBookManager.getInstance().getController().getPlayInfo().setNextFileName(nextFileName);
                                ListeningBookManager.getInstance().getController().getPlayInfo().setNextUrl(nextUrl);
                                Logger.debug(logTag, "reget url when url token invalid mNextFileName = "+nextFileName);
                            } else {
                                nextUrl = null;
                            }
                        } else {
                            // no url for next chapter, reset the info
                            playbackInfo.setNextUrl("");
                            playbackInfo.setNextFileName("");
                            nextUrl = null;
                        }
                        
                        // Without a pending resend, the next chapter's audio is preloaded. The
                        // URL, the download key and the size of any partly cached file (0 when
                        // none exists) are passed to the download helper.
                        if (nextUrl != null && !"".equals(nextUrl) && !resendPending) {
                            // download the file of the next url
                            String cacheNextDir = context.getApplicationContext().getFilesDir().
                                    getAbsolutePath() + "com.taltato.prein/Books/ListeningBook/";
                            // The cache file is named by the decimal hash code of the file name,
                            // the same scheme handleChapterInfoResponse and
                            // playBufferedSubscription use when looking for cached audio.
                            File file = new File(cacheNextDir, String.valueOf(nextFileName.hashCode()));
                            long fileSize = 0;
                            if (file.exists()) {
                                fileSize = file.length();
                            }
                            String key = String.valueOf(urlPrefix) + String.valueOf(nextBitrate);
                            if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
                                // Preloading is switched on for the helper tied to the current
                                // online player before the download starts; nothing is downloaded
                                // when no online player exists.
                                StreamDownloadHelper.getInstance(ListeningBookManager.getInstance().getController().getOnlinePlayer()).setPreloading(true);
                                StreamDownloadHelper.getInstance(ListeningBookManager.getInstance().getController().getOnlinePlayer()).startDownload(nextUrl, fileSize, key);
                            }
                            break;
                        }
                        // With a resend pending, the online stream restarts on the new URL at the
                        // position the player had reached, and the play info carries the new
                        // bitrate, URL and file name.
                        if (resendPending) {
                            File file = new File((String) null, String.valueOf(currentFileName.hashCode()));
                            if (file.exists()) {
                                file.length();
                            }
                            
                            if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
                                // Read before startOnlinePlaying stops and releases this player,
                                // so the restart resumes where playback was.
                                position = ListeningBookManager.getInstance().getController().getOnlinePlayer().getCurrentPosition();
                                double speedRate = ListeningBookConfig.speedRate;
                            }
                            
                            if (ListeningBookManager.getInstance().getController().getPlayInfo() != null) {
                            	ListeningBookManager.getInstance().getController().getPlayInfo().setBitrate(String.valueOf(bitrate));
                            	ListeningBookManager.getInstance().getController().getPlayInfo().setReadProgress(currentUrl);
                            	ListeningBookManager.getInstance().getController().getPlayInfo().setFileName(currentFileName);
                            	ListeningBookManager.getInstance().getController().getPlayInfo().setPosition((int) position);
                                if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
                                    Logger.debug(logTag, "when url token invalid startStreaming! ");
                                    startOnlinePlaying();
                                }
                            }
                            resendPending = false;
                        }
                        break;
                    // An order failure is reported once, to the preferred listener, and ends the
                    // pending resend.
                    case 9009:
                        // order failure
                        if (playListener != null && resendPending) {
                            playListener.onOrderFailed(chapterId, currentChapter);
                            resendPending = false;
                        }else if (listener != null && resendPending) {
                            listener.onOrderFailed(chapterId, currentChapter);
                            resendPending = false;
                        }
                        break;
                    default:
                        if (playListener != null && resendPending) {
                            playListener.onFailed(ret);
                            resendPending = false;
                        }else if (listener != null && resendPending) {
                            listener.onFailed(ret);
                            resendPending = false;
                        }
                        break;
                    }
                    break;
                default:
                    break;
                }
            }
        }

	/**
	 * Handles a successful chapter-info or subscription reply. It parses the reply, fills
	 * playbackInfo from the reply and currentChapter, resolves bitrates, and starts playback when
	 * needsSubscribe is set. It then requests the content info and tells the listeners the chapter
	 * is loaded.
	 */
	private boolean handleChapterInfoResponse(XmlDocument xmlDoc) {
        boolean needContinue = false;

        chapterInfoRsp = new ChapterInfoRsp();
        GetChapterInfoParser.getInstance();
        chapterInfoRsp = GetChapterInfoParser.parseChapterInfo(xmlDoc);
        // A reply that does not parse closes the listening screen through the finish broadcast,
        // shows a network-error toast and logs service error LISTENING_ERROR_BASE + 2.
        if (chapterInfoRsp == null) {
            Intent intent = new Intent("com.taltato.prein.linsteningbook.finishliteningself");
            if (context != null) {
                context.sendBroadcast(intent);
                Toast.makeText(context,
                        R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            }
            String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.LISTENING_ERROR_BASE + 2);
            String errorLog = "FetchListeninBookChapterInfo.handleGetChapterInfoRes() entered: GetChapterInfo doc error"
                + ",ContentId = " + currentChapter.getFileUrl();
            TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, errorLog);
        } else {
            // When the manager is disabled, as handleSubscribeFailure leaves it, the online player
            // and its play info are torn down before the new chapter is set up.
            if (!ListeningBookManager.getInstance().enabled) {
                ListeningBookManager.getInstance().getController().setPlayInfo(null);
                if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
                	ListeningBookManager.getInstance().getController().getOnlinePlayer().stop();
                	ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
                }
                ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
            }
            Logger.info(logTag, "lin.tao --- handleGetChapterInfoRes");
            // Reply values are copied into this instance's fields, and the same pairings are
            // written to playbackInfo further down. A change to one place needs the matching
            // change in the other.
            currentUrl = chapterInfoRsp.getChapterUrl();
            contentTitle = chapterInfoRsp.getVolumeName();
            chapterId = chapterInfoRsp.getVolumeId();
            columnId = chapterInfoRsp.getSignature();
            urlPrefix = chapterInfoRsp.getAuthorName();
            bookTitle = chapterInfoRsp.getCoverUrl();
            authorName = chapterInfoRsp.getBookName();
            payType = chapterInfoRsp.getBookId();
            if (playbackInfo == null) {
                playbackInfo = new ChapterInfo();
            }
            // The chapter's selected index is taken as its bitrate, so a value of -1 there makes
            // selectDefaultBitrate run.
            bitrate = currentChapter.getSelectedIndex();
            // playbackInfo becomes the very object held as currentChapter. The setters below
            // therefore also change currentChapter and the ChapterInfo the caller passed in.
            playbackInfo = currentChapter;
            if (chapterInfoRsp.getContents() != null) {
                ArrayList list = chapterInfoRsp.getContents();
                streamList = new ArrayList(list);
            } else {
                streamList = new ArrayList();
                // need structure information for the playback
                ChapterInfoRsp_Stream streamInfo = new ChapterInfoRsp_Stream();
                streamInfo.setUrl("32");
                streamInfo.setFormat(currentUrl);
                streamList.add(streamInfo);
            }
            if (bitrate == -1) {
            	selectDefaultBitrate();
            } else {
            	buildBitrateList();
            }
            ChapterInfoRsp_Stream streamInfo = new ChapterInfoRsp_Stream();
            int index = findStreamIndex(bitrate);
            if (index < streamList.size()) {
                streamInfo = (ChapterInfoRsp_Stream) streamList.get(index);
            }
            currentUrl = streamInfo.format;
            // The hash of this name is the cached download that the playback step below checks
            // for.
            currentFileName = String.valueOf(chapterId) + String.valueOf(bitrate);
            String volumeId = chapterInfoRsp.getVolumeId();
            if (volumeId != null && !volumeId.equalsIgnoreCase(chapterId)) {
                Logger.debug(logTag, "handleGetChapterInfoRes, error mChapterID");
                needContinue = true;
            } else {
                if (chapterInfoRsp.getStreams() != null) {
                    ArrayList list = chapterInfoRsp.getStreams();
                    backupStreamList = new ArrayList(list);
                }
                // When next-chapter streams are listed, they give the next URL, bitrate, stream
                // list and file name stored on playbackInfo. Without them the next URL and file
                // name become empty strings, so no stale preload target remains.
                if (backupStreamList != null) {
                	updateBackupBitrateList();
                    int index2 = findBackupStreamIndex(nextBitrate);
                    if (index2 < backupStreamList.size()) {
                        ChapterInfoRsp_Stream streamInfo2 = (ChapterInfoRsp_Stream) backupStreamList.get(index2);
                        playbackInfo.setNextUrl(streamInfo2.getFormat());
                        playbackInfo.setNextBitrate(nextBitrate);
                        playbackInfo.setNextStreams(backupStreamList);
                        nextFileName = String.valueOf(urlPrefix) + String.valueOf(nextBitrate);
                        playbackInfo.setNextFileName(nextFileName);
                        backupStreamList = null;
                    }
                } else {
                    playbackInfo.setNextUrl("");
                    playbackInfo.setNextFileName("");
                }
                playbackInfo.setChapterId(chapterId);
                playbackInfo.setTitle(contentTitle);
                playbackInfo.setColumnId(columnId);
                playbackInfo.setAuthorName(urlPrefix);
                playbackInfo.setChapterName(payType);
                playbackInfo.setBigLogoUrl(bookTitle);
                playbackInfo.setContentName(authorName);
                playbackInfo.setStreams(streamList);
                playbackInfo.setBitrate(String.valueOf(bitrate));
                // The finished flag carries needsSubscribe, which the bookmark methods read as
                // online playback.
                playbackInfo.setFinished(needsSubscribe);
                playbackInfo.setReadProgress(currentUrl);
                playbackInfo.setFileName(currentFileName);
                // Next and previous chapter ids are stored for hasNextChapter, fetchNextChapter
                // and playBufferedSubscription.
                playbackInfo.setNextChapterId(chapterInfoRsp.getNextChapterId());
                playbackInfo.setPrevChapterId(chapterInfoRsp.getPreviousChapterId());

                Logger.debug(logTag, "lin.tao --- mCurrentFileName = " + currentFileName + ", mNextFileName = " + nextFileName);
                // With the manager enabled, a cached file named by the hash of currentFileName is
                // played through startStreaming from position 0; otherwise the stream starts
                // online. With the manager disabled, the chapter info is stored and online
                // playback starts.
                if(needsSubscribe && ListeningBookManager.getInstance().enabled) {
                    // 判断下载文件是否下载了，如果下载了则直接播放，没下载则启动在线播放
                    String cachePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "com.taltato.prein/Books/ListeningBook/";
                    File file = new File(cachePath, String.valueOf(currentFileName.hashCode()));
                    if(!file.exists()) {
                        ListeningBookManager.getInstance().getController().setPlayInfo(playbackInfo);
                        startOnlinePlaying();
                    }else {
                        ListeningBookManager.getInstance().getController().setPlayInfo(playbackInfo);
                        ListeningBookManager.getInstance().setListeningActive(true);
                        // 下载文件存在，则启动播放下载文件
                        ListeningBookManager.getInstance().getController().getOnlinePlayer().startStreaming(currentUrl, 0L, playbackInfo);
                        if (!ListeningBookManager.getInstance().getController().isPlaying()) {
                            ListeningBookManager.getInstance().getController().play();
                        }
                    }
                    Logger.debug(logTag, "lin.tao --- subscribe success,continue play!");
                }else if (needsSubscribe) {
                    ListeningBookManager.getInstance().getController().setPlayInfo(playbackInfo);
                    startOnlinePlaying();
                }

                // 触发下次请求播放列表动作
                needContinue = true;
                ChapterInfo curChapter = playbackInfo;
                if (null != contentPresenter) {
                    contentPresenter.release();
                    contentPresenter = null;
                }
                if (context != null) {
                    contentPresenter = new GetContentInfoPresenter(resultHandler);
                }
                // catalogId carries the chapter id just stored; contentId, blockId and pageId use
                // the same chapter fields as the chapter-info request.
                Bundle bundle = new Bundle();
                bundle.putString("catalogId", curChapter.getChapterId());
                bundle.putString("contentId", curChapter.getFileUrl());
                bundle.putString("blockId", curChapter.getSizeText());
                bundle.putString("pageId", curChapter.getSourceUrl());
                contentPresenter.send(bundle);
                // Only one of playListener and listener hears about the loaded chapter, while
                // cacheListener is told whenever it is set.
                if (playListener != null) {
                    playListener.onChapterInfoLoaded(playbackInfo);
                } else if (listener != null) {
                    listener.onChapterInfoLoaded(playbackInfo);
                }
                if (cacheListener != null) {
                    cacheListener.onChapterInfoLoaded(playbackInfo);
                }
            }
        }
        return needContinue;
	}

    
    /**
     * Switches to the downloaded copy. Both players are stopped, released and cleared,
     * attachContext is given the context once no local player remains, and the controller then
     * plays the play info already stored.
     */
    public final void startLocalPlaying(){
        Logger.debug(logTag, "startLocalPlaying");
        if(ListeningBookManager.getInstance().getController().getOnlinePlayer()!=null){
        	ListeningBookManager.getInstance().getController().getOnlinePlayer().stop();
        	ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
        	ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
        }
        if(ListeningBookManager.getInstance().getController().getLocalPlayer()!=null){
        	ListeningBookManager.getInstance().getController().getLocalPlayer().stop();
        	ListeningBookManager.getInstance().getController().getLocalPlayer().release();
        	ListeningBookManager.getInstance().getController().setLocalPlayer(null);
        }
        if (ListeningBookManager.getInstance().getController().getLocalPlayer()==null) {
        	ListeningBookManager.getInstance().getController().attachContext(context);
        }
        ListeningBookManager.getInstance().getController().play();
    }
    

    /**
     * Switches to online playback. The tracked event is closed and both players are stopped,
     * released and cleared. detachContext is then handed the context, and play runs only if an
     * online player exists afterwards.
     */
    public final void startOnlinePlaying() {
        Logger.debug(logTag, "startOnlinePlaying");
        CMTrack.getInstance();
        CMTrack.trackKVEventEnd(context);
        
        if (ListeningBookManager.getInstance().getController().getLocalPlayer() != null) {
            ListeningBookManager.getInstance().getController().getLocalPlayer().stop();
            ListeningBookManager.getInstance().getController().getLocalPlayer().release();
            ListeningBookManager.getInstance().getController().setLocalPlayer(null);
        }

        if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
        	ListeningBookManager.getInstance().getController().getOnlinePlayer().stop();
        	ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
        	ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
        }
            
        if (ListeningBookManager.getInstance().getController().getOnlinePlayer() == null) {
        	ListeningBookManager.getInstance().getController().detachContext(context);
        }
        
        if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null ) {
        	ListeningBookManager.getInstance().getController().play();
        }
    }

	
	/**
	 * Supplies the context later used for toasts, string resources, cache paths, broadcasts and
	 * starting activities. release sets it back to null, so init must run again for a new
	 * instance.
	 */
	public final void init(Context context) {
		Logger.error("hjw", "init!!!!!!!!!!!!!!!!!!!!!!!!!");
		
		this.context = context;
	}
    
    /*
     * 预取资源
     * chapterInfo: 章节对象
     * chapterId: 要预取章节的章节ID
     * 
     */
    public final void prefetchChapter(ChapterInfo chapterInfo, String chapterId) {
    	// Asks for a chapter's info ahead of playback, marking the request isPrefetch and sending
    	// the reply to resultHandler. Nothing is sent when the id is already in
    	// prefetchedChapters, the file URL is missing, a downloaded copy exists, or there is no
    	// network.
    	if (prefetchedChapters != null && prefetchedChapters.containsKey(chapterId)) {
    		Logger.debug("ListeningBook", "[PreFtech]>>已经取过不再取");
    		return;
    	}

    	// Only a missing file URL stops the prefetch here. A null chapterId with a file URL goes
    	// on to the lookups below.
    	if (chapterInfo.getFileUrl() == null || chapterId == null) {
    		String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.LISTENING_ERROR_BASE + 1);
            if (chapterInfo.getFileUrl() == null) {
                String errorLog = "FetchListeninBookChapterInfo.queryFormDB() entered: local chapterId is null ";
                errorLog += "tempChapterInfo.getmContentID() is null ";
                if (chapterId == null) {
                    errorLog += "chapterID is null ";
                }
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, errorLog);
                Logger.debug("ListeningBook", "[PreFtech]>> chapterID为空");
                return;
            }
    	}
    	
        ShelfBook localBook = BookCacheManager.getInstance().getBookByKeys(chapterInfo.getFileUrl(), chapterId);
        if (localBook != null && 
        		!StringUtils.isEmpty(localBook.imageUrl2)) {
        	File file = new File(localBook.imageUrl2);
        	// A chapter counts as downloaded only when its stored path exists as a file and
        	// readState is 3. Such chapters play locally and need no prefetch.
        	if (file.exists() && localBook.readState == 3) {
        		Logger.debug("ListeningBook", "[PreFtech]>> 本地听书");
        		return;
        	}
        }

        if(NetState.getInstance().isConnected()) {
        	Logger.error(logTag, "sendGetChapterInfo   !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        	Logger.debug("ListeningBook", "[PreFtech]>> 发送预取请求 chapterId " + chapterId);
            // A local presenter is used, so a prefetch does not release or replace
            // chapterInfoPresenter, which serves the chapter now playing.
            GetChapterInfoPresenter mChapterInfoPresenter = new GetChapterInfoPresenter(resultHandler);
            Bundle bundle = new Bundle();
            bundle.putString("contentId", chapterInfo.getFileUrl());
            bundle.putString("chapterId", chapterId);
            bundle.putString("pageId", chapterInfo.getSourceUrl());
            bundle.putString("blockId", chapterInfo.getSizeText());
            bundle.putBoolean("isPrefetch", true);
            mChapterInfoPresenter.send(bundle);
        }
    }

    
    /*
     * 播放章节
     * chapterInfo: 章节对象
     * chapterId: 要播放章节的章节ID
     * 
     */    
    public final void playChapter(ChapterInfo chapterInfo, String chapterId) {
    	// Plays a chapter. If a downloaded copy exists, chapterInfo is filled from the stored book
    	// record and local playback starts. Otherwise needsSubscribe is set and, when online, a
    	// prefetched reply is replayed or chapter info is requested.
    	Logger.debug("ListeningBook", "[PreFtech]>> 开始播放 chapterID " + chapterId);
		  Logger.error("ListeningBookPublicFunction", "queryFormDB  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		  
    	  // Stored first, so callbacks fired during this call report the requested chapter.
    	  this.chapterId = chapterId;
		  // Saves the session position of whatever is playing now, before it is replaced; nothing
		  // is recorded while no player exists.
		  recordLocalBookmark(chapterInfo, this.context);
    	
        // With a missing file URL or chapter id, the call only logs service error
        // LISTENING_ERROR_BASE + 1 and plays nothing.
        if (chapterInfo.getFileUrl() == null || chapterId == null) {
            String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.LISTENING_ERROR_BASE + 1);
            String errorLog = "FetchListeninBookChapterInfo.queryFormDB() entered:  local chapterId is null";
            if (chapterInfo.getFileUrl() == null) {
                errorLog += "tempChapterInfo.getmContentID() is null ";
            }
            
            if (chapterId == null) {
                errorLog += "chapterID is null ";
            }
            TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, errorLog);
        } else {
            ShelfBook localBook = BookCacheManager.getInstance().getBookByKeys(chapterInfo.getFileUrl(), chapterId);

            // Any missing record, empty or absent file path, or readState other than 3 sends the
            // chapter online.
            if (localBook == null ||
                    StringUtils.isEmpty(localBook.imageUrl2) ||
                    !new File(localBook.imageUrl2).exists()
                    || localBook.readState != 3) {
                needsSubscribe = true;
            }
            else{

                // The stored file path becomes both the URL played and the chapter's file path.
                currentUrl = localBook.imageUrl2;
                String bitrate = "32";
                // The bitrate is the text after 'voiceCodeRate' plus one separator character in
                // the record key; e.g. key 'x_voiceCodeRate=64' gives '64'. A key without that
                // name, or any exception such as a null key, gives '32'.
                try {
                    String key = localBook.key;
                    String prefix = "voiceCodeRate";
                    int index = key.indexOf(prefix);
                    if (index == -1) {
                        bitrate = "32";
                    } else {
                        // skip the key name and the separator after it
                        bitrate = key.substring(index + prefix.length() + 1);
                    }
                } catch (Exception e) {
                    bitrate = "32";
                    Logger.error(logTag, "voiceCodeRate failed");
                }
                
                if (null != localBook.bookName2) {
                    contentTitle = localBook.bookName2;
                }
                
                String chapterName = null;
                String authorName = null;
                if(null != localBook.lastChapter){
                    // split the stored column info into album url, column id and chapter details
                    columnId = localBook.lastChapter;
                    this.chapterId = localBook.author;
                    // lastChapter holds '<album url>|||<column id>||<details>', where the details
                    // are comma-separated. e.g. 'u|||c9||Ch1,Ann,Book,L' gives contentUrl 'u',
                    // columnId 'c9', chapter 'Ch1', author 'Ann', content name 'Book' and logo
                    // 'L'. The record's author field replaces this.chapterId.
                    int position = columnId.lastIndexOf("|||");
                    if(position > 0){
                        contentUrl = columnId.substring(0,position);
                    }
                    
                    int x = columnId.lastIndexOf("||");
                    if (x > 0){
                        String downStr = columnId.substring(x + 2);
                        String[] downStrTemp = new String[2];
                        if(downStr != null){
                            downStrTemp =downStr.split(",");
                        }
                        
                        if(downStrTemp != null && downStrTemp.length > 1){
                            chapterName = downStrTemp[0];
                            authorName = downStrTemp[1];
                        }
                        // Content name and big logo are set only when at least four
                        // comma-separated parts exist.
                        if (downStrTemp.length > 3) {
                            chapterInfo.setContentName(downStrTemp[2].trim());
                            chapterInfo.setBigLogoUrl(downStrTemp[3].trim());
                        }
                    }
                    
                    // The column id is cut out only when both markers were found after the start
                    // of the string.
                    if (position > 0 && x > 0) {
                        columnId = columnId.substring(position + 3, x);
                    }
                }
                else{
                    // Without stored details, the chapter and author names come from the
                    // chapter-list block, looked up by the requested chapter id.
                    ListeningChapterListWithOneIconTextBlock chapterListWithOneIconTextBlock 
                        = ListeningChapterListWithOneIconTextBlock.getInstance();
                    if (chapterListWithOneIconTextBlock != null) {
                        if (TextUtils.isEmpty(chapterName)){
                            chapterName = chapterListWithOneIconTextBlock.getChapterName(chapterId);
                        }
                        if (TextUtils.isEmpty(authorName)){
                            authorName = chapterListWithOneIconTextBlock.getAuthorName(chapterId);
                        }
                    }
                }
                
                // Keeps only the text before the first '||'. A null columnId throws here and is
                // caught, leaving it null.
                try {
                    if(columnId.contains("||"))
                        columnId = columnId.substring(0,columnId.indexOf("||"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // chapterInfo gets the chapterId parameter, not this.chapterId, which may already
                // have been replaced by the record's author field above.
                chapterInfo.setChapterId(chapterId);
                chapterInfo.setContentUrl(contentUrl);
                // named by neither the stored details nor the catalogue, the chapter keeps the name it was opened with
                chapterInfo.setChapterName(TextUtils.isEmpty(chapterName) ? chapterInfo.getChapterName() : chapterName);
                chapterInfo.setAuthorName(authorName);
                chapterInfo.setPageId(pageId);
                chapterInfo.setBlockId(blockId);
                chapterInfo.setLocalPath(localPath);
                chapterInfo.setColumnId(columnId);
                chapterInfo.setTitle(localBook.bookName2);
                // finished false marks the chapter as local for the bookmark methods.
                chapterInfo.setFinished(false);
                chapterInfo.setFilePath(currentUrl);
                chapterInfo.setBitrateText(bitrate);

                // The play info is stored on the controller before startLocalPlaying runs.
                ListeningBookManager.getInstance().getController().setPlayInfo(chapterInfo);
                needsSubscribe = false;
            }
            
            // With a playListener set, only it is told; otherwise cacheListener and listener are
            // both told when set. The online branch below follows the same rule.
            if (!needsSubscribe) {
                playable = true;
                if (playListener!=null) {
                    chapterInfo.getChapterId();
                    playListener.onLocalPlay(chapterInfo);
                } else {
                	if (cacheListener!=null) {
                        chapterInfo.getChapterId();
                        cacheListener.onLocalPlay(chapterInfo);
                	}
                    if (listener!=null) {
                        chapterInfo.getChapterId();
                        listener.onLocalPlay(chapterInfo);
                    }
                    
                }
                startLocalPlaying();
            } else {
                if (playListener!=null) {
                    chapterInfo.getChapterId();
                    playListener.onOnlinePlay();
                } else {
                	if (cacheListener!=null) {
                        chapterInfo.getChapterId();
                        cacheListener.onOnlinePlay();
                	}
                    if (listener!=null) {
                        chapterInfo.getChapterId();
                        listener.onOnlinePlay();
                    }
                }
                // Offline, the chapter is only marked playable and nothing is requested.
                if (!NetState.getInstance().isConnected()) { // 如果无网络
                    playable = true;
                } else { // 如果未下载并且网络通畅，试图联网下载
                    CMTrack.getInstance();
                    CMTrack.trackEvent(context, "rate_loadOnlineLis", "");
                    // A prefetched reply is replayed through handleResult as if it had just
                    // arrived, which leaves currentChapter at the chapter of the last
                    // requestChapterInfo call. Otherwise a fresh request is sent, and that request
                    // sets currentChapter.
                    PrefetchEntry entry = (PrefetchEntry)prefetchedChapters.get(chapterId);
                    if (prefetchedChapters.get(chapterId) != null) {
                        // 如果已经预取过,把预取结果交给handleResult处理
                        Logger.debug("ListeningBook", "lin.tao --- [PreFtech]>> 从预取章节信息中播放下一章 ");
                        handleResult(entry.key, entry.what, entry.payload);
                    } else {
                        // 如果未预取过, 发送请求获取章节信息接口
                        Logger.debug("ListeningBook", "[PreFtech]>> 发送chapterInfo请求获取章节信息 ");
                        requestChapterInfo(chapterInfo, chapterId);
                    }
                }
            }
        }
    }

    
    /**
     * Resolves an image URL to a local file by checking the image directory first, then the backup
     * image folder. If neither holds it, a download starts when online and the string 'false' is
     * returned. 'false' is also returned when no file name can be derived, so callers must compare
     * with 'false', not null.
     */
    public final String getImagePath(String imageUrl){
        String imgName = StorageUtil.toFileName(imageUrl);
        if (imgName != null) {
            String imageFullPath = StorageUtil.getImageDir() + imgName;
            if (FileUtils.fileExists(imageFullPath)) {
                localImagePath = imageFullPath;
                return localImagePath;
            } else {
                boolean hasBackup = false;
                if (imgName != null) {
                    String backupPath = "/data/data/com.taltato.prein/bak_image/" + imgName;
                    File portraitFile = new File(backupPath);
                    if (portraitFile.exists()) {
                        hasBackup = true;
                    }
                }
                if (hasBackup) {
                    localImagePath = "/data/data/com.taltato.prein/bak_image/"+ imgName;
                    return localImagePath;
                } else {
                    if(NetState.getInstance().isConnected()) {
                        // The download reply goes to resultHandler; this call still returns
                        // 'false' straight away.
                        DownloadContentPresenter downloadPresenter = new DownloadContentPresenter(resultHandler,
                                DownloadAction.DOWNLOAD_IMAGE_HTTP);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", imageUrl);
                        downloadPresenter.send(bundle);
                    }
                    return "false";
                }
            }
        }
        return "false";
    }
    
    /**
     * Sends a subscription order for the chapter's product and marks subscribeInProgress, with the
     * reply going to resultHandler. handleResult's subscription case (kind 9) treats status 0 or
     * 2017 as chapter info to play.
     */
    public final void subscribeContent(ContentProductInfo product, ChapterInfo info, String chapterId) {
        if (null != subscribePresenter) {
            subscribePresenter.release();
            subscribePresenter = null;
        }
        subscribePresenter = new SubscribeContent2Presenter(resultHandler);
        subscribeInProgress = true;
        Bundle bundle = new Bundle();
        // fetchRemaining takes the chapter's timestamp. catalogId, simsi and stoken are sent as
        // null, and pageOrder and counter as 0.
        bundle.putString("fetchRemaining", info.getTimestamp());
        bundle.putString("productId", product.productId);
        bundle.putString("contentId", info.getFileUrl());
        bundle.putString("chapterId", chapterId);
        bundle.putString("catalogId", null);
        bundle.putInt("pageOrder", 0);
        bundle.putInt("counter", 0);
        bundle.putString("simsi", null);
        bundle.putString("stoken", null);
        // The pay type comes from the login preferences, not from the product.
        bundle.putString("payType", LoginPrefs.getDefaultPayType());
        subscribePresenter.readerType = ReaderType.LISTENING_BOOK;
        subscribePresenter.send(bundle);
        Logger.debug(logTag, "SubscribeContent2Presenter send SubscribeContent2!");
    }
	
	/**
	 * Chooses the starting bitrate. A stored listening-rate preference wins; otherwise Wi-Fi gives
	 * 128, mobile net or WAP give 64, and any other network keeps defaultBitrate as it was (64 at
	 * first). The choice is then checked against the available streams.
	 */
	private void selectDefaultBitrate() {
		if (AppPreferences.getListeningRate() != -1) {
		    defaultBitrate = AppPreferences.getListeningRate();
		} else {
		    NetState.getInstance();
		    if(NetState.getNetworkType() == NetworkType.WIFI) {
		        defaultBitrate = 128;
		    } else {
		        NetState.getInstance();
		        if(NetState.getNetworkType() == NetworkType.MOBILE_NET) {
		            defaultBitrate = 64;
		        } else {
		            NetState.getInstance();
		            if(NetState.getNetworkType() == NetworkType.MOBILE_WAP) {
		                defaultBitrate = 64;
		            }
		        }
		    }
		}
		bitrate = defaultBitrate;
		buildBitrateList();
	}
	
    /**
     * Builds the bitrate choices from streamList in the order 32, 64, 128 and resolves bitrate to
     * one of them. A wish for 64 falls back to 128, then 32; any other wish falls back to 64, then
     * 32. e.g. streams 32 and 128 with a wish for 64 give 128. If 32 is also missing, bitrate
     * becomes 32 with index -1.
     */
    private void buildBitrateList() {
        List ret = new ArrayList();
        // Without a context the list stays empty, so the fallback below always ends at 32 with
        // index -1.
        if (context != null) {
            if (findStreamIndex(32) != -1) {
                HashMap map = new HashMap();
                map.put(context.getResources().getString(R.string.listen_book_malv_fomal), 32);
                ret.add(map);
            }
            if (findStreamIndex(64) != -1) {
                HashMap map = new HashMap();
                map.put(context.getResources().getString(R.string.listen_book_malv_clear), 64);
                ret.add(map);
            }
            if (findStreamIndex(128) != -1) {
                HashMap map = new HashMap();
                map.put(context.getResources().getString(R.string.listen_book_malv_big), 128);
                ret.add(map);
            }
        }
        bitrateList = ret;
        selectedBitrateIndex = findBitrateIndex(bitrate);
        if (selectedBitrateIndex == -1) {
            if (bitrate == 64) {
                selectedBitrateIndex = findBitrateIndex(128);
                if (selectedBitrateIndex != -1) {
                    bitrate = 128;
                } else {
                    selectedBitrateIndex = findBitrateIndex(32);
                    bitrate = 32;
                }
            } else {
                selectedBitrateIndex = findBitrateIndex(64);
                if (selectedBitrateIndex != -1) {
                    bitrate = 64;
                } else {
                    selectedBitrateIndex = findBitrateIndex(32);
                    bitrate = 32;
                }
            }
        }
        // speedRate is set to bitrate divided by 8, or 4.0 for any other value.
        // updateBookshelfProgress divides the chapter end time by it, so it must follow the final
        // bitrate.
        switch (bitrate) {
        case 32:
            ListeningBookConfig.speedRate = 4.0;
            break;
        case 64:
            ListeningBookConfig.speedRate = 8.0;
            break;
        case 128:
            ListeningBookConfig.speedRate = 16.0;
            break;
        default:
            ListeningBookConfig.speedRate = 4.0;
            break;
        }
    }
    
    /**
     * Same choice-building and fallback as buildBitrateList, but over backupStreamList, with the
     * result copied to nextBitrate. It also overwrites bitrateList, selectedBitrateIndex and
     * bitrate, so those then reflect the next chapter's streams, and it leaves speedRate
     * unchanged.
     */
    private void updateBackupBitrateList() {
        List ret = new ArrayList();
        if (context != null) {
            if (findBackupStreamIndex(32) != -1) {
                HashMap map = new HashMap();
                map.put(context.getResources().getString(R.string.listen_book_malv_fomal), 32);
                ret.add(map);
            }
            if (findBackupStreamIndex(64) != -1) {
                HashMap map = new HashMap();
                map.put(context.getResources().getString(R.string.listen_book_malv_clear), 64);
                ret.add(map);
            }
            if (findBackupStreamIndex(128) != -1) {
                HashMap map = new HashMap();
                map.put(context.getResources().getString(R.string.listen_book_malv_big), 128);
                ret.add(map);
            }
        }
        bitrateList = ret;
        selectedBitrateIndex = findBitrateIndex(bitrate);
        if (selectedBitrateIndex == -1) {
            if (bitrate == 64) {
                selectedBitrateIndex = findBitrateIndex(128);
                if (selectedBitrateIndex != -1) {
                    bitrate = 128;
                } else {
                    selectedBitrateIndex = findBitrateIndex(32);
                    bitrate = 32;
                }
            } else {
                selectedBitrateIndex = findBitrateIndex(64);
                if (selectedBitrateIndex != -1) {
                    bitrate = 64;
                } else {
                    selectedBitrateIndex = findBitrateIndex(32);
                    bitrate = 32;
                }
            }
        }
        nextBitrate = bitrate;
    }

    /**
     * Returns the position of the single-entry map whose value equals the bitrate, or -1.
     * bitrateList must already be built.
     */
    private int findBitrateIndex(int which) {
        for (int i = 0; i < bitrateList.size(); i++) {
            if (((HashMap) bitrateList.get(i)).values().contains(which)) {
                return i;
            }
        }

        return -1;
    }
    
    /**
     * Returns the first stream whose getUrl parses to the bitrate, or -1 when none matches or
     * streamList is null. A non-numeric getUrl makes Integer.parseInt throw NumberFormatException.
     */
    private int findStreamIndex(int which) {
        if (streamList != null) {
            for (int i = 0; i < streamList.size(); i++) {
                ChapterInfoRsp_Stream streamInfo = (ChapterInfoRsp_Stream) streamList.get(i);
                if (Integer.parseInt(streamInfo.getUrl()) ==  which) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Same search over backupStreamList, used to find the next chapter's stream.
     */
    private int findBackupStreamIndex(int which) {
        if (backupStreamList != null) {
            for (int i = 0; i < backupStreamList.size(); i++) {
                ChapterInfoRsp_Stream streamInfo = (ChapterInfoRsp_Stream) backupStreamList.get(i);
                if (Integer.parseInt(streamInfo.getUrl()) ==  which) {
                    return i;
                }
            }
        }

        return -1;
    }
    
    // Distribute all requests.
    public final void handleResult(String status, int what, Object obj) {
        // Errors are sorted first: a null status unless the kind is 5; -2 or -1/7071/9003/9002
        // unless the kind is 1 or 5; and 7187 for any kind. These go to the preferred listener and
        // are logged as LISTENING_ERROR_BASE + 3. Everything else is handled by kind: 1 image, 2
        // chapter info, 9 subscription, 11 bookmark, 76 content info.
        Logger.debug(logTag, "handleResult = " + String.valueOf(what));
        String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.LISTENING_ERROR_BASE + 3);
        String errorLog;
        // The log text stays empty when no chapter with a file URL is known.
        if (currentChapter == null || currentChapter.getFileUrl() == null) {
            errorLog = "";
        } else {
            errorLog = "FetchListeninBookChapterInfo.handleResult() entered: request = " + what + " status = " + status
                + ",ContentId = " + currentChapter.getFileUrl();
        }
        if (status == null && what != 5) {
            Logger.debug(logTag, logPrefix + "handleResult, status==null!!!!");
            
            if (playListener != null) {
                playListener.onRequestError(currentChapter, what, status);
                // With playListener set, the null-status error is logged with an
                // 'addSystemBookmark' action record; with only listener, it is logged without one.
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode),
                        new ActionInfo("addSystemBookmark", "", status), errorLog);
            } else if (listener != null) {
                listener.onRequestError(currentChapter, what, status);
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, errorLog);
            }
            
        } else if (status != null && status.equals("-2") && what != 1 && what != 5) {
            if (playListener != null) {
                playListener.onRequestError(currentChapter, what, status);
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode),
                        new ActionInfo("", "", status), errorLog);
            } else if (listener != null) {
                listener.onRequestError(currentChapter, what, status);
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, errorLog);
            }
            
        } else if (status != null && (status.equalsIgnoreCase("-1")
                || status.equalsIgnoreCase("7071")
                || status.equalsIgnoreCase("9003")
                || status.equalsIgnoreCase("9002")) && what != 1
                && what != 5) {
            if (playListener != null) {
                playListener.onRequestError(currentChapter, what, status);
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, errorLog);
            } else if (listener != null) {
                listener.onRequestError(currentChapter, what, status);
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, errorLog);
            }
            
        } else if ("7187".equals(status)) {
            if (playListener != null) {
                playListener.onRequestError(currentChapter, what, status);
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, errorLog);
            } else if (listener != null) {
                listener.onRequestError(currentChapter, what, status);
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null, errorLog);
            }
        } else {
            switch (what) {
            // Album image downloaded: the path is rebuilt from currentChapter's chapter URL the
            // same way getImagePath names files, and only listener is told.
            case 1:
                // album image downloaded
                if (currentChapter != null && currentChapter.getChapterUrl() != null) {
                    currentFilePath = StorageUtil.getImageDir() + StorageUtil.toFileName(currentChapter.getChapterUrl());
                } else {
                    currentFilePath = null;
                }
                if (listener != null) {
                    listener.onImageLoaded(currentFilePath);
                }
                break;
            case 2:
                // Every chapter-info reply, success or not, is counted in the online statistics
                // and logged as LISTENING_ERROR_BASE + 4, and playable is set back to true.
                StatisticsHelper.onEventWithValue(context, "successRate_listenBook_online", "true");
                Logger.debug(logTag, logPrefix + "onResponseForGetChapterInfo enter, status=" + status);
                String chapterInfoErrorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.LISTENING_ERROR_BASE + 4);
                errorLog = "FetchListeninBookChapterInfo.onResponseForGetChapterInfo() entered: status=" + status 
                    + ",ContentId = " + currentChapter.getFileUrl();
                TrackLogger.getInstance().logEvent(new ErrorInfo("Service", chapterInfoErrorCode), null, errorLog);
                playable = true;
                switch (StringUtils.parseInt(status)) {
                    case 0:
                    	handleChapterInfoResponse((XmlDocument) obj);
	                    break;
                    // 2016 asks the preferred listener to subscribe, passing the reply payload and
                    // the current chapter id along.
                    case 2016:
                        if(playListener != null){
                            playListener.onNeedSubscribe(obj, chapterId, currentChapter);
                        }else if (listener != null) {
                            listener.onNeedSubscribe(obj, chapterId, currentChapter);
                        }
                        break;
                    case 9009:
                        // order failure
                        if(playListener != null){
                            playListener.onOrderFailed(chapterId, currentChapter);
                        }else if (listener != null) {
                            listener.onOrderFailed(chapterId, currentChapter);
                        }
                        break;
                    default:
                        if (playListener != null) {
                            playListener.onFailed(status);
                        }else if (listener != null) {
                            listener.onFailed(status);
                        }
                        break;
                }
                break;
            case 9:
                XmlDocument doc = (XmlDocument) obj;
                Logger.debug(logTag, logPrefix + "onResponseForSubscribeContent(status=" + status + ") entered");
                switch (StringUtils.parseInt(status)) {
                    case 0:
                        // The reservation toast shows only when subscribeContent has not yet been
                        // called on this instance, since that flag is never reset here.
                        if (!subscribeInProgress) {
                            Toast.makeText(context,R.string.boutique_reserve_success, Toast.LENGTH_SHORT).show();
                        }
                        // A successful subscription reply carries the chapter info, so it plays
                        // through the same path as a chapter-info reply; 2017 is handled the same
                        // way without the toast.
                        handleChapterInfoResponse(doc);
                        break;
                    case 2017:
                        handleChapterInfoResponse(doc);
                        break;
                    // These codes stop online playback through handleSubscribeFailure and tell the
                    // preferred listener; 9009 stops playback without telling anyone.
                    case 2053:
                    case 9102:
                    case 9103:
                    case 9110:
                    case 9112:
                    case 9113:
                        // 处理订阅失败的流程
                        handleSubscribeFailure();
                        if (playListener != null) {
                            if(playListener != null){
                                playListener.onSubscribeFailed(currentChapter, chapterId);
                            }
                        }else if (listener != null) {
                            listener.onSubscribeFailed(currentChapter, chapterId);
                        }
                        break;
                    case 9009:
                        // 处理订阅失败的流程
                        handleSubscribeFailure();
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                // 添加系统书签
                if(playListener != null){
                    playListener.onBookmarkAdded(currentChapter, status);
                }else if (listener != null) {
                    listener.onBookmarkAdded(currentChapter, status);
                }
                break;
            // Content info reply: its summary text becomes contentUrl, is copied onto the
            // controller's play info, and, when not null, is sent to every listener that is set.
            case 76:
                Logger.info(logTag, "handleGetContentInfo");
                ContentInfoParser.getInstance();
                contentInfo = ContentInfoParser.parseContentInfo((XmlDocument) obj);
                if (contentInfo != null) {
                    contentUrl = contentInfo.getSummaryText();
                    if (ListeningBookManager.getInstance().getController().getPlayInfo() != null)
                  	  ListeningBookManager.getInstance().getController().getPlayInfo().setContentUrl(contentUrl);
                    if (playListener != null && contentUrl != null) {
                        playListener.onContentUrlLoaded(contentUrl);
                    }
                    if (listener != null && contentUrl != null) {
                        listener.onContentUrlLoaded(contentUrl);
                    }
                    if (cacheListener != null && contentUrl != null) {
                        cacheListener.onContentUrlLoaded(contentUrl);
                    }
                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Disables the manager and saves a system bookmark with hasConnection true, so an offline call
     * still uploads through addBookmark. If the controller is playing, its play info is dropped
     * and the online player is stopped and released. getInstance creates a fresh instance here if
     * release has already run.
     */
    private static void handleSubscribeFailure() {
        ListeningBookManager.getInstance().enabled = false;
        getInstance().addSystemBookmark(true);
        if (ListeningBookManager.getInstance().getController().isPlaying()) {
        	ListeningBookManager.getInstance().getController().setPlayInfo(null);
        	if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
        		ListeningBookManager.getInstance().getController().getOnlinePlayer().stop();
        		ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
        	}
        	ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
            Logger.debug("ListeningBook", "lin.tao --- subscribe failed, stop play!");
        }
    }
   
    /**
     * Writes the listening session record for the chapter being replaced or bookmarked: whether it
     * plays online, its ids and names, position, total time and percent. Does nothing without a
     * context, without any player, without play info on the controller, or while contentTitle is
     * null.
     */
    private void recordLocalBookmark(ChapterInfo chapter, Context context) {
        if (context == null) return;
        if (ListeningBookManager.getInstance().getController().getLocalPlayer() != null || ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
            // 获取当前播放
            boolean isOnlinePlay = chapter.isFinished();

            // isOnlinePlay comes from the finished flag, which holds needsSubscribe from when the
            // chapter was set up; true means the online player holds the position.
            int offset = 0;
            float percent = 0;
            long totalDuration = 0;
            if (ListeningBookManager.getInstance().getController().getPlayInfo() != null) {
                if (isOnlinePlay) {
                    if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
                        offset = (int) ListeningBookManager.getInstance().getController().getOnlinePlayer().getCurrentPosition();
                        if (ListeningBookManager.getInstance().getController().getOnlinePlayer().totalDuration > 0) {
                            // Percent is position times 100 over duration, e.g. 45000 of 180000
                            // gives 25; with no positive duration it stays 0.
                            percent = offset * 100 / ListeningBookManager.getInstance().getController().getOnlinePlayer().totalDuration;
                            totalDuration = ListeningBookManager.getInstance().getController().getOnlinePlayer().totalDuration;
                        }
                    }
                } else {
                    if (ListeningBookManager.getInstance().getController().getLocalPlayer() != null) {
                        offset = (int) ListeningBookManager.getInstance().getController().getLocalPlayer().getCurrentPosition();
                        if (ListeningBookManager.getInstance().getController().getLocalPlayer().getDuration() > 0) {
                            percent = offset * 100 / ListeningBookManager.getInstance().getController().getLocalPlayer().getDuration();
                            totalDuration = ListeningBookManager.getInstance().getController().getLocalPlayer().getDuration();
                        }
                    }
                }

                String contentId = chapter.getFileUrl();
                String catalogId = chapter.getExtraInfo();
                String chapterId = chapter.getChapterId();
                String author = chapter.getContentName();
                String logicalIconUrl = chapter.getChapterUrl();
                String channelname = chapter.getHash();

                // Out-of-range percentages are clamped and the position is reset to 0, so such a
                // reading resumes from the start.
                if (percent > 100) {
                    percent = 100;
                    offset = 0;
                }
                if (percent < 0) {
                    percent = 0;
                    offset = 0;
                }

                if (contentTitle != null) {
                    ListenSessionHelper.init(context);
                    ListenSessionHelper.setOnline(isOnlinePlay);
                    ListenSessionHelper.setContentId(contentId);
                    ListenSessionHelper.setContentName(catalogId);
                    ListenSessionHelper.setChapterId(chapterId);
                    ListenSessionHelper.setChapterName(author);
                    ListenSessionHelper.clearSmallLogo();
                    ListenSessionHelper.setBigLogo(logicalIconUrl);
                    ListenSessionHelper.setPosition((float) offset);
                    ListenSessionHelper.setTotalTime(totalDuration);
                    ListenSessionHelper.setReadProgress(String.valueOf(percent) + "%");
                    ListenSessionHelper.setSpeaker(channelname);
                    ListenSessionHelper.commitChanges();
                }
            }
        }
    }
    
    /**
     * Saves the current position everywhere it is tracked: the session record, bookshelf progress,
     * the bookmark cache and, when the login type is not 4, the server. For online chapters that
     * already have a shelf bookmark, that bookmark is updated too. Nothing happens when the
     * controller holds no play info.
     */
    public final void addSystemBookmark(boolean hasConnection) {
        ChapterInfo current = ListeningBookManager.getInstance().getController().getPlayInfo();
        if(current != null) {
            Logger.verbose(logTag, "addSystemBookMark..///..//");
            // 记录用户最近的听书记录
            if (context != null) {
                recordLocalBookmark(current, context);
            }

            updateBookshelfProgress(current);

            Logger.error(logTag, "addSystemBookMark");
            // The labelled block lets a missing player end the bookmark work early while the final
            // log line still runs.
            bookmark: {
                // Local chapters (finished false) read the local player, and online ones read the
                // online player.
                if (!current.isFinished()) {
                    if (ListeningBookManager.getInstance().getController().getLocalPlayer() == null) {
                        break bookmark;
                    }
                    playOffset = (int) ListeningBookManager.getInstance().getController().getLocalPlayer().getCurrentPosition();
                    if (ListeningBookManager.getInstance().getController().getLocalPlayer().getDuration() > 0) {
                    	// If the duration is 0 or less, bookmarkPercent and bookmarkLabel keep
                    	// their values from the previous call.
                    	bookmarkPercent = playOffset * 100 / ListeningBookManager.getInstance().getController().getLocalPlayer().getDuration();
                    	// The label is the content name plus the offset divided by 1000 and
                    	// formatted by TimeFormatUtil, e.g. offset 125400 passes 125.
                    	bookmarkLabel = current.getContentName() + " " 
                                + TimeFormatUtil.formatClockAlt(playOffset / 1000);
                    }
                } else {
                    if (ListeningBookManager.getInstance().getController().getOnlinePlayer() == null) {
                        break bookmark;
                    }
                    playOffset = (int) ListeningBookManager.getInstance().getController().getOnlinePlayer().getCurrentPosition();
                    if (ListeningBookManager.getInstance().getController().getOnlinePlayer().totalDuration > 0) {
                    	bookmarkPercent = playOffset * 100 / ListeningBookManager.getInstance().getController().getOnlinePlayer().totalDuration;
                    	bookmarkLabel = current.getContentName() + " " 
                                + TimeFormatUtil.formatClockAlt(playOffset / 1000);
                    }
                }

                Logger.verbose(logTag, "mark offset = " + playOffset);
                
                // Add local last play record.
                if (current.getContentName() != null) {
                    // When connected, the bookmark goes out through send; offline, it goes through
                    // addBookmark only when hasConnection is true.
                    if (LoginModel.getInstance(context).getLoginType() != 4) {
                        if (NetState.getInstance().isConnected()) {
                            sendBookmark(current, playOffset, false);
                        } else {
                            if (hasConnection) {
                                sendBookmark(current, playOffset, true);
                            }
                        }
                    }

                    // 99 is rounded up to 100 and the saved offset reset to 0, so the next play
                    // starts from the beginning.
                    if((int)bookmarkPercent == 99) { // Make the progress to 100 when it's 99.
                    	bookmarkPercent = 100;
                    	playOffset = 0;
                    }
                    
                    // pendingCount moves one ahead of reportedCount only when the two are equal,
                    // so repeated bookmarks before a report add a single pending entry.
                    if (RecentlyReadMoreActivity.reportedCount == RecentlyReadMoreActivity.pendingCount) {
                    	RecentlyReadMoreActivity.pendingCount++;
                    }

                    BookmarkEntity entity = new BookmarkEntity();
                    // Without user permission, the bookmark is filed under the fixed id 00001
                    // instead of the user id.
                    String sesValue = "00001";
                    if (LoginModel.hasUserPermission()) {
                        sesValue = AppPreferences.getUserId();
                    }

                    // Save all the params.
                    if (current.getHash() != null && !"null".equalsIgnoreCase(current.getHash())) {
                        // The literal string 'null' in the hash is treated like a missing value
                        // and left out.
                        entity.setLanguage(current.getHash());
                    }

                    if (current.getChapterUrl() != null) {
                        entity.setFilePath(current.getChapterUrl());
                    }

                    if (current.getChapterId() != null) {
                        entity.setStatus(current.getChapterId());
                    }

                    if (current.getContentName() != null) {
                        entity.setChannel(StringUtils.nullToEmpty(current.getContentName()));
                    }

                    entity.setBookName(current.getFileUrl());
                    if (current.getExtraInfo() != null) {
                        entity.setCoverUrl(StringUtils.nullToEmpty(current.getExtraInfo()));
                    }

                    // Version 5 and state 0 are fixed values; the file-size field holds the play
                    // offset and the publisher field holds the label.
                    entity.setVersion("5");
                    entity.setState("0");
                    entity.setFileSize(Long.valueOf(playOffset));
                    entity.setPublisher(bookmarkLabel);
                    if (current.getSelectedChapter() != null) {
                        entity.setFormat(current.getSelectedChapter());
                    }
                    entity.setCreateTime(Long.valueOf(System.currentTimeMillis()));

                    entity.setBookId(sesValue);
                    BookmarkCache.getInstance().saveBookmark(entity);
                }

                // The shelf bookmark is refreshed only for content that already has one. Position
                // and label are read again into locals rather than reusing bookmarkPercent and
                // bookmarkLabel.
                if(ShelfBookmarkManager.getInstance().hasBookmark(current.getFileUrl())){
                    float percent = 0;
                    String label = "";
                    if (!current.isFinished()) {
                    	if (ListeningBookManager.getInstance().getController().getLocalPlayer() == null) {
                            break bookmark;
                        }
                        playOffset = (int) ListeningBookManager.getInstance().getController().getLocalPlayer().getCurrentPosition();
                        if (ListeningBookManager.getInstance().getController().getLocalPlayer().getDuration() > 0) {
                            percent = playOffset * 100 / ListeningBookManager.getInstance().getController().getLocalPlayer().getDuration();
                            label = current.getContentName() + " " + TimeFormatUtil.formatClockAlt(playOffset / 1000);
                        }
                    } else {
                    	if (ListeningBookManager.getInstance().getController().getOnlinePlayer() == null) {
                            break bookmark;
                        }
        				playOffset = (int) ListeningBookManager.getInstance().getController().getOnlinePlayer().getCurrentPosition();
                        if (ListeningBookManager.getInstance().getController().getOnlinePlayer().totalDuration > 0) {
                            percent = playOffset * 100 / ListeningBookManager.getInstance().getController().getOnlinePlayer().totalDuration;
                            label = current.getContentName() + " " + TimeFormatUtil.formatClockAlt(playOffset / 1000);
                        }
                    }

                    Logger.verbose(logTag, "mark offset = " + playOffset);
                    // Only add shelf book progress for online playing.
                    if (current.getContentName() != null && current.isFinished()) {
                        // The server copy is added only when connected and the user has
                        // permission; the local shelf bookmark is written either way.
                        if (NetState.getInstance().isConnected() &&
                                LoginModel.hasUserPermission()) {
                        	new ShelfBookmarkHelper(context.getApplicationContext())
                            .addBookmark(current.getFileUrl(), playOffset, current.getChapterId(), false);
                        }
                        
                        // At 99 percent only the offset is reset here; the percent itself is not
                        // stored on the shelf bookmark.
                        if((int)percent == 99) {
                            playOffset = 0;
                        }
                        String bnCatalog = current.getFileUrl();
                        String bnContent = current.getExtraInfo();
                        String bnChapter = current.getChapterId();
                        String bnOrder = current.getContentName();
                        String bnFormat = current.getSelectedChapter();
                        String bnChapterid = current.getChapterUrl();
                        int offset = playOffset;
                        if(!StringUtils.isEmpty(bnOrder)) {
                            bnOrder = StringUtils.nullToEmpty(bnOrder);
                        }
                        
                        if(!StringUtils.isEmpty(bnContent)) {
                            bnContent = StringUtils.nullToEmpty(bnContent);
                        }
                        
                    	// The cover URL field of a new shelf bookmark is set to '5'.
                    	String coverUrl = String.valueOf(5);
                        Long sortOrder = Long.valueOf(offset);
                        Long createTime = System.currentTimeMillis();
                        // An existing shelf bookmark is updated field by field, skipping empty
                        // values. Otherwise a new one is inserted, carrying the login id when
                        // there is one.
                        ShelfBookmark shelfBookmark = ShelfBookmarkManager.getInstance().findBookmark(bnCatalog);
                        if (shelfBookmark != null) {
                        	if (!StringUtils.isEmpty(bnChapter)) {
                        		shelfBookmark.setOffset(bnChapter);
                        	}
                        	if (!StringUtils.isEmpty(bnOrder)) {
                        		shelfBookmark.setRemark(bnOrder);
                        	}
                        	if (!StringUtils.isEmpty(bnContent)) {
                        		shelfBookmark.setAuthor(bnContent);
                        	}
                        	
                        	shelfBookmark.setSortOrder(sortOrder);
                        	shelfBookmark.setCreateTime(createTime);
                        	if (!StringUtils.isEmpty(label)) {
                        		shelfBookmark.setCoverPath(label);
                        	}
                        	
                        	if (!StringUtils.isEmpty(bnFormat)) {
                        		shelfBookmark.setChapterName(bnFormat);
                        	}
                        	
                        	if (!StringUtils.isEmpty(bnChapterid)) {
                        		shelfBookmark.setChapterId(bnChapterid);
                        	}
                        	
                        	shelfBookmark.setReadState("0");
                        	ShelfBookmarkManager.getInstance().updateBookmark(
                        			shelfBookmark);
                        } else {
                        	shelfBookmark = new ShelfBookmark();
                            if (!StringUtils.isEmpty(bnChapter)) {
                                shelfBookmark.setOffset(bnChapter);
                            }
                            if (!StringUtils.isEmpty(bnOrder)) {
                                shelfBookmark.setRemark(bnOrder);
                            }
                            if (!StringUtils.isEmpty(bnContent)) {
                                shelfBookmark.setAuthor(bnContent);
                            }
                            
                            if (!StringUtils.isEmpty(bnCatalog)) {
                                shelfBookmark.setName(bnCatalog);
                            }
                            
                            shelfBookmark.setCoverUrl(coverUrl);
                            shelfBookmark.setSortOrder(sortOrder);
                            
                            if (!StringUtils.isEmpty(bnFormat)) {
                                shelfBookmark.setChapterName(bnFormat);
                            }
                            
                            if (!StringUtils.isEmpty(bnChapterid)) {
                                shelfBookmark.setChapterId(bnChapterid);
                            }
                            
                            shelfBookmark.setCreateTime(createTime);
                            shelfBookmark.setReadState("0");
                            if (!StringUtils.isEmpty(label)) {
                            	shelfBookmark.setCoverPath(label);
                            }
                            
                            if (!StringUtils.isEmpty(LoginModel.getLoginId())) {
                            	shelfBookmark.setBookId(LoginModel.getLoginId());
                            }
                            ShelfBookmarkManager.getInstance()
                            .insertBookmark(shelfBookmark);
                        }
                    }
                }
            }

            Logger.verbose(logTag, "local bookmark");
        }
    }

    /**
     * Pushes the current offset and label to the bookshelf download record. Returns false without
     * writing when the local player reports offset -1, when no player exists, or when an online
     * chapter has no downloaded copy.
     */
    private boolean updateBookshelfProgress(ChapterInfo chapterInfo) {
        float percent;
        String label = "";
        if (ListeningBookManager.getInstance().getController().getLocalPlayer() != null) {
            playOffset = (int) ListeningBookManager.getInstance().getController().getLocalPlayer().getCurrentPosition();
            if (ListeningBookManager.getInstance().getController().getLocalPlayer().getDuration() > 0) {
                percent = playOffset * 100 / ListeningBookManager.getInstance().getController().getLocalPlayer().getDuration();
                label = chapterInfo.getContentName() + " "
                        + TimeFormatUtil.formatClockAlt(playOffset / 1000);
            } else {
                percent = 0;
            }
            if (playOffset == -1)
                return false;
        } else {
            if (ListeningBookManager.getInstance().getController().getOnlinePlayer() == null) {
                return false;
            }
            String contentId = chapterInfo.getFileUrl();
            String chapterId = chapterInfo.getChapterId();
            boolean isDownloaded = false;
            if (context != null) {
                ShelfBook shelfBook = BookCacheManager.getInstance().getBookByKeys(contentId, chapterId);
                if (shelfBook != null && !StringUtils.isEmpty(shelfBook.imageUrl2)) {
                    File file = new File(shelfBook.imageUrl2);
                    if (file.exists() && shelfBook.readState == 3) {
                        isDownloaded = true;
                    }
                }
            }
            if (!isDownloaded)
                return false;
            playOffset = (int) ListeningBookManager.getInstance().getController().getOnlinePlayer().getCurrentPosition();
            // The duration is the chapter end time divided by speedRate, e.g. end time 1600000 at
            // 16.0 gives 100000, so offset 25000 is 25 percent. A zero result leaves percent 0 and
            // an empty label.
            long duration_reserve = (long) (chapterInfo.getEndTime() / ListeningBookConfig.speedRate);
            if (duration_reserve != 0) {
                percent = playOffset * 100 / duration_reserve;
                label = chapterInfo.getContentName() + " "
                        + TimeFormatUtil.formatClockAlt(playOffset / 1000);
            } else {
                label = "";
                percent = 0;
            }
        }
        // 99 becomes 100 with offset 0; an offset of at least 1000 that still computed 0 percent
        // is shown as 1.
        if((int)percent == 99) { // Make the progress to 100 when it's 99.
        	percent = 100;
        	playOffset = 0;
        }
        
        if (playOffset >= 1000 && percent == 0) {
            percent = 1;
        }
        String tempPercent = "0.0%";
        try {
            tempPercent = String.valueOf(String.valueOf(percent)) + "%";
        } catch (Exception e) {
        }
        Logger.error("hjw", "mOffset = " + playOffset + "temppercent = " + tempPercent);
        // Only the offset and label reach the bookshelf record, filed under type 5 with the
        // chapter's file URL, chapter id and content name.
        BookshelfManager.getInstance().updateDownloadInfo(5, chapterInfo.getFileUrl(), chapterInfo.getChapterId(),
                chapterInfo.getContentName(), playOffset, label);
        return true;
    }
    
    /**
     * Uploads the position. The previous presenter is released, a new one reports to
     * resultHandler, and addBookmark or send is chosen by isAddBookmark.
     */
    private void sendBookmark(ChapterInfo current, int position, boolean isAddBookmark) {
        Bundle bundle = new Bundle();
        bundle.putString("contentID", current.getFileUrl());
        bundle.putString("chapterID", current.getChapterId());
        bundle.putInt("position", position);
        bundle.putInt("isResponse", 0);
        if (bookmarkPresenter != null) {
            bookmarkPresenter.release();
            bookmarkPresenter = null;
        }

        bookmarkPresenter = new AddSystemBookmarkPresenter(resultHandler);
        if (isAddBookmark) {
            bookmarkPresenter.addBookmark(bundle);
        } else {
            bookmarkPresenter.send(bundle);
        }
    }
    
    /**
     * Opens footerUrl in the in-app web page after returning the listening activity to its last
     * view, and returns true. FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is
     * not an Activity. A null URL does nothing and returns false.
     */
    public final boolean openWebPage(String footerUrl) {
        if (footerUrl != null) {
            if (ListeningBookActivity.getInstance() != null) {
            	ListeningBookActivity.getInstance().backToLastView();
            }
            
            Intent intent = new Intent(context, CommonWebPage.class);
            intent.putExtra("URL", PaperUtils.getPaperUrl(3, footerUrl));
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
	
	/**
	 * Clears chapter state, presenters, listeners and the context, then drops the shared instance.
	 * getInstance then builds a new one and isActive returns false; prefetchedChapters and the
	 * bitrate fields go with the dropped instance.
	 */
	public final void release() {
		currentFilePath = null;
		context = null;
		contentInfo = null;
		currentUrl = null;
		contentTitle = null;
		columnId = null;
		playbackInfo = null;
		chapterInfoRsp = null;
		payType = null;
		urlPrefix = null;
		
		if (null != chapterInfoPresenter) {
			chapterInfoPresenter.release();
			chapterInfoPresenter = null;
		}
	
		if (null != contentPresenter) {
			contentPresenter.release();
			contentPresenter = null;
		}
		productInfo = null;
		chapterId = null;
		pageId = null;
		blockId = null;
		localPath = null;
	
		if (null != subscribePresenter) {
			subscribePresenter.release();
			subscribePresenter = null;
		}
	
		contentUrl = null;
		currentChapter = null;
		
		if (streamList != null) {
			streamList.clear();
			streamList = null;
		}

		if (bitrateList != null) {
			bitrateList.clear();
			bitrateList = null;
		}
		
		if (bookmarkPresenter != null) {
			bookmarkPresenter.release();
			bookmarkPresenter = null;
		}
		
		listener = null;
		playListener = null;
		cacheListener = null;
		localImagePath = null;
	
		bookTitle = null;
		authorName = null;
	
		instance = null;
	}
	
	/**
	 * True from the first getInstance until release.
	 */
	public static boolean isActive(){
		return instance != null;
	}
    
    public final String getPendingUrl() {
        return pendingUrl;
    }
    
    public final void setPendingUrl(String value) {
        pendingUrl = value;
    }
    
    /**
     * Continues with a chapter whose audio was cached during a background subscription. If the
     * file named by the hash of ListeningBookConfig.currentContentId exists, the manager is
     * re-enabled and the online player stopped. playbackInfo is then rewritten to the next chapter
     * from position 0 and online playback restarts. Needs a context from init and a non-null
     * playbackInfo.
     */
    public final void playBufferedSubscription() {
        String cachePath = context.getApplicationContext().getFilesDir().
        getAbsolutePath() + "com.taltato.prein/Books/ListeningBook/";
        if (ListeningBookConfig.currentContentId != null && !"".equals(ListeningBookConfig.currentContentId)) {
            File file = new File(cachePath, String.valueOf(ListeningBookConfig.currentContentId.hashCode()));
            // 音频文件存在，直接顺序播放
            if (ListeningBookConfig.currentContentId != null
                    && file.exists()) {
                Logger.debug(logTag, logPrefix + "lin.tao -- subscribe background,play buffered file!");
                ListeningBookManager.getInstance().enabled = true;
                ListeningBookManager.getInstance().getController().setPlayInfo(null);
                
                if (ListeningBookManager.getInstance().getController().getOnlinePlayer() != null) {
                	ListeningBookManager.getInstance().getController().getOnlinePlayer().stop();
                	ListeningBookManager.getInstance().getController().getOnlinePlayer().release();
                }
                ListeningBookManager.getInstance().getController().setOnlinePlayer(null);
                playbackInfo.setReadProgress(ListeningBookManager.getInstance().title);
                playbackInfo.setPosition(0);
                playbackInfo.setFinished(needsSubscribe);
                playbackInfo.setFileName(ListeningBookConfig.currentContentId);
                playbackInfo.setBitrate(String.valueOf(ListeningBookManager.getInstance().lastTime));
                // playbackInfo's chapter id and title are replaced by its next chapter's, which
                // advances playback by one chapter.
                playbackInfo.setChapterId(playbackInfo.getNextChapterId());
                playbackInfo.setTitle(playbackInfo.getNextChapterName());
                ListeningBookManager.getInstance().getController().setPlayInfo(playbackInfo);
                startOnlinePlaying();
            }
        }
    }
    
    /**
     * Stops other audio before listening starts: speech in the book and paper readers, the local
     * book reader, the media player activity and the FM service, each only if its instance exists.
     */
    public static void stopAllPlayers() {
       if (BookReader.getInstance() != null) {
        BookReader.getInstance().pauseSpeech();
      }

     if (MnPaperReader.getInstance() != null) {
      MnPaperReader.getInstance().stopTtsOnFocusLoss();
       }

      if (LocalBookReader.getInstance() != null) {
       LocalBookReader.getInstance().release();
        }

      if (PEPlayerActivity.Instance() != null) {
       PEPlayerActivity.Instance().finish();
        }

      if (RadioFMService.getInstance() != null) {
       RadioFMService.getInstance().closeService();
        }
    }
    

    /**
     * True when the chapter being played names a next chapter.
     */
    public final boolean hasNextChapter() {
        // The literal string 'null' counts as no next chapter.
        return playbackInfo != null && playbackInfo.getNextChapterId() != null
                && !playbackInfo.getNextChapterId().equalsIgnoreCase("null");
    }

    /**
     * Plays the next chapter of the content being played, from its beginning.
     */
    public final void fetchNextChapter(String contentId) {
        // Acts only when contentId matches the content being played. The same playbackInfo object
        // is passed to playChapter, which overwrites its fields for the new chapter.
        if (hasNextChapter() && contentId != null && contentId.equals(playbackInfo.getContentId())) {
            playbackInfo.setPosition(0);
            playChapter(playbackInfo, playbackInfo.getNextChapterId());
        }
    }
}
