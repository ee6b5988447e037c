package com.obletec.bplusc.reader.listeningbook;

import android.text.TextPaint;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into line ranges that fit a pixel width, up to maxLines, leaving room for prefix and
 * suffix text on the last line.
 */
final class TextPaginator {

    /**
     * Each entry is an int[] {start, end}. In the width -1 case end is text.length(), otherwise it
     * is the last included index.
     */
    private ArrayList lines;

    private float lastLineWidth;
 
    private boolean truncated;

    private float prefixWidth;

    private float suffixWidth;

    /**
     * <p>Constructs a <code>TextPaginator</code>.</p>
     */
    public TextPaginator() {
        this.truncated = false;
        this.lines = new ArrayList();
    }

    /**
     * <p>Wraps the supplied string into multiple lines, stopping when all the
     * text is used up or when the maximum line count is reached.</p>
     * 
     * @param text the text string to wrap
     * @param maxLines maximum line count
     * @param textPaint the Paint object used for text measurement
     * @return the minimuim number of pixels in width needed to form
     *          the multiline text.
     */
    public int paginate(String text, String spaceString, String actionString, int maxLines, int width, TextPaint textPaint) {
    	// Returns 0 for null text or no lines, the rounded text width for one line, otherwise the
    	// width in use.
    	int result = width;
    	if (null == text) {
    		return 0;
    	}
    	else {
    		this.lines.clear();
    		
    		truncated = false;
    		lastLineWidth = 0.0f;
    		prefixWidth = 0.0f;
    		suffixWidth = 0.0f;
    		
    		// A width of -1 means no wrapping: the whole text is one line and its rounded width is
    		// returned, e.g. 120.4 gives 120.
    		if (-1 == width) {
    			lines.add(new int[] {0, text.length()});
    			result = (int)(textPaint.measureText(text) + 0.5f);
    			return result;
    		}
    		
    		if (null != spaceString) {
    			prefixWidth = textPaint.measureText(spaceString);
    		}
    		if (null != actionString) {
    			suffixWidth = textPaint.measureText(actionString);
    		}
    		
    		// 对于遇到'\n'的换行, 当做强制换行符, 不考虑width
    		int lineStartPos = -1;
    		float accumulatedWidth = 0.0f;
    		boolean bBreakAtWord = true;    		
    		for (int i = 0; i < text.length(); i++) {
    			float currentCharWidth;
    			
    			if (-1 == lineStartPos) {
    				lineStartPos = i;
    			}
    			
    			// 超过最大行数
    			if (lines.size() == maxLines) {
    				// Set only when characters remain after maxLines lines are filled. Text that
    				// ends exactly on the last line is not marked truncated.
    				truncated = true;
    				break;
    			}
    			
    		    currentCharWidth = textPaint.measureText(text.charAt(i) + "");
      
    			boolean lineChange = false;
    			// Decided for the whole text, not per char: one multi-byte char switches every
    			// line to the char-break path.
    			if (false == hasMultiByteChars(text)) {
    				// 处理ASCII码, ASCII码的size和length相同, 且都表示字节长度
    				if ('\n' == text.charAt(i)) {
    					lines.add(new int[] {lineStartPos, i - 1});
    					lineChange = true;
    				}
    				else if ((accumulatedWidth + currentCharWidth) >= width) {
    					// The char that would reach the width limit ends this line.
    					lineChange = true;
    					if (text.charAt(i) != ' ' && bBreakAtWord) {
    						Logger.verbose("*******", "*********************************now char = " + text.charAt(i));
    						// break after the last space of this line, or before the current char if there is none
    						int breakPos = i;
    						// Walks back to the last space after lineStartPos. E.g. "ab cd"
    						// overflowing at 'd' (i=4) stops at 2, giving line {0,2}, and the next
    						// line starts at 3.
    						while (breakPos > lineStartPos && text.charAt(breakPos) != ' ') {
    							breakPos--;
    						}
    						if (text.charAt(breakPos) == ' ') {
    							i = breakPos;
    						}
    						else {
    							// No space in the line: it ends before the current char, which the
    							// loop's i++ revisits as the next line's start.
    							i--;
    						}
    						
    						lines.add(new int[] {lineStartPos, i});
    					}
    					else {
    						// Break at a space, or word breaking is off: the current char starts
    						// the next line.
    						i--;
    						lines.add(new int[] {lineStartPos, i});
    					}
    				}
    			}
    			else {
    			    // 处理var-char string
    				
    				if ('\n' == text.charAt(i)) {
    					lines.add(new int[] {lineStartPos, i - 1});
    					lineChange = true;
    				} else if ((accumulatedWidth + currentCharWidth) >= width) {
    					lineChange = true;
    					// The line ends before the char that reached the limit, which the loop's i++
    					// revisits as the next line's start; a line's first char stays on it.
    					if (i > lineStartPos) {
    						i--;
    					}
    					lines.add(new int[] {lineStartPos, i});
    				}
    			}
    			
    			if (lineChange) {
    				// 下一行
    				lineStartPos = -1;
    				accumulatedWidth = 0.0f;
    				// 处理最后一行
    				if (lines.size() == maxLines - 1 ) {
    					bBreakAtWord = false;
						width = (int) (width - (prefixWidth + suffixWidth));
    				}
    			}
    			// 同行
    			else {
    				// 处理英文字母
    				if (!hasMultiByteChars(text)) {
    					accumulatedWidth += currentCharWidth;
    				}
    				// 中文字符的float处理
    				else {
    					// 加入float宽度
    					accumulatedWidth += currentCharWidth + 0.5f;
    				}
    				
    				// The text's last char closes the final line when no break happened on it.
    				if (i == text.length() - 1) {
    					lines.add(new int[] {lineStartPos, i});
    				}
    			}
    		}
    		
    		// 计算最后一行的宽度
    		if (truncated) {
    			// lastLineWidth is measured only when truncated; otherwise it stays 0.
    			int[] rowPoints = (int[]) lines.get(lines.size() - 1);
    			String lastLine = text.substring(rowPoints[0], rowPoints[1] + 1);
    			lastLineWidth = textPaint.measureText(lastLine);
    		}
    		
    		if (0 == lines.size()) {
    			result = 0;
    		}
    		else if (1 == lines.size()) {
    			result = (int)((truncated ? lastLineWidth : textPaint.measureText(text)) + 0.5f);
    		}
    		else {
    			// Returns the wrap width, which is already reduced when the last-line adjustment
    			// ran.
    			result = width;
    		}
    	}
        return result;
    }

    /**
     * <p>Returns true if the text has been truncated.</p>
     * 
     * @return true if the text has been truncated
     */
    public boolean isTruncated() {
        return truncated;
    }

    /**
     * <p>Returns an list containing pairs of integers to indicate
     * the start and end positions of each line.</p>
     *
     * @return a list of lines
     */
    public List getLines() {
        return lines;
    }

    /**
     * <p>Returns the width of the last line.</p>
     *
     * @return the width of the last line
     */
    public float getLastLineWidth() {
        return lastLineWidth;
    }

    /**
     * <p>Returns the width of the last line plus the width of the
     * prefix string.</p>
     *
     * @return the width of the content
     */
    public float getContentWidth() {
        return lastLineWidth + prefixWidth;
    }

    /**
     * <p>The width of the action string, if present. Otherwise zero.</p>
     *
     * @return the width of the action string
     */
    public float getSuffixWidth() {
        return suffixWidth;
    }
    
    /**
     * True when the default-charset encoding is longer than the char count. With Android's default
     * UTF-8, any non-ASCII char gives true.
     */
    private static boolean hasMultiByteChars(String param) {
    	byte[] bytes = param.getBytes();
    	return !(bytes.length == param.length());
    }
}
