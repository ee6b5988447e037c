/*
 * Lists search suggestions for the search activity, reading the row count from tipCount and the
 * texts from tipList. Each row is inflated once and reused through a TipViewHolder kept in its
 * tag; the tip text is shown with every literal occurrence of the current keyword colored orange,
 * and every row gets the same search icon.
 */
package com.obletec.bplusc.websearch;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * search tips adapter
 */
final class SearchTipsAdapter extends BaseAdapter {

    SearchTipsAdapter(WebSearchActivity action) {
        activity = action;
    }

    @Override
    public final int getCount() {
        // Taken from tipCount, not tipList.size(), so both must be updated together; getView
        // checks each position against the list.
        return activity.tipCount;
    }

    @Override
    public final Object getItem(int position) {
        // Rows expose no item data: getItem returns null and getItemId returns 0 for every
        // position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TipViewHolder holder = null;

        if (convertView == null) {

            holder = new TipViewHolder(this);
            // Inflated with a null parent, so the layout attributes on the row's root are not
            // applied.
            convertView =
                    LayoutInflater.from(activity).inflate(R.layout.web_search_tips_item,
                                                          null);
            holder.icon =
                    (ImageView) convertView.findViewById(R.id.imageview);
            holder.tipText =
                    (TextView) convertView.findViewById(R.id.smart_tips_text);
            convertView.setTag(holder);
        }
        else {
            holder = (TipViewHolder) convertView.getTag();
        }

        // A position past the end of tipList skips the text and only sets the icon.
        if (position < activity.tipList.size()) {
            String tip = activity.tipList.get(position).toString();

            holder.tipText.setText(tip);
            try {
                SpannableString s = new SpannableString(tip);
                // Pattern.quote makes the keyword literal, so "c++" highlights "c++" in "c++
                // guide" with no regex error; a null keyword throws and is caught, leaving the
                // plain text set above.
                Pattern p = Pattern.compile(Pattern.quote(activity.keyword));
                Matcher m = p.matcher(s);
                // Each non-overlapping match gets its own span: keyword "ab" in "abab" colors
                // characters 0 to 2 and 2 to 4.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#fc6c21")),
                              start,
                              end,
                              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The plain text was set first, so a failed match still leaves the tip shown.
                holder.tipText.setText(s);
            }
            catch (Exception e) {
                Logger.error("WebSearchActivity", "tips match crash");
            }

        }
        holder.icon.setBackgroundResource(R.drawable.smart_search);
        return convertView;
    }

    final WebSearchActivity activity;
}
