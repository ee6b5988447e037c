/*
 * Holds one block of text for speech playback and keeps it split into sentences. The split uses
 * the sentence pattern on the owning TtsContentManager and stores its matcher there, so the chunks
 * of one manager share that matcher. computeOffset and computeOffsetRatio map playback progress to
 * a chapter position by adding paddingOffset. getRemainingText moves startOffset to a sentence
 * boundary so the next speech resumes there. append merges a following chunk and splits the text
 * again; release drops the text, both sentence lists and the source.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.PageItem;
import com.neusoft.html.layout.nodes.Sentence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述组成一次播放的文本数据
 * 
 * 若一次要读多页，则以本类描述
 * 
 */
public final class TextChunk {
    private List sentences;
    /**
     * Chapter index of the chunk's first character; it is added to every in-chunk offset returned.
     */
    private int paddingOffset;
    String text;
    PageItem source = null;

    boolean done = false;
    /**
     * Copied from the last appended chunk by append, so the merged chunk takes its done state from
     * its tail.
     */
    boolean finished = false;

    /**
     * Length of the chunk most recently merged by append; zero until then.
     */
    int lastAppendLength;

    // 在文本中的开始索引，也就是已读到的位置
    private int startOffset = 0;

    // 当前文本的末尾在所属章节的位置
    int endIndex;

    // 当前所生成的文本的长度
    int length;
    
    final TtsContentManager owner;

    public TextChunk(TtsContentManager owner, PageItem source, String text,
            int startIndex, int endIndex, boolean done) {
        this.owner = owner;
        this.source = source;
        this.paddingOffset = startIndex;
        this.endIndex = endIndex;

        this.text = text;

        // With null text, length stays 0 and sentences stays null.
        if (this.text != null) {
            this.length = this.text.length();
            this.sentences = this.splitSentences();
        }
        this.done = done;
    }

    public TextChunk(TtsContentManager owner, String text, int startIndex,
            int endIndex, boolean done) {
        this.owner = owner;
        this.paddingOffset = startIndex;
        this.endIndex = endIndex;

        this.text = text;

        if (this.text != null) {
            this.length = this.text.length();
            this.sentences = this.splitSentences();
        }
        this.done = done;
    }

    public final boolean isDone() {
        return this.done;
    }

    public final void markDone() {
        this.done = true;
    }

    /**
     * With usePercent, position is that percent of the span past startOffset. For example, length
     * 200, startOffset 50 and percent 40 give 60 + 50 = 110, and paddingOffset is then added.
     * Otherwise elapsedTime is added to startOffset as a character count.
     */
    public final int computeOffset(float percent, int elapsedTime, boolean usePercent) {
        if (usePercent) {
            this.position = (int) ((this.length - startOffset) * percent
                    / 100.0F) + startOffset;
        } else {
            this.position = (startOffset + elapsedTime);
        }

        return position + paddingOffset;
    }

    /**
     * Uses the same percent formula as computeOffset but leaves position unchanged.
     */
    public final int computeOffsetRatio(float percent) {
        return (int) ((this.length - startOffset) * percent / 100.0F)
                + startOffset + paddingOffset;
    }

    // 返回位置position之后的文本
    public final String getRemainingText() {
        String str = this.text;

        // Looks for the first sentence whose tagIndex lies past position; -1 means no sentence
        // does.
        int sentIdx = -1;
        for (Iterator sent = sentences.iterator(); sent.hasNext();) {

            Sentence sentence = (Sentence) sent.next();

            if (sentence.tagIndex > this.position) {

                sentIdx = sentences.indexOf(sentence);

                break;
            }
        }

        if (sentences.isEmpty()) {
            return "";
        }

        // When no sentence lies past position, the last sentence is used so some text is still
        // returned.
        if (sentIdx >= sentences.size() || sentIdx == -1) {
            sentIdx = sentences.size() - 1;
        }

        // Moving startOffset here also moves the base of later computeOffset and
        // computeOffsetRatio results.
        startOffset = ((Sentence) sentences.get(sentIdx)).startIndex;
        str = this.text.substring(startOffset);

        // Line breaks are replaced by commas, so separate lines are joined into one string.
        str = str.replaceAll("[\r\n]", ",");

        return str;
    }

    // 追加一个文本块
    public final void append(TextChunk appeddngChunk) {
        if (appeddngChunk == null)
            return;

        String str = this.text;
        this.text = new StringBuilder(str == null ? "" : str).append(
                appeddngChunk.text).toString();
        // endIndex grows by the appended length, so it keeps marking the end of the merged text in
        // the chapter.
        this.length += appeddngChunk.length;
        this.endIndex += appeddngChunk.length;
        this.done = appeddngChunk.done;
        this.lastAppendLength = appeddngChunk.length;

        // The text is split again because a sentence can run across the join.
        this.sentences = this.splitSentences();
    }

    public final void release() {
        this.text = null;
        if (this.sentences != null) {
            this.sentences.clear();
            this.sentences = null;
        }

        if (owner.sentences != null) {
            owner.sentences.clear();
            owner.sentences = null;
        }

        this.source = null;
    }

    /**
     * In-chunk offset last set by computeOffset; getRemainingText resumes from the first sentence
     * past it.
     */
    int position = 0;

    // 按句子模式把文本切分为句子列表
    private List splitSentences() {

        if (this.sentences == null) {
            this.sentences = new ArrayList();
        }

        this.sentences.clear();

        if ((this.sentences != null) && (this.sentences.size() > 0))
            return this.sentences;

        this.sentences = new ArrayList();

        owner.matcher = owner.sentencePattern.matcher(text);
        int start;
        int end;
        int sentenceStart = 0;
        int textLength = this.text.length();
        end = 0;
        start = 0;

        while (owner.matcher.find()) {

            start = owner.matcher.start();
            end = owner.matcher.end();

            // Each match closes a sentence that starts at the previous match end. For "ab。cd",
            // with a pattern matching "。" at 2 to 3, this gives Sentence(0, 2, 3, true).
            Sentence sentence = new Sentence(sentenceStart, start, end, true, null);
            this.sentences.add(sentence);
            sentenceStart = end;
        }

        // Text after the last match becomes a final sentence flagged false, such as (3, 5, 5,
        // false) for "cd" in the example above; an empty text gives no sentences.
        if (sentenceStart < textLength) {
            Sentence sentence = new Sentence(sentenceStart, textLength, textLength, false, null);
            this.sentences.add(sentence);
        }

        return this.sentences;
    }
}
