/*
 * Builds the catalog as a one-item gallery page. The outer adapter always reports one item and
 * returns the same ListView for it, while the inner CatalogRows fills that list with a title row
 * followed by one row per chapter name. Every row view is built fresh from Vmag1's current catalog
 * fields and convertView is never reused, so the set... methods only need notifyDataSetChanged for
 * a change to show. setCatalogBgColor also applies the list's background and divider again.
 */
package com.solnorix.mag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.mag.ui.ZineInfo;

/**
 * The catalog of a 2002 magazine, Vmag1's gallery holding this one page: a list whose first row is
 * the title (titleText over titleText2) and whose other rows are the chapters; a click on a
 * chapter goes to Vmag1.itemListener. The look comes from Vmag1's catalog settings; the set...
 * calls apply a changed one.
 */
public class CatalogAdapter extends BaseAdapter {

    private final Vmag1 vmag;
    private final String[] chapterNames;
    private final ZineInfo zineInfo;
    /**
     * The single list shown as the gallery's only page; getItem and getView return this instance
     * at any position.
     */
    private final ListView listView;
    /** The catalog's rows. */
    public final BaseAdapter adapter;

    public CatalogAdapter(Vmag1 vmag, String[] chapterNames, ZineInfo zineInfo) {
        this.vmag = vmag;
        this.chapterNames = chapterNames;
        this.zineInfo = zineInfo;
        adapter = new CatalogRows();
        listView = new ListView(vmag.getContext());
        listView.setAdapter(adapter);
        // Click positions count the title row: chapter i arrives as position i + 1, and position 0
        // is the title.
        listView.setOnItemClickListener(vmag.itemListener);
        listView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Applies the first background and divider before the gallery shows the list.
        setCatalogBgColor();
    }

    @Override
    public int getCount() {
        // Always one, however many chapters there are; the chapters are rows inside the list.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return listView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return listView;
    }

    public void setCatalogBgColor() {
        // A background image wins; the colour applies only when catalogBgImg is null.
        if (vmag.catalogBgImg != null) {
            listView.setBackgroundDrawable(vmag.catalogBgImg);
        } else {
            listView.setBackgroundColor(vmag.catalogBgColor);
        }
        // A divider needs both the flag and a drawable; otherwise a transparent divider of height
        // 0 leaves no lines between rows.
        if (vmag.hasDivider && vmag.mDividerDrwable != null) {
            listView.setDivider(vmag.mDividerDrwable);
            listView.setDividerHeight(vmag.mDividerHeight);
        } else {
            listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
            listView.setDividerHeight(0);
        }
        adapter.notifyDataSetChanged();
    }

    public void setCatalogTitleHeight() {
        // Title heights are read whenever the title row is built again, so refreshing the rows is
        // enough.
        adapter.notifyDataSetChanged();
    }

    public void setCatalogTitleHeight2() {
        adapter.notifyDataSetChanged();
    }

    public void setCatalogTitleImg() {
        adapter.notifyDataSetChanged();
    }

    public void setCatalogTitleImg2() {
        adapter.notifyDataSetChanged();
    }

    public void setCatalogTitleText() {
        adapter.notifyDataSetChanged();
    }

    public void setCatalogTitleText2() {
        adapter.notifyDataSetChanged();
    }

    public void setTitleLocation() {
        adapter.notifyDataSetChanged();
    }

    public void setTitleLocation2() {
        adapter.notifyDataSetChanged();
    }

    /** TITLE_LEFT, TITLE_CENTER or TITLE_RIGHT as a gravity. */
    private static int gravity(int location) {
        // TITLE_RIGHT gives right-aligned, vertically centred text, and any value other than
        // TITLE_CENTER or TITLE_RIGHT falls back to the left.
        if (location == Vmag1.TITLE_CENTER) {
            return Gravity.CENTER;
        }
        return (location == Vmag1.TITLE_RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
    }

    /**
     * height is a fixed layout height, margin pads left and right equally, and size goes to
     * setTextSize in scaled pixels.
     */
    private TextView titleView(String text, int height, int size, int color, int location, int margin) {
        TextView view = new TextView(vmag.getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(gravity(location));
        view.setPadding(margin, 0, margin, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    class CatalogRows extends BaseAdapter {

        @Override
        public int getCount() {
            // With no chapter names the list still shows the title row; three names give four
            // rows.
            return chapterNames == null ? 1 : chapterNames.length + 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 returns titleText even when the row shows zineInfo's name.
            return position == 0 ? vmag.titleText : chapterNames[position - 1];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                LinearLayout title = new LinearLayout(vmag.getContext());
                title.setOrientation(LinearLayout.VERTICAL);
                // The first line falls back to titleText when zineInfo or its iName is null.
                String name = zineInfo != null && zineInfo.iName != null ? zineInfo.iName : vmag.titleText;
                // Both title heights are static fields of Vmag1, shared by every catalog.
                TextView first = titleView(name, Vmag1.catalogTitleHeight, vmag.catalogTitleTextSize,
                        vmag.catalogTitleTextColor, vmag.titleLocation, vmag.titleMargin);
                first.setTypeface(vmag.catalogTitleTextType, vmag.catalogTitleTextTypeFace);
                // Backgrounds are set only when an image exists; otherwise the row keeps its
                // default.
                if (vmag.catalogTitleImg != null) {
                    first.setBackgroundDrawable(vmag.catalogTitleImg);
                }
                TextView second = titleView(vmag.titleText2, Vmag1.catalogTitleHeight2,
                        vmag.catalogTitleTextSize2, vmag.catalogTitleTextColor2, vmag.titleLocation2,
                        vmag.titleMargin2);
                second.setTypeface(vmag.catalogTitleTextType2, vmag.catalogTitleTextTypeFace2);
                if (vmag.catalogTitleImg2 != null) {
                    second.setBackgroundDrawable(vmag.catalogTitleImg2);
                }
                title.addView(first);
                title.addView(second);
                return title;
            }
            // chapterNames is indexed by position - 1 to skip the title row.
            TextView item = new TextView(vmag.getContext());
            item.setText(chapterNames[position - 1]);
            item.setTextSize(vmag.catalogItemTextSize);
            item.setTextColor(vmag.catalogItemTextColor);
            item.setTypeface(vmag.catalogItemTextType, vmag.catalogItemTextTypeFace);
            item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            item.setPadding(vmag.catalogItemMargin, 0, vmag.catalogItemMargin, 0);
            // A height of 0 or less leaves rows as tall as their text.
            if (vmag.catalogItemHeight > 0) {
                item.setMinHeight(vmag.catalogItemHeight);
            }
            // A resource id of 0 means no background.
            if (vmag.catalogItemBgResId != 0) {
                item.setBackgroundResource(vmag.catalogItemBgResId);
            }
            return item;
        }
    }
}
