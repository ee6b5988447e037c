/*
 * Cuts page text into blocks of at most 512 characters for speech and hands them out one at a
 * time. On the page-driven path, readCurrent, readAdvance and peekNext call advance. advance pulls
 * the next page from the ChapterSource, drops blocks already read, and calls splitIntoBlocks,
 * which can join an unfinished last block to the start of the new page. On the string path,
 * findSentence fills the sentences list, buildBlocks turns it into blocks once, and nextBlock and
 * rewind walk through them. Both paths share contentBlocks, currentBlockIndex and currentBlock,
 * and most methods are synchronized on the instance.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.Logger;
import com.neusoft.html.layout.nodes.Sentence;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits page text into blocks for text-to-speech playback.
 */
public final class TtsContentManager {
	private final String tag = "TTSContentManager";
	/**
	 * Upper bound, in characters, for a joined block and the part size used to cut an overlong
	 * sentence.
	 */
	private final int maxBlockLength = 512;
	/**
	 * Index value meaning no block has been handed out yet, so the next read takes index 0.
	 */
	private final int noIndex = -1;
	private ChapterSource pageSource;
	protected Matcher matcher;
	private List contentBlocks;
	/**
	 * Index into contentBlocks of the block last handed out, and currentBlock is that block.
	 */
	private int currentBlockIndex = noIndex;
	private TextChunk currentBlock;

	/**
	 * The page most recently split; splitIntoBlocks ignores a second call with the same page.
	 */
	public PageItem currentPage;

	/**
	 * Sentence boundaries: line breaks, trailing dots, or Chinese/English punctuation
	 * optionally followed by closing brackets, quotes, whitespace and line breaks.
	 */
	protected final String splitPattern = "([\r\n]+)|((\\.)+$)|([\uff0c\u3002\uff1b\uff1a\uff1f\uff01\u2026\uff5e\u2014,;:?!\uff0e]+[\uff09}\u3011\u300d\uff5e\u2019\u300b\u201d\\)\u3009\uff5d>\uff3d\" \t\f]*([\r\n]+)?)|(\\.+[\uff09}\u3011\u300d\uff5e\u2019\u300b\u201d\\)\u3009\uff5d>\uff3d\" \t\f]+([\r\n]+)?)";
    protected final Pattern sentencePattern = Pattern.compile(splitPattern);
	/**
	 * Filled by findSentence and read by buildBlocks, so findSentence must be called first.
	 */
	List sentences;

	public TtsContentManager() {
		contentBlocks = new ArrayList();
		sentences = null;
	}

	/**
	 * Drops all blocks and forgets the current block and page, so the next read starts from
	 * whatever page the source returns.
	 */
	public synchronized void reset() {
		if (contentBlocks != null && contentBlocks.size() > 0) removeBlocks(contentBlocks.size());
		currentBlock = null;
		currentBlockIndex = noIndex;
		currentPage = null;
	}

	/**
	 * Returns true without loading when there is no page source, or when the next block exists and
	 * is marked done. Otherwise it asks the source for a page. A new page drops the blocks before
	 * the current one, so the current block moves to index 0, and then the page's blocks are
	 * appended. The same page, a null page or an exception returns false.
	 */
	private synchronized boolean advance() {
		int index = currentBlockIndex + 1;
		Logger.info(tag, "zxc tts advance() mContentBlocks = " + contentBlocks.size());
		boolean ret;
		if (contentBlocks.size() > 0 && index < contentBlocks.size()
			&& ((TextChunk) contentBlocks.get(index)).isDone() || pageSource == null) {
			ret = true;
		} else {
			try {
				PageItem page = pageSource.getSource();
				if (page != null && currentPage != page) {
					removeBlocks(currentBlockIndex);
					// Keeps noIndex when nothing has been read yet, so the next read still starts
					// at the first block.
					if (currentBlockIndex != noIndex) currentBlockIndex = 0;
					splitIntoBlocks(page);
					ret = true;
				} else {
					ret = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}

	public synchronized String readAdvance(PageItem page) {
		String ret = null;
		if (advance()) {
			if (contentBlocks.size() <= 0) return ret;
			Logger.info(tag, "zxc tts readAdvance() mContentBlocks = " + contentBlocks.size() + " mCurBlockIndex = " + (currentBlockIndex + 1));
			// Reaching the last block does not return it: the source is refreshed and null is
			// returned, and the next call then loads the following page.
			if (currentBlockIndex >= contentBlocks.size() - 1) {
				if (pageSource != null) pageSource.refresh();
				return ret;
			}
			currentBlockIndex++;
			currentBlock = (TextChunk) contentBlocks.get(currentBlockIndex);
			ret = currentBlock.text;
			// The block came from a different page than the one given and is not flagged finished,
			// so the source is refreshed to follow the spoken text.
			if (page != null && page != currentBlock.source && currentBlock.finished == false
				&& pageSource != null) pageSource.refresh();
		}
		return ret;
	}

	/**
	 * Returns the remaining text of the current block, or starts reading from the first block.
	 */
	public synchronized String readCurrent(PageItem page) {
		String ret = null;
		// Without a current block, the index is reset and the first block is returned through
		// readAdvance.
		if (currentBlock != null) ret = currentBlock.getRemainingText();
		else {
			currentBlockIndex = noIndex;
			ret = readAdvance(page);
		}
		return ret;
	}

	/**
	 * Returns the text after the current block without moving the index, and may load a page
	 * through advance.
	 */
	public synchronized String peekNext() {
		String ret = null;
		if (advance() && currentBlockIndex + 1 < contentBlocks.size())
			ret = ((TextChunk) contentBlocks.get(currentBlockIndex + 1)).text;
		return ret;
	}

	/**
	 * Removes the first maxIndex blocks from the front and releases each; noIndex or 0 removes
	 * nothing.
	 */
	private synchronized void removeBlocks(int maxIndex) {
		for (int i = 0, count = maxIndex + 0; i < count; i++) {
			TextChunk chunk = (TextChunk) contentBlocks.get(0);
			contentBlocks.remove(chunk);
			chunk.release();
		}
	}

    /**
     * Splits the sentences of the page into blocks of at most maxBlockLength characters.
     */
	public synchronized void splitIntoBlocks(PageItem page) {
		if (page == null) return;
		if (currentPage == page) return;
		if (page.getPageEntry() == null) return;

		List result = page.getPageEntry().findSentence();
		boolean isPreloaded = page.isPreloaded();
		if (result == null || result.size() <= 0) return;

		currentPage = page;
		// carriedOver is true only while openChunk is the unfinished block from the previous page,
		// and its value is written into the joined block's finished flag.
		boolean carriedOver = false;
		String str = "";
		int count = 0;
		int pos = 0;
		int chunkCount = 0;
		TextChunk openChunk = null;
		TextChunk chunk = null;

		// openChunk is the last block from the previous page that is not yet done. The first block of
		// this page is appended to it, and count starts at its length so the joined block respects
		// the limit.
		if (contentBlocks != null && currentBlockIndex < contentBlocks.size() - 1) {
			openChunk = (TextChunk) contentBlocks.get(contentBlocks.size() - 1);
			if (openChunk.isDone()) openChunk = null;
		}
		if (openChunk != null) {
			count = openChunk.length;
			carriedOver = true;
		}

		for (int i = 0, size = result.size(); i < size; i++) {
			Sentence s = (Sentence) result.get(i);
			// An overlong sentence is cut into 512-char parts. For 1100 chars, that gives 0–512
			// and 512–1024, and the last 76 stay open in openChunk.
			if (s.contentCount >= maxBlockLength) {
				if (openChunk != null) {
					openChunk.markDone();
					openChunk = null;
				}
				for (int j = 0; ; ) {
					int end = j + maxBlockLength;
					if (end > s.contentCount) {
						// the rest stays open so that following sentences are appended to it
						if (j < s.contentCount) {
							openChunk = new TextChunk(this, page, s.content.substring(j, s.contentCount), s.startIndex + j, s.startIndex + s.contentCount, true);
							contentBlocks.add(openChunk);
						}
						carriedOver = false;
						chunk = null;
						count = 0;
						str = "";
						break;
					}
					if (end > s.contentCount) end = s.contentCount;
					TextChunk part = new TextChunk(this, page, s.content.substring(j, end), s.startIndex + j, s.startIndex + end, true);
					contentBlocks.add(part);
					j = end;
				}
				continue;
			}

			int newCount = count + s.contentCount;
			// A block is closed when the next sentence would overflow it. It is also closed at the
			// second-to-last sentence when the last one is unfinished and the page is not
			// preloaded, so the unfinished tail stays open for the next page. For example,
			// sentences of 300 and 250 characters give two blocks, because 300 + 250 > 512.
			if (newCount <= maxBlockLength) {
				str += s.content;
				if (i < size - 1) {
					Sentence nextSentence = (Sentence) result.get(i + 1);
					if (nextSentence.contentCount + newCount > maxBlockLength ||
						i == size - 2 && !nextSentence.isSentenceEnd && !isPreloaded)
					chunk = new TextChunk(this, page, str, pos, s.endIndex, s.isSentenceEnd);
				}
				else {
					// The page's last sentence always closes a block, and a page's only block
					// counts as a sentence end.
					chunk = new TextChunk(this, page, str, pos, s.endIndex, 0 == chunkCount ? true : s.isSentenceEnd);
				}
			}
			else if (openChunk != null) {
				// the open block cannot take this sentence: close it and start a new block with it
				openChunk.markDone();
				openChunk = null;
				count = 0;
				i--;
				continue;
			}
			else {
				newCount = count;
			}
			if (chunk != null) {
				if (openChunk != null) {
					openChunk.append(chunk);
					openChunk.markDone();
					openChunk.finished = carriedOver;
					openChunk = null;
				}
				else contentBlocks.add(chunk);

				// On a preloaded page, every block is marked done so advance will not reload for
				// it.
				if (!chunk.isDone() && isPreloaded) chunk.markDone();
				// The next block starts where this one ended in page coordinates.
				pos = chunk.endIndex;
				chunk = null;
				count = 0;
				str = "";
				chunkCount++;
			}
			else {
				count = newCount;
			}
		}
	}

	/**
	 * 切换时，计算当前页所阅读的文本长度
	 */
	public synchronized int computeResumeOffset(PageItem page, float percentage, int fromStart, boolean autoAdvance) {
		int offset = 0;
		if (pageSource == null) return 0;

		if (currentBlock != null) {
			offset = currentBlock.computeOffset(percentage, fromStart, autoAdvance);
			if (autoAdvance && page != null) {
				if (currentBlock.source == page && offset >= page.getCharacterCount() && currentBlock.finished) {
					pageSource.refresh();
					offset = currentBlock.lastAppendLength - (currentBlock.length - currentBlock.position);
				}
				else if (currentBlock.source != page) {
					offset = currentBlock.lastAppendLength - (currentBlock.length - currentBlock.position);
				}
			}
			else {
				// Without auto-advance, a ratio offset is computed and compared with the page
				// length; a nonzero fromStart also forces the refresh.
				int oo = currentBlock.computeOffsetRatio(percentage);
				if (page != null && currentBlock.source == page && currentBlock.finished) {
					if (oo >= page.getCharacterCount() || fromStart != 0) {
						Logger.info(tag, "switch() offset = " + (oo >= page.getCharacterCount()) + " start = " + (fromStart != 0));
						pageSource.refresh();
						offset = currentBlock.lastAppendLength - (currentBlock.length - currentBlock.position);
					}
				}
				else if (page != null && currentBlock.source != page) {
					offset = currentBlock.lastAppendLength - (currentBlock.length - currentBlock.position);
				}
			}
		}
		return offset;
	}

	/**
	 * 设置管理器的信息源
	 */
	public final void setPageSource(ChapterSource source) {
		pageSource = source;
	}

	/**
	 * Splits the content into sentences using sentencePattern.
	 */
	public final List findSentence(String content) {
		// Each pattern match ends a sentence that runs from the previous match end to this match
		// end, including the punctuation. For "Hi. Yes" the match is ". ", which gives "Hi. " (0
		// to 4, flagged true) and then the trailing "Yes" (4 to 7, flagged false).
		Logger.info(tag, "findSentence(...) content = " + content);
		if (sentences == null) sentences = new ArrayList();
		sentences.clear();
		if (sentences == null || sentences.size() <= 0) {
			sentences = new ArrayList();
			matcher = sentencePattern.matcher(content);
			int length = content.length();
			int prevEnd = 0;
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				Sentence s = new Sentence(prevEnd, start, end, true, content.substring(prevEnd, end));
				sentences.add(s);
				prevEnd = end;
			}
			if (prevEnd < length) {
				Sentence s = new Sentence(prevEnd, length, length, false, content.substring(prevEnd, length));
				sentences.add(s);
			}
		}
		return sentences;
	}

	/**
	 * Builds blocks from the sentences found by findSentence.
	 */
	public synchronized void buildBlocks() {
		// Builds only once, while contentBlocks is empty; call reset or release before building
		// again.
		if (sentences == null || sentences.size() <= 0) return;
		if (contentBlocks.size() != 0) return;

		boolean carriedOver = false;
		String str = "";
		int count = 0;
		int pos = 0;
		int chunkCount = 0;
		TextChunk openChunk = null;
		TextChunk chunk = null;

		if (contentBlocks != null && currentBlockIndex < contentBlocks.size() - 1) {
			openChunk = (TextChunk) contentBlocks.get(contentBlocks.size() - 1);
			if (openChunk.isDone()) openChunk = null;
		}
		if (openChunk != null) {
			count = openChunk.length;
			carriedOver = true;
		}

		for (int i = 0, size = sentences.size(); i < size; i++) {
			Sentence s = (Sentence) sentences.get(i);
			if (s.contentCount >= maxBlockLength) {
				if (openChunk != null) {
					openChunk.markDone();
					openChunk = null;
				}
				for (int j = 0; ; ) {
					int end = j + maxBlockLength;
					if (end > s.contentCount) {
						// the rest stays open so that following sentences are appended to it
						if (j < s.contentCount) {
							openChunk = new TextChunk(this, s.content.substring(j, s.contentCount), s.startIndex + j, s.startIndex + s.contentCount, true);
							contentBlocks.add(openChunk);
						}
						carriedOver = false;
						chunk = null;
						count = 0;
						str = "";
						break;
					}
					if (end > s.contentCount) end = s.contentCount;
					TextChunk part = new TextChunk(this, s.content.substring(j, end), s.startIndex + j, s.startIndex + end, true);
					contentBlocks.add(part);
					j = end;
				}
				continue;
			}

			int newCount = count + s.contentCount;
			if (newCount <= maxBlockLength) {
				str += s.content;
				if (i < size - 1) {
					Sentence nextSentence = (Sentence) sentences.get(i + 1);
					if ((nextSentence.contentCount + newCount) > maxBlockLength) {
						chunk = new TextChunk(this, str, pos, s.endIndex, s.isSentenceEnd);
					}
					else if (i == size - 2 && !nextSentence.isSentenceEnd) {
						chunk = new TextChunk(this, str, pos, s.endIndex, s.isSentenceEnd);
					}
				}
				else {
					chunk = new TextChunk(this, str, pos, s.endIndex, 0 == chunkCount ? true : s.isSentenceEnd);
				}
			}
			else {
				newCount = count;
			}
			if (chunk != null) {
				if (openChunk != null) {
					openChunk.append(chunk);
					openChunk.markDone();
					openChunk.finished = carriedOver;
					openChunk = null;
				}
				else contentBlocks.add(chunk);

				// Unlike splitIntoBlocks, every block is marked done.
				if (!chunk.isDone()) chunk.markDone();
				pos = chunk.endIndex;
				chunk = null;
				count = 0;
				str = "";
				chunkCount++;
			}
			else {
				count = newCount;
			}
		}
	}

	/**
	 * Moves the index forward even past the end; once past the last block, it returns an empty
	 * string without changing currentBlock.
	 */
	public synchronized String nextBlock() {
		String result = "";
		currentBlockIndex++;
		if (currentBlockIndex < contentBlocks.size()) {
			currentBlock = (TextChunk) contentBlocks.get(currentBlockIndex);
			result = currentBlock.text;
		}
		return result;
	}

	/**
	 * Only the index is reset, so the following nextBlock returns the first block again.
	 */
	public synchronized void rewind() {
		currentBlockIndex = noIndex;
	}

	/**
	 * Sets the block list, the sentence list and the source to null, so this must be the last call
	 * on the instance.
	 */
	public final void release() {
		matcher = null;
		if (currentBlock != null) {
			currentBlock.release();
			currentBlock = null;
		}
		if (contentBlocks != null) {
			contentBlocks.clear();
			contentBlocks = null;
		}
		if (sentences != null) {
			sentences.clear();
			sentences = null;
		}
		pageSource = null;
		currentPage = null;
	}
}
