/*
 * Keeps a shared registry of TrueType files found under a directory tree and mirrors it into
 * FontFactory. refresh loads each newly found file through nameGenerator. It registers the file in
 * fontFiles and fileNames under the name that generator then reports, and unregisters files
 * missing from the new scan. Files already seen are not reloaded. parsedFiles is the last scan's
 * list and the baseline for the next one.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.util.Logger;
import com.neusoft.html.elements.support.font.FontFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LocalFontManager {
	/**
	 * instance
	 */
	private static LocalFontManager instance;
	private List parsedFiles = null;
	private NameTable nameGenerator = new NameTable();
	/**
	 * The keys of fontFiles is the name of font.
	 * The values of fontFiles is the file of font.
	 */
	private Map fontFiles = new HashMap();
	
	/**
	 * Reverse of fontFiles, file to registered name, used to find which name to drop when a file
	 * disappears.
	 */
	private Map fileNames = new HashMap();
	private LocalFontManager() {
		this.parsedFiles = new ArrayList();
		this.nameGenerator = new NameTable();
	}

	/**
	 * After release, the next call builds a fresh, empty manager.
	 */
	public static LocalFontManager getInstance() {
		if (instance == null) {
			instance = new LocalFontManager();
		}
		return instance;
	}

	public final synchronized void refresh(String aPath) {
		Iterator i;
		// A path that does not exist, or that names a single file rather than a directory, yields
		// an empty list, which unregisters every font.
		List files = collectTtfFiles(new File(aPath));

		int l = files.size();
		for (int j = 0; j < l; j++) {
			File ttfFile = (File) files.get(j);
			if (!this.parsedFiles.contains(ttfFile)) {
				if (loadFontFile(ttfFile)) {
				    String name = this.nameGenerator.getName();
					this.fontFiles.put(name, ttfFile);
					fileNames.put(ttfFile, name);
					FontFactory.setLocalFont(name, ttfFile);
					Logger.info("", "zxc parseLocalTTFFile name = " + name);
				} else {
					// A file that fails to load is dropped from the list so it is not recorded as
					// parsed and is tried again on the next refresh. j and l step back, so in [a,
					// b, c] with b failing, c is visited next at index 1.
					files.remove(ttfFile);
					l--;
					j--;
					Logger.info("", "zxc parseLocalTTFFile error");
				}

			}

		}
		i = this.parsedFiles.iterator();
		while (i.hasNext()) {
			File ttfFile = (File) i.next();
			if (!files.contains(ttfFile)) {
				String name = (String) fileNames.get(ttfFile);
				fontFiles.remove(name);
				FontFactory.removeLocalFont(name);
				fileNames.remove(ttfFile);
			}
		}
		this.parsedFiles.clear();
		this.parsedFiles = files;
	}

	private List collectTtfFiles(File f) {
		List files = new ArrayList();
		if (!f.exists()) {
			return files;
		}
		if(f.isDirectory()) {
			File[] children = f.listFiles();
			if (null != children && children.length > 0) {
				for (File file : children) {
					if (file.isDirectory()) {
						files.addAll(collectTtfFiles(file));
					} else {
						String str = file.getAbsolutePath();
						int position = str.lastIndexOf('.');
						if (position >= 0) {
							String type = str.substring(position);
							if (type.equalsIgnoreCase(".ttf")) {
								files.add(file);
							}
						}
					}
				}
			}
		}
		return files;
	}

	private boolean loadFontFile(File file) {
		boolean result = false;
		if (file.exists()) {
			try {
				this.nameGenerator.load(file.getAbsolutePath());
				result = true;
			} catch (IOException ex) {
			}
		}
		return result;
	}

	public final void release() {
		// Every collection is nulled, so afterwards only the null-checking lookups stay usable.
		if (instance == this) {
			instance = null;
		}

		if (this.nameGenerator != null) {
			this.nameGenerator.clear();
			this.nameGenerator = null;
		}

		if (this.fontFiles != null) {
			this.fontFiles.clear();
			this.fontFiles = null;
		}
		
		if (this.fileNames != null) {
		    this.fileNames.clear();
		    this.fileNames = null;
		}

		if (this.parsedFiles != null) {
			this.parsedFiles.clear();
			this.parsedFiles = null;
		}
	}

	public final boolean isFontNameLoaded(String fontName) {
		return (this.fontFiles != null)
				&& (this.fontFiles.containsKey(fontName));
	}

	public final Map getFontFiles() {
		return this.fontFiles;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	public final boolean isFontLoaded(String fontFamilyName) {
	    return (this.fontFiles != null)
	    && (this.fontFiles.containsKey(fontFamilyName));
	}
}
