package viva.vmag.parser.Container;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.ByteArrayReader;

/**
 * A page of a 2012 magazine (id "article/page"): a container whose elements are the page's files,
 * named by their path under the magazine folder (the page itself, "images/..." for its pictures).
 */
public class Page extends Container {

    public Page(String id, ByteArrayReader reader, int offset) {
        mId = id;
        mReader = reader;
        mOffset = offset;
        // The header is parsed before the index table is read, because the table's size comes from
        // mIndexsLen.
        parserHeader(mReader.getBytes(mOffset, HEADER_SIZE), 0);
        byte[] indexs = mReader.getBytes(mOffset + HEADER_SIZE, mIndexsLen);
        // A null index table stops construction here instead of failing later inside parserIndexs.
        if (indexs == null) {
            throw new IllegalArgumentException("page " + id + ": no index table");
        }
        parserIndexs(indexs, 0);
    }

    @Override
    protected void parserIndexs(byte[] bytes, int offset) {
        // Table layout: a 2-byte count, then per element a 4-byte name length, the name, a 2-byte
        // type, a 4-byte offset and a 4-byte length. A 12-character name such as "images/a.jpg"
        // takes 4 + 12 + 2 + 4 + 4 = 26 bytes.
        mElementNO = getInt2(bytes, offset);
        offset += 2;
        mIndexs = new ArrayList(mElementNO);
        for (int i = 0; i < mElementNO; ++i) {
            Index index = new Index();
            int length = getInt4(bytes, offset);
            offset += 4;
            // The name bytes are decoded with the platform's default charset.
            index.id = new String(bytes, offset, length);
            offset += length;
            index.type = getInt2(bytes, offset);
            offset += 2;
            index.offset = getInt4(bytes, offset);
            offset += 4;
            index.length = getInt4(bytes, offset);
            offset += 4;
            mIndexs.add(index);
        }
    }

    /**
     * Writes every file of the page under path. Returns whether its pictures could be added to
     * the article's image list too (false while the article list is not read yet).
     */
    public boolean readAllInCacheFile(String path) throws IOException {
        for (int i = 0; i < mIndexs.size(); i++) {
            Index index = (Index) mIndexs.get(i);
            // Element offsets are relative to the page's own offset, not to the start of the data.
            byte[] data = mReader.getBytes(mOffset + index.offset, index.length);
            if (data == null) {
                throw new IOException("page " + mId + ": " + index.id + " is cut off");
            }
            // Backslashes become slashes and the name is wrapped in slashes, so a ".." segment is
            // caught at the start, the end or when it is the whole name.
            if (("/" + index.id.replace('\\', '/') + "/").contains("/../")) {
                throw new IOException("page " + mId + ": bad element name " + index.id);
            }
            // The name is appended directly to path, so path must end with a separator.
            File file = new File(path + index.id);
            // Creates subfolders such as "images/" that the element name implies.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }
        return addImageList(path);
    }

    /** Adds the page's pictures (files under "images/") to its article's list in Vmag2.mImageList. */
    public boolean addImageList(String path) {
        ArrayList articles = Vmag2.mArticleIdList;
        int slash = mId.indexOf('/');
        // The article id is the part of mId before the first '/'. The index is -1 when there is no
        // article list or no slash.
        int article = articles == null || slash < 0 ? -1 : articles.indexOf(mId.substring(0, slash));
        // The article's position must also exist in the image list, which is indexed in parallel.
        if (article < 0 || Vmag2.mImageList == null || article >= Vmag2.mImageList.size()) {
            return false;
        }
        ArrayList images = (ArrayList) Vmag2.mImageList.get(article);
        for (int i = 0; i < mIndexs.size(); i++) {
            String name = ((Index) mIndexs.get(i)).id;
            // The contains check stops a repeated call from adding the same path twice.
            if (name.startsWith("images/") && !images.contains(path + name)) {
                images.add(path + name);
            }
        }
        return true;
    }
}
