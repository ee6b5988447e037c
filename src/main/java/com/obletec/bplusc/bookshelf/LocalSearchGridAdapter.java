/*
 * Feeds the local search grid. Each position holds a ScanConfig whose wrapped ShelfBook supplies
 * the cell's title, diamond badge and cover. Cells are inflated from local_search_gridview_item
 * and reuse a LocalSearchGridViewHolder stored as the view tag. Only books flagged isFinished get
 * their content drawn; for other books the title, cover and backgrounds are cleared. Unlike
 * BookItemListAdapter, the caller's list is kept as given, without filtering.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.controls.ImageLoader;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

import java.util.List;

/**
 * @name LocalSearchGridAdapter
 * @description 本地搜书GridView的显示适配器
 */
public final class LocalSearchGridAdapter extends BaseAdapter
{
    private Context context;
    private List items;

    public LocalSearchGridAdapter(Context context, List items)
    {
        this.context = context;
        // The list is held by reference, so changes the caller makes to it show through getCount
        // and getView.
        this.items = items;
        AppPreferences.init(this.context);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LocalSearchGridViewHolder holder = null;
        // Each element must be a ScanConfig; the book shown is its scanConfig field.
        ScanConfig scanConfig = (ScanConfig)items.get(position);
        ShelfBook bookItem = scanConfig.scanConfig;
        if(bookItem == null)
        {
            // An entry with no wrapped book returns before any view is inflated or reused.
            return null;
        }
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.local_search_gridview_item, null);
            holder = new LocalSearchGridViewHolder();
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookImage = (ImageView) convertView.findViewById(R.id.book_image);
            holder.bookImageFrame = (ImageView) convertView.findViewById(R.id.book_image_frame);
            holder.bookImageForeground = (ImageView) convertView.findViewById(R.id.book_image_click_foreground);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.book_item_level);

            // The frame is sized to the cover dimension plus the shared frame border; for example,
            // a 100 px cover width with a 4 px border gives a 104 px frame. This sizing runs only
            // for newly inflated cells.
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) holder.bookImageFrame.getLayoutParams();
            frameParams.width = (context.getResources().getDimensionPixelSize(R.dimen.local_search_book_image_width) +
                    BookshelfLayoutConfigHolder.instance.getFrameBorder());
            frameParams.height = (context.getResources().getDimensionPixelSize(R.dimen.local_search_book_image_height) +
                    BookshelfLayoutConfigHolder.instance.getFrameBorder());
            holder.bookImageFrame.setLayoutParams(frameParams);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled cell already carries its holder, so none of the findViewById lookups
            // repeat.
            holder = (LocalSearchGridViewHolder) convertView.getTag();
        }
        
        if(bookItem.isFinished)
        {
            holder.bookName.setText(bookItem.bookId2);
            holder.bookImageFrame.setBackgroundResource(R.color.e7e7e7);
            holder.bookImageForeground.setBackgroundResource(R.drawable.book_item_click_background);
            // diamondLevel is a string: "1", "2" and "3" pick the blue, yellow and red badges, and
            // any other value hides the badge. Calling equals on the literal means a null level
            // falls to the hidden case without an exception.
            if("1".equals(bookItem.diamondLevel))
            {
                holder.levelIcon.setImageResource(R.drawable.blue_diamond_book_160);
                holder.levelIcon.setVisibility(View.VISIBLE);
            }
            else if("2".equals(bookItem.diamondLevel))
            {
                holder.levelIcon.setImageResource(R.drawable.yellow_diamond_book_160);
                holder.levelIcon.setVisibility(View.VISIBLE);
            }
            else if("3".equals(bookItem.diamondLevel))
            {
                holder.levelIcon.setImageResource(R.drawable.red_diamond_book_160);
                holder.levelIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.levelIcon.setVisibility(View.GONE);
            }

            // Load the book cover image, or fall back to a default cover.
            try
            {
                ImageView imageView = holder.bookImage;
                
                int widthExpected = context.getResources().getDimensionPixelSize(R.dimen.local_search_book_image_width);
                int heightExpected = context.getResources().getDimensionPixelSize(R.dimen.local_search_book_image_height);
                // bookItem.title is passed as the image source. When loadImage returns false, a
                // default cover built from contentKey and bookId2 is set on the view.
                boolean inCache = ImageLoader.getInstance().loadImage(bookItem.title, imageView,
                        widthExpected, heightExpected);
                if(!inCache)
                {
                    imageView.setImageDrawable(BookCoverHelper.getDefaultCover(bookItem.contentKey, bookItem.bookId2));
                }
            } catch (OutOfMemoryError e)
            {
                // An OutOfMemoryError while loading the cover is only logged, and the cell is
                // still returned.
                Logger.error("xr", "[LocalSearchGridViewAdapter] setBookImage OutOfMemoryError");
            }
        }
        else
        {
            // The title, cover, frame background and click foreground are cleared so a recycled
            // cell doesn't show them from an earlier book.
            holder.bookName.setText(null);

            holder.bookImage.setImageDrawable(null);
            holder.bookImageFrame.setBackgroundResource(0);
            holder.bookImageForeground.setBackgroundResource(0);
        }
        return convertView;
    }

    public void setItems(List items)
    {
        // Replaces the list by reference without filtering. The caller must call
        // notifyDataSetChanged for the grid to redraw.
        this.items = items;
    }
}
