/*
 * Compares Files by lastModified, reducing the long difference to -1, 0 or 1 so the sign is not
 * lost in an int; e.g. 1000 against 3000 gives -1.
 */
package com.obletec.bplusc.httpservice.download;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last modification time, oldest first.
 */
final class FileModifiedComparator implements Comparator{
    @Override
    public final int compare(Object first, Object second) {
        File file1 = (File) first;
        File file2 = (File) second;
        long result = file1.lastModified() - file2.lastModified();
        if (result < 0){
            return -1;
        } else if (result > 0) {
            return 1;
        }else{
            return 0;
        }
    }
}
