/*
 * Parses a binary e-book container with a fixed four-byte magic value. The first constructor walks
 * header sections and the data blocks after them in readHeader, filling the header, the chapter
 * offsets and titles, and a list of compressed content segments; cacheContent then inflates those
 * segments into a fixed cache file. readHeader's reads go through helpers that advance readOffset,
 * so each Segment carries its position in the source file. parseRandomChapter cuts one chapter's
 * byte range out of the inflated cache, decodes it and writes text to getCachePath before opening
 * it. The second constructor only scans for a cover image, which getTitle writes to disk and
 * returns as a path.
 */
package com.obletec.bplusc.reader.umd;

import com.obletec.bplusc.reader.codec.ByteUtils;
import com.obletec.bplusc.reader.parser.AbstractTextParser;
import com.obletec.bplusc.reader.parser.Chapter;
import com.obletec.bplusc.util.Logger;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

public final class UmdParser extends AbstractTextParser {
	/**
	 * Total length of the inflated text, read from header tag 11; parseRandomChapter uses it as
	 * the end of the last chapter.
	 */
	public int contentLength;
	public UmdHeader header;
	private List contentSegments; // content block
	/**
	 * Count of bytes consumed so far by the read helpers, equal to the stream position while every
	 * read is full; handleBlock stores it as a Segment's start.
	 */
	private long readOffset;
	private long titleOffset; // identifies the chapter title block
	private List chapterList;

	public UmdParser(final String filePath) {
		
		super(filePath);
		
		contentSegments = new ArrayList();
		chapterList = new ArrayList();
        this.cacheName = "UMDParser";
        
        Logger.info("UMDParser", " UMDParser in=" + filePath);

		try {

			// Order matters: release creates the header that readHeader fills, and cacheContent
			// inflates the segments readHeader collects; any failure is only printed.
			this.release();
			this.readHeader();
			this.cacheContent();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The byte argument is not used and only selects this overload, which resets state and reads
	 * the cover image without building chapters or the cache.
	 */
	public UmdParser(final String filePath, byte marker) {
		super(filePath);
		contentSegments = new ArrayList();
		chapterList = new ArrayList();
		this.release();
		this.readCoverImage(this.bookId);
	}

	private void readHeader() throws IOException {
		DataInputStream dis = null;
		byte[] singleByteBuffer = new byte[1];
		int byteVal;
		if (this.bookId == null) {
			throw new IOException("No file-name specified.");
		}
		dis = new DataInputStream(new FileInputStream(this.bookId));
		try {
			// The first four bytes, widened as unsigned, must equal this fixed value.
			if (3734674313L != readLong(dis)) {
				throw new IOException("invalid file format\n");
			}
			byteVal = readBytesInto(dis, singleByteBuffer);
			while (byteVal != -1) {
				// Each header section starts with the byte 35; the first byte that is neither 35
				// here nor 36 in the block loop ends the scan.
				if (35 != singleByteBuffer[0]) {
					break;
				}
				short ancillaryData = readShort(dis);
				readByte(dis);
				byte bt = readByte(dis);
				// Subtracting 5 matches the marker, two-byte tag, skipped byte and length byte
				// already read, so a length byte of 13 leaves 8 bytes for readString.
				byte contentSize = (byte) (bt - 5);
				switch (ancillaryData) {
				case 1:
					this.header.type = readByte(dis);
					this.header.charset = readShort(dis);
					break;
				case 2:
					this.header.title = readString(dis, contentSize);
					break;
				case 3:
					this.header.author = readString(dis, contentSize);
					break;
				case 4:
					this.header.year = readString(dis, contentSize);
					break;
				case 5:
					this.header.month = readString(dis, contentSize);
					break;
				case 6:
					this.header.day = readString(dis, contentSize);
					break;
				case 7:
					this.header.publisher = readString(dis, contentSize);
					break;
				case 8:
					this.header.vendor = readString(dis, contentSize);
					break;
				case 9:
					this.header.description = readString(dis, contentSize);
					break;
				case 10:
					this.header.chapterCount = readInt(dis);
					break;
				case 11:
					this.contentLength = readInt(dis);
					break;
				case 12:
					readLong(dis);
					break;
				case 14:
					readByte(dis);
					break;
				case 15:
					readByte(dis);
					break;
				case 129:
					this.titleOffset = readLong(dis);
					break;
				case 131:
				case 132:
					this.titleOffset = readLong(dis);
					break;
				default:
					readBytes(dis, (int) contentSize);
					break;
				}
				byteVal = readBytesInto(dis, singleByteBuffer);

				// Tags 241 and 10 are remapped to 132 only for the blocks that follow, so
				// handleBlock treats those blocks as title or content blocks.
				if (241 == ancillaryData || 10 == ancillaryData)
					ancillaryData = 132;

				while (byteVal != -1 && 36 == singleByteBuffer[0]) {
					long blockType = readLong(dis);
					// Subtracting 9 matches the one-byte marker and the two four-byte fields
					// already read, so a stored 109 means 100 payload bytes.
					long length = (readLong(dis) - 9L);
					handleBlock(ancillaryData, blockType, length, dis);
					byteVal = readBytesInto(dis, singleByteBuffer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dis.close();

		Logger.debug("UMDParser", "contentArr size: " + this.contentSegments.size());
		Logger.debug("UMDParser", "chapters size: " + this.chapterList.size());

        for (final Object item : this.chapterList) {
            final Chapter chapter = (Chapter) item;
            Logger.debug("UMDParser", " toc href: " + chapter.url);
            Logger.debug("UMDParser", " toc title: " + chapter.title);
            Logger.debug("UMDParser", " toc chapterOffset: " + chapter.chapterOffset);
        }
	}
	/**
	 * Reads each recorded segment from the source file in list order, inflates it with a fresh
	 * Inflater and appends the 32768-byte output buffer per segment to a fixed cache file, so
	 * chapter offsets later index this inflated data.
	 */
	private void cacheContent() {
		DataInputStream dis = null;
		FileOutputStream fos = null;
		Logger.info("UMDParser", " writeToFile in");
		File bufFile = new File("/data/data/com.taltato.prein/obletec/cache/UMDParser");

		if (!bufFile.getParentFile().exists()) {
			bufFile.getParentFile().mkdirs();
		}

		try {
			dis = new DataInputStream(new FileInputStream(this.bookId));
			fos = new FileOutputStream(bufFile);
			long position = 0;
			for (int i = 0; i < this.contentSegments.size(); i++) {
				long currentPoint = ((Segment) this.contentSegments.get(i))
						.getOffset();
				// Skips relative to the end of the previous segment, so segments must be in
				// ascending file order; a segment at 500 after one ending at 300 skips 200.
				dis.skip((currentPoint - position));
				final int segmentLength = (int) ((Segment) contentSegments
						.get(i)).getLength();

				position = currentPoint + segmentLength;

				byte[] blockBytes = new byte[segmentLength];
				dis.read(blockBytes);

				Inflater di = new Inflater();
				di.setInput(blockBytes);
				byte[] result = new byte[32768];
				di.inflate(result);
				fos.write(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}

				if (dis != null) {
					dis.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final List parseChapters() {
		return this.chapterList;
	}

	private byte readByte(final DataInputStream dis) throws IOException {
		byte value = dis.readByte();
		this.readOffset += 1;
		return value;
	}

	private int readBytesInto(final DataInputStream dis, final byte[] buffer)
			throws IOException {
		// readOffset grows by the buffer length before the read, whatever the read returns.
		this.readOffset += buffer.length;
		return dis.read(buffer);
	}

	private byte[] readBytes(final DataInputStream dis, final int length)
			throws IOException {
		if (length <= 0 || dis == null) {
			return null;
		}

		byte[] buffer = new byte[length];
		int numBytesRead = dis.read(buffer);

		this.readOffset += numBytesRead;

		return buffer;
	}

	private String readString(final DataInputStream dis, final byte length)
			throws IOException {
		byte[] buffer = readBytes(dis, length);

		String tmp = new String(ByteUtils.swapBytePairs(buffer), "UNICODE");

		return tmp;
	}

	private short readShort(final DataInputStream dis) throws IOException {
		byte[] buffer = readBytes(dis, 2);

		// The two bytes are reversed and then read as a signed BigInteger, whose low 16 bits
		// become the result.
		short value = new BigInteger(ByteUtils.reverseBytes(buffer))
				.shortValue();

		return value;
	}

	private int readInt(final DataInputStream dis) throws IOException {
		int value = ByteUtils.bytesToInt(readBytes(dis, 4));

		return value;
	}

	private long readLong(final DataInputStream dis) throws IOException {
		// Reads four bytes, not eight, and widens the resulting int through
		// ByteUtils.unsignedToLong.
		return ByteUtils.unsignedToLong(ByteUtils
				.bytesToInt(readBytes(dis, 4)));
	}

	/**
	 * blockType receives the section tag from readHeader, possibly remapped to 132, and offset
	 * receives the four-byte block id.
	 */
	private void handleBlock(final short blockType, final long offset,
            final long length, final DataInputStream dis) throws IOException {

		byte[] buffer = null;

		// A declared payload larger than what the stream reports as available is rejected, which
		// ends the header scan.
		if (length > dis.available()) {
			throw new IOException("invalid block length\n");
		}

		switch (blockType) {
		case 14:
			// Type-14 payloads are kept as content segments only when header.type is 2, but they
			// are consumed either way.
			if (2 == header.type) {
				this.contentSegments.add(new Segment(readOffset, length));
			}
			readBytes(dis, (int) length);
			break;
		case 15:
			break;
		case 129:
			readBytes(dis, (int) length);
			break;
		case 131:
			int eachLength = 4;
			// The table of contents holds one four-byte offset per chapter, e.g. a 40-byte payload
			// yields 10 chapters with null titles until a title block fills them.
			int tocEntryCount = (int) (length / eachLength);
			for (int index = 0; index < tocEntryCount; index++) {
				int chapterOffset = readInt(dis);
				Chapter toc = new Chapter(null, chapterOffset);
				chapterList.add(toc);
			}
			break;
		case 132:
			// Only the block whose id equals titleOffset holds titles; any other block under this
			// tag is content.
			if (this.titleOffset == offset) {
				buffer = readBytes(dis, (int) length);
				if(buffer == null)
					return;
				String title = null;
				int titleLength;
				int bufferOffset = 0;
				int chapterIndex = 0;
				while(bufferOffset < buffer.length){
					//compute chapter title length
					titleLength = buffer[bufferOffset] & 0xff;
					// Each title is one length byte read as 0 to 255 followed by that many bytes,
					// and parsing stops when a length runs past the buffer; with bytes
					// 4,a,b,c,d,2,e,f the offset goes 0, 5, 8, giving titles of 4 and 2 bytes.
					if (titleLength > buffer.length - bufferOffset - 1) {
						break;
					}
					byte[] titleBytes = new byte[titleLength];
					System.arraycopy(buffer, bufferOffset + 1, titleBytes, 0, titleLength);
					title = new String(ByteUtils.swapBytePairs(titleBytes), "UNICODE");
					// Titles are assigned to the contents entries in order; titles beyond them
					// become new chapters at offset 0.
					if(chapterIndex < this.chapterList.size())
						((Chapter) chapterList.get(chapterIndex)).title = title;
					else
						chapterList.add(new Chapter(title, 0));
					chapterIndex++;
					bufferOffset += 1 + titleLength;
				}
				Logger.debug("UMDParser", "currentPoint: " + readOffset);
			} else {
				// readOffset is taken before the payload is read, so the segment starts at the
				// payload's file position.
				this.contentSegments.add(new Segment(readOffset, length));
				buffer = readBytes(dis, (int) length);
			}
			break;
		default:
			readBytes(dis, (int) length);
			break;
		}
	}

	@Override
	public final void release() {
		// Creates a fresh header and empties both lists; both constructors call it before any
		// reading.
		header = new UmdHeader();
		this.chapterList.clear();
		this.contentSegments.clear();
	}

	@Override
	public final void parseRandomChapter(Chapter chapter) {
		FileOutputStream fos = null;
		DataInputStream dis = null;
		BufferedWriter writer = null;
		Logger.info("UMDParser",
				"UMDParser parseRandomChapter in, mContentArr.size()="
						+ this.contentSegments.size());

		if (this.contentSegments.size() > 0) {

			try {
				dis = new DataInputStream(new FileInputStream(
						"/data/data/com.taltato.prein/obletec/cache/UMDParser"));
				// chapterOffset is a position in the inflated cache written by cacheContent, not
				// in the source file.
				long start = chapter.chapterOffset;
				dis.skip(start);
				fos = new FileOutputStream(this.getCachePath());
				writer = new BufferedWriter(
						new OutputStreamWriter(fos));
				// nextChapter falls back to the first chapter, so a chapter not in the list gets
				// index 0 while still being read from its own start.
				int chapterIndex = this.chapterList.indexOf(this.nextChapter(
						this.chapterList, chapter));
				Chapter firstChapter = (Chapter) this.chapterList.get(0);
				Logger.info("UMDParser",
						"UMDParser parseRandomChapter chapterIndex="
								+ chapterIndex);
				Logger.info("UMDParser", "UMDParser parseRandomChapter mContentLength="
						+ this.contentLength
						+ ", start="
						+ start);
				Logger.info("UMDParser",
						"UMDParser parseRandomChapter No.0 offset="
								+ ((Chapter) this.chapterList.get(0)).chapterOffset);
				Logger.info("UMDParser",
						"UMDParser parseRandomChapter entry1 offset="
								+ firstChapter.chapterOffset);
				Logger.info("UMDParser", "UMDParser parseRandomChapter entry1 href="
						+ firstChapter.url);
				Logger.info("UMDParser", "UMDParser parseRandomChapter entry1 title="
						+ firstChapter.title);
				int length;
				// The span ends at the next chapter's offset, or at contentLength for the last
				// one: with start 1000 and next offset 5000 the length is 4000.
				if (chapterIndex < this.chapterList.size() - 1) {
					length = (int) (((Chapter) this.chapterList
							.get(chapterIndex + 1)).chapterOffset - start);
				} else {
					length = (int) (this.contentLength - start);
				}
				Logger.info("UMDParser", "UMDParser parseRandomChapter length="
						+ length);
				// Copies the span in 102400-byte chunks, shrinking the last, so 250000 bytes
				// become 102400, 102400 and 45200.
				int step = 102400;
				for (int len = 0; len < length;) {
					if (length - len <= step)
						step = length - len;
					len += step;
					byte[] blockBytes = new byte[step];
					dis.read(blockBytes);
					String context = new String(
							ByteUtils.swapBytePairs(blockBytes), "UNICODE");
					// Paragraph separators U+2029 are turned into newlines before writing.
					context = context.replace("\u2029", "\n");
					writer.write(context);
				}

				writer.flush();

				openFile(this.getCachePath());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (dis != null) {
						dis.close();
					}
					if (writer != null) {
						writer.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final String getCachePath() {
		return "/data/data/com.taltato.prein/obletec/cache/umd";
	}

	@Override
	public final Chapter nextChapter(final List chapList, final Chapter chapter) {
		if (chapList == null || chapter == null) {
			return null;
		}

		final int n = chapList.size();
		long chapterOffset = chapter.chapterOffset;
		int i = 0;
		while (i < n) {
			long value = ((Chapter) chapList.get(i)).chapterOffset;
			if (chapterOffset == value) {
				return (Chapter) chapList.get(i);
			}
			i++;
		}

		// When no offset matches, the first chapter is returned instead of null; only a null or
		// empty list gives null.
		if (n > 0) {
			return (Chapter) chapList.get(0);
		}

		return null;
	}

	/**
	 * Repeats the header walk with readUnsignedInt and direct skips, keeping only the cover: tag
	 * 0x82 sets the extension, and the payload of the block after it becomes header.coverData.
	 */
	private void readCoverImage(String filePath) {
		DataInputStream dis = null;
		byte[] singleByteBuffer = new byte[1];
		int byteVal;
		try {
			dis = new DataInputStream(new FileInputStream(filePath));
			long magic = ByteUtils.unsignedToLong(readUnsignedInt(dis, 4));
			if (3734674313L != magic) {
				throw new IOException("invalid file format\n");
			}
			byteVal = dis.read(singleByteBuffer);
			while (byteVal != -1) {
				if (35 != singleByteBuffer[0]) {
					break;
				}
				short ancillaryData = (short) readUnsignedInt(dis, 2);
				readUnsignedInt(dis, 1);
				byte bt = (byte) readUnsignedInt(dis, 1);
				byte contentSize = (byte) (bt - 5);
				switch (ancillaryData) {
				case 0x82:
					// A cover type byte of 1 selects ".jpg"; other types leave coverExtension as
					// the header already has it.
					int coverType = readUnsignedInt(dis, 1);
					UmdHeader header = this.header;
					Logger.debug("UMDParser", "cover image type= " + coverType);
					if (coverType == 0x01) {
						header.coverExtension = ".jpg";
					}
					dis.skipBytes(4);
					break;
				default:
					dis.skipBytes(contentSize);
					break;
				}

				byteVal = dis.read(singleByteBuffer);

				if (241 == ancillaryData || 10 == ancillaryData)
					ancillaryData = 132;

				while (byteVal != -1 && 36 == singleByteBuffer[0]) {
					dis.skipBytes(4);
					int length = readUnsignedInt(dis, 4) - 9;
					if (length < 0 || length > dis.available()) {
						throw new IOException("invalid block length\n");
					}
					if (ancillaryData == 0x82) {
						// cover found, stop scanning
						this.header.coverData = new byte[length];
						dis.read(header.coverData);
						break;
					}
					dis.skipBytes(length);

					byteVal = dis.read(singleByteBuffer);
				}
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes any cover read by readCoverImage to getCoverPath plus the extension, replacing an
	 * existing file, and returns that path, or null when there is no cover data.
	 */
	@Override
	public final String getTitle() {
		FileOutputStream fos = null;
		String coverFullPath = null;
		String coverPath = this.getCoverPath();
		if (this.header.coverData != null) {
			coverFullPath = coverPath + this.header.coverExtension;
			Logger.debug("UMDParser", "cover full path= " + coverFullPath);
			File coverFile = new File(coverFullPath);
			if (coverFile.exists())
				coverFile.delete();

			try {
				fos = new FileOutputStream(coverFile, false);
				fos.write(this.header.coverData);
				fos.flush();
				Logger.info("UMDParser", " cover data length= "
						+ this.header.coverData.length);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (null != fos) {
						fos.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return coverFullPath;
	}

	/**
	 * Returns -1 when read reports end of stream, otherwise the bytes converted by
	 * ByteUtils.bytesToInt.
	 */
	private static int readUnsignedInt(DataInputStream dis, int numBytes)
            throws IOException {
		int retval = -1;
		byte byteBuffer[] = new byte[numBytes];
		if (-1 != dis.read(byteBuffer, 0, numBytes)) {
			retval = ByteUtils.bytesToInt(byteBuffer);
		}
		return retval;
	}
}
