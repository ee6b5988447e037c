/*
 * Opens the file-style popup below the tapped view. Each click builds a new FileStylePopupWindow
 * from the activity's context, the activity itself and its current fileItems list.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.List;

final class FileMenuClickListener implements View.OnClickListener {
    final LocalFileActivity activity;

    FileMenuClickListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(View view) {
        LocalFileActivity activity = this.activity;
        Context context = this.activity.context;
        LocalFileActivity self = this.activity.self;
        List roots = this.activity.fileItems;
        File root = this.activity.currentDir;

        // The popup is stored in activity.helper before it is shown, so the activity always holds
        // the most recent one.
        activity.helper = new FileStylePopupWindow(context, self, roots);
        this.activity.helper.showAsDropDown(view);
    }
}
