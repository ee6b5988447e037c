/*
 * Builds menu cells from parallel arrays indexed by position: thumbnail drawable ids, title string
 * ids, cell tags and item types. The constructor derives every size once from the screen's pixel
 * dimensions. getView applies those sizes on each bind, then styles the cell by its type.
 * titleResIds sets the count, so the other arrays must be at least as long. release drops the
 * arrays, after which getCount and getView throw.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class MenuItemAdapter extends BaseAdapter
{
    private Context context = null;

    private Integer[] thumbResIds;

    /**
     * Their length is the item count, and getItem and getItemId return the id itself.
     */
    private Integer[] titleResIds;

    /**
     * Stored at index 0 of a new cell's tag array; a recycled cell keeps the tag of the position
     * it was created for.
     */
    private Integer[] itemTags;

    private Integer[] itemTypes;

    private LayoutInflater inflater = null;

    /**
     * getView and isEnabled compare against the literals 1, 2 and 3 that match these constants;
     * type 0, or any other value, gets only the base styling.
     */
    public static final Integer TYPE_TITLE = 0;

    public final Integer TYPE_NORMAL = 1;

    public final Integer TYPE_DISABLED = 2;

    public final Integer TYPE_HIGHLIGHT = 3;

    private View.OnClickListener clickListener = null;
    
    private final double thumbWidthDivisor = 14.4;

    private final double itemHeightDivisor = 7.5;

    private final double layoutSizeDivisor = 15.6;
    
    private final double textSizeDivisor = 51.1;
    
    private final double marginDivisor = 91.4;
    
    private double thumbWidth = 0;

    private double thumbHeight = 0;
    
    private double itemHeight = 0 ;
    
    private double layoutSize =0;
    
    private double textSize =0;
    
    private double textMarginTop =0;

    public MenuItemAdapter(Context context, Integer[] thumbResIds, Integer[] titleResIds,
            Integer[] itemTags, Integer[] itemTypes){
        this.context = context;
        this.thumbResIds = thumbResIds;
        this.titleResIds = titleResIds;
        this.itemTags = itemTags;
        this.itemTypes = itemTypes;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the pixel size in the current orientation. For 1080 x 1920 this gives 75 px square
        // thumbnails, 256 px rows, a 123 px badge frame and a 21 px top margin after int casts,
        // and text of about 37.6 px.
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        thumbWidth = dm.widthPixels/thumbWidthDivisor;
        thumbHeight =thumbWidth;
        itemHeight = dm.heightPixels/itemHeightDivisor;
        layoutSize = dm.heightPixels/layoutSizeDivisor;
        // Screens up to 500 px tall get 2 px more text: 480 / 51.1 ≈ 9.39 becomes about 11.39 px.
        if(dm.heightPixels > 500){
            textSize = dm.heightPixels/textSizeDivisor;
        }else{
            textSize = dm.heightPixels/textSizeDivisor + 2;
            com.neusoft.track.g.TrackLog.log("testMenu", "testSize: "+textSize);
        }
        textMarginTop = dm.heightPixels/marginDivisor;
    }
    
    public final double getItemHeight()
    {
        return itemHeight;
    }
    
    @Override
    public final int getCount()
    {
        return titleResIds.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return titleResIds[position];
    }

    @Override
    public final long getItemId(int position)
    {
        return titleResIds[position];
    }

    /**
     * A field, not a local: it keeps the holder of the last created or rebound cell, and release
     * clears only that one.
     */
    MenuItemViewHolder viewHolder = null;

    /**
     * Only type 2 is disabled, so the list ignores taps there. The Integer entry is unboxed, so a
     * null type throws.
     */
    @Override
    public final boolean isEnabled(int position)
    {
        return 2 != itemTypes[position];
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // New cells are inflated without a parent and tagged with {tag, holder}; recycled cells
        // take their holder back from index 1.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.menu_item, null);
            viewHolder = new MenuItemViewHolder(this);
            viewHolder.thumbImage = (ImageView) convertView
                    .findViewById(R.id.menu_thumb_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.menu_name);
            convertView.setTag(new Object[] { itemTags[position], viewHolder });
        }else{
            viewHolder = (MenuItemViewHolder) ((Object[]) convertView.getTag())[1];
        }
        android.view.ViewGroup.LayoutParams vl = viewHolder.thumbImage.getLayoutParams();
        vl.width = (int)thumbWidth;
        vl.height =  (int)thumbHeight;
        viewHolder.thumbImage.setLayoutParams(vl);
        // Inflating without a parent leaves the root without usable list params, so full width and
        // the computed row height are set on every bind.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int)itemHeight));
        // The badge frame is square and sized from the screen height. Its params are cast to
        // RelativeLayout's, so its parent must be a RelativeLayout.
        FrameLayout first_start_new_layout = (FrameLayout) convertView.findViewById(R.id.first_start_new_layout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)first_start_new_layout.getLayoutParams();
        lp.height = (int)layoutSize;
        lp.width = (int)layoutSize;
        first_start_new_layout.setLayoutParams(lp);
        // Only position 2 shows the badge, and only while AppPreferences.isShowNewTipMenu is true;
        // hiding it elsewhere also clears it on recycled cells.
        if (position == 2 && AppPreferences.isShowNewTipMenu())
        {
            first_start_new_layout.setVisibility(View.VISIBLE);
        }
        else
        {
            first_start_new_layout.setVisibility(View.GONE);
        }
        try
        {
            ViewUtils.setViewBackground(viewHolder.thumbImage, ResourceHelper.getDrawable(thumbResIds[position]));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LinearLayout.LayoutParams linlp = (LinearLayout.LayoutParams) viewHolder.nameText.getLayoutParams();
        linlp.setMargins(0, (int)textMarginTop, 0, 0);
        viewHolder.nameText.setLayoutParams(linlp);
        try
        {
            // setText(int) treats the id as a string resource. A missing resource throws and is
            // printed, and a recycled cell keeps its old title.
            viewHolder.nameText.setText(titleResIds[position]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Color and text size are reset on each bind, so a cell grayed as type 2 starts normal
        // again. The size is in raw pixels, not scaled by font settings.
        viewHolder.nameText.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
        viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
        ViewUtils.setViewBackground(convertView , ResourceHelper.getDrawable(R.drawable.menu_item_bg2));
        
        try
        {
            // A null type throws while unboxing and is caught, leaving only the base styling.
            switch (itemTypes[position])
            {
                // Type 2 overlays the thumbnail with dark gray at alpha 125 of 255, where SRC_ATOP
                // keeps it inside the icon's drawn pixels, then grays the title and disables the
                // cell.
                case 2:
                    if (convertView != null )
                    {
                        PorterDuffColorFilter dimFilter = new PorterDuffColorFilter(Color.argb(125, 50, 50, 50), PorterDuff.Mode.SRC_ATOP);
                        try
                        {
                            Drawable thumbDrawable = ResourceHelper.getDrawable(thumbResIds[position]);
                            if (thumbDrawable != null)
                            {
                                thumbDrawable.setColorFilter(dimFilter);    
                            }
                            TextView menuName = (TextView)convertView.findViewById(R.id.menu_name);
                            if (menuName != null)
                            {
                                menuName.setTextColor(ResourceHelper.getColor(R.color.gray));
                            }
                            ImageView menuThumb =  (ImageView)convertView.findViewById(R.id.menu_thumb_image);
                            if (menuThumb != null)
                            {
                                ViewUtils.setViewBackground(menuThumb, thumbDrawable);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        convertView.setEnabled(false);
                        convertView.refreshDrawableState();
                    }
                    break;
                // Type 3 applies the same dim but keeps the normal title color and stays enabled.
                // A missing title view makes break leave the switch early, skipping
                // setEnabled(true).
                case 3:
                    if (convertView != null )
                    {
                        PorterDuffColorFilter filterhighlight = new PorterDuffColorFilter(Color.argb(125, 50, 50, 50), PorterDuff.Mode.SRC_ATOP);
                        try
                        {
                            Drawable temphighlight = ResourceHelper.getDrawable(thumbResIds[position]);
                            if (temphighlight != null)
                            {
                                temphighlight.setColorFilter(filterhighlight);    
                            }
                            TextView menuNameHighlight = (TextView)convertView.findViewById(R.id.menu_name);
                            if (menuNameHighlight == null)
                            {
                                break;
                            }
                            ViewUtils.setViewBackground((ImageView)convertView.findViewById(R.id.menu_thumb_image), temphighlight);
                            menuNameHighlight.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
                            
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        convertView.setEnabled(true);
                        convertView.refreshDrawableState();
                    }
                    break;
                // Type 1 clears any filter on the drawable the lookup returns and re-enables the
                // cell, since a recycled cell may have been disabled as type 2.
                case 1:
                    if (convertView != null )
                    {
                        try
                        {
                            Drawable temp = ResourceHelper.getDrawable(thumbResIds[position]);
                            if (temp != null)
                            {
                                temp.clearColorFilter();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        convertView.setEnabled(true);
                        convertView.refreshDrawableState();
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }
    
    /**
     * Holders of other cells stay reachable through their views' tags; only the one in viewHolder
     * is cleared here.
     */
    public final void release()
    {
        thumbResIds = null;
        titleResIds = null;
        itemTags = null;
        itemTypes = null;
        if (viewHolder != null)
        {
            viewHolder.thumbImage = null;
            viewHolder.nameText = null;
            viewHolder = null;
        }
        context = null;
        clickListener = null;

    }

 

}
