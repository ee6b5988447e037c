/*
 * Shows contact search results in a list, one row per AddressInfo with its name and address. Every
 * occurrence of highlightText in either field is wrapped in a coloured font tag and rendered with
 * Html.fromHtml. Callers fill the public items list and highlightText directly. The adapter reads
 * both fields on every count, item and view request, so new values apply the next time the list
 * asks for rows.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltato.prein.R;

import java.util.ArrayList;

/**
 * 描述: 短信分享搜索联系人Adapter.
 */
public final class ContactSearchAdapter extends BaseAdapter {
    // 上下文
    private Context context;
    /**
     * Substring coloured in each row's name and address. String.replace matches it literally and
     * case-sensitively, and it is also inserted verbatim into the HTML markup.
     */
    public String highlightText = "";

    /**
     * 联系人数据
     */
    public ArrayList items;

    /**
     * LayoutInflater, 用于加载联系人列表项布局.
     */
    private LayoutInflater inflater;

    /**
     * 构造器.
     * 
     * @param context Context
     */
    public ContactSearchAdapter(final Context context) {
        super();
        this.context = context;
        // The inflater is fetched once here and reused by getView for every row.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null items list behaves as an empty list, so the list view shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        return items == null || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id only identifies a row until items changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ContactViewHolder holder;
        View view = null;
        // If items is null or the position is past its end, no row is built and getView returns a
        // null view.
        if (items != null && position < items.size()) {
            AddressInfo item = (AddressInfo) items.get(position);

            holder = new ContactViewHolder();

            view = inflater.inflate(R.layout.share_contact_search_item, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.phoneView = (TextView) view.findViewById(R.id.phone);

            // 保存数据到视图标签
            view.setTag(item);

            // Each occurrence is wrapped, e.g. name "Anna Lee" with highlightText "Lee" becomes
            // "Anna <font color='#12bfc2'>Lee</font>". A null name or address leaves that view's
            // text as inflated.
            if (item.getName() != null) {
                String highLight = item.getName().replace(this.highlightText, "<font color='" + "#12bfc2" + "'>" + this.highlightText
                        + "</font>");
                holder.nameView.setText(Html.fromHtml(highLight));
            }
            if (item.getAddress() != null) {
                String highLight = item.getAddress().replace(this.highlightText, "<font color='" + "#12bfc2" + "'>" + this.highlightText
                        + "</font>");
                holder.phoneView.setText(Html.fromHtml(highLight));
            }

        }
        return view;
    }
}
