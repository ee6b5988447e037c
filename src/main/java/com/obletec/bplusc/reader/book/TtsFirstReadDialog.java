/*
 * Builds the notice view shown for a first text-to-speech read. It reuses the
 * tts_disconnect_dialog layout and hides its title and divider line. It shows the first-read
 * message in the content text color with padding below it. The inflated view is added to itself at
 * seven eighths of the screen width, as tall as its content.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.view.ViewUtils;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public final class TtsFirstReadDialog extends RelativeLayout {
    private View rootView = null;
    private TextView messageView;
    private TextView titleText;
    private LinearLayout lineLayout;

    public TtsFirstReadDialog(Context context) {
        super(context);
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.tts_disconnect_dialog, null);
        
     // 显示TTS上次断开点播放时的宽度按照屏幕宽度显示
        int w1 = ViewUtils.getScreenSize(context);

        // The multiplication comes before the division, so a 1080-pixel width gives 7 * 1080 / 8 =
        // 945, with only the final division truncating.
        int w =(int) ( 7 * w1 / 8);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(w, WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_DITHER,
                PixelFormat.TRANSPARENT);

        titleText = (TextView) rootView.findViewById(R.id.TitleText);
        titleText.setVisibility(View.GONE);
        lineLayout = (LinearLayout) rootView.findViewById(R.id.line_layout);
        lineLayout.setVisibility(View.GONE);
        messageView = (TextView) rootView
                .findViewById(R.id.tts_disconnect_dialog_textview);
        messageView.setTextColor(ResourceHelper
                .getColor(R.color.content_text_color));
        messageView.setText(R.string.tts_first_read_dialog_text);
        // Sets 12 pixels of bottom padding and zero on the other three sides, replacing any
        // padding from the layout.
        messageView.setPadding(0, 0, 0, 12);

        this.addView(rootView, params);
    }
}
