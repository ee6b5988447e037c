/*
 * Handles a row's import button. It looks up the FileItem at the captured position, checks the SD
 * card and the file, passes the file to the adapter's callback, and then switches the row to show
 * remove.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;

import java.io.File;

final class ImportClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    private final FileItemViewHolder holder;
    private final int position;

    ImportClickListener(FileListAdapter adapter, int position, FileItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
	public final void onClick(View view) {
        // The item is read at click time from the adapter's current list, using the position
        // captured at bind time.
        FileItem file = (FileItem) this.adapter.items.get(this.position);
        String p = file.getPath();
        File f = new File(p);
        // If no SD card is mounted or the file is missing, only a toast appears and the buttons
        // stay unchanged.
        if (!LocalFileUtil.isSdCardMounted() || !f.exists()) {
            Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.toast_file_exception),
                            Toast.LENGTH_LONG).show();
        } else {
			this.adapter.callback.onImport(f);
            // The buttons switch at once, without waiting for the background import to finish.
            this.holder.importButton.setVisibility(View.GONE);
            this.holder.removeButton.setVisibility(View.VISIBLE);
        }
    }
}
