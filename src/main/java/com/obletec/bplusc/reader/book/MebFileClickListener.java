/*
 * Opens BookReader on the tapped .meb file, passing its absolute path, a test flag and a content
 * id, then dismisses the dialog.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class MebFileClickListener implements AdapterView.OnItemClickListener {
    final MebFileDialog dialog;

    MebFileClickListener(MebFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(MebFileDialog.context, BookReader.class);
        String filePath = ((File) this.dialog.files.get(position)).getAbsolutePath();
        intent.putExtra("mIsFromTestMeb", true);
        intent.putExtra("mTestMebFilePath", filePath);
        // The content id is the file name with every ".meb" and ".MEB" removed, so "book1.meb"
        // gives "book1".
        intent.putExtra("CONTENT_ID_TAG", ((File) this.dialog.files.get(position)).getName().replace(".meb", "").replace(".MEB", ""));
        MebFileDialog.context.startActivity(intent);
        this.dialog.dismiss();
    }
}
