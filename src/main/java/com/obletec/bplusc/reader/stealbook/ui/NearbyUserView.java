/*
 * Compound view that inflates nearby_user_layout and adds it as its single child. It keeps
 * references to the avatar, name, distance and first-book text views; it has only the two-argument
 * constructor, the one Android calls when inflating from XML.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;

public class NearbyUserView extends LinearLayout {

	private ImageView userImage;
	private TextView userName;
	private TextView userDistance;
	private TextView firstBookName;

	public NearbyUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout_* attributes on the inflated root are ignored, and the
		// root is then nested inside this LinearLayout.
		View nearbyUserView = inflater.inflate(R.layout.nearby_user_layout, null);
		userImage = (ImageView) nearbyUserView.findViewById(R.id.user_image);
		userName = (TextView) nearbyUserView.findViewById(R.id.user_name);
		userDistance = (TextView) nearbyUserView.findViewById(R.id.user_distance);
		firstBookName = (TextView) nearbyUserView.findViewById(R.id.user_first_book_name);
		addView(nearbyUserView);
	}
}
