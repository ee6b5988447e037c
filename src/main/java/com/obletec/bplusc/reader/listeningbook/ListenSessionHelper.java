/*
 * Keeps the last listening session in the private preferences file "ListeningBook" through static
 * state: content and chapter ids and names, the big logo, playback position, total time, speaker,
 * play mode and an online flag. init must run first, because before it prefs and editor are null
 * and every accessor throws NullPointerException. Setters only stage values in the shared editor,
 * while getters read prefs. A staged value is therefore not seen by a getter until commitChanges
 * runs. The exception is setPlayMode, which commits immediately.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.util.Logger;

/**
 * 听书历史管理类
 * @category 听书
 *
 */
public final class ListenSessionHelper {
	
    protected static SharedPreferences prefs;
    /**
     * One editor serves the whole class, so edits staged by different callers pile up and are
     * written together by the next commit.
     */
    protected static SharedPreferences.Editor editor;
    
    public static void init(final Context context) {
    	try {
    		prefs = context.getSharedPreferences("ListeningBook", Context.MODE_PRIVATE);
    		editor = prefs.edit();
    		editor.commit();
		} catch (Exception e) {
			Logger.error("ListeningBookPreferences", "Load ListeningBookPreferences error: " + e);
		}
    }
    
    public static boolean commitChanges() {
        return editor.commit();
    }
    
	public static void setOnline(boolean isOnline) {
		editor.putBoolean("is_online", isOnline);
	}
	
	public static boolean isOnline() {
		return prefs.getBoolean("is_online", true);
	}
    
    public static void setContentId(String contentId) {
        editor.putString("content_id", contentId);
    }
    
    public static String getContentId() {
        return prefs.getString("content_id", null);
    }
    
    public static void setContentName(String contentName) {
        editor.putString("content_name", contentName);
    }
    
    public static String getContentName() {
    	return prefs.getString("content_name", null);
    }
    
    public static void setChapterId(String chapterId) {
        editor.putString("chapter_id", chapterId);
    }
    
    public static String getChapterId() {
        return prefs.getString("chapter_id", null);
    }
    
    public static void setChapterName(String chapterName) {
        editor.putString("chapter_name", chapterName);
    }
    
    public static String getChapterName() {
        return prefs.getString("chapter_name", null);
    }
    
    public static void clearSmallLogo() {
        // A null string value makes the editor remove the key on commit.
        editor.putString("small_logo", null);
    }
    
    public static void setBigLogo(String bigLogo) {
        editor.putString("big_logo", bigLogo);
    }
    
    public static String getBigLogo() {
        return prefs.getString("big_logo", null);
    }
    
    public static void setPosition(float position) {
        editor.putFloat("position", position);
    }
    
    public static float getPosition() {
        return prefs.getFloat("position", 0);
    }
    
    public static void setTotalTime(long totalTime) {
        editor.putLong("total_time", totalTime);
    }
    
    public static long getTotalTime() {
        return prefs.getLong("total_time", 0);
    }
    
    public static void setReadProgress(String readProgress) {
        editor.putString("read_progress", readProgress);
    }
    
    public static String getSpeaker() {
    	return prefs.getString("speaker", null);
    }
    
    public static void setSpeaker(String speaker) {
    	editor.putString("speaker", speaker);
    }
    
    public static int getPlayMode() {
    	return prefs.getInt("playmode", 1);
    }
    
    public static void setPlayMode(final int mode) {
    	editor.putInt("playmode", mode);
    	// This commit also writes every other edit staged since the last commit.
    	editor.commit();
    }
}
