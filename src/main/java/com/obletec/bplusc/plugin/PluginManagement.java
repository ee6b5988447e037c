/*
 * Builds and maintains the plugin management screen, which is a vertical list of plugin rows
 * (font, PDF, TTS, office and, on newer systems, video). onCreate inflates each row once and adds
 * it to the list. Each row's icon and status text are then refreshed from AppPreferences and
 * PluginManager, once at creation and again in onResume. Rows built by createItemView carry their
 * PluginInfoData as the view tag, and later refreshes read and update that object. An
 * unzip-complete broadcast receiver and a presenter driven by a Handler are set up in onCreate,
 * and the receiver is released in onDestroy.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.book.NameTable;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.neusoft.track.log.TrackLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PluginManagement extends SupportActivity {

    private LinearLayout.LayoutParams itemLayoutParams;

    private LinearLayout pluginListLayout;

    private RelativeLayout fontItem;

    private RelativeLayout officeItem;

    private RelativeLayout ttsItem;

    private ImageView officeNewBadge;

    private LayoutInflater inflater;

    /**
     * One listener instance is shared by every row that createItemView builds; it can tell rows
     * apart through each row's PluginInfoData tag.
     */
    private View.OnClickListener itemClickListener = new PluginListItemClickListener(PluginManagement.this);

    RelativeLayout videoItem;

    RelativeLayout pdfItem;

    String pluginId;

    long timestamp = 0;

    PluginInfoData pluginInfo;

    PluginListPresenter presenter;

    List pluginFiles;

    /**
     * Handed to PluginListPresenter in onCreate, so the presenter's results come back to this
     * activity through this handler.
     */
    private Handler handler = new TtsManagementHost(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before super.onCreate and setContentView, because a window feature can only be
        // requested before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_management);

        // Fall back to the default font when the selected font file can no longer be found.
        if (isCurrentFontMissing()) {
            AppPreferences.setDefaultFont("normal");
            AppPreferences.commit();
        }

        View autoDownload_Layout = this.findViewById(R.id.auto_download_layout);
        autoDownload_Layout.setVisibility(View.GONE);
        this.setTitleBarText(this.getString(R.string.plug_in_manage_title));
        TrackLogger.log("PluginTrace", "setTitle : " + this.getClass());

        pluginListLayout = (LinearLayout) this.findViewById(R.id.plugin_manage_layout);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int height_of_item = (int) getResources().getDimension(R.dimen.plugin_manage_item_height);
        
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                height_of_item);
        // The null checks matter only if onCreate runs on an instance whose fields are still set;
        // on a fresh activity both the font and TTS rows are always inflated here.
        if (fontItem == null) {
            fontItem = (RelativeLayout) inflater.inflate(R.layout.plugin_item, null);
            fontItem.setOnClickListener(new OpenFontManagementListener(PluginManagement.this));
        }
        refreshFontItem();
        pluginListLayout.addView(fontItem, itemLayoutParams);
        
        PluginInfoData data= PluginManager.createPluginInfo(this, "0203");
        pdfItem = createItemView(data, R.drawable.setting_plugin_icon_pdf_d);
        pluginListLayout.addView(pdfItem, itemLayoutParams);
        
        if (ttsItem == null) {
            ttsItem = (RelativeLayout) inflater.inflate(R.layout.plugin_item, null);
            ttsItem.setOnClickListener(new OpenTtsManagementListener(PluginManagement.this));
        }
        refreshTtsItem();
        pluginListLayout.addView(ttsItem, itemLayoutParams);
        
        
        officeItem = createItemView(PluginManager.createPluginInfo(this, "0204"),
                R.drawable.setting_plugin_icon_office_d);
        officeNewBadge = (ImageView) officeItem.findViewById(R.id.plugin_icon_new);
        pluginListLayout.addView(officeItem, itemLayoutParams);
        
        
        
        // The video row is only created on API 14 and above; on older systems videoItem stays
        // null, and onResume and onDestroy skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            videoItem = createItemView(PluginManager.createPluginInfo(this, "0202"), R.drawable.setting_plugin_icon_video_d);
            pluginListLayout.addView(videoItem, itemLayoutParams);
        }
        
        IntentFilter filter = new IntentFilter();
        // The action string must match the sender exactly; RECEIVER_NOT_EXPORTED stops other apps
        // from delivering this broadcast.
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        registerReceiver(unzipReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        presenter = new PluginListPresenter(handler);
        presenter.sendDefault();
    }

    /**
     * Used only by the font and TTS rows, which have no PluginInfoData tag, so their whole
     * appearance comes from the three resource ids passed in.
     */
    private static void bindItem(RelativeLayout item, int icon, int ttsNameText, int statusText) {
        ImageView img = (ImageView) item.findViewById(R.id.plugin_item_icon);
        img.setBackgroundDrawable(ResourceHelper.getDrawable(icon));

        TextView txtName = (TextView) item.findViewById(R.id.plugin_item_name);
        txtName.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_High));
        txtName.setText(ttsNameText);

        TextView txtStatus = (TextView) item.findViewById(R.id.plugin_item_status);
        txtStatus.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_High));
        txtStatus.setText(statusText);
    }

    @Override
    protected void onResume() {
        
        super.onResume();
        // After the update button has been clicked, the office "new" badge is hidden if it is
        // showing. Otherwise refreshOfficeBadge shows it. Both branches act only when the office
        // row's tag has plugin id "0204".
        if (AppPreferences.isClickUpdateButton()) {
            PluginInfoData tag = null;
            if (officeItem != null) {
                tag = (PluginInfoData) officeItem.getTag();
            }
            if (null != officeNewBadge && null != tag && officeNewBadge.getVisibility() == View.VISIBLE
                    && tag.pluginId.equals("0204")) {
                officeNewBadge.setVisibility(View.GONE);
            }
        } else {
            refreshOfficeBadge();
        }
        
        if (fontItem != null) {
            refreshFontItem();
        }

        if (videoItem != null) {
            refreshItemStatus(videoItem);
        }
        
        if (pdfItem != null) {
            refreshItemStatus(pdfItem);
        }

        if (null != ttsItem) {
            refreshTtsItem();
        }
        
        if (officeItem != null) {
            refreshItemStatus(officeItem);
        }
    }

    /**
     * Asks PluginManager again for the row's plugin id and copies the fresh installed flag into
     * the tag object in place. Later readers of the tag, such as the shared click listener,
     * therefore see the current state.
     */
    private void refreshItemStatus(RelativeLayout item) {
        PluginInfoData pluginDate = (PluginInfoData) item.getTag();
        TextView txtStatus = (TextView) item.findViewById(R.id.plugin_item_status);
        ImageView imgIcon = (ImageView) item.findViewById(R.id.plugin_item_icon);

        PluginInfoData plugin = PluginManager.createPluginInfo(this, pluginDate.pluginId);
        boolean installed = plugin.installed;
        if (installed) {
            pluginDate.installed = true;
            txtStatus.setText(R.string.plug_in_manage_status_installed);
            imgIcon.setBackgroundDrawable(ResourceHelper.getDrawable(pluginDate.iconResId));
        } else {
            pluginDate.installed = false;
            txtStatus.setText(R.string.plug_in_manage_status_uninstalled);
            // The uninstalled icon comes from the tag's disabledIconRes, whereas createItemView
            // uses the icon argument it was given.
            imgIcon.setBackgroundDrawable(ResourceHelper.getDrawable(pluginDate.disabledIconRes));
        }
    }

    /**
     * Refreshes ttsItem.
     */
    final void refreshTtsItem() {
        int icon = R.drawable.setting_tts_icon_default_d;
        int status = R.string.plug_in_manage_status_uninstalled;

        // The TTS row's installed state follows PluginManager.isTtsResourceAvailable() and nothing else.
        if (PluginManager.isTtsResourceAvailable()) {
            icon = R.drawable.setting_tts_icon_default;
            status = R.string.plug_in_manage_status_installed;
        }

        bindItem(ttsItem, icon, R.string.tts_manage_title, status);
    }

    /**
     * Refreshes fontItem.
     */
    private void refreshFontItem() {
        String fontName = AppPreferences.getDefaultFont();
        int fontNameText = R.string.font_manage_name_default;
        int fontIcon = R.drawable.setting_plugin_icon_fonts;
        if (!fontName.equals("normal")) {
            if (fontName.equals("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular")) {
                fontNameText = R.string.plug_in_name_0301_song;
                fontIcon = R.drawable.font_fangsong_icon;
            } else if (fontName.equals("\u6c49\u4eea\u6977\u4f53K Regular")) {
                fontNameText = R.string.plug_in_name_0302_kaiti;
                fontIcon = R.drawable.font_kaiti_icon;
            } else if (fontName.equals("\u7fbf\u521b\u4f18\u5706K Regular")) {
                fontNameText = R.string.plug_in_name_0303_yuanti;
                fontIcon = R.drawable.font_yuanti_icon;
            } else {
                // Only the first four characters of this name are compared. Any stored font
                // starting with the same four characters maps to the hei entry, and an unmatched
                // name keeps the default label and icon.
                String substring = "\u6c49\u4eea\u65d7\u9ed1-40K UltraLight";
                if (fontName.substring(0, 4).equals(substring.substring(0, 4))) {
                    fontNameText = R.string.plug_in_name_0304_hei;
                    fontIcon = R.drawable.font_hei_icon;
                }
            }
        }

        bindItem(fontItem, fontIcon, R.string.fonts_manage_title, fontNameText);
    }

    @Override
    protected void onDestroy() {
        // Each row drops its children and its field is cleared. Nothing here is read again, and
        // the null checks make a repeat call harmless.
        if (pluginListLayout != null) {
            pluginListLayout.removeAllViews();
            pluginListLayout = null;
        }

        if (fontItem != null) {
            fontItem.removeAllViews();
            fontItem = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (videoItem != null) {
                videoItem.removeAllViews();
                videoItem = null;
            }
        }

        if (pdfItem != null) {
            pdfItem.removeAllViews();
            pdfItem = null;
        }
        
        if (officeItem != null) {
            officeItem.removeAllViews();
            officeItem = null;
        }

        if (ttsItem != null) {
            ttsItem.removeAllViews();
            ttsItem = null;
        }

        if (pluginFiles != null) {
            pluginFiles.clear();
            pluginFiles = null;
        }

        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(unzipReceiver);
    }

    /**
     * Inflates a fresh row from plugin_item and sets its name, status and icon from the given
     * data. An installed plugin uses its iconResId; otherwise the icon argument is used. The data
     * object is stored as the tag that refreshItemStatus and onResume read later.
     */
    private RelativeLayout createItemView(PluginInfoData pluginDate, int icon) {
        RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.plugin_item, null);
        ImageView imgIcon = (ImageView) item.findViewById(R.id.plugin_item_icon);

        TextView txtName = (TextView) item.findViewById(R.id.plugin_item_name);
        txtName.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_High));
        txtName.setText(pluginDate.nameResId);

        TextView txtStatus = (TextView) item.findViewById(R.id.plugin_item_status);
        boolean installed = pluginDate.installed;
        if (installed) {
            txtStatus.setText(R.string.plug_in_manage_status_installed);
            imgIcon.setBackgroundDrawable(ResourceHelper.getDrawable(pluginDate.iconResId));
        } else {
            txtStatus.setText(R.string.plug_in_manage_status_uninstalled);
            imgIcon.setBackgroundDrawable(ResourceHelper.getDrawable(icon));
        }
        item.setTag(pluginDate);
        item.setOnClickListener(itemClickListener);

        return item;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Assigned when the activity instance is constructed, so it already exists when onCreate
     * registers it.
     */
    private BroadcastReceiver unzipReceiver = new PluginInstallCompleteReceiver(this);

    /**
     * Returns true when a non-"normal" font is stored but no .ttf under PluginPaths.fontDirectory
     * has a name whose first four characters match it. A null preference is also treated as
     * missing, since it can never match. An empty or absent font directory gives true as well.
     */
    private boolean isCurrentFontMissing() {
        boolean fontMissing = false;
        String fontPackage = AppPreferences.getDefaultFont();
        if (!(null != fontPackage && fontPackage.equals("normal"))) {
            NameTable nameTable = new NameTable();
            File fontPackageFile = new File(PluginPaths.fontDirectory);
            List ttfFileList = findTtfFiles(fontPackageFile);
            if (ttfFileList.size() > 0) {
                Iterator ttfIter = ttfFileList.iterator();
                // Walks the .ttf files until one matches. For example, with three files where only
                // the second matches, fontMissing is set to true after the first and the loop
                // breaks with false at the second. If none match, the flag ends up true after the
                // last file.
                do {
                    if (!ttfIter.hasNext()) {
                        break;
                    }
                    File ttfFile = (File) ttfIter.next();
                    // A file that fails to load is only logged, and the loop still reads getName()
                    // from the same NameTable, which may hold the previous file's name.
                    try {
                        nameTable.load(ttfFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String fontName = nameTable.getName();
                    if (nameTable.getName() != null) {
                        if (null != fontName && null != fontPackage
                                && fontPackage.substring(0, 4).equals(fontName.substring(0, 4))) {
                            fontMissing = false;
                            break;
                        }
                    }
                    fontMissing = true;
                } while (true);
            } else {
                fontMissing = true;
            }
        }

        return fontMissing;
    }

    /**
     * Collects .ttf files under the given directory, depth first, including subdirectories. The
     * extension test ignores case, so "a.TTF" is included, while a file without a dot is skipped.
     * A path that does not exist or is not a directory gives an empty list.
     */
    private List findTtfFiles(File path) {
        List list = new ArrayList();
        if (path.exists() && path.isDirectory()) {
            File[] childFiles = path.listFiles();
            for (File file : childFiles) {
                if (file.isDirectory()) {
                    list.addAll(findTtfFiles(file));
                } else {
                    String fileName = file.getAbsolutePath();
                    int dot = fileName.lastIndexOf('.');
                    if (dot >= 0 && fileName.substring(dot).equalsIgnoreCase(".ttf")) {
                        list.add(file);
                    }
                }
            }

        }
        return list;
    }
    
    
    
    /**
     * Only shows the badge and never hides it; hiding happens in onResume after the update button
     * has been clicked.
     */
    public final void refreshOfficeBadge() {
        PluginInfoData tag = null;
        if (officeItem != null) {
            tag = (PluginInfoData) officeItem.getTag();
        }
        if (null != officeNewBadge && null != tag
                && tag.pluginId.equals("0204")) {
            officeNewBadge.setVisibility(View.VISIBLE);
        }
    }
    
    
}
