/*
 * Shows the chapters of one series book as a downloadable list and keeps the title bar's
 * play/batch state in step with their download states. It loads chapters from the cache manager by
 * the book's id and feeds them to a FascicleAdapter, which reports single-item start and pause
 * back through startTask and pauseTask. Batch start and pause run on worker threads
 * (BatchDownloadTask, BatchPauseTask). They share this view's adapter, handler, failCount and
 * batchStarted, and the two static flags make each batch kind wait out the other. Download and
 * play-complete broadcasts are registered on creation and unregistered in onDestroy.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.FullWidthBottomDialog;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.downloadmanager.DownloadCallback;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.view.CenterMenuItem;
import com.obletec.bplusc.view.Cancellable;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public final class FascicleListView extends FrameLayout implements DownloadCallback
{
    private View rootView;

    /**
     * Chapters returned by queryItems; reloaded in onResume.
     */
    List items;

    private LayoutInflater inflater;

    private ListView listView;

    /**
     * Read from the batch worker threads as well as the UI thread.
     */
    volatile FascicleAdapter adapter;

    private Cancellable cancelCallback = new FascicleCancelCallback(this);

    Context context;

    ManagerDialog menuDialog;

    int selectedPosition;

    private ShelfBook selectedBook;

    LoadingDialog loadingDialog;
    
    boolean hasPausedItem;

    ShelfBook book;

    private final String comicType = "2";

    private final String audioType = "5";

    private final String imageType = "6";

    BookCacheManager downloadManager;

    /**
     * Target for downloadItem replies; it counts failures in failCount and warns once per batch
     * when batchStarted is set.
     */
    Handler handler = new FascicleMessageHandler(this);

    private final int initialCount = 0;
    boolean batchStarted = false;
    /**
     * Collects chapters deleted through deleteItem until onStop clears the list.
     */
    List removedItems;
    
    // 失败的下载请求数
    int failCount;
    
    //是否全部下载完成
    public boolean allFinished;
    
    /**
     * Static, so they are shared by every instance. Each is true only while its batch task runs,
     * and toggleBatchDownload checks the opposite flag before starting a batch.
     */
    static volatile boolean batchDownloading;
    static volatile boolean batchPausing;

    public FascicleListView(Activity ctx, ShelfBook books)
    {
        super(ctx);

        // context must be set first because registerDownloadReceiver uses it; downloadReceiver is
        // a field initializer, so Java has already created it before this body runs.
        context = ctx;
        book = books;

        // 注册广播
        registerDownloadReceiver();

        removedItems = new ArrayList();
        // Must be assigned before queryItems, which reads from it using book.bookId.
        downloadManager = BookCacheManager.getInstance();
        items = queryItems();
        
        // 检查是否有暂停的章节
        updatePausedState();
        
        //监听全部播放完成
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_KEY_LISTENING_BOOK);
        intentFilter.addAction(BROADCAST_KEY_OS_SERVICE);
        playCompleteReceiver = new PlayCompleteReceiver(this);
        
        if(context != null){
            context.registerReceiver(playCompleteReceiver, intentFilter);
        }

        // finish only asks the activity to close; construction still goes on and builds an empty
        // list.
        if (items == null || items.size() == 0)
        {
            ((FascicleActivity) context).finish();
        }

        adapter = new FascicleAdapter(context, items);
        // Lets the adapter's per-item controls call back into startTask and pauseTask.
        adapter.setDownloadManager(this);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.fascicle_download_list, null);

        addView(rootView);

        titleBar = (CMTitleBar) rootView.findViewById(R.id._title_bar);
        listView = (ListView) rootView.findViewById(R.id.fascicle_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(longClickListener);
        listView.setVerticalScrollBarEnabled(false);
        ((FascicleActivity) context).registerForContextMenu(listView);
        
        // Only sets the shared menu flag, never clears it.
        if (hasPausedItem)
            CenterMenuItem.hasPausedItem = true;
        
        // Cleared for each new view, so a batch left running by an earlier view no longer blocks
        // toggleBatchDownload here.
        batchDownloading = false;
        batchPausing = false;
        
    }

    /**
     * 检查是否有暂停的章节
     */
    private void updatePausedState()
    {
        // A null query result is replaced by an empty list, so later size and loop calls on items
        // do not fail.
        if (this.items == null)
            this.items = new ArrayList();
        
        for (int index = 0; index < this.items.size(); index++){
            ShelfBook items = (ShelfBook) this.items.get(index);
            if (items.readState == DownloadState.DOWNLOAD_PAUSE.ordinal())
                hasPausedItem = true;
        }
    }
    
    protected AdapterView.OnItemLongClickListener longClickListener = new FascicleLongClickListener(this);

    /**
     * 弹出系列书下载操作的菜单窗口()
     */
    public void showMenu()
    {
        // A new dialog is built on every long press, bottom-aligned with the content behind it
        // dimmed, and it closes on an outside touch.
        menuDialog = null;
        menuDialog = new ManagerDialog(context, new ManagerMenuListener(this));
        Window window = menuDialog.getWindow();
        WindowManager.LayoutParams attributes = menuDialog.getWindow().getAttributes();
        // The menu sits at the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        menuDialog.getWindow().setAttributes(attributes);
        menuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        menuDialog.show();
        menuDialog.setCanceledOnTouchOutside(true);
    }

    private FullWidthBottomDialog shelfHelper = null;

    /**
     * 按键事件不做处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Returning false without calling super means key events are never passed on to this
        // layout's children.
        return false;
    }

    private AdapterView.OnItemClickListener itemClickListener = new FascicleItemClickListener(this);

    protected BroadcastReceiver playCompleteReceiver = null;

    CMTitleBar titleBar;

    /**
     * 文件丢失
     * 
     * @param item
     */
    public void showFileLostDialog(final ShelfBook item)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Reuses the generic bookstore dialog layout, hiding its title, divider and checkbox so
        // only the lost-file message remains.
        View v = inflater.inflate(R.layout.bookstore_dialog, null);
        TextView titleText = (TextView) v.findViewById(R.id.TitleText);
        titleText.setText(context.getResources().getString(R.string.book_reader_exit_remind));
        titleText.setVisibility(View.GONE);
        LinearLayout line_layout = (LinearLayout) v.findViewById(R.id.line_layout);
        line_layout.setVisibility(View.GONE);
        TextView textView = (TextView) v.findViewById(R.id.DialogText);
        textView.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        RelativeLayout checkboxLayout = (RelativeLayout) v.findViewById(R.id.DialogLinearLayout_checkbox);
        textView.setText(context.getResources().getString(R.string.download_complete_file_lost_alert_msg));
        checkboxLayout.setVisibility(View.GONE);

        final CustomAlertDialog alertDialog = new CustomAlertDialog(context, 2);
        // Confirm re-downloads the chapter through FascicleDownloadConfirmListener; cancel only
        // dismisses.
        alertDialog.setContentLayout(v).setConfirmButton(R.string.button_download, new FascicleDownloadConfirmListener(this, alertDialog, item)).setCancelButton(R.string.button_cancel, new FascicleDialogCancelListener(this, alertDialog));
        alertDialog.show();
    }

    /**
     * 查询系列书章节信息
     * 
     * @return 系列书章节信息的list
     */
    private List queryItems()
    {
        // Selects the rows whose contentId column equals this book's id, passing the chapterId
        // column name as listBooks' third argument.
        return downloadManager.listBooks(DownloadDao.Properties.contentId.columnName + " = ? ", new String[]
        { book.bookId }, DownloadDao.Properties.chapterId.columnName);
    }

    /**
     * 删除指定位置的章节并刷新标题栏状态
     */
    void deleteItem(int position)
    {
        // The chapter is read before removeItem, because position no longer points to it
        // afterwards.
        ShelfBook item = adapter.getChapter(position);
        adapter.removeItem(position);
        HttpUtils.deleteFile(item.imageUrl2);
        int recordId = item.sortIndex;
        // The cache record is found by the chapter's sortIndex value.
        DownloadCache.getInstance().deleteById(Long.valueOf(recordId));
        // Only active downloads get a delete action; finished, paused or failed chapters only lose
        // their file and record.
        if (item.readState == DownloadState.DOWNLOAD_STARTING.ordinal()
                || item.readState == DownloadState.DOWNLOAD_WAIT.ordinal())
        {
            DownloadUtils.getInstance();
            DownloadUtils.startDownloadAction(item, DownloadAction.DOWNLOAD_DELETE);
        }
        removedItems.add(item);
        // finish is requested but the method goes on to update the title bar.
        if (adapter.getItems().size() == 0)
        {
            ((FascicleActivity) context).finish();
        }
        int finishedCount = 0;
        int downloadingCount = 0;
        for (Object o : items)
        {
            ShelfBook chapter = (ShelfBook) o;
            if (chapter.readState == DownloadState.DOWNLOAD_FINISH.ordinal())
            {
                finishedCount++;
            }
            if (chapter.readState == DownloadState.DOWNLOAD_STARTING.ordinal()
                    || chapter.readState == DownloadState.DOWNLOAD_WAIT.ordinal())
            {
                downloadingCount++;
            }
        }
        // Example: 4 chapters with 3 finished and 1 waiting means nothing is left to start, so the
        // icon turns off and the next toggle pauses. With 1 paused instead, the else branch sets
        // downloadAllMode, so the next toggle starts a batch download.
        if (items.size() == downloadingCount + finishedCount)
        {
            if (items.size() == finishedCount)
            {
                titleBar.setPlayingIcon(true);
                allFinished = true;
            }
            else
            {
                allFinished = false;
                titleBar.setPlayingIcon(false);
                downloadAllMode = false;
            }
        }
        else
        {
            allFinished = false;
            titleBar.setPlayingIcon(true);
            downloadAllMode = true;
        }
    }

    @Override
    public void onResume()
    {
        registerDownloadReceiver();

        // The list is rebuilt from storage so that changes made while the page was hidden show up.
        items = null;
        items = queryItems();
        if (items == null)
            items = new ArrayList();

        if (items != null)
        {
            adapter.clear();
            adapter.setItems(items);
            listView.setAdapter(adapter);
        }
        
        //设置播放状态
        allFinished = false;
        int finishedCount = 0;
        boolean flag = false;
        for(Object o : items)
        {
            ShelfBook item = (ShelfBook)o;
            if(item.readState == DownloadState.DOWNLOAD_PAUSE.ordinal() || 
                    item.readState == DownloadState.DOWNLOAD_FAIL.ordinal())
            {
                flag = true;
            }
            if(item.readState == DownloadState.DOWNLOAD_FINISH.ordinal())
            {
                finishedCount++;
            }
        }
        // An empty list also counts as all finished, since 0 equals its size.
        if(finishedCount == items.size())
        {
            allFinished = true;
            titleBar.setPlayingIcon(true);
        }
        else
        {            
            // Any paused or failed chapter turns the icon on and makes the next toggle a batch
            // download; otherwise the next toggle pauses.
            if(flag)
            {
                titleBar.setPlayingIcon(flag);
                downloadAllMode = true;
            }
            if(!flag)
            {
                titleBar.setPlayingIcon(flag);
                downloadAllMode = false;
            }
        }        

    }

    @Override
    public void onRestart()
    {}

    /**
     * 页面onStop事件，关闭loading框
     */
    @Override
    public void onStop()
    {
        // Deleted chapters are forgotten once the page stops, and a loading dialog left showing is
        // closed.
        this.removedItems.clear();
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy()
    {
        // 反注册下载广播
        if (downloadReceiver != null && context != null)
        {
            context.unregisterReceiver(downloadReceiver);
        }
        if(playCompleteReceiver != null && context != null){
            context.unregisterReceiver(playCompleteReceiver);
        }
    }

    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    @Override
    public void startTask(ShelfBook item)
    {
        // Unlike BatchDownloadTask, this passes no handler, so single-item downloads never reach
        // failCount.
        if (!item.isVisible)
        {
            DownloadUtils.getInstance();
            DownloadUtils.downloadItem(context, item, null, 1);
        }
        else
        {
            // The state is set to starting locally before the action is sent, so the adapter shows
            // it at once.
            item.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
            DownloadUtils.getInstance();
            DownloadUtils.startDownloadAction(item, DownloadAction.DOWNLOAD_START);
        }
    }

    @Override
    public void pauseTask(ShelfBook item)
    {
        // Marks the item paused before sending the action; BatchDownloadTask later selects
        // chapters in this state.
        item.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
        DownloadUtils.getInstance();
        DownloadUtils.startDownloadAction(item, DownloadAction.DOWNLOAD_PAUSE);
    }

    /**
     * 注册下载广播
     */
    private void registerDownloadReceiver()
    {
        // Listens for the download client broadcast action; the receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.andreader.prein");
        context.registerReceiver(downloadReceiver, filter);
    }

    /**
     * 是否是全部下载
     */
    boolean downloadAllMode = false;
    
    public void toggleBatchDownload()
    {
        // The mode flips at the end even when no thread started, such as when the other batch kind
        // is running or the network is down during a pause request.
        if (downloadAllMode)
        {
            if (!batchPausing)
            {
                Thread bathDownload = new Thread(new BatchDownloadTask(this));
                bathDownload.setName("FASCICLEVIEW_BATCH_DOWNLOAD_ALL_START");
                bathDownload.start();
            }
        }
        else
        {
            if (NetState.getInstance().isConnected())
            {
                if (!batchDownloading)
                {
                    Thread bathPause = new Thread(new BatchPauseTask(this));
                    bathPause.setName("FASCICLEVIEW_BATCH_DOWNLOAD_ALL_PAUSE");
                    bathPause.start();
                }
            }
            else
            {
                Toast.makeText(context, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            }
        }
        downloadAllMode = !downloadAllMode;
    }
    
    
    
    // 听书播放完成的广播
    static final String BROADCAST_KEY_LISTENING_BOOK = "com.taltato.prein.listeningbook.palyedcomplete";
    static final String BROADCAST_KEY_OS_SERVICE = "com.taltato.prein.listeningbook.servicepalyedcomplete";

}
