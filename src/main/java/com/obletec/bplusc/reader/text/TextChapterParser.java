/*
 * Builds a chapter table for a plain text book. It reads the file one character at a time, cuts it
 * into lines at each '\n' or '\r', and tests short lines that contain a start tag loaded from
 * resources against a heading pattern. Each match becomes a Chapter at the line's byte offset in
 * the file's encoding, and the previous chapter's startOffset is set to the byte count up to the
 * new heading. The last chapter runs to end of file, capped by the inherited buffer's capacity,
 * and setting the inherited stopped flag abandons the list and returns null.
 */
package com.obletec.bplusc.reader.text;

import android.content.Context;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.parser.AbstractTextParser;
import com.obletec.bplusc.reader.parser.Chapter;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextChapterParser extends AbstractTextParser {
    private final String chapterTitleRegex = "\\u7b2c[\\s\\d\\u96f6\\u4e00\\u4e8c\\u4e09\\u56db\\u4e94\\u516d\\u4e03\\u516b\\u4e5d\\u5341\\u767e\\u5343\\u4e07]{1,10}[\\u7ae0\\u5377\\u56de\\u8bdd\\u8282\\u96c6]";
    private List chapterList;
    private Context context;
    private String chapterStartTag;

    private boolean stopped2;
    private Pattern chapterPattern;
    private Matcher matcher;
    private String chapterLineRegex;

    public TextChapterParser(final Context context, final String filePath) {
    	super(filePath);

        chapterList = new ArrayList();
        chapterStartTag = null;
        stopped2 = false;
        // A cleaned line matches when it contains a fixed leading character, then one to ten
        // characters from a class that includes whitespace and ASCII digits, then one of a fixed
        // set of closing characters. That must come either at the very end of the line or before
        // trailing text whose last character lies outside an excluded set that includes , . ; ?
        // and !.
        chapterLineRegex = "(\\u7b2c[\\s\\d\\u96f6\\u4e00\\u4e8c\\u4e09\\u56db\\u4e94\\u516d\\u4e03\\u516b\\u4e5d\\u5341\\u767e\\u5343\\u4e07]{1,10}[\\u7ae0\\u5377\\u56de\\u8bdd\\u8282\\u96c6]$)|(\\u7b2c[\\s\\d\\u96f6\\u4e00\\u4e8c\\u4e09\\u56db\\u4e94\\u516d\\u4e03\\u516b\\u4e5d\\u5341\\u767e\\u5343\\u4e07]{1,10}[\\u7ae0\\u5377\\u56de\\u8bdd\\u8282\\u96c6].*?[^,.;?!\uff0c\u3002\u3001\uff1b\uff1a\uff1f\uff01]$)";
        chapterPattern = Pattern.compile(chapterLineRegex);        
        
        // The file is opened through the superclass before the tag is loaded; an IOException is
        // only printed, so the object is still built.
        try {
			openFile(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        this.context = context;
        if (this.context != null) {
            // Without a Context the tag stays null, and parseChapters then throws in its contains
            // check and returns null from its handler.
            chapterStartTag = context.getString(R.string.chapter_start_tag);
        }
    }

    @Override
	public final List parseChapters() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            fis = new FileInputStream(filePath);
            isr = new InputStreamReader(fis, encoding);
            br = new BufferedReader(isr);

            int chapterOffset = 0;

            String content = null;
            StringBuilder sb = new StringBuilder();
            Chapter lastChapter = null;
            while (true) {
            	byte lenghLimit = 45;
                
                int b = br.read();
                if (b < -1)
                    break;
                if (this.stopped) {
                    this.chapterList = null;
                    Logger.debug("AbstractParser", "exit parsing thread ....");
                    break;
                }
                if (b != -1) {
                    sb.append((char) b);
                }
                // The terminator stays in the line so its bytes are counted; a "\r\n" pair yields
                // two lines, the second holding only "\n".
                if (b != '\n' && b != '\r' && b != -1)
                    continue;
                String line = sb.toString();
                // Offsets count encoded bytes, not characters: a three-character line plus '\n' in
                // a one-byte encoding advances chapterOffset by 4.
                byte[] bytes = line.getBytes(encoding);
                int byteSize = bytes.length;
                
                if(line.length() > lenghLimit || !line.contains(this.chapterStartTag))
                    content = null;
                else {//the string meet the requirement of chapter title
                    String contentByGBK = line.replaceAll("[\\x00-\\x1f\\x80-\\x9f\\x7f]", "");
                    contentByGBK = contentByGBK.replaceAll("[\\xa0\\u3000\\ue004]", " ");
                    content = contentByGBK.trim();
                    this.matcher = this.chapterPattern.matcher(content);
                    if (!this.matcher.find())
                        content = null;
                }

                if (content != null) {
                    // startOffset holds the previous chapter's length in bytes, e.g. a chapter at
                    // 0 followed by a heading at 1200 gets 1200.
                    if(lastChapter != null)
                    lastChapter.startOffset = chapterOffset - lastChapter.chapterOffset;
                    lastChapter = new Chapter(content, chapterOffset);
                    this.chapterList.add(lastChapter);
                }
                else{// no chapter title,but need to add the beginning of book as the first chapter
                	// Only the first line starts at offset 0, so a book whose first line is not a
                	// heading gets an untitled chapter there when the context is a
                	// LocalBookReader.
                	if(chapterOffset == 0 && context instanceof LocalBookReader){
                		lastChapter = new Chapter("", chapterOffset);
                        this.chapterList.add(lastChapter);
                	}
                }

                chapterOffset = chapterOffset + byteSize;
                sb = new StringBuilder();

                if (b != -1){
                	
                    continue;
                }

                // At end of file the last chapter runs to the file size, capped by the buffer
                // capacity: a 10000-byte file with capacity 9000 and a last chapter at 8000 gives
                // 1000, and a negative span becomes 0.
                if (lastChapter != null) {
                    int offset = chapterOffset;
                    if(this.buffer != null){
                    	if(chapterOffset > this.buffer.capacity()){
                    		offset = this.buffer.capacity();
                    	}
                    }
                    long diff = offset - lastChapter.chapterOffset;
                    lastChapter.startOffset = diff > 0 ? diff :0;
                }

                break;
            }
            fis.close();
            isr.close();
            br.close();

            return this.chapterList;
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public final void parseRandomChapter(final Chapter chapter) {
    	
    }

    @Override
    public final String getCachePath() {
        return null;
    }

    @Override
    public final Chapter nextChapter(final List chapList, final Chapter chapter) {
        // Returns the entry whose chapterOffset equals the given chapter's, or null when none
        // matches or the input is null or empty.
        if (chapList == null || chapter == null
                || chapList.size() == 0)
            return null;

        final int n = chapList.size();
        long chapterOffset = chapter.chapterOffset;
        int i = 0;
        while (i < n) {
        	Chapter chap = (Chapter) chapList.get(i);
            long offset = chap.chapterOffset;
            if (chapterOffset == offset)
                return (Chapter) chapList.get(i);
            i++;
        }

        return null;
    }

    public final void stop2() {
        this.stopped2 = true;
    }
    
    @Override
    public final String getTitle() {
    	return null;
    }

}
