/*
 * Takes a one-time snapshot of a file's display data in the constructor: the name without its
 * extension, the number of direct children, a size string scaled to K, M or G, the extension, the
 * path and a directory flag. Every field keeps its default of an empty string, zero or false when
 * the file is null or missing, which is also what the no-argument constructor gives.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;
import java.text.DecimalFormat;

public final class FileItem {
    private String name = "";
    private int childCount;
    private String sizeText = "";
    private String type = "";
    private String path = "";
    private boolean directory;

    public FileItem() {
    }

    public FileItem(File file) {
        if (file != null && file.exists()) {
            this.name = LocalFileUtil.getFileNameWithoutExtension(file);
            // listFiles returns null for a plain file or an unreadable directory, so the count is
            // 0 there. The listing is read a second time for the length.
            if (file == null || file.listFiles() == null) {
                this.childCount = 0;
            } else {
                this.childCount = file.listFiles().length;
            }
            String size;
            if (file == null || !file.exists()) {
                size = "0.00K";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                long length = file.length();
                // The thresholds are binary. Under 1048576 bytes the size shows as kilobytes, so
                // 1536 bytes gives 1.50K. 5242880 bytes gives 5.00M, and anything from 1073741824
                // bytes up uses G.
                if (length < 1048576L) {
                    size = String.valueOf(decimalFormat.format(length / 1024.0)) + "K";
                } else if (length < 1073741824L) {
                    size = String.valueOf(decimalFormat.format(length / 1048576.0)) + "M";
                } else {
                    size = String.valueOf(decimalFormat.format(length / 1073741824.0)) + "G";
                }
            }
            this.sizeText = size;
            this.type = LocalFileUtil.getFileExtension(file);
            this.path = LocalFileUtil.getFilePath(file);
            // The directory flag is what FileListAdapter uses to choose between the folder layout
            // and the file layout of a row.
            this.directory = file.isDirectory();
        }
    }

    public final String getName() {
        return this.name;
    }

    public final int getChildCount() {
        return this.childCount;
    }

    public final String getSizeText() {
        return this.sizeText;
    }

    public final String getType() {
        return this.type;
    }

    public final String getPath() {
        return this.path;
    }

    public final boolean isDirectory() {
        return this.directory;
    }
}
