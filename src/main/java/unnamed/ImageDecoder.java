/*
 * Holds four byte chunks (info, index, header and payload) and reverses a per-byte bit remapping
 * on the header and the payload. load has to run first. It reads counts and flags from the info
 * chunk, then checks the key marker in the header with checkKey and decodes the header. After that
 * it derives the version, the layout sizes and the target size, and it decodes the payload last.
 * decode depends on keyMatched and keyIndex from checkKey, and modes 3 and 4 also depend on the
 * version that load reads. The getters and getIndexEntry read only what load stored.
 */
package unnamed;

import android.util.Log;

public final class ImageDecoder {
	private byte[] infoData;
	private byte[] indexTable;
	private byte[] headerData;
	private byte[] payload;
	private int frameCount;
	private int faceMaxNum;
	private int format = 2;
	private boolean flagA;
	private boolean flagB;
	private int majorVersion;
	private int minorVersion;
	private int dataLength;

	// ---- Screen / layout metadata parsed from header ----
	public int screenWidth;
	public int screenHeight;
	public int displayWidth;
	public int displayHeight;
	public int targetHeight;
	public int targetWidth;

	// ---- Decryption state ----
	private boolean keyMatched;
	/**
	 * Selects the bitOrder row that mapBits uses. It changes only when checkKey finds a match.
	 */
	private int keyIndex;
	/**
	 * checkKey compares header byte 7 against these values by position, so a key's index also
	 * selects its bitOrder row.
	 */
	public final int[] keys = new int[]{48};
	/**
	 * decryptRange stops when its absolute index reaches this value. Adaptive mode counts the same
	 * limit from the start of each block.
	 */
	public final int blockLimit = 5120;
	// Bit permutation per key id
	public final int[][] bitOrder = new int[][]{{0, 1, 2, 3, 4, 5, 6, 7}};
	private static final int DECRYPT_MODE_ALL = 2;
	private static final int DECRYPT_MODE_PREFIX = 1;
	private static final int DECRYPT_MODE_ADAPTIVE = 3;
	private static final int DECRYPT_MODE_ALL2 = 4;

	// ---- Info block offsets ----
	private static final int STATUS_FRAME_COUNT = 0xC;
	private static final int STATUS_FORMAT = 0x15;
	private static final int STATUS_FLAG_A = 0x16;
	private static final int STATUS_FLAG_B = 0x17;

	// ---- Decryption start offsets ----
	private static final int DECRYPT_STREAM_OFFSET = 0;
	private static final int DECRYPT_PAYLOAD_OFFSET = 8;

	private static final int HEADER_MIN_VERSION_MAJOR = 4;
	private static final int HEADER_MIN_VERSION_MINOR = 2;
	private static final int BLOCK_INFO_OFFSET = 40;
	private static final int HEADER_FACE_MAX_OFFSET = 12;
	private static final int HEADER_DATA_LENGTH_OFFSET = 8;
	private static final int HEADER_VERSION_MAJOR_OFFSET = 4;
	private static final int HEADER_VERSION_MINOR_OFFSET = 5;
	private static final int SCREEN_WIDTH_WIDE_MODE = 320;
	private static final int SCREEN_WIDTH_COMPACT_MODE = 240;
	private static final int SCREEN_HEIGHT_COMPACT_PORTRAIT = 320;
	private static final int SCREEN_WIDTH_TABLET_MODE = 360;
	private static final int SCREEN_HEIGHT_TABLET_PORTRAIT = 640;
	private static final int SCREEN_HEIGHT_TABLET_LANDSCAPE = 800;
	public final int prefixLength = 8;

	/**
	 * Remaps bytes in place from 'from' toward 'to', but stops once the index reaches blockLimit,
	 * so only indices below 5120 change. For example, from 8 on a 10000-byte array changes indices
	 * 8 to 5119. An exception ends the loop silently, and the bytes already changed stay changed.
	 */
	private void decryptRange(byte[] data, int from, int to) {
		int i = from;
		try {
			while (i < to) {
				data[i + 0] = (byte) mapBits(data[i + 0] & 255);
				if (++i == blockLimit) {
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Check decryption key from data bytes 6-7.
	 */
	private boolean checkKey(byte[] data) {
		// A match needs byte 6 to be 255 and byte 7 to be a non-zero value listed in keys. The
		// first matching position becomes keyIndex. An array shorter than eight bytes throws
		// inside the try and yields false.
		int i = 0;
		keyMatched = false;
		try {
			if ((data[6] & 255) == 255) {
				int k = data[7] & 255;
				if (k != 0) {
					while (i < keys.length) {
						if (keys[i] == k) break;
						i++;
					}
					if (i < keys.length) {
						keyMatched = true;
						keyIndex = i;
					}
				}
			}
		} catch (Exception e) {
		}
		return keyMatched;
	}

	/**
	 * Builds the result bit by bit. Output bit j is set when input bit bitOrder[keyIndex][j] is
	 * set, so a row that repeated an index would drop input bits.
	 */
	private int mapBits(int value) {
		int result = 0;
		for (int j = 0; j < 8; j++) {
			if ((value & (1 << bitOrder[keyIndex][j])) != 0) {
				result |= 1 << j;
			}
		}
		return result;
	}

	/**
	 * Decrypt data block by mode.
	 */
	public final void decode(byte[] data, int mode) {
		// Does nothing until checkKey has matched. The flag persists between load calls, so a load
		// that skips the header keeps the earlier result.
		if (!keyMatched) return;
		int length = data.length;
		switch (mode) {
		case DECRYPT_MODE_PREFIX:
			decryptRange(data, DECRYPT_PAYLOAD_OFFSET, length);
			break;
		case DECRYPT_MODE_ALL:
			decryptRange(data, DECRYPT_STREAM_OFFSET, length);
			break;
		case DECRYPT_MODE_ADAPTIVE:
			// The version gate skips 3.9 and 4.2 and processes 4.3 and 5.0.
			if (majorVersion <= HEADER_MIN_VERSION_MAJOR && (majorVersion != HEADER_MIN_VERSION_MAJOR || minorVersion <= HEADER_MIN_VERSION_MINOR)) {
				break;
			}
			// The data is a chain of blocks, each a 4-byte little-endian length followed by that
			// many bytes. For example, a length of 10 at pos 0 remaps bytes 4 to 13 and moves pos
			// to 14. A zero length or a read past the end stops the walk.
			int pos = 0;
			while (pos < length) {
				try {
					int blockLen = ByteReader.readIntAt(data, pos);
					if (blockLen == 0) break;
					int dataStart = pos + 4;
					int j = 0;
					while (j < blockLen) {
						data[dataStart + j] = (byte) mapBits(data[dataStart + j] & 255);
						if (++j == blockLimit) {
							break;
						}
					}
					pos = (dataStart + blockLen);
				} catch (Exception e) {
					break;
				}
			}
			break;
		case DECRYPT_MODE_ALL2:
			if (majorVersion <= HEADER_MIN_VERSION_MAJOR && (majorVersion != HEADER_MIN_VERSION_MAJOR || minorVersion <= HEADER_MIN_VERSION_MINOR)) {
				break;
			}
			decryptRange(data, DECRYPT_STREAM_OFFSET, length);
			break;
		}
	}

	/**
	 * Initialize from data chunks and compute layout.
	 */
	public final void load(byte[] infloData, byte[] indexData, byte[] headerData, byte[] payloadData, int screenW, int screenH) {
		// The arrays are kept by reference, and the header and payload are decoded in place, so
		// the caller's arrays change.
		infoData = infloData;
		indexTable = indexData;
		this.headerData = headerData;
		payload = payloadData;

		frameCount = ByteReader.readIntAt(infoData, STATUS_FRAME_COUNT);
		format = infoData[STATUS_FORMAT] & 255;
		flagA = ByteReader.readBoolAt(infoData, STATUS_FLAG_A);
		flagB = ByteReader.readBoolAt(infoData, STATUS_FLAG_B);

		// Without a header or with a frame count of zero, the version, size and target fields keep
		// their earlier values.
		if (this.headerData != null && frameCount > 0) {
			checkKey(this.headerData);
			decode(this.headerData, DECRYPT_MODE_PREFIX);

			// Bytes 4 and 5 lie before offset 8, so the prefix decode leaves them as stored.
			majorVersion = headerData[HEADER_VERSION_MAJOR_OFFSET] & 255;
			minorVersion = headerData[HEADER_VERSION_MINOR_OFFSET] & 255;

			Log.i("faceMaxNum......", "" + faceMaxNum);

			faceMaxNum = ByteReader.readShortAt(headerData, HEADER_FACE_MAX_OFFSET);
			dataLength = ByteReader.readIntAt(headerData, HEADER_DATA_LENGTH_OFFSET);

			// Compute display dimensions
			this.screenWidth = screenW;
			this.screenHeight = screenH;
			displayWidth = screenW;
			displayHeight = screenH;

			// From major version 4, two unsigned shorts at header offsets 44 and 46 are read. When
			// both are non-zero, the first is an offset within the header to four signed shorts:
			// screen width, screen height, display width and display height.
			if (majorVersion >= HEADER_MIN_VERSION_MAJOR) {
				int v1 = ByteReader.readUShortAt(this.headerData, BLOCK_INFO_OFFSET + 4);
				int v2 = ByteReader.readUShortAt(this.headerData, BLOCK_INFO_OFFSET + 6);

				if (v1 != 0 && v2 != 0) {
					this.screenWidth = ByteReader.readShortAt(this.headerData, v1);
					this.screenHeight = ByteReader.readShortAt(this.headerData, v1 + 2);
					displayWidth = ByteReader.readShortAt(this.headerData, v1 + 4);
					displayHeight = ByteReader.readShortAt(this.headerData, v1 + 6);
				}
			}

			// Only widths 240, 320, 360 and 480 set a target size (240x320, 320x480, 360x640 and
			// 480x800). Any other width leaves the target unchanged.
			switch (this.screenWidth) {
			case SCREEN_WIDTH_COMPACT_MODE:
				targetWidth = SCREEN_WIDTH_COMPACT_MODE;
				targetHeight = SCREEN_HEIGHT_COMPACT_PORTRAIT;
				break;
			case SCREEN_WIDTH_WIDE_MODE:
				targetWidth = SCREEN_WIDTH_WIDE_MODE;
				targetHeight = 480;
				break;
			case SCREEN_WIDTH_TABLET_MODE:
				targetWidth = SCREEN_WIDTH_TABLET_MODE;
				targetHeight = SCREEN_HEIGHT_TABLET_PORTRAIT;
				break;
			case 480:
				targetWidth = 480;
				targetHeight = SCREEN_HEIGHT_TABLET_LANDSCAPE;
				break;
			default:
				break;
			}
			System.gc();
		}
		// Runs even when the header branch was skipped, because decode itself returns early if no
		// key has matched.
		decode(payloadData, DECRYPT_MODE_ALL);
	}

	// ---- Accessors ----
	public final byte[] getPayload() {
		return payload;
	}

	/**
	 * Read index entry at position. Returns {offset, compression}, left zero for an
	 * empty entry, or null without an index table.
	 */
	public final int[] getIndexEntry(int index) {
		// Each entry is 8 bytes: a non-zero flag at byte 0, a 24-bit compression value at bytes 2
		// to 4 and a 24-bit offset at bytes 5 to 7. For example, index 3 reads bytes 24 to 31.
		if (indexTable == null) return null;
		int[] result = new int[2];
		int entryBase = index * 8;
		if (ByteReader.readBoolAt(indexTable, entryBase + 0)) {
			int compression = ByteReader.readInt3At(indexTable, entryBase + 2);
			int offset = ByteReader.readInt3At(indexTable, entryBase + 5);
			if (compression > 0) {
				result[0] = offset;
				result[1] = compression;
			}
		}
		return result;
	}

	public final int getFaceMaxNum() {
		return faceMaxNum;
	}

	public final int getFormat() {
		return format;
	}

	public final boolean isFlagA() {
		return flagA;
	}

	public final boolean isFlagB() {
		return flagB;
	}

	public final int getMajorVersion() {
		return majorVersion;
	}

	public final int getMinorVersion() {
		return minorVersion;
	}

	// ---- Cleanup ----
	public final void release() {
		// Only the chunk references are cleared. The parsed counts, flags, versions and sizes stay
		// readable.
		headerData = null;
		payload = null;
		indexTable = null;
		infoData = null;
	}
}
