/*
 * Builds the radio player's status-bar notification layout as RemoteViews. The constructor
 * registers two listeners with the ListeningBookManager singleton, and unregister removes them, so
 * each instance needs a matching unregister call. updateNotification fills in a square-cropped app
 * icon, the program title and the play and next button broadcasts. updateNextButton picks the next
 * button's image according to whether RadioFMService reports a next program.
 */
package com.obletec.bplusc.reader.fm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.reader.listeningbook.PlaybackListener;

public class RadioNotificationView extends RemoteViews {
	Context context;
	private ListeningBookManager player;
	
	public RadioNotificationView(Context context) {
		super(context.getPackageName(), R.layout.status_bar);
		this.context = context;
		player = ListeningBookManager.getInstance();
		player.addPlayListener(playerListener);
		player.addReaderListener(playStateListener);
		
	}
	
	public final void updateNotification(Radio program) {
		Resources res = context.getResources();
		RadioScheduleManager.getInstance();
		int iconSize = (int) res.getDimension(R.dimen.radio_notification_icon_width);
		Bitmap src = BitmapFactory.decodeResource(res, R.drawable.cmcc_mainmenu_mobilereader);
		int w = src.getWidth();
		int h = src.getHeight();

		float scale;
		int x, y;
		// Crops a centered square on the shorter side and scales that side to iconSize. Example: a
		// 96x144 image with iconSize 48 gives scale 0.5, x 0, y 24 and a 96x96 crop, which becomes
		// 48x48.
		if (w < h) {
			scale = iconSize * 1.0f / w;
			x = 0;
			y = (h - w) / 2;
			h = w;
		} else {
			scale = iconSize * 1.0f / h;
			x = (w - h) / 2;
			y = 0;
			w = h; 
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap mIcon = Bitmap.createBitmap(src, x, y, w, h, matrix, true);

		setImageViewBitmap(R.id.status_bar_album_art, mIcon);

		setTextViewText(R.id.status_bar_track_name, program.getTitle());

		// The play button is hidden on API level 11 (HONEYCOMB) and below.
		if (Build.VERSION.SDK_INT
				<= Build.VERSION_CODES.HONEYCOMB) {
			setViewVisibility(R.id.status_bar_play, View.GONE);
		}
		
		// Both buttons send broadcasts with request code 0. The next button is hidden right after
		// its intent is set, yet updateNextButton still sets its image.
		setOnClickPendingIntent(R.id.status_bar_play, PendingIntent
				.getBroadcast(context, 0, new Intent("action_radio_notifaction_play_b+ccom.andreader.prein"), 0));
		setOnClickPendingIntent(R.id.status_bar_next,
				PendingIntent.getBroadcast(context, 0, new Intent("action_radio_notifaction_next_b+ccom.andreader.prein"), 0));
		setViewVisibility(R.id.status_bar_next, View.GONE);
		updateNextButton();
	}
	
	final void updateNextButton() {
		if (RadioFMService.getInstance() != null && RadioFMService.getInstance().hasNextProgram()) {
			setImageViewResource(R.id.status_bar_next, R.drawable.listenbook_next_notification);
		} else {
			setImageViewResource(R.id.status_bar_next, R.drawable.listening_miniplayer_next_disabled);
		}
	}
	
	public final void unregister() {
		player.removePlayListener(playerListener);
		player.removeReaderListener(playStateListener);
	}
	
	/**
	 * Field initializers run before the constructor body, so both listeners already exist when the
	 * constructor registers them, even though they are declared last.
	 */
	private PlaybackListener playerListener = new RadioNotificationPlayerListener(this);

	private RadioProgramListener playStateListener = new RadioNotificationTrackListener(this);
}
