package com.obletec.bplusc.util;

import android.icu.text.Transliterator;


/**
 * File names of paths and the sort key of a book on the shelf: the first letter of
 * its name, with Chinese names read as pinyin, or "#" when the name starts with no letter.
 */
public final class FileHelper {

    private static final FileHelper instance = new FileHelper();

    private static Transliterator toLatin = null;

    private FileHelper() {
    }

    public static FileHelper getInstance() {
        return instance;
    }

    public static String getSortKey(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        // Takes the whole first code point, so a character outside the basic plane is not split
        // into half a surrogate pair.
        String first = name.trim().substring(0, Character.charCount(name.trim().codePointAt(0)));
        if (Character.UnicodeScript.of(first.codePointAt(0)) == Character.UnicodeScript.HAN) {
            // Only a Han first character is transliterated. An accented Latin letter stays as it
            // is, fails the A to Z test and gives "#".
            first = latin().transliterate(first);
        }
        // An empty transliteration result counts as no letter.
        char c = first.length() > 0 ? Character.toUpperCase(first.charAt(0)) : '#';
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /**
     * The last part of a path, or the path itself when it has no "/"; null stays null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Built on first use and then shared; synchronized so that two threads don't both build it.
     */
    private static synchronized Transliterator latin() {
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toLatin;
    }
}
