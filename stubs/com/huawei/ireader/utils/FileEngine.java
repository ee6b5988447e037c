package com.huawei.ireader.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the outside vmag library's FileEngine: the files the magazine engine keeps on
 * external storage (a temporary copy of an online magazine, cached pages). Only the members that
 * com.solnorix.mag uses.
 */
public final class FileEngine {

    private FileEngine() {
    }

    /** The external storage folder, ending with a separator. */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /** Creates (or resets) the file at path with size bytes, so parts can be written at their offsets. */
    public static void createFile(String path, int size) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            raf.setLength(size);
        } finally {
            raf.close();
        }
    }

    /** Writes the first length bytes of data at offset in the file. */
    public static void writeDataToFile(String path, byte[] data, int offset, int length) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(path, "rw");
        try {
            raf.seek(offset);
            raf.write(data, 0, Math.min(length, data.length));
        } finally {
            raf.close();
        }
    }

    /** Reads size bytes at offset; null when the file cannot be read that far. */
    public static byte[] readDataFromFile(String path, int offset, int size) {
        try {
            RandomAccessFile raf = new RandomAccessFile(path, "r");
            try {
                byte[] data = new byte[size];
                raf.seek(offset);
                raf.readFully(data);
                return data;
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Deletes everything inside the folder at path; the folder itself stays. */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delAllFile(f.getPath());
            }
            f.delete();
        }
    }
}
