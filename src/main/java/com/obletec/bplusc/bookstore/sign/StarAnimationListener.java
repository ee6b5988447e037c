package com.obletec.bplusc.bookstore.sign;

import android.view.View;
import android.widget.ImageView;

import com.d.a.a_2;
import com.d.a.b_2;

final class StarAnimationListener implements b_2 {
	final StarBurstDialog dialog;
	private final ImageView star;

	StarAnimationListener(StarBurstDialog starBurstDialog, ImageView imageView) {
		dialog = starBurstDialog;
		star = imageView;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void a(a_2 animator) {
	}

	@Override
	public final void b(a_2 animator) {
		// Stars are added INVISIBLE, and this callback is the only place that shows them.
		star.setVisibility(View.VISIBLE);
	}
}
