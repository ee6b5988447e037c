/*
 * Offers to resume paused or failed offline downloads in an activity. Its content is a layout as
 * wide as the screen minus a margin on each side. The checkbox and its label keep the reminder
 * preference in step with the box. Confirm starts BatchDownloadRunnable through
 * OfflineStartListener. Cancel pauses all downloads and exits the app through
 * OfflinePauseAllListener. The batch thread reads downloadDao and context through its listener.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;

public class OfflineDownloadAlert extends CMActivity {
    private LinearLayout rootLayout;
    private LinearLayout.LayoutParams contentLayoutParams;
    private LayoutInflater inflater;
    private TextView bodyText;
    /**
     * Read and changed by both checkbox listeners.
     */
    CheckBox noPromptCheckBox;
    private TextView checkboxText;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * BatchDownloadRunnable reads this through owner.owner and calls listBooksFiltered on it.
     */
    BookCacheManager downloadDao;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below; Android rejects window features requested after
        // content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        context = OfflineDownloadAlert.this;
        inflater = LayoutInflater.from(OfflineDownloadAlert.this);
        int margin = getResources().getDimensionPixelSize(R.dimen.offline_download_dialog_margin);
        // For example, a 1080-pixel-wide screen with a 40-pixel margin gives content 1000 pixels
        // wide.
        contentLayoutParams = new LinearLayout.LayoutParams(getApplicationContext()
                        .getResources().getDisplayMetrics().widthPixels
                        - margin * 2,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Preferences are set up before any listener can write the reminder flag.
        AppPreferences.init(this);

        rootLayout = (LinearLayout) inflater.inflate(R.layout.offline_download_remind_view, null);
        bodyText = (TextView) rootLayout.findViewById(R.id.offline_download_body);
        bodyText.setTextColor(ResourceHelper.getColor(R.color.black));
        noPromptCheckBox = (CheckBox) rootLayout.findViewById(R.id.offline_download_no_prompt);
        noPromptCheckBox.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.transparent_checkbox_style));
        checkboxText = (TextView) rootLayout.findViewById(R.id.offline_download_checkbox_text);
        checkboxText.setTextColor(ResourceHelper.getColor(R.color.Unite_hint_text));
        confirmButton = (Button) rootLayout.findViewById(R.id.offline_download_remind_confirm);
        confirmButton.setPadding(0, 0, 0, 0);
        cancelButton = (Button) rootLayout.findViewById(R.id.offline_download_remind_cancel);
        cancelButton.setPadding(0, 0, 0, 0);

        checkboxText.setOnClickListener(new OfflineCheckboxTextListener(this));
        noPromptCheckBox.setOnCheckedChangeListener(new OfflineCheckedChangeListener(this));
        // The byte argument only selects the package-visible constructor; both listeners ignore
        // it.
        confirmButton.setOnClickListener(new OfflineStartListener(this, (byte)0));
        cancelButton.setOnClickListener(new OfflinePauseAllListener(this, (byte)0));
        // Set before the view is shown, so it is in place before confirm can start the batch
        // thread.
        downloadDao = BookCacheManager.getInstance();
        setContentView(rootLayout, contentLayoutParams);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app rather than just this screen, and the key still goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppConfig.exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

}
