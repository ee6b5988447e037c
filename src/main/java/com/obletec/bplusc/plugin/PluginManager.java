/*
 * Plugin housekeeping behind one shared instance. Static checks decide whether fonts, TTS voices,
 * the PDF and video libraries, or the office app are present by testing for files or packages.
 * Plugin builders and info are made by reflection from a tag. Font downloads start in
 * requestFontPlugins, whose PluginListPresenter reply reaches PluginManagerHandler; that handler
 * calls downloadPlugin for each missing font. downloadPlugin and resumeFontDownloads hand a Bundle
 * to a DownloadContentPresenter that reports progress to FontManagement.progressHandler.
 */
package com.obletec.bplusc.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.Plugin0302;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.Plugin0304;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件下载管理类
 */
public final class PluginManager {
	private static final PluginManager INSTANCE = new PluginManager();
	private PluginListPresenter fontLoader;
	private DownloadContentPresenter presenter;
	/**
	 * downloadPlugin sets this true once a download request has been sent.
	 */
	boolean isDownloading = false;
	/**
	 * Receives the font-list reply for requestFontPlugins and holds a reference back to this
	 * manager so it can start downloads.
	 */
	private Handler handler = new PluginManagerHandler(this);

	public static PluginManager getInstance() {
		return INSTANCE;
	}

	private PluginManager() {
	}
	
	public final boolean isDownloading(){
		return isDownloading;
	}

    /**
     * Resolves a builder by naming convention: tag "0301" loads
     * com.obletec.bplusc.plugin.model.Plugin0301. Any failure is logged and yields null, including
     * an unknown tag, no public no-arg constructor, or a class that is not an AbsPluginBuilder.
     */
    public static AbsPluginBuilder createPluginBuilder(String tag){
        String pluginClassName = "com.obletec.bplusc.plugin.model.Plugin" + tag;
        AbsPluginBuilder builder = null;
        try {
            Class<?> tempClass = Class.forName(pluginClassName);
            builder = (AbsPluginBuilder)tempClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
	
	public static boolean isOfficeInstalled(Context context) {
		// Flags 0 return the basic package list, which is scanned in a linear search for an exact
		// package-name match.
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		String packageName = "com.ophone.reader.office";
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isVideoPluginInstalled() {
		File file1 = new File("/data/data/com.taltato.prein/Plugins/video/libViewRightWebClient.so");
		File file2 = new File("/data/data/com.taltato.prein/Plugins/video/libPE.so");
		File file3 = new File("/data/data/com.taltato.prein/Plugins/video/libPEHttpBase.so");
		// The video plugin counts as installed only when all three native libraries are present.
		return file1.exists() && file2.exists() && file3.exists();
	}

	public static boolean isPdfPluginInstalled() {
		File file = new File("/data/data/com.taltato.prein/Plugins/pdf/libfpdfembedsdk.so");
		return file.exists();
	}

	public static boolean isTtsResourceAvailable() {
		return isMaleTtsResourceAvailable() || isFemaleTtsResourceAvailable();
	}

	public static boolean isMaleTtsResourceAvailable() {
		File file = new File(PluginPaths.maleTtsResource);
		// A missing file has length 0, so this one test rejects both absent and empty resources.
		if (file.length() > 0) {
			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
				// Reading one byte checks that the file can actually be opened and read; any
				// failure closes the stream and reports false.
				input.read();
				input.close();
			} catch (Exception readError) {
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
				readError.printStackTrace();
				return false;
			}
			return file.exists();
		}
		return false;
	}

	public static boolean isFemaleTtsResourceAvailable() {
		File file = new File(PluginPaths.femaleTtsResource);
		// Same check as the male voice: the file must be non-empty and must yield one readable
		// byte.
		if (file.length() > 0) {
			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
				input.read();
				input.close();
			} catch (Exception readError) {
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
				readError.printStackTrace();
				return false;
			}
			return file.exists();
		}
		return false;
	}

	public static boolean isFont0301Installed() {
		String typeface0301 = PluginPaths.fontDirectory
				+ "song0301/HYShuSongErK.ttf";
		File file = new File(typeface0301);
		return file.exists();
	}

	public static boolean isFont0302Installed() {
		String typeface0302 = PluginPaths.fontDirectory
				+ "kai0302/HYKaiTiK.ttf";
		File file = new File(typeface0302);
		return file.exists();
	}

	public static boolean isFont0303Installed() {
		String typeface0303 = PluginPaths.fontDirectory
				+ "yuan0303/YCYouYuanK.ttf";
		File file = new File(typeface0303);
		return file.exists();
	}

	public static boolean isFont0304Installed() {
		String typeface0304 = PluginPaths.fontDirectory
				+ "hei0304/HYQiHei-40J.ttf";
		File file = new File(typeface0304);
		return file.exists();
	}

	/**
	 * Same lookup by tag as createPluginBuilder, but it also builds the info. Only the three
	 * reflection exceptions become null; a ClassCastException or an exception from buildPluginInfo
	 * propagates to the caller.
	 */
	public static PluginInfoData createPluginInfo(Context context, String tag) {
		String pluginClassName = "com.obletec.bplusc.plugin.model.Plugin" + tag;
		AbsPluginBuilder builder;
		PluginInfoData pluginInfo;
		try {
			Class<?> tempClass = Class.forName(pluginClassName);
			builder = (AbsPluginBuilder)tempClass.newInstance();
			pluginInfo = builder.buildPluginInfo(context);
		} catch (InstantiationException e1) {
			e1.printStackTrace();
			pluginInfo = null;
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
			pluginInfo = null;
		} catch (ClassNotFoundException e3) {
			e3.printStackTrace();
			pluginInfo = null;
		}

		return pluginInfo;
	}

	public static void deletePluginFiles(String pluginPath) {
		// A null path is ignored, so callers can pass an unset plugin path.
		if (pluginPath != null) {
			File file = new File(pluginPath);
			deleteRecursively(file);
		}
	}

	// Deletes the files below a directory; the directories themselves are kept
	private static void deleteRecursively(File mFile) {
		if (mFile.exists()) {
			if (mFile.isFile()) {
				mFile.delete();
			} else if (mFile.isDirectory()) {
				File files[] = mFile.listFiles();
				int i = 0;
				while (i < files.length) {
					deleteRecursively(files[i]);
					i++;
				}
			} else {
				// Reached for a path that exists but is neither a plain file nor a directory.
				mFile.delete();
			}
		}
	}

	public static void uninstallPackage(Context context, String packageName) {
		// Opens the system uninstall screen for the package; the user still has to confirm, so the
		// package is not yet removed when this returns.
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent deleteIntent = new Intent("android.intent.action.DELETE",
				packageUri);
		context.startActivity(deleteIntent);
	}

	public final void requestFontPlugins() {
		HttpUtils.getContext();
		// Each call makes a new presenter bound to the shared handler, so the reply is handled by
		// PluginManagerHandler.
		fontLoader = new PluginListPresenter(this.handler);
		fontLoader.sendDefault();
	}

	public final void resumeFontDownloads() {
		// Builds info for the four fonts in a fixed order and re-sends a paused-download request
		// for each font that is not installed and whose status is not CAN_DOWNLOAD.
		List<PluginInfoData> fonts = new ArrayList<PluginInfoData>();
		CMActivity activity = CMActivity.getCurrentActivity();
		fonts.add(new Plugin0301().buildPluginInfo(activity));
		fonts.add(new Plugin0304().buildPluginInfo(activity));
		fonts.add(new Plugin0302().buildPluginInfo(activity));
		fonts.add(new Plugin0303().buildPluginInfo(activity));
		for (PluginInfoData fontData : fonts) {
			if (("0301".equals(fontData.pluginId) && (!isFont0301Installed()))
					|| (("0302".equals(fontData.pluginId)) && !isFont0302Installed())
					|| (("0303".equals(fontData.pluginId)) && (!isFont0303Installed()))
					|| (("0304".equals(fontData.pluginId)) && (!isFont0304Installed()))) {
				if (fontData.status != PluginStatus.CAN_DOWNLOAD) {
					ShelfBook downloadData = new ShelfBook();
					// The sort index is the negated hash of the plugin id; ids that hash the same
					// get the same index.
					downloadData.sortIndex = -fontData.pluginId.hashCode();
					downloadData.key = fontData.updateUrl;
					downloadData.bookId = fontData.pluginId;
					// The size is carried as text in bookId2 for the download layer.
					downloadData.bookId2 = String.valueOf(fontData.size);
					CMActivity.getCurrentActivity();
					Handler progressHandler = FontManagement.progressHandler;
					// Uses the pause-aware download action rather than DOWNLOAD_PLUGIN, and,
					// unlike downloadPlugin, puts no download_id in the bundle.
					DownloadAction action = DownloadAction.DOWNLOAD_PLUGIN_PAUSE;
					presenter = new DownloadContentPresenter(progressHandler,
							action);
					Bundle args = new Bundle();
					args.putSerializable("downloadData", downloadData);
					args.putString("file_suffix", "zip");
					args.putString("url", fontData.updateUrl);
					args.putString("UNZIP_PATH",
							PluginPaths.fontDirectory);
					args.putSerializable("downloadData", downloadData);
					presenter.send(args);
				}
			}
		}
	}

	public final void downloadPlugin(PluginInfoData fontData) {
	    // 可用空间不足时不下载
        long availableSize;
        // 5242880 is 5 MiB and 20971520 is 20 MiB, so less free space is needed when an SD card is
        // present; for example, 4 MiB free with a card returns early and isDownloading is left
        // unchanged.
        if(StorageUtil.isSdCardAvailable()){
            availableSize = 5242880L;
        } else {
            availableSize = 20971520L;
        }
        if (StorageUtil.getAvailableSpace() < availableSize) {
            // Too little space returns with no message or callback to the caller.
            return;
        }
		String downloadUrl = fontData.updateUrl;
		String pluginId = fontData.pluginId;
		ShelfBook downloadData = new ShelfBook();
		downloadData.sortIndex = -pluginId.hashCode();
		downloadData.key = fontData.updateUrl;
		downloadData.bookId = fontData.pluginId;
		downloadData.bookId2 = String.valueOf(fontData.size);
		//获得当前的activity
		CMActivity.getCurrentActivity();
		Handler progressHandler = FontManagement.progressHandler;
		DownloadAction action = DownloadAction.DOWNLOAD_PLUGIN;
		presenter = new DownloadContentPresenter(progressHandler, action);
		Bundle bundle = new Bundle();
		bundle.putString("url", downloadUrl);
		bundle.putString("download_id", pluginId);
		bundle.putString("file_suffix", "zip");
		// The zip is unpacked straight into the font directory, which is where the
		// isFont03xxInstalled checks look.
		bundle.putString("UNZIP_PATH", PluginPaths.fontDirectory);
		bundle.putSerializable("downloadData", downloadData);
		presenter.send(bundle);
		isDownloading = true;
		com.neusoft.track.g.TrackLog.log("hxw","Plugin manager start font download: plugin id " + pluginId + " pluginName:" + fontData.pluginName + " plugin status:" + action);
	}
}
