/*
 * List adapter for the result title's suggestion tips; each row shows a tip with every literal
 * occurrence of the current keyword coloured orange. The row count comes from tipCount, but the
 * texts come from the tips list. A row whose position is outside tips therefore keeps whatever a
 * recycled view last showed, or stays as freshly inflated.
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

final class TipsAdapter extends BaseAdapter
{
    final WebSearchResultTitle resultTitle;
    
    private TipsAdapter(final WebSearchResultTitle webSearchResultTitle) {
        super();
        this.resultTitle = webSearchResultTitle;
    }
    
    /**
     * The byte parameter is unused; it only makes this package-visible constructor distinct from
     * the private one.
     */
    TipsAdapter(final WebSearchResultTitle webSearchResultTitle, final byte b) {
        this(webSearchResultTitle);
    }
    
    @Override
    public final int getCount() {
        return this.resultTitle.tipCount;
    }
    
    @Override
    public final Object getItem(final int position) {
        // getItem and getItemId return placeholders; SearchItemClickListener resolves clicks by
        // position against tips instead.
        return null;
    }
    
    @Override
    public final long getItemId(final int position) {
        return 0L;
    }
    
    @Override
    public final View getView(final int position, View convertView, final ViewGroup viewGroup) {
        TipsViewHolder tipsViewHolder;
        // View-holder pattern: a fresh row is inflated once and its two child views are cached in
        // its tag. A recycled row reuses the cached holder, so findViewById runs only for fresh
        // rows.
        if (convertView == null) {
            tipsViewHolder = new TipsViewHolder(this, (byte)0);
            convertView = LayoutInflater.from(this.resultTitle.context).inflate(R.layout.web_search_tips_item, null);
            tipsViewHolder.tipsIcon = (ImageView)convertView.findViewById(R.id.imageview);
            tipsViewHolder.tipsText = (TextView)convertView.findViewById(R.id.smart_tips_text);
            convertView.setTag(tipsViewHolder);
        }
        else {
            tipsViewHolder = (TipsViewHolder)convertView.getTag();
        }
        if (position < this.resultTitle.tips.size()) {
            try {
                final String s = ((String)this.resultTitle.tips.get(position)).toString();
                final SpannableString spannableString = new SpannableString(s);
                // highlight every occurrence of the typed keyword
                final Matcher matcher = Pattern.compile(Pattern.quote(this.resultTitle.keyword)).matcher(spannableString);
                while (matcher.find()) {
                    final int start = matcher.start();
                    final int end = matcher.end();
                    // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of a match is not
                    // coloured.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc6c21")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tipsViewHolder.tipsText.setText(spannableString);
            }
            catch (Exception ex) {
                Logger.error("websearchresult", "tips match crash");
            }
            tipsViewHolder.tipsIcon.setBackgroundResource(R.drawable.smart_search);
        }
        return convertView;
    }
}
