/*
 * Keeps a book as mutable public fields plus two behaviors: a shallow clone and a lookup through
 * the BookCacheManager singleton. Serializing a book fails with NotSerializableException if any
 * non-null field, such as the DownloadAction ones, or any list element is not serializable.
 */
package com.obletec.bplusc.bookmark.model;

import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One book of the shelf or the download list, as the download service, the shelf and the
 * database keep it; chapters holds its DownloadRecord chapters. Several fields carry another
 * column than their name says: BookCacheManager and DatabaseUpgrader give the mapping.
 */
public class ShelfBook implements Serializable, Cloneable {

    /**
     * Fixed serial version; changing it makes earlier serialized books fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public String activeId;
    public long addTime;
    public String author;
    public String bookId;
    public String bookId2;
    public String bookName;
    public String bookName2;
    public String bookPath;
    public int bookType;
    public String bookmarkId;
    public boolean canDownload;
    public boolean canRead;
    public String catalogId;
    public String category;
    public String chapterId;
    /**
     * Raw list: any element type compiles, so readers must cast what they take out; like chapters
     * and fascicleList it starts empty, not null.
     */
    public List chapterList = new ArrayList();
    public String chapterName;
    /**
     * The only list typed by element; a book built with new reports no chapters until someone adds
     * them.
     */
    public List<DownloadRecord> chapters = new ArrayList<DownloadRecord>();
    public int chargeMode;
    public String contentId;
    public String contentKey;
    public String contentName;
    public int contentType;
    public String cover;
    public String coverUrl;
    public String description;
    public String diamondLevel;
    public String displayName;
    public int downloadCount;
    public DownloadAction downloadInfo;
    public String downloadKey;
    public String downloadSpeed;
    public int downloadStatus;
    public DownloadAction downloadType;
    public String downloadUrl;
    public boolean downloading;
    public int drmFlag;
    public String extendValue;
    public String extraValue;
    public List fascicleList = new ArrayList();
    public String fileName;
    public String filePath;
    public String fileSize;
    public boolean firstStartSkipped;
    public String flag2;
    public String flag3;
    public String groupId;
    public int id;
    public String imageUri;
    public String imageUrl;
    public String imageUrl2;
    public boolean inDownloadList;
    public boolean isAutoBuy;
    public boolean isDeleted;
    public boolean isFinished;
    public boolean isHidden;
    public boolean isLocal;
    public boolean isPending;
    public boolean isPreSetBook;
    public boolean isPurchased;
    public boolean isSelected;
    public boolean isTop;
    public boolean isUpdated;
    public boolean isVisible;
    public String key;
    public String lastChapter;
    public String lastReadProgress;
    /**
     * lastReadTime is a long while lastReadTime2 is a String; they are separate fields and nothing
     * here converts between them.
     */
    public long lastReadTime;
    public String lastReadTime2;
    public String orderNo;
    public String ownerId;
    public long pageCount;
    public boolean pausedAll;
    public String position;
    public String productId;
    public int progress;
    public String publisher;
    public int readState;
    public String remark;
    public String shelfId;
    public int sortIndex;
    public String sortOrder;
    public String sourceExtra;
    public String sourceTag;
    public String sourceUrl;
    public String speed;
    public boolean starred;
    public long startTime;
    public String subTitle;
    public String subtitle;
    public String summary;
    public int taskId;
    public String title;
    public long totalSize;
    public int type;
    public long updateTime;
    public String version;

    /**
     * A field-by-field copy; the lists are shared with this book.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Works only because the class implements Cloneable, else Object.clone throws
        // CloneNotSupportedException; adding to a copy's chapters also changes the original, so
        // give the copy new lists when they must differ.
        return super.clone();
    }

    /**
     * The stored book with this id, with its chapters, or null when the shelf has none.
     */
    public static ShelfBook queryById(String bookId) {
        // Every call goes to the BookCacheManager singleton with the id as given; no caching or
        // null check of bookId happens here.
        return BookCacheManager.getInstance().getBookWithChapters(bookId);
    }
}
