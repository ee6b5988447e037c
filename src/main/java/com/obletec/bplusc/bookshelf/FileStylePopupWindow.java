/*
 * Dropdown of file-type filters over the files LocalFileActivity has scanned. The constructor
 * inflates the menu, colors its six labels white and binds each label to a click listener through
 * bindStyleView. Each listener reads fileList, fills the shared selectedFiles list when it
 * filters, hands the result to the activity and dismisses the popup. Clicking the surrounding
 * layout only dismisses it.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.constants.DocumentTypes;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public final class FileStylePopupWindow extends PopupWindow {

    /**
     * AllFilesClickListener uses this context to load the "all" title string.
     */
    Context context;
    /**
     * The full scanned list; the listeners in this package only read it.
     */
    List fileList;
    LocalFileActivity activity;
    /**
     * Shared by the type and office listeners, which append their matches to it.
     */
    List selectedFiles;

    public FileStylePopupWindow(Context context, LocalFileActivity activity, List fileList) {
        super(context);
        this.context = context;
        this.fileList = fileList;
        this.activity = activity;
        selectedFiles = new ArrayList();
        // -2 is WRAP_CONTENT, so the window sizes itself to the inflated menu.
        setWindowLayoutMode(-2, -2);
        // An empty BitmapDrawable gives the window a non-null background, which PopupWindow relies
        // on to close on outside touches.
        setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
        View view = LayoutInflater.from(this.context).inflate(R.layout.localbookshelf_popwindow_file_style, null);
        ((LinearLayout)view.findViewById(R.id.local_file_style_layout)).setOnClickListener(new FileStyleDismissClickListener(this));
        TextView tvAll = (TextView)view.findViewById(R.id.local_file_style_all_text);
        TextView tvTxt = (TextView)view.findViewById(R.id.local_file_style_txt_text);
        TextView tvEpub = (TextView)view.findViewById(R.id.local_file_style_epub_text);
        TextView tvPdf = (TextView)view.findViewById(R.id.local_file_style_pdf_text);
        TextView tvUmd = (TextView)view.findViewById(R.id.local_file_style_umd_text);
        TextView tvOffice = (TextView)view.findViewById(R.id.local_file_style_office_text);
        tvAll.setTextColor(ResourceHelper.getColor(R.color.white));
        tvTxt.setTextColor(ResourceHelper.getColor(R.color.white));
        tvEpub.setTextColor(ResourceHelper.getColor(R.color.white));
        tvPdf.setTextColor(ResourceHelper.getColor(R.color.white));
        tvUmd.setTextColor(ResourceHelper.getColor(R.color.white));
        tvOffice.setTextColor(ResourceHelper.getColor(R.color.white));
        bindStyleView(R.id.local_file_style_all_text, tvAll);
        bindStyleView(R.id.local_file_style_txt_text, tvTxt);
        bindStyleView(R.id.local_file_style_epub_text, tvEpub);
        bindStyleView(R.id.local_file_style_pdf_text, tvPdf);
        bindStyleView(R.id.local_file_style_umd_text, tvUmd);
        bindStyleView(R.id.local_file_style_office_text, tvOffice);
        setContentView(view);
        // Focusable, so the window takes key input such as back while it is shown.
        setFocusable(true);
    }

    /**
     * The id picks the listener: "all" restores the whole list, txt, epub, pdf and umd filter by
     * one lowercase extension, and office filters by every DocumentTypes.documentExtensions entry.
     * Clearing selectedFiles here, at bind time, means it starts empty when the popup is built.
     */
    private void bindStyleView(int id, TextView view) {
        switch(id) {
        case R.id.local_file_style_all_text:
            view.setOnClickListener(new AllFilesClickListener(this));
            break;

        case R.id.local_file_style_txt_text:
            bindTypeFilter("txt", view);
            break;

        case R.id.local_file_style_epub_text:
            bindTypeFilter("epub", view);
            break;

        case R.id.local_file_style_pdf_text:
            bindTypeFilter("pdf", view);
            break;

        case R.id.local_file_style_umd_text:
            bindTypeFilter("umd", view);
            break;

        case R.id.local_file_style_office_text:
            String[] officeExtensions = DocumentTypes.documentExtensions;
            view.setOnClickListener(new OfficeFilterClickListener(this, officeExtensions));
            selectedFiles.clear();
                break;

        }
    }

    /**
     * The lowercase type must equal FileItem.getType() exactly for a file to match.
     */
    private void bindTypeFilter(String type, TextView view) {
        view.setOnClickListener(new TypeFilterClickListener(this, type));
        selectedFiles.clear();
    }

}
