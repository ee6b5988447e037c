/*
 * Parses a magazine container's header and index table from a VMagReader, collecting each index
 * entry's id, type, offset and length into mIndexs and the ids of type-1001 entries into
 * mArticleIds. Each index entry is a 4-byte id length, the id bytes, a 2-byte type, a 4-byte
 * offset and a 4-byte length. In online mode, each entry's payload follows the entry inline, and
 * type-1001 payloads become Page objects cached under Vmag.VMAG_PATH. Type-0 entries carry an
 * encrypted replacement entry that parseDcf unwraps and the observer decrypts. Static helpers
 * rebuild page, article and image lists from files already cached on disk.
 */
package viva.vmag.parser.Container;

import android.util.Xml;

import com.solnorix.mag.Vmag;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.ByteArrayReader;
import viva.vmag.parser.VMagReader;

public class VMag extends Container {
	private static final String TAG = VMag.class.getName();

	private boolean mIsOnline = false;
	public boolean hasError = false;
	public boolean drmFailed = false;
	private ArrayList mPages = new ArrayList();
	private ArrayList mArticleIds;

	/**
	 * The header must be parsed first because the index block is read right after it, at mOffset +
	 * HEADER_SIZE. Article ids are collected only after parserIndexs, so they follow index order
	 * with duplicates already merged.
	 */
	public VMag(VMagReader reader, int offset, Boolean isOnline) {
		mId = "vmag";
		mReader = reader;
		mOffset = offset;
		mIsOnline = isOnline;

		hasError = false;
		drmFailed = false;

		parserHeader(mReader.getBytes(mOffset, HEADER_SIZE), 0);
        parserIndexs(mReader.getBytes(mOffset + HEADER_SIZE, mIndexsLen), 0);
        
        mArticleIds = new ArrayList();
        Iterator it = mIndexs.iterator();
		while (it.hasNext()) {
			Index index = (Index) it.next();
			if (index.type == 1001) {
				mArticleIds.add(index.id);
			}
		}
	}

	public ArrayList getArticleIds() {
		return mArticleIds;
	}

	/**
	 * Parses a downloaded partial buffer laid out like the index block, starting at HEADER_SIZE.
	 * Returns true only if at least one type-1001 page was cached. Malformed input reports
	 * ERROR_PARSE_FAILED to the observer and returns false, and a length of -2 stops parsing.
	 */
	public static boolean parseGetPartContent(byte[] bytes) {
		boolean ret = false;

		if (bytes == null || bytes.length < 20) {
			return false;
		}

		// parser indexs
		int offset = HEADER_SIZE;
		int indexNum = getInt2(bytes, offset);
		offset += 2;
		Boolean isOnline = true;
		for (int i = 0; i < indexNum; ++i) {
			Index index = new Index();
			if (bytes.length - offset < 4) {
				Vmag2.mObserver.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
				return false;
			}
			int length = getInt4(bytes, offset);
			offset += 4;
			if (length == -2) {
				// not complete
				isOnline = false;
				break;
			}
			// The id and the following 10 bytes of type, offset and length must all fit in the
			// remaining buffer.
			if (length < 0 || length > bytes.length - offset - 10) {
				Vmag2.mObserver.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
				return false;
			}

			try {
				index.id = new String(bytes, offset, length);
			} catch (Exception e) {
				Vmag2.mObserver.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
				return false;
			}
			offset += length;
			index.type = getInt2(bytes, offset);
			offset += 2;
			index.offset = getInt4(bytes, offset);
			offset += 4;
			index.length = getInt4(bytes, offset);
			offset += 4;

			// The payload must lie wholly in the remaining bytes before it is copied.
			if (isOnline && (index.length < 0 || index.length > bytes.length - offset)) {
				Vmag2.mObserver.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
				return false;
			}

			if (index.type == 1001) {
				if (isOnline) {
					byte[] bs = new byte[index.length];
					System.arraycopy(bytes, offset, bs, 0, index.length);

					try {
						Page page = new Page(index.id, new ByteArrayReader(bs), 0);
						page.readAllInCacheFile(Vmag.VMAG_PATH);
						ret = true;
					} catch (Exception e) {
						Vmag2.mObserver.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
						return false;
					}
				} else {
					// need download more
					break;
				}
			}
			if (isOnline) {
				offset += index.length;
			}
		}

		return ret;
	}

	@Override
	protected void parserIndexs(byte[] bytes, int offset) {
		long length;
		boolean isOnline;

		mElementNO = getInt2(bytes, offset);
		offset += 2;

		mIndexs = new ArrayList(mElementNO);
		
		isOnline = mIsOnline;
		for (int i = 0; i < mElementNO; ++i) {
			Index index = new Index();

			if (bytes.length - offset < 4) {
				hasError = true;
				return;
			}
			length = getInt4(bytes, offset);
			offset += 4;
			// A -2 length in online mode switches to offline handling for the remaining entries.
			// --i stops the marker from counting as one of the mElementNO entries.
			if (mIsOnline && length == -2) {
				isOnline = false;
				--i;
				continue;
			}
			if (length < 0 || length > bytes.length - offset - 10) {
				hasError = true;
				return;
			}
			index.id = new String(bytes, offset, (int) length);
			offset += (int) length;
			index.type = getInt2(bytes, offset);
			offset += 2;
			index.offset = getInt4(bytes, offset);
			offset += 4;
			index.length = getInt4(bytes, offset);
			offset += 4;
			// A type-0 entry points to a block in the reader. Its first 24 bytes, trimmed, are the
			// id passed to decryption. The rest is unwrapped by parseDcf, and the decrypted bytes
			// hold a replacement entry in the same layout without the count.
			if (0 == index.type) {
				byte[] bs = mReader.getBytes(mOffset + index.offset, index.length);
				if (bs == null) {
					throw new RuntimeException();
				}
				if (bs.length < 24) {
					hasError = true;
					return;
				}

				byte[] encodeData = new byte[bs.length - 24];
				System.arraycopy(bs, 24, encodeData, 0, encodeData.length);
				String id = new String(bs, 0, 24).trim();

				if (Vmag2.mObserver == null) {
					throw new RuntimeException();
				}
				byte[] clearData = null;
				try {
					clearData = initDrm(encodeData, id);
				} catch (Exception e) {
					drmFailed = true;
					return;
				}

				if (clearData == null) {
					drmFailed = true;
					return;
				}

				if (clearData.length < 4) {
					hasError = true;
					return;
				}
				length = getInt4(clearData, 0);
				if (length < 0 || length > clearData.length - 4 - 10) {
					hasError = true;
					return;
				}
				index.id = new String(clearData, 4, (int) length);

				int off = 4 + (int) length;
				index.type = getInt2(clearData, off);
				off += 2;
				index.offset = getInt4(clearData, off);
				off += 4;
				index.length = getInt4(clearData, off);
			}
			if (isOnline && (index.length < 0 || index.length > bytes.length - offset)) {
				hasError = true;
				return;
			}
			if (index.type == 1001) {
				if (isOnline) {
					byte[] bs = new byte[index.length];
					System.arraycopy(bytes, offset, bs, 0, index.length);
					try {
						Page page = new Page(index.id, new ByteArrayReader(bs), 0);
						// Pages that readAllInCacheFile does not report as complete are kept in
						// mPages so that initIndexs can finish them later.
						if (page.readAllInCacheFile(Vmag.VMAG_PATH)) {
							page = null;
						} else {
							mPages.add(page);
						}
					} catch (Exception e) {
						hasError = true;
						Vmag2.mObserver.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
						return;
					}
				}
			}
			// Offline entries have no inline payload, so the cursor only moves past the entry
			// itself.
			if (isOnline) {
				offset += index.length;
			}
			
			//判断是否重复
			boolean isFound = false;
			int size = mIndexs.size();
			for (int j = 0; j < size; j++) {
				Index knownIndex = (Index)mIndexs.get(j);
				// Entries match on both id and type, so a later duplicate updates the earlier
				// entry's offset and length rather than adding a second entry.
				if (knownIndex.id.equals(index.id) && knownIndex.type==index.type) {
					//更新offset和length
					knownIndex.offset = index.offset;
					knownIndex.length = index.length;
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				mIndexs.add(index);
			}
		}

	}

	/**
	 * A null from parseDcf sets hasError and returns null. The caller then also sets drmFailed, so
	 * both flags end up true.
	 */
	private byte[] initDrm(byte[] encodeData, String id) {
		byte[] decoder = parseDcf(encodeData);
		if (decoder == null) {
			hasError = true;
			return null;
		} else {
			return Vmag2.mObserver.decrypteContent(decoder, id);
		}
	}
	
	/**
	 * The layout is a version byte, a content-type length byte, a content-URI length byte, those
	 * two strings, a varint header length, a varint data length, the header bytes, and then the
	 * data bytes. Only the data bytes are returned.
	 */
	private byte[] parseDcf(byte[] content) {
		byte[] dc1 = null;
		
		ByteArrayInputStream bais = new ByteArrayInputStream(content);
		
		try {
			bais.read(); // version, not used
			int contentTypeLength = bais.read();
			int contentURILength = bais.read();
			if (contentTypeLength < 0 || contentURILength < 0) {
				return null;
			}
			
			byte[] ctType = new byte[contentTypeLength];
			bais.read(ctType);
			String contentType = new String(ctType);
			
			byte[] curi = new byte[contentURILength];
			bais.read(curi);
			String contentUri = new String(curi);
			
			//第一次读，unitVar，读取header长度
			byte[] unitVar = new byte[8];
			int count = 0;
			// Each varint may use at most 8 bytes, and a set high bit means another byte follows.
			// Running out of input or needing a ninth byte returns null.
			while (true) {
				int b = bais.read();
				if (b < 0 || count >= unitVar.length) {
					return null;
				}
				byte tmp = (byte)b;
				unitVar[count++] = tmp;
				if ((tmp & 0x80) == 0) {
					break;
				}
			}
			int headerLength = unitvar(unitVar, count);
			
			//第二次读，unitVar，读取dcf长度
			unitVar = new byte[8];
			count = 0;
			while (true) {
				int b = bais.read();
				if (b < 0 || count >= unitVar.length) {
					return null;
				}
				byte tmp = (byte)b;
				unitVar[count++] = tmp;
				if ((tmp & 0x80) == 0) {
					break;
				}
			}
			int dataLength = unitvar(unitVar, count);
			
			//第三次读，headerLength
			if (headerLength < 0 || headerLength > bais.available()) {
				return null;
			}
			byte[] textHeader = new byte[headerLength];
			bais.read(textHeader);
			
			//第四次读，dcf
			if (dataLength < 0 || dataLength > bais.available()) {
				return null;
			}
			dc1 = new byte[dataLength];
			bais.read(dc1);
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return dc1;
	}	

	/**
	 * Decodes a big-endian base-128 number, using the low 7 bits of each byte. For negative bytes,
	 * the abs/xor/+1 step recovers the unsigned value: for example, 0x81 gives 127, then 0, then
	 * 1. The bytes 0x81, 0x05 therefore decode to 128*1 + 5 = 133.
	 */
	public static int unitvar(byte[] bs, int len) {
		int ret = 0;
		int tmp = 0;
		for (int i = 0; i < len; ++i) {
			tmp = bs[i];
			if (tmp < 0) {
				tmp = Math.abs(tmp);
				tmp = (tmp ^ 127) + 1;
			}
			ret = 128 * ret + (tmp & 127);
		}
		return ret;
	}

	/**
	 * Adds the images for pages left incomplete by parserIndexs, then clears mPages so that a
	 * second call does nothing.
	 */
	public void initIndexs() {
		if (mPages == null || mPages.size() <= 0) {
			return;
		}

		Iterator iterator = mPages.iterator();
		while (iterator.hasNext()) {
			Page page = (Page) iterator.next();
			page.addImageList(Vmag.VMAG_PATH);
		}

		mPages.clear();
	}

	/** The whole file at path; null when it cannot be read. */
	public static byte[] FileToBytes(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		byte[] bytes = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				// A single read may return fewer bytes than requested, so this loops. If the file
				// ends before its reported length, it returns null.
				while (read < bytes.length) {
					int n = in.read(bytes, read, bytes.length - read);
					if (n < 0) {
						return null;
					}
					read += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return bytes;
	}

	/** The page files that the metadata file lists (its page elements), under Vmag.VMAG_PATH. */
	public static ArrayList getFileListByXMLPath(String xmlPath) {
		ArrayList files = new ArrayList();
		byte[] xml = FileToBytes(xmlPath);
		if (xml == null) {
			return files;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(xml), null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "page".equals(parser.getName())) {
					files.add(Vmag.VMAG_PATH + parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			// Any parse failure yields an empty list rather than a partial one.
			files.clear();
		}
		return files;
	}

	/** How many of the files are there (the listed pages are complete when all are). */
	public static int CheckData(ArrayList files) {
		int count = 0;
		for (int i = 0; i < files.size(); i++) {
			if (new File((String) files.get(i)).isFile()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Fills the page ids ("article/page"), the article ids in order of first appearance and, per
	 * article, its pictures (Vmag.VMAG_PATH + "images/" + page) from the page files' paths.
	 */
	public static void getPageListContent(ArrayList files, ArrayList pages, ArrayList articleIds,
			ArrayList imageList) {
		for (int i = 0; i < files.size(); i++) {
			// Every path must begin with Vmag.VMAG_PATH. For example, VMAG_PATH + "a1/p2.jpg"
			// gives page id "a1/p2.jpg", article "a1" and image VMAG_PATH + "images/p2.jpg". Paths
			// without a slash are skipped.
			String pageId = ((String) files.get(i)).substring(Vmag.VMAG_PATH.length());
			int slash = pageId.indexOf('/');
			if (slash < 0) {
				continue;
			}
			String articleId = pageId.substring(0, slash);
			// imageList stays parallel to articleIds, with one image list per article at the same
			// position.
			int article = articleIds.indexOf(articleId);
			if (article < 0) {
				articleIds.add(articleId);
				imageList.add(new ArrayList());
				article = articleIds.size() - 1;
			}
			((ArrayList) imageList.get(article)).add(Vmag.VMAG_PATH + "images/" + pageId.substring(slash + 1));
			pages.add(pageId);
		}
	}
}
