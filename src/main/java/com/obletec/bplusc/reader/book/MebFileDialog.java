/*
 * Lists the files directly under /sdcard/ whose names end in .meb and lets the user pick one to
 * open in the reader. open() keeps one static instance and recreates it when called with a
 * different context. open() does nothing unless the static enabled flag is true.
 */
package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MebFileDialog extends Dialog {
    static MebFileDialog instance;
    /**
     * Shared with the adapter and the click listener. open() compares it with its argument to
     * detect a new context.
     */
    static Context context;
    private static boolean enabled;
    List files = new ArrayList();
    private MebFileAdapter adapter;
    private String extension = ".meb";
    private ListView listView;

    static {
        enabled = false;
    }

    private MebFileDialog(Context context) {
        super(context);
        MebFileDialog.context = context;
        this.listView = new ListView(context);
        this.adapter = new MebFileAdapter(this);
        this.listView.setAdapter(this.adapter);
        setTitle("\u8bf7\u9009\u62e9\u6587\u4ef6\uff0c\u8fdb\u5165\u9605\u8bfb");
        setContentView(this.listView);
        this.listView.setOnItemClickListener(new MebFileClickListener(this));
    }

    @Override
    public final void show() {
        // The folder is rescanned on every show, so files added since the last showing appear.
        // endsWith is case-sensitive, so only names ending in lowercase ".meb" match.
        this.files = findFilesWithExtension(this.extension);
        this.adapter.notifyDataSetChanged();
        super.show();
    }

    private static List findFilesWithExtension(String extension) {
        List result = new ArrayList();
        try {
            for (File file : new File("/sdcard/").listFiles()) {
                if (!file.isDirectory()) {
                    if (file.getName().endsWith(extension)) {
                        result.add(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void open(Context context) {
        if (enabled) {
            if (MebFileDialog.context != context) {
                instance = null;
            }
            if (instance == null) {
                instance = new MebFileDialog(context);
            }
            instance.show();
        }
    }
}
