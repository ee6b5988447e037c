/*
 * Maps a text file into memory read-only, works out its encoding, and reads lines forward or
 * backward from byte positions. openFile must run first, because it sets encoding, totalLength and
 * buffer, and every read helper depends on them. readLine reading forward scans ahead to the next
 * CR or LF and takes in the run of break characters after it. readLine reading backward calls
 * readBytes, which scans back to the previous break. Both rely on isLineBreakAt and lineOffset,
 * which treat CR (13) and LF (10) as one byte in UTF-8 and GBK, and as a two-byte unit with a zero
 * byte in UTF-16.
 */
package com.obletec.bplusc.reader.parser;

import android.graphics.BitmapFactory;

import com.obletec.bplusc.reader.page.PageRecord;
import com.obletec.bplusc.reader.codec.Utf8Validator;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract, so a subclass supplies the rest of TextSource; nextChapter and getTitle
 * return null here unless overridden.
 */
public abstract class AbstractTextParser implements TextSource {
	protected final String logTag = "AbstractParser";

	protected String encoding;
	protected String filePath;
	/**
	 * Byte length of the file, cast to int; every position argument is a byte offset in
	 * 0..totalLength, and it counts any byte-order mark because openFile does not skip it.
	 */
	protected int totalLength;
	protected String cacheName;
	protected String bookId;

	// 解析的状态
	protected ParseState state;
	// 解析出的章节列表
	protected List chapters = new ArrayList();
	protected BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	protected MappedByteBuffer buffer = null; // 内存映射文件
	protected boolean stopped = false;// 停止标识

	public AbstractTextParser(String id) {
		this.bookId = id;
		// With inJustDecodeBounds set, BitmapFactory reports only image dimensions and returns no
		// bitmap when these options are passed.
		decodeOptions.inJustDecodeBounds = true;
	}

	protected final void openFile(String mFilePath) throws IOException {
		this.buffer = null;
		this.filePath = mFilePath;
		File file = new File(mFilePath);
		Logger.debug("", "zxc filelenght = " + file.length());
		// A missing or empty file skips detection and is taken as UTF-8.
		if (file.exists() && file.length() > 0) {
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			// Only the first three bytes are inspected; in a two-byte file head[2] stays 0, so the
			// three-byte UTF-8 mark cannot match.
			byte[] head = new byte[3];
			bis.read(head);
			fis.close();
			bis.close();

			// Byte-order marks decide first: FF FE means little-endian UTF-16, FE FF means
			// big-endian, and EF BB BF means UTF-8.
			if (head[0] == (byte) 0xFF && head[1] == (byte) 0xFE) {
				this.encoding = "UTF-16LE";
			} else if (head[0] == (byte) 0xFE && head[1] == (byte) 0xFF) {
				this.encoding = "UTF-16BE";
			} else if (head[0] == (byte) 0xEF && head[1] == (byte) 0xBB && head[2] == (byte) 0xBF) {
				this.encoding = "UTF-8";
			} else {
				// Without a mark the whole file is validated, and anything that is not valid UTF-8
				// is read as GBK.
				boolean isValid = Utf8Validator.isValidUtf8(file);
				if (isValid) {
					this.encoding = "UTF-8";
				} else {
					this.encoding = "GBK";// 默认认为GBK
				}
			}

		} else {
			this.encoding = "UTF-8";
		}

		this.totalLength = (int)file.length();
		Logger.debug(logTag, logTag + " mTotalLength=" + this.totalLength);

		// 用RandomAccessFile产生MappedByteBuffer
		RandomAccessFile mRandomFile = new RandomAccessFile(file, "r");
		// The mapping covers the whole file and stays usable after the RandomAccessFile is closed;
		// for a missing file the RandomAccessFile constructor throws FileNotFoundException before
		// this point.
		this.buffer = mRandomFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
				this.totalLength);
		mRandomFile.close();

		Logger.debug(logTag, "mFilePath = " + mFilePath + ", mTotalLength = "
				+ this.totalLength + ", mEncoding = " + this.encoding);
	}

	@Override
	public final String getBookId() {
		return bookId;
	}

	@Override
	public final String getEncoding() {
		return this.encoding;
	}

	@Override
	public final int getTotalLength() {
		return this.totalLength;
	}

	/**
	 * 得到cache路径
	 */
	public String getCachePath() {
		// Fixed directory joined with cacheName; a null cacheName yields a path ending in "null".
		return "/data/data/com.taltato.prein/obletec/cache/" + cacheName;
	}

	/**
	 * 停止解析
	 */
	public final void stop() {
		// Sets the stopped flag; this class never resets it.
		this.stopped = true;
	}

	@Override
	public Chapter nextChapter(List chapters, Chapter currChapter) {
		return null;
	}

	/**
	 * 返回位置之前的一行数据
	 */
	public final byte[] readBytes(int position) {
		byte[] data = null;
		// Returns null unless 0 < position <= totalLength; otherwise returns the bytes from the
		// start of the line that ends at position up to position.
		if (position <= this.totalLength && position > 0) {
			int offset = 0, temp = 0;
			// If position sits right after breaks, step back over them and keep their count in
			// offset, so the search starts inside the text and the breaks are added back into the
			// length.
			if (isLineBreakAt(position)) {// 当前处于换行点
				offset = lineOffset(position, 0);
				position -= offset;
			}

			// Each branch scans backward for the nearest CR or LF and sets temp to the byte after
			// it, or to 0 at the file start; the UTF-16 branches move one byte at a time while
			// testing two-byte units.
			if (this.encoding.equals("UTF-16LE")) {
				int index = position - 2;
				while (index >= 0) {
					byte hb = buffer.get(index);
					byte lb = buffer.get(index + 1);
					if ((hb == 10 || hb == 13) && lb == 0) {
						index += 2;
						break;
					} else {
						if (index == 0) {
							break;
						} else {
							index--;
						}
					}
				}
				temp = index;
			} else if (this.encoding.equals("UTF-16BE")) {
				int index = position - 2;
				while (index >= 0) {
					byte hb = buffer.get(index);
					byte lb = buffer.get(index + 1);
					if (hb == 0 && (lb == 10 || lb == 13)) {
						index += 2;
						break;
					} else {
						if (index == 0) {
							break;
						} else {
							index--;
						}
					}
				}
				temp = index;
			} else if (this.encoding.equals("GBK")) {
				int index = position - 1;// 往前搜索
				while (index >= 0) {
					byte hb = buffer.get(index);
					if (hb == 10 || hb == 13) {
						index += 1;
						break;
					} else {
						if (index == 0) {
							break;
						} else {
							index--;
						}
					}
				}
				temp = index;
			} else if (this.encoding.equals("UTF-8")) {
				int index = position - 1;// 往前搜索
				while (index >= 0) {
					byte hb = buffer.get(index);
					if (hb == 10 || hb == 13) {
						index += 1;
						break;
					} else {
						if (index == 0) {
							break;
						} else {
							index--;
						}
					}
				}
				temp = index;
			}

			int bak = temp;
			if (bak < 0) {
				bak = 0;
			}

			// If only break characters lie between the file start and bak, start from 0 so those
			// leading breaks are included.
			if (bak - lineOffset(bak, 0) == 0) {
				bak = 0;
			}

			// Example, UTF-8 "ab\ncd\n" at position 6: offset is 1 and position becomes 5, the
			// scan stops at the LF at 2 so bak is 3, and 5-3+1 = 3 bytes, "cd\n", are copied.
			offset = position - bak + offset;
			data = new byte[offset];
			for (int i = 0; i < offset; i++) {
				data[i] = this.buffer.get(bak + i);
			}
		}
		return data;
	}

	/**
	 * 读一行
	 * 
	 * @param forward
	 *            向后读
	 */
	public final PageRecord readLine(int position, boolean forward) {
		PageRecord pageRecord = null;
		// Reading forward needs a position before the end, reading backward one after the start;
		// otherwise, or with no buffer, the result is null.
		if ((forward && position < this.totalLength) || (!forward && position > 0)) {
			if (this.buffer != null) {
				if (forward) {
					try {
						byte[] data = null;
						if (position < this.totalLength) {
							// Skip any breaks at position so the scan starts on text; the skipped
							// bytes still count in the returned length.
							int offset = lineOffset(position, 1);
							int start = position + offset;
							int index = start;
							// 前移成功的地方
							if (this.encoding.equals("UTF-16LE")) {
								while (index < totalLength - 1) {
									byte hb = this.buffer.get(index++);
									byte lb = this.buffer.get(index++);
									if ((hb == 10 || hb == 13) && lb == 0) {
										break;
									}
								}
							} else if (this.encoding.equals("UTF-16BE")) {
								while (index < totalLength - 1) {
									byte hb = this.buffer.get(index++);
									byte lb = this.buffer.get(index++);
									if (hb == 0 && (lb == 10 || lb == 13)) {
										break;
									}
								}
							} else if (this.encoding.equals("GBK")) {
								// 字节的最小单位是byte
								while (index < totalLength) {
									byte b = this.buffer.get(index++);
									if (b == 10 || b == 13) {
										break;
									}
								}
							} else if (this.encoding.equals("UTF-8")) {
								while (index < totalLength) {
									byte b = this.buffer.get(index++);
									if (b == 10 || b == 13) {
										break;
									}
								}
							}
							// Covers position through the line and the whole run of breaks after
							// it; example, UTF-8 "ab\ncd\n" at 0: no leading breaks, the scan
							// stops at 3 after the LF, no break follows, so 3 bytes "ab\n" are
							// read.
							int temp = index - start + offset + lineOffset(index, 1);

							data = new byte[temp];
							for (int i = 0; i < temp; i++) {
								data[i] = this.buffer.get(position + i);
							}
						}
						// Any exception from decoding or buffer access makes the read return null.
						String s = new String(data, this.encoding);
						pageRecord = new PageRecord(s, position, data.length);
						// A forward record starts a paragraph only when the byte before position
						// is a break, and it is always marked as ending one.
						if (isLineBreakAt(position)) {
							pageRecord.setFromParaHead(true);
						} else {
							pageRecord.setFromParaHead(false);
						}
						pageRecord.setToParaEnd(true);
					} catch (Exception ex) {
						pageRecord = null;
					}
				} else {
					// Backward reads take the line ending at position; the record always starts a
					// paragraph and ends one only after a break or at the end of the file.
					byte[] data = readBytes(position);
					try {
						String s = new String(data, this.encoding);
						pageRecord = new PageRecord(s, position - data.length, position);
						pageRecord.setFromParaHead(true);
						if (isLineBreakAt(position) || position == totalLength) {
							pageRecord.setToParaEnd(true);
						} else {
							pageRecord.setToParaEnd(false);
						}
					} catch (UnsupportedEncodingException ex) {
						pageRecord = null;
					}
				}
			}
		}
		return pageRecord;
	}

	/**
	 * 返回是否在换行点
	 */
	private boolean isLineBreakAt(int position) {
		// True at 0 or when the character just before position is CR or LF in the current
		// encoding; false past the mapped buffer or for any other encoding.
		boolean lineBreak = true;
		if (position == 0) {// 文件头肯定是
			lineBreak = true;
		} else if (position > this.buffer.capacity()) {// 在文件体外部
			lineBreak = false;
		} else {
			// UTF-16LE stores LF as 0A 00, so the code is in the first byte and the second is 0;
			// the UTF-16BE branch checks the reverse order.
			if (this.encoding.equals("UTF-16LE")) {
				int index = position - 2;
				if (index >= 0) {
					byte hb = this.buffer.get(index);
					byte lb = this.buffer.get(index + 1);
					if ((hb == 10 || hb == 13) && lb == 0) {
						lineBreak = true;
					} else {
						lineBreak = false;
					}
				} else {
					lineBreak = false;
				}
			} else if (this.encoding.equals("UTF-16BE")) {
				int index = position - 2;
				if (index >= 0) {
					byte hb = this.buffer.get(index);
					byte lb = this.buffer.get(index + 1);
					if (hb == 0 && (lb == 10 || lb == 13)) {
						lineBreak = true;
					} else {
						lineBreak = false;
					}
				} else {
					lineBreak = false;
				}
			} else if (this.encoding.equals("GBK")) {
				int index = position - 1;
				if (index >= 0) {
					byte hb = this.buffer.get(index);
					if (hb == 10 || hb == 13) {// GBK
						lineBreak = true;
					} else {
						lineBreak = false;
					}
				} else {
					lineBreak = false;
				}
			} else if (this.encoding.equals("UTF-8")) {
				int index = position - 1;
				if (index >= 0) {
					byte hb = this.buffer.get(index);
					if (hb == 10 || hb == 13) {
						lineBreak = true;
					} else {
						lineBreak = false;
					}
				} else {
					lineBreak = false;
				}
			} else {
				lineBreak = false;
			}
		}
		return lineBreak;
	}

	/**
	 * 返回作为换行区分符10、13占的字节数
	 * 
	 * @param flag
	 *            0向前，1向后
	 */
	private int lineOffset(int position, int flag) {
		// Counts the bytes of consecutive CR/LF characters at position: flag 0 walks backward over
		// those ending there, flag 1 forward over those starting there; any other flag gives 0.
		int offset = 0;
		int temp = position;
		switch (flag) {
		case 0:
			if (this.encoding.equals("UTF-16LE")) {
				int index = position;
				byte hb, lb;
				while (index - 2 >= 0) {
					hb = this.buffer.get(index - 2);
					lb = this.buffer.get(index - 1);
					if ((hb == 10 || hb == 13) && lb == 0) {
						index -= 2;
					} else {
						break;
					}
				}
				// 不足一个字符时算到文件头
				temp = index < 2 ? 0 : index;
			} else if (this.encoding.equals("UTF-16BE")) {
				int index = position;
				byte hb, lb;
				while (index - 2 >= 0) {
					hb = this.buffer.get(index - 2);
					lb = this.buffer.get(index - 1);
					if (hb == 0 && (lb == 10 || lb == 13)) {
						index -= 2;
					} else {
						break;
					}
				}
				// 不足一个字符时算到文件头
				temp = index < 2 ? 0 : index;
			} else if (this.encoding.equals("GBK")) {
				int index = position;
				byte b;
				while (index - 1 >= 0) {
					b = this.buffer.get(index - 1);
					if (b == 13 || b == 10) {
						index -= 1;
					} else {
						break;
					}
				}
				temp = index;
			} else if (this.encoding.equals("UTF-8")) {
				int index = position;
				byte b;
				while (index - 1 >= 0) {
					b = this.buffer.get(index - 1);
					if (b == 13 || b == 10) {
						index -= 1;
					} else {
						break;
					}
				}
				temp = index;
			}

			if (temp < 0) {
				temp = 0;
			}

			offset = position - temp;
			break;
		case 1:
			// Each forward branch reads one character, continues on a break, and otherwise steps
			// back so index points at the first non-break byte; example, GBK "\r\nab" at 0: CR and
			// LF are skipped, 'a' leaves index 3, stepped back to 2, so the offset is 2.
			if (this.encoding.equals("UTF-16LE")) {
				int index = position;
				while (index < totalLength - 1) {
					byte hb = this.buffer.get(index++);
					byte lb = this.buffer.get(index++);
					if ((hb == 10 || hb == 13) && lb == 0) {
						continue;
					} else {
						index -= 2;
						break;
					}
				}
				temp = index;
			} else if (this.encoding.equals("UTF-16BE")) {
				int index = position;
				while (index < totalLength - 1) {
					byte hb = this.buffer.get(index++);
					byte lb = this.buffer.get(index++);
					if (hb == 0 && (lb == 10 || lb == 13)) {
						continue;
					} else {
						index -= 2;
						break;
					}
				}
				temp = index;
			} else if (this.encoding.equals("GBK")) {
				int index = position;
				while (index < totalLength) {
					byte b = this.buffer.get(index++);
					if (b == 10 || b == 13) {
						continue;
					} else {
						index -= 1;
						break;
					}
				}
				temp = index;
			} else if (this.encoding.equals("UTF-8")) {
				int index = position;
				while (index < totalLength) {
					byte b = this.buffer.get(index++);
					if (b == 10 || b == 13) {
						continue;
					} else {
						index -= 1;
						break;
					}
				}
				temp = index;
			}
			offset = temp - position;
			break;
		}
		return offset;
	}
	
	/**
	 * 返回书名
	 */
	public String getTitle() {
		return null;
	}

	/**
	 * 得到Cover图片的本地路径
	 */
	protected final String getCoverPath() {
		// Builds bookId followed by "cover", for example "42cover", passes it through
		// StorageUtil.toFileName and prefixes the storage root; a null bookId becomes the text
		// "null".
		StringBuilder sb = new StringBuilder(String.valueOf(bookId));
		sb.append("cover");
		String path = StorageUtil.toFileName(sb.toString());
		path = StorageUtil.getRootPath() + path;
		Logger.info(logTag, "oover path = " + path);
		return path;
	}

	@Override
	public void release() {
		// Drops the shared state; afterwards readLine returns null because buffer is null.
		if (state != null) {
			state = null;
		}
		if (chapters != null) {
			chapters.clear();
			chapters = null;
		}

		cacheName = null;
		bookId = null;
		filePath = null;
		decodeOptions = null;
		buffer = null;

		encoding = null;
	}
}
