/*
 * Inflates the on-demand radio header, which holds a round cover image and a title. The most
 * recently built header is kept in a static field for getInstance. Covers load through the shared
 * ImageLoader, using the image view's current size as the decode size.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.fm.RadioFMActivity;

public final class OnDemandAirLayout extends LinearLayout
{
	private Context context;
	private LayoutInflater inflater;
	private ImageView roundImage;
	private TextView textView;
	private static OnDemandAirLayout instance;
	
	public OnDemandAirLayout(Context context) {
		super(context);
		this.context = context;
		instance = this;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.listening_fm_ondemand_air, this);
		roundImage = (ImageView)findViewById(R.id.fm_ondemand_air_round_image);
		textView = (TextView)findViewById(R.id.fm_ondemand_air_text);
		// Title width is capped at seven eighths of the screen, e.g. 630 pixels on a 720-pixel
		// screen.
		textView.setMaxWidth((int)(RadioFMActivity.getInstance().getScreenWidth() * 0.875));

	}
	
	public static OnDemandAirLayout getInstance() {
		return instance;
	}
	
	public void setTitle(String title) {
		textView.setText(title);
	}
	
	public void loadImage(String photo) {
		// getWidth and getHeight return zero until the view has been laid out, so the decode size
		// depends on when this is called.
		ImageLoaderHolder.instance.display(photo, roundImage,
				roundImage.getWidth(), roundImage.getHeight());
	}
	
	public Drawable getImageDrawable(){
		return roundImage != null ? roundImage.getDrawable() : null;
	}
	
}
