/*
 * Full-screen popup showing the monthly book list under a title taken from the launching Intent.
 * The constructor inflates the layout and adds a ListView backed by MonthlyAdapter, styled
 * differently for cover and list mode. showAtTop anchors it to the bookshelf view and plays show
 * animations. onDismissed plays exit animations and leaves the actual dismiss to
 * DismissAnimationListener and DismissRunnable once the list animation ends.
 */
package com.obletec.bplusc.bookshelf.monthly;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.StatusBarPopupWindow;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

public final class MonthlyPopupWindow extends StatusBarPopupWindow
{
    /**
     * Static, so it is shared by all popups: when false, the next close skips the animations and
     * then sets it back to true, so it affects only that one close.
     */
    public static boolean animationEnabled = true;
    /**
     * Stays true from the start of a close until DismissRunnable runs or animation setup fails,
     * and blocks a second close in between.
     */
    public boolean dismissing;
    private View.OnClickListener closeListener;
    private String title;
    private TextView shadowView1;
    private TextView shadowView2;
    private LinearLayout listLayout;
    private TextView nameView;

    public MonthlyPopupWindow(Context context, Intent intent)
    {
        super(context);
        closeListener = new PopupCloseListener(this);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        setWindowLayoutMode(-1, -1);
        title = intent.getStringExtra("title");
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.bookshelf_monthly_popupwindow, null);
        shadowView1 = (TextView) layout.findViewById(R.id.popupwindow_shadow1);
        shadowView2 = (TextView) layout.findViewById(R.id.popupwindow_shadow2);
        listLayout = (LinearLayout) layout.findViewById(R.id.popupwindow_layout);
        nameView = (TextView) layout.findViewById(R.id.popupwindow_name);
        // Only the second shadow view closes the popup on a click.
        shadowView2.setOnClickListener(closeListener);
        nameView.setText(title);
        ListView listView = new ListView(this.context);
        listView.setHeaderDividersEnabled(false);
        listView.setBackgroundResource(R.color.white);
        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(new MonthlyAdapter(this.context));
        if (AppPreferences.isCoverMode())
        {
            // The list fills the width and wraps its height, with a top margin equal to the
            // cover-mode divider height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = (int)this.context.getResources().getDimension(R.dimen.local_listview_dividerHeight);
            listView.setDivider(new ColorDrawable(Color.WHITE));
            listView.setDividerHeight((int)this.context.getResources().getDimension(R.dimen.local_listview_dividerHeight));
            listLayout.addView(listView, params);
        } else
        {
            listView.setDivider(this.context.getResources().getDrawable(R.drawable.recently_read_list_divider));
            listView.setDividerHeight(this.context.getResources().getDimensionPixelSize(R.dimen.local_listview_dividerHeight_listMode));
            listLayout.addView(listView);
        }
        setContentView(layout);
    }

    @Override
    public final void showAtTop()
    {
        // The context must be a LocalMainActivity, or the cast throws, and the window is placed at
        // gravity 0, offset (0, 0).
        showAtLocation(((LocalMainActivity)context).getBookShelfView(),0, 0, 0);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popupwindow_shadow_show);
        shadowView1.startAnimation(animation);
        animation = AnimationUtils.loadAnimation(context, R.anim.popupwindow_list_show);
        listLayout.startAnimation(animation);
    }

    @Override
    public final void onDismissed()
    {
        // Repeated close clicks are ignored while an animated close is still running.
        if (!dismissing)
        {
            dismissing = true;
            if (animationEnabled)
                try
                {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.popupwindow_shadow_dismiss);
                    shadowView1.startAnimation(animation);
                    animation = AnimationUtils.loadAnimation(context , R.anim.popupwindow_list_dismiss);
                    listLayout.startAnimation(animation);
                    // Only the list animation carries the listener, so its end alone decides when
                    // the window closes.
                    animation.setAnimationListener(new DismissAnimationListener(this));
                }
                catch(Exception e)
                {
                    // Resetting the flag leaves the popup open but lets the next click try to
                    // close it again.
                    dismissing = false;
                    Logger.error("xr", (new StringBuilder("[MonthlyPopupWindow] closePopupWindow Exception = ")).append(e.toString()).toString());
                }
            else
            {
                // This path closes at once and clears both flags in the same call.
                if (isShowing())
                    dismiss();
                animationEnabled = true;
                dismissing = false;
            }
        }
    }
}
