/*
 * Binds a list of ShelfBook rows to list items. Each item shows a name with its id, then one of
 * two layouts: for a finished item, its reading or listening position and its size; otherwise a
 * live download with a progress bar, size text and a pause, start or waiting button. The
 * constructor records the screen width. createItemView inflates a row, sizes its parts from that
 * width and the resource dimensions, stores contentWidth and stateWidth, and attaches a
 * FascicleViewHolder as the view's tag; bindView then fills that holder for each position. Taps on
 * the button or state layout go to a FascicleClickListener, which reads the row index from the
 * view tag and calls the DownloadCallback given through setDownloadManager.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.downloadmanager.DownloadCallback;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 书卷管理界面listview的适配器
 */
public final class FascicleAdapter extends BaseAdapter
{
    // 上下文环境
    Context context;
    // 缓存数据
    public List items;
    // 状态按钮点击监听
    private View.OnClickListener clickListener;
    // 书名等文本框宽度
    private int contentWidth;
    // 屏幕宽度
    private int screenWidth;
    // 下载管理器
    DownloadCallback downloadManager;
    // 按钮宽度
    private int stateWidth;
    // listview是否刷新
    private boolean notifyEnabled;
    
    /**
     * 构造方法
     * 
     * @param ctx 上下文
     * @param items 缓存的listview数据
     */
    public FascicleAdapter(Context ctx, List items)
    {
        // 备份上下文
        this.context = ctx;
        // One listener instance is shared by every row; it finds its row through the position tag
        // that bindView stores on the tapped view, so it needs no per-row state.
        clickListener = new FascicleClickListener(this);
        // listview是否需要更新
        notifyEnabled = true;
        // 设置listview的数据
        if (items != null)
        {
            // The caller's list reference is kept, not copied, so later changes made through that
            // reference or through getItems show up in the rows after a refresh.
            this.items = items;
        }
        else
        {
            // A null argument gives an empty list, so items is never null; setItems and clear also
            // never leave it null.
            this.items = new ArrayList();
        }
        // 获取屏幕宽度
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // The screen width is read once here; createItemView derives contentWidth and the bookmark
        // width from it, so rows keep those sizes if the width changes later.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }
    
    /**
     * 删除数据
     * 
     * @param index 要删除数据的索引
     */
    public final void removeItem(int index)
    {
        // An index past the last element, or any index on an empty list, is ignored; for example
        // with 3 items, removeItem(3) returns without change.
        if (items.size() == 0 || items.size() - 1 < index)
        {
            return;
        }
        items.remove(index);
        // notifyEnabled starts true and no code here clears it, so each successful change
        // refreshes the list.
        if (notifyEnabled)
        {
            notifyDataSetChanged();
        }
    }
    
    /**
     * 初始化listview
     * 
     * @param items 书籍列表
     */
    public final void setItems(List items)
    {
        // A null or empty list is ignored and the current rows stay; clear is the way to empty the
        // adapter, and it does not refresh.
        if (items == null || items.size() == 0)
        {
            return;
        }
        this.items = items;
        if (notifyEnabled)
        {
            notifyDataSetChanged();
        }
    }
    
    /**
     * 根据索引获得缓存数据中的一条信息
     * 
     * @param position 指定的索引
     * @return 缓存数据中的一条信息
     */
    public final ShelfBook getChapter(int position)
    {
        ShelfBook book;
        // An empty list gives null; any other out-of-range position goes to List.get and throws.
        if (items.size() == 0)
        {
            book = null;
        }
        else
        {
            // 根据索引获取缓存数据中的一条信息
            book = (ShelfBook) items.get(position);
        }
        return book;
    }
    
    /**
     * 更新缓存中的一条数据
     * 
     * @param book 需要更新的书籍
     */
    public final void updateItem(ShelfBook book)
    {
        // Linear search for the first row whose author field equals book.author; the book's other
        // fields play no part in the match.
        int i = 0;
        int j = items.size();
        while (true)
        {
            if (i < j)
            {
                if (book.author == null
                        || !book.author.equals(((ShelfBook) items.get(i)).author))
                {
                    i++;
                    continue;
                }
            }
            else
            {
                // Reaching the end without a match sets -1 as the not-found marker; a null
                // book.author never matches, so it always ends here. For example, with rows whose
                // authors are a and b, a book with author b replaces index 1.
                i = -1;
            }
            break;
        }
        // 更新缓存数据
        if (i != -1)
        {
            // The matched row is replaced by the passed object itself, not merged field by field.
            items.set(i, book);
            if (notifyEnabled)
            {
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 设置下载管理器
     */
    public final void setDownloadManager(DownloadCallback downloadManager)
    {
        // Must be set before any tap reaches FascicleClickListener, which calls pauseTask or
        // startTask on it.
        this.downloadManager = downloadManager;
    }
    
    /**
     * 得到缓存数据
     * 
     * @return 缓存数据
     */
    public final List getItems()
    {
        return items;
    }
    
    /**
     * 刷新列表
     */
    public final void refresh()
    {
        // Unlike the methods that change items, this refreshes whatever notifyEnabled holds, for
        // changes made to items in place.
        this.notifyDataSetChanged();
    }
    
    /**
     * 清空缓存数据
     */
    public final void clear()
    {
        // After clear, items is empty until setItems supplies a non-empty list.
        if (items != null)
        {
            // The old list is emptied before it is swapped out, so anyone still holding it sees it
            // empty too; no refresh is issued here.
            items.clear();
            items = new ArrayList();
        }
    }
    
    @Override
    public final int getCount()
    {
        // The row count reads items directly, so the list view must be refreshed after any change
        // to it.
        return items.size();
    }
    
    @Override
    public final Object getItem(int position)
    {
        // Always null for every position; getChapter gives the typed row at a position.
        return null;
    }
    
    @Override
    public final long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // The parent is unused; recycled views carry their holder in the tag that createItemView
        // set.
        return bindView(position, convertView);
    }
    
    /**
     * 填充view
     * @param position 当前索引
     * @param convertedView 转化的view
     * @return view
     */
    private View bindView(int position, View convertedView)
    {
        // 若当前view为null，重新初始化
        if (null == convertedView)
        {
            // Inflating a fresh row also sets contentWidth and stateWidth, which the width
            // arithmetic below relies on; a recycled view reuses the values from an earlier
            // inflation.
            convertedView = createItemView(position);
        }
        FascicleViewHolder holder = (FascicleViewHolder) convertedView.getTag();
        int downloadCount;
        ShelfBook book;
        // 根据索引获取缓存数据中的一条信息
        book = (ShelfBook) items.get(position);
        // The title joins the second name and the id as name(id); it is set before the try, so it
        // updates even when the parse below fails.
        String text = book.bookName2 + "(" + book.bookId2 + ")";
        if (null != text)
        {
            holder.chapterName.setText(text);
        }
        // ownerId is parsed as the total size; if it is not an integer the exception is caught at
        // the end and the rest of a recycled row keeps what it last showed.
        try
        {
            // 下载文件的总大小
            downloadCount = Integer.parseInt(book.ownerId);
            // 已下载完成
            if (book.readState == DownloadState.DOWNLOAD_FINISH.ordinal())
            {
                // 已下载完成的大小
                String strRelSize = DownloadUtils.getInstance().formatMegabytes(downloadCount);
                // 隐藏进度栏
                holder.downloadSize.setVisibility(View.GONE);
                // 隐藏进度条
                holder.progressBar.setVisibility(View.GONE);
                // 获取数据库中最新数据
                BookCacheManager manager = BookCacheManager.getInstance();
                // The bookmark text comes from the cache entry keyed by bookId and author, not
                // from book; if no entry is found strData stays empty and the bookmark shows
                // blank.
                ShelfBook newData = manager.getBookByKeys(book.bookId, book.author);
                String strData = "";
                if (newData != null)
                {
                    // contentKey "2" or "6" shows a number built from progress, "5" a mm:ss time;
                    // any other value leaves strData empty.
                    if ("2".equals(book.contentKey) || "6".equals(book.contentKey))
                    {
						// && binds tighter than ||, so an empty lastReadTime2 alone selects the
						// bookmark6 text, while "0.0%" also needs progress -1.
						if (TextUtils.isEmpty(newData.lastReadTime2)
								|| newData.lastReadTime2.equals("0.0%") && -1 == newData.progress)
						{
							String defaultPrefx = context.getResources().getString(R.string.fascicle_bookmark6);
							strData = defaultPrefx;
						} else
						{
							// Only the exact text "100.0%" selects bookmark5; this match is
							// case-sensitive, unlike the one in the "5" branch.
							if (!TextUtils.isEmpty(newData.lastReadTime2) && newData.lastReadTime2.equals("100.0%"))
							{
								String defaultPrefx = context.getResources().getString(R.string.fascicle_bookmark5);
								strData = defaultPrefx;
							}
							else
							{
								// The number shown is progress plus one, between the bookmark1 and
								// bookmark2 texts; e.g. progress 4 shows 5.
								StringBuilder builder = new StringBuilder();
								String defaultPrefx = context.getResources().getString(R.string.fascicle_bookmark1);
								builder.append(defaultPrefx);
								builder.append(newData.progress + 1);
								defaultPrefx = context.getResources().getString(R.string.fascicle_bookmark2);
								builder.append(defaultPrefx);
								strData = builder.toString();
							}
						}
                    }
                    else if ("5".equals(book.contentKey))
                    {
                        // Both parts must hold here: empty or "0.0%" text, and progress -1 or 0.
                        if ((TextUtils.isEmpty(newData.lastReadTime2) || newData.lastReadTime2.equals("0.0%"))
                                && (-1 == newData.progress || 0 == newData.progress))
                        {
                            String defaultPrefx = context.getResources().getString(
                                    R.string.fascicle_bookmark7);
                            strData = defaultPrefx;
                        }
                        else
                        {
                            Logger.error("qxc", "newData.readProgress =" + newData.lastReadTime2);
                            if (!TextUtils.isEmpty(newData.lastReadTime2)
                                    && newData.lastReadTime2.equalsIgnoreCase("100.0%"))
                            {
                                String defaultPrefx = context.getResources().getString(
                                        R.string.fascicle_bookmark4);
                                strData = defaultPrefx;
                            }
                            else
                            {
                                StringBuilder builder = new StringBuilder();
                                // 已听到
                                String defaultPrefx = context.getResources().getString(
                                        R.string.fascicle_bookmark3);
                                builder.append(defaultPrefx);
                                // 播放进度以毫秒计，转换为 mm:ss
                                long totalMsec = newData.progress / 1000L;
                                int progressMin = (int) totalMsec / 60;
                                int progressSec = (int) totalMsec % 60;
                                String progressTime = "";
                                String secStr = "";
                                // Zero gives 00:00 directly; otherwise each part is padded to two
                                // digits, e.g. 125 seconds gives 02:05. Minutes are not wrapped
                                // into hours, so 3725 seconds gives 62:05.
                                if (progressMin == 0 && progressSec == 0)
                                {
                                    progressTime = "00:00";
                                }
                                else
                                {
                                    if (progressSec < 10)
                                    {
                                        secStr = "0" + progressSec;
                                    }
                                    else
                                    {
                                        secStr = "" + progressSec;
                                    }
                                    String minStr = "";
                                    if (progressMin < 10)
                                    {
                                        minStr = "0" + progressMin;
                                    }
                                    else
                                    {
                                        minStr = "" + progressMin;
                                    }
                                    progressTime = minStr + ":" + secStr;
                                }
                                strData = builder.append(progressTime).toString();
                            }
                        }
                    }
                }
                // Finished rows always show the bookmark, even if empty, while the progress bar
                // and size text are hidden.
                holder.bookmark.setVisibility(View.VISIBLE);
                holder.bookmark.setText(strData);
                // 记录位置tag
                holder.stateLayout.setTag(position);
                // Tags are set again on each bind because recycled views move between positions,
                // and the listener reads them to find its row.
                holder.stateButton.setTag(position);
                // 下载文件的总大小
                holder.stateButton
                        .setText(new StringBuilder().append(strRelSize).append("M").toString());
                // The button shows the total size in megabytes with an M and takes the plain text
                // colour; this branch attaches no click listener. contentLayout gets contentWidth
                // minus stateWidth, and the name gets 60 pixels less, leaving room for the button.
                holder.stateButton.setTextColor(ResourceHelper
                        .getColor(R.color.booklist_textview_color));
                // 父布局需要根据内容占的长度计算重新定义自己的长度
                holder.contentLayout.getLayoutParams().width = contentWidth - stateWidth;
                // 填充父布局名称的长度
                holder.chapterName.getLayoutParams().width = contentWidth - stateWidth - 60;
            }
            else
            {
                // 获取当前已下载大小
                int curDownload = (int) (book.downloadCount > downloadCount ? downloadCount
                        : book.downloadCount);
                // Unfinished rows hide the bookmark and show the bar, size text and right layout;
                // curDownload above caps the downloaded amount at the total, e.g. 120 of 100
                // counts as 100.
                holder.bookmark.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.downloadSize.setVisibility(View.VISIBLE);
                holder.stateLayout.setTag(position);
                // The state layout and its button both get the shared listener, so a tap on either
                // acts on the tagged position.
                holder.stateLayout.setOnClickListener(clickListener);
                holder.stateButton.setTag(position);
                holder.stateButton.setTextColor(ResourceHelper
                        .getColor(R.color.setting_custom_bplusc_blue_button_background_color));
                holder.stateButton.setOnClickListener(clickListener);
                // 父布局需要根据内容占的长度计算重新定义自己的长度
                holder.contentLayout.getLayoutParams().width = contentWidth - stateWidth;
                // 填充父布局名称的长度
                holder.chapterName.getLayoutParams().width = contentWidth - stateWidth - 60;
                // The percent is shown as primary progress while downloading, or as secondary
                // progress with primary 0 while paused, failed or waiting; any other readState
                // sets neither the button text nor the bar.
                int progress = DownloadUtils.getInstance().calculatePercent(
                                (double) curDownload, (double) downloadCount);
                // 处于下载状态
                if (book.readState == DownloadState.DOWNLOAD_STARTING.ordinal())
                {
                    // 暂停按钮
                    holder.stateButton.setText(context.getResources().getString(
                            R.string.download_manage_status_pause));
                    // 设置下载进度值
                    holder.progressBar.setProgress(progress);
                    // Secondary progress is reset because a recycled row may still hold a paused
                    // or waiting value.
                    holder.progressBar.setSecondaryProgress(0);
                }
                // 判断是否暂停或者失败状态
                else if (book.readState == DownloadState.DOWNLOAD_PAUSE.ordinal()
                        || book.readState == DownloadState.DOWNLOAD_FAIL.ordinal())
                {
                    // 开始按钮
                    holder.stateButton.setText(context.getResources().getString(
                            R.string.download_manage_status_start));
                    // 设置下载进度值
                    holder.progressBar.setProgress(0);
                    holder.progressBar.setSecondaryProgress(progress);
                }
                // 判断为等待处理
                else if (book.readState == DownloadState.DOWNLOAD_WAIT.ordinal())
                {
                    // 下载等待按钮
                    holder.stateButton.setText(context.getResources().getString(
                            R.string.download_manage_status_waitting));
                    // 设置下载进度值
                    holder.progressBar.setProgress(0);
                    holder.progressBar.setSecondaryProgress(progress);
                }
                // 设置大小
                holder.downloadSize.setText(DownloadUtils.getInstance().formatSizeProgress(
                        curDownload, downloadCount));
            }
        }
        catch (Exception e)
        {
            // Any failure while binding is printed and the partly filled view is still returned.
            e.printStackTrace();
        }
        return convertedView;
    }
    
    /**
     * 初始化convertedView的内容
     * 
     * @param position 索引值
     * @return View
     */
    private View createItemView(int position)
    {
        // 内边距
        int padding = (int) context.getResources().getDimension(R.dimen.fascicle_item_padding);
        // contentWidth is a shared field: each inflation overwrites it with the same value, and
        // bindView uses it for recycled rows too.
        contentWidth = screenWidth - padding;
        int itemHeight = (int) context.getResources().getDimension(
                R.dimen.fascicle_listview_item_height);
        int dimens = (int) context.getResources().getDimension(R.dimen.chapters_item_divider);
        // Heights come from the item height: dp2 is the height minus twice the padding, dp1 half
        // of that for each text line, and dp05 a twenty-first of it for the bar; e.g. height 120
        // and padding 20 give 80, 40 and 3.
        int dp8 = padding * 2;
        int dp2 = itemHeight - dp8;
        int dp1 = dp2 / 2;
        int dp05 = dp2 / 21;
        // 下载文件进度条的长度
        int progressBarWidth = contentWidth / 20 * 14;
        // The bar width above divides before it multiplies, so it is rounded down in steps of 14;
        // e.g. contentWidth 710 gives 35*14=490.
        ShelfBook book;
        // 根据索引获取缓存数据中的一条信息
        book = (ShelfBook) items.get(position);
        int width;
        // 根据布局资源初始化convertedView视图
        View housingView = LayoutInflater.from(this.context).inflate(
        		R.layout.fasicle_item, null);
        LinearLayout linearContent = (LinearLayout) housingView.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, dp2);
        // The left margin is one and a half paddings; e.g. padding 20 gives 30.
        params.setMargins(padding * 3 / 2, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        linearContent.setLayoutParams(params);
        TextView text = (TextView) housingView.findViewById(R.id.chapter_name);
        // 书卷名称的高度
        text.setHeight(dp1);
        LinearLayout secondView = (LinearLayout) housingView.findViewById(R.id.second_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, dp1);
        secondView.setLayoutParams(layoutParams);
        // 下载文件进度条
        ProgressBar downsizeProgress = DownloadUtils.getInstance().createProgressBar(this.context,
                progressBarWidth, dp05,
                ResourceHelper.getDrawable(R.drawable.download_manage_progress_style));
        // The progress bar is built in code with the computed width, the dp05 height and the
        // drawable, then added to the second line below the name.
        secondView.addView(downsizeProgress);
        TextView downdload = (TextView) housingView
                .findViewById(R.id.download_size);
        try
        {
            // 获取布局画笔
            TextPaint paint = downdload.getPaint();
            // 下载大小值的像素长度
            try
            {
                // Measures the total size text as the finished button will show it; a non-integer
                // ownerId measures as 0.
                width = (int) (paint.measureText(new StringBuilder()
                        .append(String.valueOf(DownloadUtils.getInstance().formatMegabytes(Integer.parseInt(book.ownerId)))).append("M")
                        .toString()));
            }
            catch (NumberFormatException e)
            {
                width = 0;
            }
            // The bookmark width is the screen width less five paddings and that measured width;
            // e.g. 720 - 5*20 - 60 = 560.
            int widthBookMark = (int) (screenWidth - 5.0F
                    * context.getResources().getDimension(R.dimen.fascicle_item_padding) - width);
            LinearLayout.LayoutParams bookMarkLayoutParams = new LinearLayout.LayoutParams(
                    widthBookMark, dp1);
            // 书签文本
            TextView bookMark = (TextView) housingView.findViewById(R.id.bookmark);
            bookMark.setLayoutParams(bookMarkLayoutParams);
            LinearLayout linearRight = (LinearLayout) housingView.findViewById(R.id.right_layout);
            // 状态底层布局
            LinearLayout stateLayout = (LinearLayout) housingView
                    .findViewById(R.id.state_layout);
            // 状态按钮
            TextView stateView = (TextView) housingView.findViewById(R.id.state_button);
            // 状态布局最小宽度
            stateWidth = (int) stateView.getPaint().measureText(
                    context.getResources().getString(R.string.download_manage_status_waitting));
            // stateWidth is the width of the waiting label plus one padding; the right layout gets
            // exactly that width, and bindView subtracts it from contentWidth.
            stateWidth = stateWidth + padding;
            width = stateWidth;
            RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(width,
                    LayoutParams.WRAP_CONTENT);
            linearParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            linearRight.setLayoutParams(linearParam);
            LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            stateView.setLayoutParams(listLayoutParams);
            LinearLayout.LayoutParams paramsLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, dp2);
            stateLayout.setLayoutParams(paramsLayoutParams);
            stateLayout.setGravity(Gravity.CENTER);
            // 分度View
            ImageView imageView = (ImageView) housingView.findViewById(R.id.divider_view);
            LinearLayout.LayoutParams divider = new LinearLayout.LayoutParams(
                    dimens, dp2);
            // The divider is dimens wide and as tall as the content.
            imageView.setLayoutParams(divider);
            // 控制View
            FascicleViewHolder holder = new FascicleViewHolder();
            holder.chapterName = text;
            holder.bookmark = bookMark;
            holder.stateButton = stateView;
            holder.stateLayout = stateLayout;
            holder.contentLayout = linearContent;
            holder.rightLayout = linearRight;
            holder.progressBar = downsizeProgress;
            holder.downloadSize = downdload;
            holder.divider = imageView;
            // The holder is attached only if every step above succeeded; bindView reads it back
            // from this tag.
            housingView.setTag(holder);
        }
        catch (Exception e)
        {
            // A failure is printed and the view is returned without a holder tag.
            e.printStackTrace();
        }
        return housingView;
    }
}
