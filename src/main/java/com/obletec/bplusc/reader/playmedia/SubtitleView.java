/*
 * Shows styled subtitle text in one TextView that it adds to a caller's RelativeLayout. Create
 * must succeed first: it attaches a hidden, wrap-content TextView bound to an empty
 * SpannableStringBuilder, and Display, Hide, AddText, CleanText and Destroy do nothing until those
 * objects exist. Each AddText call turns one piece of text into a SpannableString and lets SetSpan
 * cover it with spans taken from its CharStyle. It then appends the piece to the shared builder
 * and repositions the view through SetAlign, so the alignment of the last piece added decides
 * where the whole text sits. Display and Hide only flip visibility, CleanText empties the text,
 * and Destroy detaches the view.
 */
package com.obletec.bplusc.reader.playmedia;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.util.Logger;

public class SubtitleView
{
    private final String TAG = "SubtitleView";
    private Activity activity = null;
    /**
     * Parent layout; its current width and height turn the percentage margins in SetAlign into
     * pixels, and Destroy removes the TextView from it.
     */
    private RelativeLayout rl = null;
    /**
     * One LayoutParams object reused for every placement; SetAlign edits it and hands it back to
     * the TextView each time.
     */
    private RelativeLayout.LayoutParams layoutParams = null;
    private TextView textView = null;
    /**
     * Holds all text appended since the last CleanText, each piece with its own spans; the
     * TextView displays this builder.
     */
    private SpannableStringBuilder stringBuilder = null;
    /**
     * Start and end times stored for the caller; no method in this class reads them, so their unit
     * is whatever the setter's caller uses.
     */
    private int startTS = 0;
    private int endTS = 0;

    /**
     * Clean member variables
     */
    public SubtitleView()
    {
        // The fields already hold these values, so nothing is usable until Create runs.
        this.activity = null;
        this.rl = null;
        this.layoutParams = null;
        this.textView = null;
        this.stringBuilder = null;
        this.startTS = 0;
        this.endTS = 0;
    }


    /**
     * @param activity
     * @param rl
     * @return Is create success or not .
     */
    public boolean Create(PEPlayerActivity activity, RelativeLayout rl)
    {
        boolean ret = false;

        // Both arguments are required; with either null nothing is created and false is returned.
        // The new TextView starts GONE, so nothing appears until Display is called.
        if((activity != null)
            && (rl != null))
        {
            //set Activity
            this.activity = activity;
            //set relativeLayout
            this.rl = rl;

            // Create a RelativeLayout's layoutParams
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Create a TextView
            textView = new TextView(this.activity);
            // SetVisibility is GONE
            textView.setVisibility(RelativeLayout.GONE);
            // Set LayoutParams
            textView.setLayoutParams(layoutParams);
            // Add TextView into RelativeLayout
            this.rl.addView(textView);

            // Create SpannableStringBuilder
            stringBuilder = new SpannableStringBuilder("");
            //set Text
            textView.setText(stringBuilder);

            ret = true;

            Logger.debug(TAG, "Create");
        }
        return ret;
    }

    /**
     * Only swaps the reference and does not move the TextView, so later margin sizes and Destroy's
     * removeView use the new layout; null is ignored and the old layout kept.
     */
    public void UpdateRelativeLayout(RelativeLayout rl)
    {
        if(rl != null)
        {
            this.rl = rl;
        }
    }

    public void Destroy()
    {
        {
            // Create sets these three together and this block clears them together, so a second
            // Destroy, or one without Create, does nothing. rl and the stored times are kept.
            if((layoutParams != null)
                && (stringBuilder != null)
                && (textView != null))
            {
                rl.removeView(textView);
                textView = null;
                layoutParams = null;
                stringBuilder = null;
                Logger.debug(TAG, "SubtitleView Destroy");
            }
        }
    }


    public void Display()
    {
        {
            // Ignored before Create or after Destroy, when there is no view.
            if (textView != null)
            {
                textView.setVisibility(RelativeLayout.VISIBLE);
            }
        }
    }

    public void Hide()
    {
        {
            if (textView != null)
            {
                textView.setVisibility(RelativeLayout.GONE);
            }
        }
    }

    /**
     * Each call adds to what is already shown rather than replacing it; CleanText starts a new
     * subtitle. Spans are set on a fresh SpannableString covering only this piece, and append
     * copies them into the builder at the piece's new offsets, so earlier pieces keep their
     * styles. Setting the builder again makes the TextView redraw the combined text.
     */
    public void AddText(CharSequence text, CharStyle style)
    {
        if (stringBuilder != null
            && textView != null)
            {
                SpannableString spannableString = new SpannableString(text);
                SetSpan(spannableString, style);
                stringBuilder.append(spannableString);
                textView.setText(stringBuilder);
            }
    }

    /**
     * clear empties the builder but keeps the same object for later AddText calls; the view's
     * visibility and placement are left as they were.
     */
    public void CleanText()
    {
        if (stringBuilder != null
            && textView != null)
            {
                stringBuilder.clear();
                textView.setText(null);
            }
    }

    public int getEndTS()
    {
        return endTS;
    }

    public void setEndTS(int ts)
    {
        endTS = ts;
    }

    public int getStartTS()
    {
        return startTS;
    }

    public void setStartTS(int ts)
    {
        startTS = ts;
    }

    /**
     * Every span covers the whole piece, from 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps it
     * from spreading onto text appended after it. Each attribute is optional: a colour outside the
     * five cases, zero flags or a typeface code outside 1 to 3 add no span, so the TextView's own
     * defaults show through.
     */
    private void SetSpan(SpannableString spannable, CharStyle charStyle)
    {
        // set all spans you need here
        switch(charStyle.bgColor)
        {
            // Only exact ARGB matches get a background; a colour with a different alpha, such as
            // half-transparent white, matches no case and gets no background span.
            case android.graphics.Color.WHITE:
                spannable.setSpan(new BackgroundColorSpan(android.graphics.Color.WHITE), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case android.graphics.Color.BLUE:
                spannable.setSpan(new BackgroundColorSpan(android.graphics.Color.BLUE), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 0xFF008000: // dark green is shown as bright green
                spannable.setSpan(new BackgroundColorSpan(android.graphics.Color.GREEN), 0,
                                      spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case android.graphics.Color.RED:
                spannable.setSpan(new BackgroundColorSpan(android.graphics.Color.RED), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case android.graphics.Color.BLACK:
                spannable.setSpan(new BackgroundColorSpan(android.graphics.Color.BLACK), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }

        switch(charStyle.fgColor)
        {
            // Foreground uses the same five-colour mapping as the background above.
            case android.graphics.Color.WHITE:
                spannable.setSpan(new ForegroundColorSpan(android.graphics.Color.WHITE), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case android.graphics.Color.BLUE:
                spannable.setSpan(new ForegroundColorSpan(android.graphics.Color.BLUE), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 0xFF008000: // dark green is shown as bright green
                spannable.setSpan(new ForegroundColorSpan(android.graphics.Color.GREEN), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case android.graphics.Color.RED:
                spannable.setSpan(new ForegroundColorSpan(android.graphics.Color.RED), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case android.graphics.Color.BLACK:
                spannable.setSpan(new ForegroundColorSpan(android.graphics.Color.BLACK), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }

        if(charStyle.underline != 0)
        {
            spannable.setSpan(new UnderlineSpan(), 0,
                                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if(charStyle.strikethrough != 0)
        {
            spannable.setSpan(new StrikethroughSpan(), 0,
                                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Bold and italic are merged into one StyleSpan; with both flags zero no style span is
        // added and the text keeps normal weight.
        if(charStyle.bold != 0 && charStyle.italic != 0)
        {
            spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0,
                                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if(charStyle.bold == 0 && charStyle.italic != 0)
        {
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0,
                                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if(charStyle.bold != 0 && charStyle.italic == 0)
        {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Subscript and superscript exclude each other: when both flags are set, neither span is
        // applied and the text stays on the baseline.
        if(charStyle.subscript != 0 && charStyle.superscript == 0)       // Subscript
        {
            spannable.setSpan(new SubscriptSpan(), 0,
                                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if(charStyle.subscript == 0 && charStyle.superscript != 0)  // Superscript
        {
            spannable.setSpan(new SuperscriptSpan(), 0,
                                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        switch(charStyle.typeface)
        {
            // Codes 1 to 3 select a font family by name; 0 or any other code leaves the TextView's
            // own font.
            case 1: // monospaced
                spannable.setSpan(new TypefaceSpan("monospace"), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2: // serif
                spannable.setSpan(new TypefaceSpan("serif"), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 3: // sans serif
                spannable.setSpan(new TypefaceSpan("san serif"), 0,
                                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }

        // Added to every piece: relativeSize multiplies the text size, so 1.0 keeps it and 1.5
        // makes this piece half again as large.
        spannable.setSpan(new RelativeSizeSpan(charStyle.relativeSize), 0,
                            spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Placement is recomputed for each piece, and because the view holds the whole builder,
        // the last piece's alignment moves all earlier text with it.
        SetAlign(charStyle);
    }


    /**
     * Horizontal codes are 1 centre, 2 left and 3 right; vertical codes are 1 centre, 4 top and 5
     * bottom. Any other code leaves that axis without a rule, so the view falls back to the
     * parent's top or left edge with no margin.
     */
    private void SetAlign(CharStyle style)
    {
        // layoutParams is one object shared by every call, so rules and margins set for an earlier
        // piece are cleared before new ones are added.
        if(layoutParams != null)
        {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.setMargins(0, 0, 0, 0);
            switch(style.align.horizontal)
            {
                case 1: // center
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    break;
                case 2: // left
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    // Margins are percentages of the parent's current size, truncated by integer
                    // division: a 1000-pixel-wide layout with leftMargin 12 puts the view 120
                    // pixels from the left edge. getWidth is 0 before the layout is measured,
                    // giving a zero margin.
                    layoutParams.leftMargin = (rl.getWidth()*style.leftMargin)/100;
                    break;
                case 3: // right
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    // Right alignment reads the same leftMargin field and negates it, so a right
                    // offset arrives as a negative percentage: width 1000 and leftMargin -5 give a
                    // 50-pixel right margin.
                    layoutParams.rightMargin = (rl.getWidth()*style.leftMargin*-1)/100;
                    break;
                default:
                    break;
            }

            switch(style.align.vertical)
            {
                case 1: // center
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    break;
                case 4: // top
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    // Same percentage rule vertically: height 600 and topMargin 10 place the view
                    // 60 pixels below the top.
                    layoutParams.topMargin = (rl.getHeight()*style.topMargin)/100;
                    break;
                case 5: // bottom
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // Bottom placement negates topMargin as the right case does: height 600 and
                    // topMargin -5 give a 30-pixel bottom margin.
                    layoutParams.bottomMargin = (rl.getHeight()*style.topMargin*-1)/100;
                    break;
                default:
                    break;
            }

            // Setting the params again makes the TextView request a new layout, so the changed
            // rules and margins take effect.
            textView.setLayoutParams(layoutParams);
        }
    }
}
