/*
 * Activity that shows a full-screen loading image while it routes an incoming file to a reader.
 * onCreate sets the image and, when this is the only tracked activity, stores the process id in
 * preferences; onResume posts a delayed message to LocalDistributionHandler, and onStop frees the
 * bitmap. openLocalBook takes the path from the launch intent's data: PDFs open in the PDF
 * activity when its plugin is installed, or send the user toward the plugin otherwise, while other
 * files go to LocalBookReader or, if LocalMainActivity has no instance, to LocalMainActivity with
 * the launch intent attached.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;

import java.util.Locale;

/**
 * 本地书籍打开入口，按文件类型分发到对应阅读器。<BR>
 *
 */

public class LocalBookDistribution extends CMActivity
{    
    /**背景图。*/
    private Bitmap background;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        ImageView imageview = new ImageView(this);
        // -1 for both sizes is MATCH_PARENT, so the image fills the window.
        imageview.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Screens narrower than 480 pixels pass 2 instead of 1 to the decoder.
        if (AppConfig.getScreenWidth() < 480)
        {
            background = BitmapUtil.decodeResourceCompressed(
                    R.drawable.offline_loading_bg, 2);

        }
        else
        {
            background = BitmapUtil.decodeResourceCompressed(
                    R.drawable.offline_loading_bg, 1);
        }
        imageview.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
        setContentView(imageview);
        // The id is stored only when activityList is empty or holds just this activity.
        if ((activityList.size() == 0) || (activityList.size() == 1 && activityList.get(0) == this))
        {
            AppPreferences.setMyProgressId(android.os.Process.myPid());
            AppPreferences.commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume posts a new message, what 0, after one second; the handler is given this
        // activity.
        new LocalDistributionHandler(this).sendEmptyMessageDelayed(0, 1000L);
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // The field is nulled after recycling, so a later onStop skips it.
        if ((background != null) && (!background.isRecycled()))
        {
            background.recycle();
            background = null;
        }
    }

    /**
     * 按文件类型打开本地书籍。
     */
    static void openLocalBook(LocalBookDistribution distribution)
    {
        // The launch intent must carry data; a null or empty path makes the method do nothing.
        String path = distribution.getIntent().getData().getPath();
        if (path != null && !path.equals(""))
        {
            // The match ignores case on the path's last three characters, so a path ending in
            // "PDF" also takes the PDF branch.
            if (path.toLowerCase(Locale.ENGLISH).endsWith("pdf"))
            {
                if (PluginManager.isPdfPluginInstalled())
                {
                    // setClass retargets the launch intent itself, so the PDF activity receives
                    // the same data and extras.
                    distribution.startActivity(distribution.getIntent().setClass(distribution, PDFMainActivity.class));
                }
                else if (LocalMainActivity.getInstance() == null)
                {
                    // Without the plugin and with no LocalMainActivity instance, the user sees the
                    // download hint and lands in LocalMainActivity.
                    Toast.makeText(distribution, R.string.plug_in_pdf_download_toast, Toast.LENGTH_LONG).show();
                    distribution.startActivity(new Intent(distribution, LocalMainActivity.class));
                }
                else
                {
                    Toast.makeText(distribution, R.string.plug_in_pdf_download_toast, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(distribution, PluginInfo.class);
                    // When PluginInfo already holds this id, its screen is moved forward;
                    // otherwise the activities above it are cleared.
                    if (PluginInfo.getPluginId() != null && PluginInfo.getPluginId().equals("0203"))
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                    else
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    // The same id compared above travels as the PLUGIN_ID_TAG extra.
                    intent.putExtra("PLUGIN_ID_TAG", "0203");
                    distribution.startActivity(intent);
                }
            }
            else if (LocalMainActivity.getInstance() == null)
            {
                // With no LocalMainActivity instance yet, that activity is started with flag
                // extras and this activity's own intent under SMS_wakeupintent, instead of the
                // reader being opened directly.
                Intent intent = new Intent(distribution.getApplicationContext(), LocalMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("SMS", true);
                intent.putExtra("IS_FROM_DOWNLOAD", true);
                intent.putExtra("SMS_wakeupintent", distribution.getIntent());
                intent.putExtra("IS_NEED_UPLOAD_EXPOSURE", false);
                distribution.startActivity(intent);
            }
            else
            {
                // setClass retargets the intent this activity was started with and keeps its data
                // and extras; the reader takes the file from its path extra.
                distribution.startActivity(distribution.getIntent().setClass(distribution, LocalBookReader.class)
                        .putExtra(LocalBookReader.EXTRA_PATH, path));
            }
        }
    }
}
