/*
 * Supplies the rows of a download list from a list of ShelfBook tasks and a parallel list of
 * decoded cover bitmaps at matching indexes. Rows are built in code, with a progress bar and a
 * state button only for unfinished tasks. Each bind fills the cover, title and size text, and for
 * unfinished tasks the button label and progress, from the task's readState. State button clicks
 * go to DownloadActionListener, which calls back through DownloadCallback. Callers follow add,
 * update and remove with refresh(); release() recycles the bitmaps and drops both lists.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public final class DownloadAdapter extends BaseAdapter {
	/**
	 * Receives pause and start requests from DownloadActionListener; it is null until setCallback
	 * is called.
	 */
	DownloadCallback callback;
	// listener of adapter
    Context context;
    // context
    List tasks;
    // download task
    private View.OnClickListener actionListener;
    // action listener
    private boolean notifyEnabled;
    // indicate data set change
    private ImageView coverView;
    // cover view
    private List bitmaps;
    // bitmaps
    private int screenWidth;
    // screen width
    private final int itemPadding = 16; // item padding size
    /**
     * Holds the width of the state column last computed in bindItemView; only rows built with a
     * state button set it.
     */
    private int statusWidth; // state width

    /**
     * Constructor
     */
    public DownloadAdapter(final Context context, List tasks) {
        // One listener instance is shared by the state buttons of every row; the row position
        // travels in each button's tag.
        actionListener = new DownloadActionListener(this);
        this.context = context;
        // notifyEnabled is set false here and nothing in this class sets it true, so removeItem
        // and updateItem change the lists without redrawing; callers follow them with refresh().
        notifyEnabled = false;
        bitmaps = new ArrayList();
        if (tasks != null) {
            // The caller's list is kept as is, so later changes here show up in it too; a null
            // list becomes an empty one.
            this.tasks = tasks;
        } else {
            this.tasks = new ArrayList();
        }
        // The screen width is read once and sizes every row built later.
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * remove item from the adapter
     */
    public void removeItem(int index) {
        // An empty list or an index at or past the end is ignored; for a list of 3, index 3
        // returns here.
        if (tasks.size() == 0 || (tasks.size() - 1) <  index) {
            return;
        }
        tasks.remove(index);
        // bitmaps can be shorter than tasks, so its slot is removed only when one exists, keeping
        // the two lists aligned.
        if (bitmaps.size() > index) {
            bitmaps.remove(index);
        }
        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * @return tasks
     */
    public List getTasks() {
        return tasks;
    }

    /**
     * set tasks based on task list
     *
     * @param tasks
     */
    public void setTasks(final List tasks) {
        // A null or empty list is ignored and the current tasks stay in place.
        if (tasks != null && tasks.size() != 0) {
            this.tasks = tasks;
        }
    }

    /**
     * get the task by specified index
     *
     * @param index
     *            index in the tasks
     * @return task
     */
    public ShelfBook getTask(final int index) {
        ShelfBook task = null;
        // An empty list gives null, and an out-of-range index does too because the exception from
        // get is swallowed.
        if (tasks.size() == 0) {
            return task;
        } else {
            try {
                task = (ShelfBook) tasks.get(index);
            } catch (Exception e) {
                // do nothing
            }
        }
        return task;
    }

    /**
     * update task in the adapter when progress change
     *
     * @param task
     *            changed download data
     */
    public void updateItem(final ShelfBook task) {
        int index = indexOf(task);
        if (index != -1) {
            // A task that reached the finished state leaves this list together with its cover
            // slot, while any other state replaces the row at the same index so its position is
            // kept.
            if (task.readState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                tasks.remove(index);
                if (bitmaps.size() > index) {
                    bitmaps.remove(index);
                }
            } else {
                tasks.remove(index);
                tasks.add(index, task);
            }
            if (notifyEnabled) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * return the index of the task
     *
     * @param task
     * @return INDEX or -1
     */
    public int indexOf(final ShelfBook task) {
        for (int i = 0; i < tasks.size(); i++) {
            // Tasks match when both sourceUrl and bookId are equal, so the same book from another
            // source is a different row; the first match wins.
            if (((ShelfBook) tasks.get(i)).sourceUrl.equals(task.sourceUrl)
                    && ((ShelfBook) tasks.get(i)).bookId.equals(task.bookId)) {
                return i;
            }

        }
        return -1;
    }

    /**
     * set DownloadCallback
     *
     * @param callback
     */
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * reflesh the adapter
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * release the adapter
     */
    public void release() {
        // After release both lists are null, so getCount and the other methods must not be called
        // again on this adapter.
        if (null != tasks) {
            tasks.clear();
            tasks = null;
        }
        if (null != bitmaps) {
            for (int i = 0; i < bitmaps.size(); i++) {
                // Each non-null cover bitmap is recycled, so no row may still be drawing one after
                // this call.
                if (bitmaps.get(i) != null) {
                    ((Bitmap) bitmaps.get(i)).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
    }

    /**
     * add a task to the first line;
     *
     * @param task
     */
    public void addItem(final ShelfBook task) {
        // A task already present, matched by sourceUrl and bookId, is not added twice.
        if (indexOf(task) == -1) {
            tasks.add(0, task);
            // A null slot is inserted first so bitmaps shifts along with tasks; loadCover then
            // fills index 0 with the decoded cover.
            bitmaps.add(0, null);
            loadCover(0, BookCoverHelper.resolveCoverPath(task.subtitle));
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return tasks.size();
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(final int position) {
        // Rows are read through getTask instead; this method gives no item and getItemId gives 0
        // for every row.
        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(final int position) {
        return 0;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        // Delegates to bindItemView, which reuses convertView when its holder fits the task at
        // this position.
        return bindItemView(position, convertView);
    }

    /**
     * supply the view for the adapter
     *
     * @param position
     *            of the task in the adapter;
     * @param convertView
     * @return item view
     */
    private View bindItemView(int position, View convertView) {
        // item view
        ViewHolder holder = null; // view holder
        int itemPadding = (int) context.getResources().getDimension(
                R.dimen.download_manage_padding); // padding
        int itemHeight = (int) context.getResources().getDimension(
                R.dimen.download_manage_item_height); // item height
        // Example with an item height of 103, a padding of 12 and a 720 wide screen: height 79,
        // width 696, cover 79*3/4 = 59, text 79/5*2 = 30, progress height 79/21 = 3 and progress
        // width 696/20*9 = 306. Dividing first rounds down early, so 79*2/5 would give 31 and
        // 696*9/20 would give 313.
        int height = itemHeight - itemPadding * 2; // content height
        int width = screenWidth - itemPadding * 2; // content width
        int coverWidth = height * 3 / 4; // cover width
        int textHeight = height / 5 * 2; // text height
        int processHeight = height / 21; // progress height
        int processWidth = width / 20 * 9; // progress width
        int dividerWidh = (int) context.getResources().getDimension(
                R.dimen.chapters_item_divider);
        // Rows are built when there is no view to recycle, or when the recycled row lacks the
        // state button an unfinished task needs. The progress bar and state button are added only
        // if the task at this position is unfinished when the row is built.
        if (convertView == null
                || (((ViewHolder) convertView.getTag()).state == null
                        && ((ShelfBook) tasks.get(position)).readState != DownloadState.DOWNLOAD_FINISH.ordinal())) {
            holder = new ViewHolder();
            LinearLayout itemView = new LinearLayout(context);
            // add content view
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            contentParams.gravity = Gravity.CENTER;
            itemView.setLayoutParams(contentParams);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            // book pic
            coverView = new ImageView(context);
            ViewGroup.LayoutParams coverParams = new ViewGroup.LayoutParams(coverWidth, height);
            coverView.setLayoutParams(coverParams);
            itemView.addView(coverView);
            LinearLayout infoLayout = new LinearLayout(context);
            // With a padding of 12, a cover of 59, a divider of 1 and a 720 wide screen, the info
            // column is 720 - 12/3*12 - 59*2 - 1 = 553 wide.
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                    screenWidth - itemPadding / 3 * 12 - coverWidth * 2
                            - dividerWidh, height);
            infoParams.setMargins(itemPadding / 3, 0, itemPadding / 3, 0);
            infoLayout.setLayoutParams(infoParams);
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            itemView.addView(infoLayout);
            // book name
            TextView titleText = new TextView(context);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, textHeight);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleParams.setMargins(0, itemPadding / 3, 0, 0);
            titleText.setLayoutParams(titleParams);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleText.setTextColor(ResourceHelper
                    .getColor(R.color.download_manage_title_font_textcolor));
            titleText.setSingleLine();
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            infoLayout.addView(titleText);
            // downloaded and total size information
            TextView sizeText = new TextView(context);
            sizeText.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            sizeText.setTextColor(ResourceHelper
                    .getColor(R.color.download_manage_inf_font_textcolor));
            sizeText.setSingleLine();
            sizeText.setPadding(itemPadding / 2, 0, 0, 0);
            infoLayout.addView(sizeText);
            // holder.state and holder.progress stay null for rows built for a finished task; the
            // bind code below touches them only for unfinished tasks, which the rebuild check
            // above guarantees have them.
            if(((ShelfBook) tasks.get(position)).readState != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                // downloading progress bar
                ProgressBar processBar = DownloadUtils.getInstance()
                        .createProgressBar(
                                context,
                                processWidth,
                                processHeight,
                                context.getResources()
                                        .getDrawable(
                                                R.drawable.download_manage_progress_style));
                infoLayout.addView(processBar);
                holder.progress = processBar;

                // Add the state button
                LinearLayout stateLayout = new LinearLayout(context);
                RelativeLayout.LayoutParams stateParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                stateParams.addRule(RelativeLayout.ALIGN_RIGHT);
                stateLayout.setLayoutParams(stateParams);
                stateLayout.setGravity(Gravity.CENTER);

                TextView stateText = new TextView(context);
                stateText.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                stateText.setGravity(Gravity.CENTER);
                stateText
                        .setTextColor(ResourceHelper
                                .getColor(R.color.download_manage_download_state_btn));
                stateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                stateLayout.addView(stateText);

                LinearLayout dividerLayout = new LinearLayout(context);
                dividerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, height / 3 * 2));
                dividerLayout.setGravity(Gravity.CENTER_VERTICAL);
                ImageView divider = new ImageView(context);
                divider.setLayoutParams(new ViewGroup.LayoutParams(dividerWidh,
                        height));
                divider.setBackgroundDrawable(ResourceHelper
                        .getDrawable(R.drawable.local_file_item_btn_divider));
                dividerLayout.addView(divider);

                LinearLayout normalSate = new LinearLayout(context);
                // The state column is sized to the waiting label, e.g. a label measuring 60 pixels
                // with a padding of 12 gives 72.
                statusWidth = (int) stateText
                        .getPaint()
                        .measureText(
                                context.getResources().getString(
                                        R.string.download_manage_status_waitting))
                        + itemPadding;
                RelativeLayout.LayoutParams normalSateParam = new RelativeLayout.LayoutParams(
                        statusWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                normalSateParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                normalSate.setLayoutParams(normalSateParam);
                normalSate.setOrientation(LinearLayout.HORIZONTAL);
                normalSate.setGravity(Gravity.CENTER_VERTICAL);
                normalSate.addView(dividerLayout);
                normalSate.addView(stateLayout);
                itemView.addView(normalSate);
                holder.state = stateText;
            }
            // wrap the item with margins
            LinearLayout parentLayout = new LinearLayout(context);
            LinearLayout.LayoutParams parentLayoutParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight);
            // The row is inset by a third of the padding on the left, top and bottom, but not on
            // the right.
            parentLayoutParam.setMargins(itemPadding / 3, itemPadding / 3, 0,
                    itemPadding / 3);
            parentLayout.setLayoutParams(parentLayoutParam);
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setGravity(Gravity.CENTER);
            parentLayout.addView(itemView);

            // The outer wrapper carries the background drawable and the ViewHolder tag that later
            // binds read back.
            convertView = new LinearLayout(context);
            convertView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.dialog_negative_button_bg));
            ((LinearLayout) convertView).setGravity(Gravity.CENTER);
            ((LinearLayout) convertView).addView(parentLayout);
            ((LinearLayout) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            holder.cover = coverView;
            holder.title = titleText;
            holder.size = sizeText;
            convertView.setTag(holder);
        }
        // Whether built or recycled, the holder always comes from the view's tag.
        holder = (ViewHolder) convertView.getTag();
        ShelfBook task = (ShelfBook) tasks.get(position); // get task
        // setting cover
        String pic2Url = BookCoverHelper.resolveCoverPath(task.subtitle);
        // Each bind decodes the cover file again, and loadCover stores the result in bitmaps at
        // this position.
        holder.cover.setBackgroundDrawable(loadCover(position, pic2Url));

        String bookName = task.bookId2; // bookname
        if (null != bookName) {
            holder.title.setText(bookName);
        }

        int downloadedSize = task.downloadCount; // downloaded size
        // ownerId holds the total size as text; if it does not parse, the exception is caught
        // below and the size and state views keep what the row last showed.
        try {
            int totalSize = Integer.parseInt(task.ownerId); // total size
            int percent = DownloadUtils.getInstance().calculatePercent(
                    downloadedSize, totalSize);

            if (task.readState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                String sizeStr = DownloadUtils.getInstance()
                        .formatMegabytes(totalSize);
                // Finished rows show only the total size in megabytes with an M suffix.
                holder.size.setText(sizeStr + "M");
            } else {
                // The tag carries this position to DownloadActionListener, which looks the task up
                // again on click.
                holder.state.setTag(position);
                holder.state.setOnClickListener(actionListener);

                // A running task offers pause and shows its percent as primary progress; paused,
                // failed and waiting tasks show it as secondary progress with primary at 0.
                if (task.readState == DownloadState.DOWNLOAD_STARTING.ordinal()) {
                    holder.state.setText(context.getResources().getString(
                            R.string.download_manage_status_pause));
                    holder.progress.setProgress(percent);
                    holder.progress.setSecondaryProgress(0);
                } else if (task.readState == DownloadState.DOWNLOAD_PAUSE
                        .ordinal()
                        || task.readState == DownloadState.DOWNLOAD_FAIL
                                .ordinal()) {
                    holder.state.setText(context.getResources().getString(
                            R.string.download_manage_status_start));
                    holder.progress.setProgress(0);
                    holder.progress.setSecondaryProgress(percent);
                } else if (task.readState == DownloadState.DOWNLOAD_WAIT
                        .ordinal()) {
                    holder.state.setText(context.getResources().getString(
                            R.string.download_manage_status_waitting));
                    holder.progress.setProgress(0);
                    holder.progress.setSecondaryProgress(percent);
                }

                String sizeStr = DownloadUtils.getInstance()
                        .formatSizeProgress(downloadedSize, totalSize);
                holder.size.setText(sizeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * load cover
     *
     * @param position
     *            item position
     * @param url
     *            cover address
     * @return book cover
     */
    private BitmapDrawable loadCover(final int position, final String url) {
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // stored and wrapped as well.
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
        // Keeps bitmaps indexed like tasks: an existing slot is replaced, otherwise the bitmap is
        // inserted at position.
        if (position < bitmaps.size()) {
            bitmaps.set(position, bitmap);
        } else {
            bitmaps.add(position, bitmap);
        }
        return bmpDraw;
    }

}
