/*
 * Caches a per-content JSON payload on disk and turns it into a TtsVoiceInfo, with an optional
 * TtsFileInfo built from its nested "listeningBook" object. loadBookMrc reads a cached file and
 * hands its bytes to parseBookMrc without rewriting it. Callers holding fresh bytes call
 * parseBookMrc with isWriteFile set, which trims the cache folder and then stores the bytes under
 * the content id. Both paths stamp the file's modification time, and trimCache uses that time to
 * evict the least recently used entries first. clearCache removes the whole folder.
 */
package com.obletec.bplusc.reader.book;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

import com.neusoft.track.log.TrackLogger;

public final class BookMrcCache {

    /**
     * Returns null for a null or empty id, a missing file, or any read or parse exception, because
     * all exceptions are swallowed here.
     */
    public static TtsVoiceInfo loadBookMrc(String contentId) {
        TtsVoiceInfo result = null;
        if (contentId != null && contentId.length() > 0) {
            File file = new File("/data/data/com.taltato.prein/com.taltato.prein/Online/Mrc/" + contentId);
            if (file.exists()) {
            	try {
	            	byte[] data = new byte[(int)file.length()];
	            	FileInputStream fis = new FileInputStream(file);
	            	fis.read(data);
	            	fis.close();
	            	// Touching the modification time marks the entry as recently used, so
	            	// trimCache evicts it after older entries.
	            	file.setLastModified(System.currentTimeMillis());

	            	// False because the bytes came from the cache itself and need not be written
	            	// again.
	            	result = parseBookMrc(contentId, data, false);
            	} catch (Exception e) {}
            }
        }
        return result;
    }

    /**
     * The raw bytes are parsed as JSON and each present, non-null key is copied into a
     * TtsVoiceInfo field as named in the code. If parsing throws, the outer catch still returns
     * the TtsVoiceInfo created before parsing, with only voiceUrl set, and the write step is
     * skipped.
     */
    public static TtsVoiceInfo parseBookMrc(String contentId, byte[] resultBytes, boolean isWriteFile) {
        TtsVoiceInfo result = null;
    	if (contentId == null || contentId.length() <= 0) return result;

    	String path;
    	TtsFileInfo file = null;
        try {
        	path = "/data/data/com.taltato.prein/com.taltato.prein/Online/Mrc/" + contentId;

        	// Created before parsing so that even a failed parse returns an object carrying the
        	// content id as voiceUrl.
        	result = new TtsVoiceInfo();
        	result.voiceUrl = contentId;
        	String strdata = new String(resultBytes);
        	TrackLogger.log("", "zxc parseBookMrc() result = " + strdata);
            JSONObject jsonObject = new JSONObject(strdata);
            if (!jsonObject.isNull("categoryType")) {
                result.voiceName = jsonObject.getString("categoryType");
            }
            if (!jsonObject.isNull("monthlyTickets")) {
                result.voiceCode = jsonObject.getString("monthlyTickets");
            }
            if (!jsonObject.isNull("rewards")) {
                result.voiceLanguage = jsonObject.getString("rewards");
            }
            if (!jsonObject.isNull("comments")) {
                result.voiceGender = jsonObject.getString("comments");
            }
            // The nested object is optional, and a TtsFileInfo exists only when it is present; its
            // fields stay at their defaults for any missing key.
            if (!jsonObject.isNull("listeningBook")) {
                file = new TtsFileInfo();
                JSONObject voiceJson = jsonObject.getJSONObject("listeningBook");
                if (!voiceJson.isNull("contentName")) {
					file.fileName = voiceJson.getString("contentName");
					TrackLogger.log("", "zxc mrc contentName = " + file.fileName);
				}
				if (!voiceJson.isNull("contentID")) {
					file.filePath = voiceJson.getString("contentID");
					TrackLogger.log("", "zxc mrc contentID = " + file.filePath);
				}
				if (!voiceJson.isNull("chapterID")) {
					file.fileHash = voiceJson.getString("chapterID");
					TrackLogger.log("", "zxc mrc chapterID = " + file.fileHash);
				}
				if (!voiceJson.isNull("offset")) {
					file.fileSize = voiceJson.getInt("offset");
					TrackLogger.log("", "zxc mrc offset = " + file.fileSize);
				}
				if (!voiceJson.isNull("bigLogo")) {
					file.mimeType = voiceJson.getString("bigLogo");
					TrackLogger.log("", "zxc mrc bigLogo = " + file.mimeType);
				}
            }
            TrackLogger.log("", "zxc mrc categoryType = " + result.voiceName);

        	// Trimming runs before the write, so the size limit is checked without the new file,
        	// and the cache can exceed the limit until the next write.
        	if (isWriteFile) {
        		try {
			        trimCache(new File("/data/data/com.taltato.prein/com.taltato.prein/Online/Mrc/"));

			        File saveFile = new File(path);
		            if (!saveFile.getParentFile().exists()) saveFile.getParentFile().mkdirs();
		            if (!saveFile.exists()) saveFile.delete();
		            saveFile.createNewFile();

		            FileOutputStream fos = new FileOutputStream(saveFile);
		            fos.write(resultBytes);
		            fos.flush();
		            fos.close();
		            // Gives the new entry the newest modification time, so it is the last
		            // candidate for eviction.
		            saveFile.setLastModified(System.currentTimeMillis());
        		} catch (Exception e) {}
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // Attaches the listening book info.
        if (result != null && file != null) {
        	result.voiceFile = file;
        }

        return result;
    }

    public static void clearCache() {
    	File folderFile = new File("/data/data/com.taltato.prein/com.taltato.prein/Online/Mrc/");
    	deleteRecursively(folderFile);
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory.
     */
    private static void deleteRecursively(File file) {
    	try {
    		if (file.exists()) {
        		if (file.isDirectory()) {
        			File[] files = file.listFiles();
        			for (int i = 0; i < files.length; i++) deleteRecursively(files[i]);
        			file.delete();
        		}
        		else file.delete();
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Does nothing while the folder totals less than 1 MB (1048576 bytes). Otherwise it sorts
     * entries by modification time, oldest first, and deletes from the oldest until the total
     * drops below the limit. For example, with 1,200,000 bytes in total and an oldest entry of
     * 200,000 bytes, one deletion leaves 1,000,000 bytes and the loop stops.
     */
    private static void trimCache(File dir) {
    	if (!dir.exists() || !dir.isDirectory()) return;

    	File[] list = dir.listFiles();
    	long size = folderSize(dir);

        final long MAX_CACHE_SIZE = 1024 * 1024; // 1 MB
    	if (size < MAX_CACHE_SIZE) return;

        File swap;
        // Pairwise swap sort: after pass i, list[i] holds the oldest remaining entry, so the list
        // ends up in ascending lastModified order.
        for (int i = 0; i < list.length; i++) {
        	for (int j = i + 1; j <= list.length - 1; j++) {
        		if (list[i].lastModified() > list[j].lastModified()) {
        			swap = list[i];
        			list[i] = list[j];
        			list[j] = swap;
        		}
        	}
        }

        for (int i = 0; i < list.length; i++) {
        	long fsize = folderSize(list[i]);
        	list[i].delete();
        	size -= fsize;
        	if (size < MAX_CACHE_SIZE) break;
        }
    }

    /**
     * Sums file lengths recursively, and a missing path counts as 0.
     */
    private static long folderSize(File dir) {
    	long size = 0;
    	if (dir.exists()) {
    		if (dir.isDirectory()) {
    			File[] files = dir.listFiles();
    			for (int i = 0; i < files.length; i++) size += folderSize(files[i]);
    		}
    		else {
    			size += dir.length();
    		}
    	}
        return size;
    }
}
