package com.obletec.bplusc.httpservice.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.BatchDownloadChapterPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;
import com.obletec.bplusc.presenter.parser.DownloadResult;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 客户端的下载入口：按调用方给的书籍（单本或一批章节）先向门户取下载信息，
 * 再把每本书作为下载任务交给下载服务；也负责暂停、继续全部下载
 */
public final class DownloadContentController
{
    /**
     * Replaced on every getInstance call, so dialogs and broadcasts use the context of the latest
     * caller.
     */
    static Context appContext;

    private static DownloadContentController instance;

    final Handler handler = new DownloadContentHandler(this);

    DownloadContentPresenter presenter;

    /** 按书架上的分册下载时使用，应答交给DownloadMessageHandler */
    DownloadContentPresenter requestPresenter;

    DownloadContentCallback downloadCallback = new ContentDeleteCallback(this);

    /** 预置书下载时把应答交给downloadCallback */
    boolean useDownloadCallback;

    /** 调用方的Handler，逐本得知加入下载的书 */
    Handler downloadListener;

    Bundle requestBundle;

    Bundle currentRequest;

    ShelfBook downloadData;

    ArrayList downloadDatas;

    /** 门户给出的下载信息，与downloadDatas中的书按ID对应 */
    ArrayList chapterInfos;

    String contentType;

    /** 当前这一步的请求类型，登录后按它重发 */
    int requestType;

    boolean isBatchDownload;

    CustomAlertDialog dialog;

    private LoadingDialog loadingDialog;

    private DownloadContentController()
    {
    }

    public static DownloadContentController getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DownloadContentController();
        }
        // The instance is created only once, but the context is updated even when the instance
        // already exists.
        appContext = context;
        return instance;
    }

    public final void startDownload(Bundle bundle)
    {
        startDownload(bundle, null);
    }

    /**
     * bundle: "datas" 书籍列表，或 "DownloadParams" 一本书的参数；"DownloadType" 为3时按章节批量下载
     */
    public final void startDownload(Bundle bundle, Handler listener)
    {
        // With no connection only the error dialog is shown. None of the request fields below are
        // changed.
        if (!NetState.getInstance().isConnected())
        {
            dialog = new CustomAlertDialog(appContext).setMessageResId(R.string.network_error_hint)
                .setConfirmButton(R.string.button_confirm, new DismissClickListener(this));
            dialog.show();
            return;
        }
        requestBundle = bundle;
        downloadListener = listener;
        useDownloadCallback = bundle.getBoolean("IS_PRESET");
        contentType = bundle.getString("contentType");
        downloadDatas = (ArrayList) bundle.getSerializable("datas");
        Map params = (Map) bundle.getSerializable("DownloadParams");
        // DownloadParams wins over datas. The single book built from it replaces any list that was
        // passed.
        if (params != null)
        {
            downloadDatas = new ArrayList();
            downloadDatas.add(createDownloadData(params, 1));
        }
        // An empty or missing list ends here, after requestBundle and downloadListener have
        // already been replaced.
        if (downloadDatas == null || downloadDatas.isEmpty())
        {
            return;
        }
        // The first book stands for the whole request. Its contentKey fills a missing contentType,
        // and its bookId and catalogId go into the batch request.
        downloadData = (ShelfBook) downloadDatas.get(0);
        if (contentType == null)
        {
            contentType = downloadData.contentKey;
        }
        // getInt returns 0 for a missing key, so a bundle without DownloadType means a single
        // download.
        isBatchDownload = bundle.getInt("DownloadType") == 3;
        if (isBatchDownload)
        {
            startBatchDownload();
            currentRequest = new Bundle();
            currentRequest.putString("bookId", downloadData.bookId);
            currentRequest.putString("catalogId", downloadData.catalogId);
            ArrayList chapterIds = new ArrayList();
            for (Object data : downloadDatas)
            {
                // author holds the chapter id (see createDownloadData). The list gets one entry
                // per book, in list order.
                chapterIds.add(((ShelfBook) data).author);
            }
            currentRequest.putSerializable("chapterId", chapterIds);
            currentRequest.putSerializable("datas", downloadDatas);
            currentRequest.putBoolean("isHaveOrdered", bundle.getBoolean("is_have_ordered"));
            // The value is -1 when the caller passed no user_behaviour.
            currentRequest.putInt("user_behaviour", bundle.getInt("user_behaviour", -1));
            currentRequest.putString("voiceCodeRate", String.valueOf(AppPreferences.getListenbookDownloadQuality()));
            requestType = 94;
        }
        else
        {
            requestType = 20;
        }
        // 已登录时立即执行这一步，否则登录成功后执行
        LoginManager.loginIfNeeded(appContext, new DownloadStepTask(this));
    }

    /** 书架上的分册下载 */
    public final void download(ShelfBook book)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", book);
        // Each call replaces requestPresenter. The answer goes to DownloadMessageHandler together
        // with this same bundle.
        requestPresenter = new DownloadContentPresenter(new DownloadMessageHandler(this, bundle),
            DownloadAction.DOWNLOAD_START_FASCICLE);
        requestPresenter.send(bundle);
    }

    /** 批量下载开始前：显示等待框 */
    final void startBatchDownload()
    {
        isBatchDownload = true;
        startLoading();
    }

    /** 单本下载开始前：显示等待框 */
    final void startSingleDownload()
    {
        isBatchDownload = false;
        startLoading();
    }

    /** 取批量章节的下载信息 */
    final void sendRequest(Bundle request)
    {
        new BatchDownloadChapterPresenter(handler).send(request);
    }

    /** 重发上一个下载请求 */
    final void resumeRequest()
    {
        // Does nothing when no request was made or after onBatchTaskFinished has cleared the
        // presenter.
        if (presenter != null)
        {
            presenter.resend();
        }
    }

    /**
     * 把取到下载信息的书逐本交给下载服务。调用方给了Handler时逐本告诉它，否则结束时提示加入了几本
     */
    final void startDownloadTask()
    {
        if (chapterInfos == null || downloadDatas == null)
        {
            return;
        }
        // requestBundle is passed only when there is no listener. With a listener the task gets
        // null, and per-book messages replace the summary.
        new BatchDownloadTask(this, (byte) 0).execute(downloadDatas, chapterInfos,
            downloadListener == null ? requestBundle : null);
    }

    final void onBatchTaskFinished()
    {
        // Clearing the infos makes a later startDownloadTask return early until new infos arrive.
        chapterInfos = null;
        presenter = null;
    }

    /** 告诉调用方一本书已加入下载 */
    final void notifyDownloadAdded(ShelfBook book, boolean added)
    {
        if (downloadListener != null)
        {
            // what is 1 when the book was added and 0 when it was not. obj is the book.
            Message msg = Message.obtain(downloadListener, added ? 1 : 0, book);
            downloadListener.sendMessage(msg);
        }
    }

    public final void startLoading()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(appContext);
            // On dismiss, refreshContent nulls the field, so the next startLoading builds a new
            // dialog.
            loadingDialog.setDismissListener(new ContentRefreshListener(this));
        }
        loadingDialog.show();
    }

    public final void stopLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    /** 等待框关闭后，下次重新建立 */
    final void refreshContent()
    {
        loadingDialog = null;
    }

    /** The handler that takes the answers of the controller's requests (what = request type). */
    public final Handler getHandler()
    {
        return handler;
    }

    /** 暂停全部下载 */
    public final void pauseDownloads()
    {
        new DownloadContentPresenter(null, DownloadAction.DOWNLOAD_ALL_PAUSE).send((Bundle) null);
    }

    /** 继续未完成的下载（离线下载广播由下载服务接收） */
    public final void resumeDownloads()
    {
        Intent intent = new Intent("OFFLINE_DOWNLOAD_BROADCASTcom.andreader.prein");
        intent.putExtra("OFFLINE_DOWNLOAD_FLAG", true);
        appContext.sendBroadcast(intent);
    }

    /**
     * 由书籍参数建立下载数据。书籍ID和章节ID既写入bookId/author（下载队列所用），
     * 也写入contentId/chapterId（下载服务和数据库所用）；书名也写入书架和数据库所读的bookId2/imageUrl，章节名也写入其所读的bookName2
     */
    public static ShelfBook createDownloadData(Map params, int type)
    {
        ShelfBook book = new ShelfBook();
        // In a chained assignment both fields get the same String, or null when the key is absent.
        book.bookId = book.contentId = (String) params.get("contentID");
        book.author = book.chapterId = (String) params.get("chapterID");
        book.bookName = book.contentName = book.bookId2 = book.imageUrl = (String) params.get("contentName");
        book.chapterName = book.bookName2 = (String) params.get("chapterName");
        book.catalogId = (String) params.get("catalogId");
        // 封面地址也是下载列表辨认同一任务所用的来源地址（sourceUrl，存于下载表）；没有封面地址时用书名
        book.coverUrl = book.title = (String) params.get("bigLogo");
        // With bigLogo null and contentName "Book A", sourceUrl is "Book A". With a logo,
        // sourceUrl is the logo address.
        book.sourceUrl = book.title == null ? book.contentName : book.title;
        book.description = (String) params.get("description");
        book.contentKey = (String) params.get("contentType");
        book.contentType = StringUtils.parseInt(book.contentKey);
        book.chargeMode = StringUtils.parseInt((String) params.get("chargeMode"));
        book.displayName = (String) params.get("authorName");
        book.bookType = type;
        book.addTime = System.currentTimeMillis();
        return book;
    }

    /** 由门户给出的下载信息建立与书对应的章节下载信息，字段用法同BatchDownloadParser */
    static BatchDownloadChapterInfo toChapterInfo(ShelfBook book, DownloadResult result)
    {
        BatchDownloadChapterInfo info = new BatchDownloadChapterInfo();
        // The field names do not match: url is stored as chapterId, ticketUrl as chapterName,
        // mimeType as productId, contentType as fascicleId and transactionId as fileUrl. Anything
        // that reads these infos must use the same mapping.
        info.setChapterId(result.url);
        info.setChapterName(result.ticketUrl);
        info.setSize(result.size);
        info.setProductId(result.mimeType);
        info.setFascicleId(result.contentType);
        info.setFileUrl(result.transactionId);
        info.setFileName(book.bookId);
        // BatchDownloadTask matches by String.valueOf(bookId) + author, so a book without a chapter id matches "null"
        info.setFilePath(String.valueOf(book.author));
        return info;
    }
}
