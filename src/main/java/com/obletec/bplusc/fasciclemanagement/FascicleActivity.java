/*
 * Shows a FascicleListView for the ShelfBook passed in the "DownloadData" extra, and forwards
 * restart, resume, stop and destroy to the view before the superclass call. Both finish and
 * endToFinish send a "fascicle_activity_finish" broadcast. The menu button toggles batch download,
 * but only when the network is connected and the view's allFinished is false. The catalog button
 * starts BookChapterList, passing the book's fields as extras.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.TrackLogger;

import java.lang.reflect.Field;

/**
 * 杂志期管理Activity类
 */
public class FascicleActivity extends SupportActivity{
	private FascicleListView view;
	/**
	 * Book read from the launching intent; it supplies the list view, the title bar text and every
	 * catalog extra.
	 */
	private ShelfBook downloadData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* not show headerbar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 接收参数 */
		downloadData = (ShelfBook) getIntent().getSerializableExtra("DownloadData");

		// downloadData is used here and below without a null check, so the intent must carry a
		// ShelfBook under "DownloadData".
		view = new FascicleListView(FascicleActivity.this, downloadData);
		setContentView(view);

		setTitleBarText(downloadData.bookId2);
		com.neusoft.track.g.TrackLog.debug("Orvel", "setTitle : " + this.getClass());
		// Reads FLAG_NEEDS_MENU_KEY by reflection and adds it to the window's flags. Where the
		// field does not exist or cannot be read, the exception is ignored and the flags are left
		// unchanged.
		try {
			Window window = getWindow();
			Field field = WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY");
			window.addFlags(field.getInt(null));
		} catch (NoSuchFieldException e) {
			// Ignore
		} catch (IllegalAccessException e) {
			// Ignore
		}
	}

	@Override
	protected void onRestart() {
		view.onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		view.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		view.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		view.onDestroy();
		super.onDestroy();
	}

	@Override
	public void endToFinish() {
		// Sends the broadcast before the superclass runs its own finishing steps.
		sendFinishBroadcast();
		super.endToFinish();
	}

	@Override
	public void finish() {
		sendFinishBroadcast();
		super.finish();
	}

	private void sendFinishBroadcast() {
		Intent intent = new Intent("fascicle_activity_finish");
		sendBroadcast(intent);
	}
	
	@Override
	public void onMenuClickListener() {
		if (NetState.getInstance().isConnected()) {
			// When allFinished is true, a toast is shown and batch download is not toggled.
			if (view.allFinished) {
				Toast.makeText(this, R.string.fascicle_haveno_download, Toast.LENGTH_LONG).show();
			} else {
				view.toggleBatchDownload();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG)
			.show();
		}
	}

	@Override
	public void onCatalogClickListener() {
		// Finishes the BookChapterList instance returned by getInstance, if any, before a new one
		// is launched.
		if(null != BookChapterList.getInstance()){
			BookChapterList.getInstance().finish();
		}
		Intent intent = new Intent(this, BookChapterList.class);
		// Each extra is added only when its source string is non-null and non-empty, so the
		// receiver must cope with missing keys.
		if (downloadData.bookId != null && downloadData.bookId.length() > 0) {
			intent.putExtra("CONTENT_ID_TAG", downloadData.bookId);
		}
		if (downloadData.contentKey != null && downloadData.contentKey.length() > 0) {
			intent.putExtra("CONTENT_TYPE_TAG", downloadData.contentKey);
		}
		if (downloadData.bookId2 != null && downloadData.bookId2.length() > 0) {
			intent.putExtra("BOOK_NAME_TAG", downloadData.bookId2);
		}

		if (String.valueOf(downloadData.bookType) != null
				&& String.valueOf(downloadData.bookType).length() > 0) {
			intent.putExtra("CHARGE_MODE_TAG", String.valueOf(downloadData.bookType));
		}
		
		if (downloadData.title != null && downloadData.title.length() > 0) {
			intent.putExtra("BIG_LOGO_TAG", downloadData.title);
		}
		
		// The author is the text between the last "(" and the last ")" of imageUrl. For
		// "a/b(Ann).png", fromIndex is 3, endIndex is 7 and author is "Ann". For "()", author is
		// empty and is not put.
		String author = null;
		String imageuriString = downloadData.imageUrl;
		int fromIndex = imageuriString.lastIndexOf("(");
		int endIndex = imageuriString.lastIndexOf(")");
		if (fromIndex != -1 && endIndex != -1) {
			author = imageuriString.substring(fromIndex + 1, endIndex);
		}
		if (author != null && author.length() > 0) {
			intent.putExtra("authorName", author);
		}
		
		if (downloadData.lastChapter != null
				&& downloadData.lastChapter.length() > 0) {
			intent.putExtra("description", downloadData.lastChapter);
		}
    	
    	
		// Logs a tracking event carrying bookName2 before the chapter list starts.
		TrackLogger instance = TrackLogger.getInstance();
		ErrorInfo errorInfo = new ErrorInfo("Service", downloadData.bookName2);
		instance.logEvent(errorInfo, null, "start download startChapterList");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
