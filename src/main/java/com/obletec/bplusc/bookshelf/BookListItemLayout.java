/*
 * Builds one bookshelf row of three cells inflated from local_book_item_layout and placed left,
 * centre and right inside a wrapper with horizontal margins. A foreground strip is added over the
 * row, just above the name area. Callers bind each slot by index 0 to 2 through bindItem and hide
 * unused trailing slots with hideItemsFrom. Only the constructor that takes a callback hands a
 * non-null listener to the cells, because init copies the field while creating them.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;

import java.util.ArrayList;
import java.util.List;

public class BookListItemLayout extends FrameLayout
{
    /**
     * Holds the three cells in slot order: left, centre, right.
     */
    public List bookItems;
    private ItemSelectionCallback listener;
    
    public BookListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BookListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookListItemLayout(Context context, ItemSelectionCallback listener) {
        super(context);
        this.listener = listener;
        init();
    }
    
    private void init()
    {
    	this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        addBookItems();
        ImageView bookItemFg = new ImageView(getContext());
        bookItemFg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookshelf_item_fg));
        // The strip is 50 px high with a bottom margin equal to the name height, so it ends just
        // above the name row. Added last, it draws over the cells.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 50);
        layoutParams.bottomMargin = BookshelfLayoutConfigHolder.instance.getNameHeight();
        layoutParams.gravity = Gravity.BOTTOM;
        this.addView(bookItemFg, layoutParams);
    }

    private void addBookItems()
    {
    	RelativeLayout bookItemWrapper = new RelativeLayout(getContext());
    	LayoutParams wrapperLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	wrapperLayoutParams.leftMargin = BookshelfLayoutConfigHolder.instance.getHorizontalMargin();
    	wrapperLayoutParams.rightMargin = BookshelfLayoutConfigHolder.instance.getHorizontalMargin();
        this.addView(bookItemWrapper, wrapperLayoutParams);

    	bookItems = new ArrayList();
        for (int i = 0; i < 3; i++)
        {
            // Inflating with a null parent drops the root's XML layout params; the RelativeLayout
            // params built below replace them.
            BookItemLayout bookItem = (BookItemLayout)LayoutInflater.from(getContext()).
                inflate(R.layout.local_book_item_layout, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            		BookshelfLayoutConfigHolder.instance.getItemWidth(), LayoutParams.WRAP_CONTENT);
            switch (i)
            {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            default:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            // The listener is copied into each cell now, so a later change to this row's field
            // does not reach the cells.
            bookItem.setListener(listener);
            bookItems.add(bookItem);
            bookItemWrapper.addView(bookItem, layoutParams);
        }
    }
    
    /**
     * position must be 0, 1 or 2. A bookstore item (type 3) in selection mode hides its whole
     * cell; any other item makes the cell visible again.
     */
    public final BookItemLayout bindItem(ShelfItem item, int position, boolean selected)
    {
        BookItemLayout bookItem = (BookItemLayout)bookItems.get(position);
        bookItem.bindItem(item, selected);
        if ((item.type == 3) && (selected) )
        {
        	bookItem.setVisibility(View.GONE);
        }
        else
        {
            bookItem.setVisibility(View.VISIBLE);        	
        }
        return bookItem;
    }
    
    /**
     * Hides every slot from position to the end. For example, a row with one item calls
     * hideItemsFrom(1) to hide slots 1 and 2, while 3 hides nothing.
     */
    public final void hideItemsFrom(int position)
    {
        for (int i = position; i < 3; i++)
        {
            ((BookItemLayout)bookItems.get(i)).setVisibility(View.GONE);
        }
    }
}
