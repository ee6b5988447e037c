/*
 * Boolean test on an Android View, so a condition on views can be passed around as an object.
 */
package com.neusoft.reader.ui.pageflip;

import android.view.View;

public interface ViewPredicate {

	boolean test(View view);
}
