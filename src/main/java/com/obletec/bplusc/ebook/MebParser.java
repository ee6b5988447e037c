/*
 * Reads books stored in one or more container files, each opened as a MebFileService section, and
 * turns their chapters and metadata into objects handed to a MebEventListener. The constructors
 * collect the paths and open the sections. Metadata comes from the book.opf and cover.xml entries,
 * and chapter content comes from version-specific file tables parsed out of the section bytes.
 * Every byte read in this class goes through readIntoBuffer, which reads from currentSection, so
 * any call that switches the current section changes where later reads land. selectChapter links
 * neighbouring chapters across file boundaries, assembles and unpacks chapter text, and reports
 * through notifyListener; loadChapter hands the same kind of request to a ChapterLoadTask.
 */
package com.obletec.bplusc.ebook;

import android.util.Xml;

import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.drm.CryptoHelper;
import com.obletec.bplusc.drm.RegCodeService;
import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.file.meta.MebFileRange;
import com.obletec.bplusc.file.meta.MebFileTable;
import com.obletec.bplusc.file.meta.MebInnerFile;
import com.obletec.bplusc.file.meta.MebMetaInf;
import com.obletec.bplusc.file.meta.MebResource;
import com.obletec.bplusc.file.listener.MebEventListener;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public final class MebParser {
    public final String tag = "MebParser";
    /**
     * Opened MebFileService sections in path order. It is set to null by release, and the methods
     * that iterate it must not run after that.
     */
    List sections;
    /**
     * Every ChapterLoadTask started by loadChapter is added here.
     */
    List tasks = new ArrayList();
    /**
     * Built lazily by getBookInfo. parseBookOpf writes into it, so it must exist before that parse
     * runs.
     */
    private MebMetaInf bookInfo;
    /**
     * Section that held the chapter last found by selectChapter; that method looks up content
     * files through it.
     */
    private MebFileService lastSection;
    /**
     * Target of all reads in readIntoBuffer. It starts as the first section opened and is switched
     * by loadChapter, getFirstChapterId and selectChapter.
     */
    MebFileService currentSection;
    MebEventListener listener;
    private final int bufferSize = 1024;
    /**
     * Outcome of the last selectChapter: 0 when the text was built, 2 or 105 for billed content,
     * 102 for a missing content file, or a copy of errorCode.
     */
    private int resultCode;
    /**
     * Set to 100 when a path is missing or fails to open, and to 102 when selectChapter finds no
     * chapter. While it is nonzero, selectChapter reports it instead of loading content.
     */
    int errorCode = 0;
    /**
     * Set by release; once set, readFileContent returns null.
     */
    private boolean closed;
    private String[] filePaths;

    /**
     * Opens a single container file. If opening fails, the listener hears status 100 and the
     * parser is left with an empty section list.
     */
    public MebParser(String filePath, MebEventListener aListener) {
        this.listener = aListener;
        this.filePaths = new String[]{filePath};
        loadSections();
    }

    /**
     * Each chapter record contributes one path; with no chapters, imageUrl2 becomes the only path.
     */
    public MebParser(ShelfBook shelfBookItem, MebEventListener listener) {
        this.listener = listener;
        int size = shelfBookItem.chapters.size();
        if (size > 0) {
            this.filePaths = new String[shelfBookItem.chapters.size()];
            for (int i = 0; i < size; i++) {
                DownloadRecord download = (DownloadRecord) shelfBookItem.chapters.get(i);
                // Each record's fileSize value is used as the file path to open.
                this.filePaths[i] = download.fileSize;
            }
        }
        else if (!StringUtils.isEmpty(shelfBookItem.imageUrl2)) {
            this.filePaths = new String[]{shelfBookItem.imageUrl2};
        }
        else {
            // Neither source gave a path, so filePaths stays null and loadSections below only
            // creates the empty list.
            errorCode = 100;
            if (this.listener != null) {
                this.listener.onStatus(errorCode, 0, null);
            }
        }
        loadSections();
    }

    /**
     * Opens each path in order, skipping those StringUtils.isEmpty accepts. It stops at the first
     * open that returns -1, keeping the sections already opened and leaving later paths unopened.
     */
    private void loadSections() {
        // A fresh list is created even when there are no paths, so later iteration finds an empty
        // list rather than null.
        this.sections = new ArrayList();
        if (filePaths == null) {
            return;
        }
        for (int i = 0; i < filePaths.length; i++) {
            if (!StringUtils.isEmpty(filePaths[i])) {
                MebFileService aSection = new MebFileService();
                int openResult = aSection.open(filePaths[i]);
                // An open result of -1 is taken as failure; any other value counts as success.
                if (openResult != -1)
                    sections.add(aSection);
                else {
                    errorCode = 100;
                    if (this.listener != null) {
                        this.listener.onStatus(errorCode, 0, null);
                    }
                    return;
                }
                // Only the first section opened successfully becomes the current one.
                if (this.currentSection == null) {
                    this.currentSection = aSection;
                }
                aSection.parent = null;
            }
        }
    }

    /**
     * Closes every section and drops all references, including the RegCodeService callback. The
     * parser cannot be reused afterwards.
     */
    public final void release() {
        // Set before teardown, so readFileContent refuses reads from this point on.
        this.closed = true;
        if (sections != null) {
            Iterator<?> sectionIter = sections.iterator();
            while (sectionIter.hasNext()) {
                MebFileService item = (MebFileService) sectionIter.next();
                item.close();
            }
            sections.clear();
        }
        sections = null;
        currentSection = null;
        RegCodeService.clearCallback();
        bookInfo = null;
        this.listener = null;
        this.filePaths = null;
    }

    /**
     * Returns a two-element Vector: the chapters of all sections joined in section order, then
     * their total as an Integer. For example, sections with 3 and 5 chapters give a list of 8 and
     * the value 8.
     */
    public final Vector getChapterList() {
        Vector vector = new Vector();
        List retList = new ArrayList();
        int chapterCount = 0;
        Iterator<?> sectionIter = sections.iterator();
        while (sectionIter.hasNext()) {
            MebFileService fileService = (MebFileService) sectionIter.next();
            // loadChapters is called before the chapter list of each section is read.
            fileService.loadChapters();
            chapterCount += fileService.chapters.size();
            retList.addAll(fileService.chapters);
        }
        vector.add(retList);
        vector.add(Integer.valueOf(chapterCount));
        return vector;
    }

    /**
     * Only the boundary between the first two sections is linked here; selectChapter links the
     * others when they are reached. description holds the previous chapter's id and summary the
     * next one's, matching what selectChapter writes.
     */
    private void linkBoundaryChapters() {
        if (this.sections.size() > 0) {
            MebFileService firstFileService = (MebFileService) this.sections.get(0);
            firstFileService.loadChapters();
            if (this.sections.size() > 1) {
                MebFileService secondFileService = (MebFileService) this.sections.get(1);
                secondFileService.loadChapters();
                int firstFileChapterCount = firstFileService.chapters.size();
                int secondFileChapterCount = secondFileService.chapters.size();
                // Both sides need at least one chapter, or there is nothing to link.
                if (firstFileChapterCount > 0 && secondFileChapterCount > 0) {
                    MebBookInfo firstChapterOfSecondFile = (MebBookInfo) secondFileService.chapters.get(0);
                    MebBookInfo lastChapterOfFirstFile = (MebBookInfo) firstFileService.chapters.lastElement();
                    firstChapterOfSecondFile.description = lastChapterOfFirstFile.bookId;
                    lastChapterOfFirstFile.summary = firstChapterOfSecondFile.bookId;
                }
            }
        }
    }

    /**
     * A null or blank id is replaced by the first chapter of the first section, which also becomes
     * current. Only an id that stays null reaches the error branch.
     */
    public final void loadChapter(String chapterId, int requestType) {
        if (chapterId == null || chapterId.trim().length() == 0) {
            linkBoundaryChapters();
            if (this.sections.size() > 0) {
                this.currentSection = (MebFileService) this.sections.get(0);
                if (this.currentSection.chapters.size() > 0) {
                    chapterId = ((MebBookInfo) this.currentSection.chapters.get(0)).bookId;
                }
            }
        }
        if (chapterId == null) {
            // Error code string built from CODE_PREFIX and ERROR_CODE_BASE + 4.
            String error = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.ERROR_CODE_BASE + 4).toString();
            TrackLogger logger = TrackLogger.getInstance();
            logger.logEvent(new ErrorInfo("Service", error), null, "MebService.getChapterInfo() entered:chapterID=" + chapterId);
            if (listener != null)
                listener.onStatus(101, requestType, null);
        }
        else {
            // The id and the boxed request type travel to the task as an argument array.
            Object[] args = new Object[]{chapterId, requestType};
            ChapterLoadTask task = new ChapterLoadTask(this);
            this.tasks.add(task);
            task.execute(args);
        }
    }

    /**
     * Same start-of-book lookup as loadChapter with a blank id, including the switch of
     * currentSection to the first section. Returns null when there is no section or no chapter.
     */
    public final String getFirstChapterId() {
        linkBoundaryChapters();
        if (this.sections.size() > 0) {
            this.currentSection = (MebFileService) sections.get(0);
            if (this.currentSection.chapters.size() > 0)
                return ((MebBookInfo) this.currentSection.chapters.get(0)).bookId;
        }
        return null;
    }

    /**
     * A result of 0 delivers the chapter through onUpdate; any other value goes to onStatus with
     * the chapter id. Nothing is sent when there is no listener.
     */
    void notifyListener(MebBookInfo chapter, int result, int taskType, String chapterId) {
        if (this.listener != null)
            if (result == 0)
                this.listener.onUpdate(chapter, taskType);
            else
                this.listener.onStatus(result, taskType, chapterId);
    }

    /**
     * Finds a named entry in the file table whose version matches the block id that fileService
     * reports for the name. The directory layout is a 2-byte table count, then a 2-byte directory
     * size, then 10-byte records of version (2), start (4) and header length (4). All values are
     * little-endian.
     */
    MebInnerFile findContentFile(MebFileService fileService, String fileName) {
        // A block id of 0 means the name belongs to no table.
        int versionOfFile = fileService.getBlockId(fileName);
        if (versionOfFile == 0) {
            return null;
        }
        byte[] data = new byte[4];
        // Like every read here, this goes through readIntoBuffer. It therefore reads
        // currentSection's file, starting right after its header bytes.
        readIntoBuffer(data, this.currentSection.header.length);
        int fileTableCount = readLittleEndianInt(data, 0, 2);
        int offset = readLittleEndianInt(data, 2, 2);
        // The second header field gives the byte size of the record directory that follows the
        // 4-byte header.
        data = new byte[offset];
        readIntoBuffer(data, this.currentSection.header.length + 4);
        offset = 0;
        MebFileTable[] fileTables = new MebFileTable[fileTableCount];
        for (int i = 0; i < fileTableCount; i++) {
            MebFileTable fileTable = new MebFileTable();
            fileTable.version = readLittleEndianInt(data, offset, 2);
            offset += 2;
            fileTable.tableStart = readLittleEndianInt(data, offset, 4);
            offset += 4;
            fileTable.headerLength = readLittleEndianInt(data, offset, 4);
            offset += 4;
            fileTables[i] = fileTable;
        }
        int searchVersionIndex = 0;
        // Linear search for the first record whose version equals the block id.
        for (; searchVersionIndex < fileTables.length && fileTables[searchVersionIndex].version != versionOfFile; searchVersionIndex++);
        if (searchVersionIndex >= fileTables.length) {
            return null;
        }
        MebFileTable fileTable = fileTables[searchVersionIndex];
        // readLittleEndianInt yields a negative int when a 4-byte value has its top bit set, and
        // such a table is rejected.
        if (fileTable.headerLength < 0) {
            return null;
        }
        // fileTables is local, so this entry parse runs again on every call.
        if (fileTable.files == null && fileTables[searchVersionIndex] != null) {
            MebFileTable table = fileTables[searchVersionIndex];
            byte[] tableData;
            // Table bytes are read in windows of at most 1024 bytes. For example, a 300-byte table
            // fits in one read, while a larger one is refilled during the parse.
            if (table.headerLength < 1024) {
                tableData = new byte[table.headerLength];
            } else {
                tableData = new byte[1024];
            }
            readIntoBuffer(tableData, table.tableStart);
            // The entry count sits at bytes 2-3 of the table, and entries begin at byte 6.
            table.fileCount = readLittleEndianInt(tableData, 2, 2);
            int tableOffset = 6;
            MebInnerFile[] files = new MebInnerFile[table.fileCount];
            // File offset of tableData[0], advanced on each refill.
            int bufferStart = table.tableStart;
            int i = 0;
            while (true) {
                int nameLength;
                if (i >= table.fileCount) {
                    break;
                }
                try {
                    MebInnerFile innerFile = new MebInnerFile();
                    // When the next field runs past the buffer, the buffer is refilled from the file
                    Integer overflow = computeOverflow(tableData.length,
                            tableOffset, 2, 1);
                    // The first two bytes of every entry are stepped over without being read. The
                    // fixed part of an entry is 38 bytes, followed by a name of nameLength bytes.
                    if (overflow == null) {
                        tableOffset += 2;
                    } else {
                        // overflow + dataLength - 1 equals tableOffset + size, so the window
                        // restarts exactly at the next field. For example, with a 1024-byte
                        // window, tableOffset 1016 and a 4-byte field followed by 4 more,
                        // computeOverflow gives -3, bufferStart grows by 1020, and the next field
                        // is read at index 0.
                        bufferStart += overflow.intValue()
                                + tableData.length - 1;
                        readIntoBuffer(tableData, bufferStart);
                        tableOffset = 0;
                    }
                    // A compress value of 1 makes selectChapter gunzip the content.
                    innerFile.compress = readLittleEndianInt(tableData, tableOffset, 1);
                    overflow = computeOverflow(tableData.length, tableOffset,
                            1, 1);
                    if (overflow == null) {
                        tableOffset += 1;
                    } else {
                        bufferStart += overflow.intValue()
                                + tableData.length - 1;
                        readIntoBuffer(tableData, bufferStart);
                        tableOffset = 0;
                    }
                    // A billing value of 1 makes selectChapter stop before decoding and report 2
                    // or 105.
                    innerFile.billing = readLittleEndianInt(tableData, tableOffset, 1);
                    overflow = computeOverflow(tableData.length, tableOffset,
                            1, 24);
                    if (overflow == null) {
                        tableOffset += 1;
                    } else {
                        bufferStart += overflow.intValue()
                                + tableData.length - 1;
                        readIntoBuffer(tableData, bufferStart);
                        tableOffset = 0;
                    }
                    // Fixed 24-byte UTF-8 field with surrounding whitespace trimmed.
                    innerFile.certId = new String(tableData, tableOffset, 24, "utf-8").trim();
                    overflow = computeOverflow(tableData.length, tableOffset,
                            24, 4);
                    if (overflow == null) {
                        tableOffset += 24;
                    } else {
                        bufferStart += overflow.intValue()
                                + tableData.length - 1;
                        readIntoBuffer(tableData, bufferStart);
                        tableOffset = 0;
                    }
                    // Stored offsets are relative to the table start and become absolute file
                    // offsets here.
                    innerFile.offset = readLittleEndianInt(tableData, tableOffset, 4) + table.tableStart;
                    overflow = computeOverflow(tableData.length, tableOffset, 4, 4);
                    if (overflow == null) {
                        tableOffset += 4;
                    } else {
                        bufferStart += overflow.intValue() + tableData.length - 1;
                        readIntoBuffer(tableData, bufferStart);
                        tableOffset = 0;
                    }
                    innerFile.length = readLittleEndianInt(tableData, tableOffset, 4);
                    overflow = computeOverflow(tableData.length, tableOffset, 4, 2);
                    if (overflow == null) {
                        tableOffset += 4;
                    } else {
                        bufferStart += overflow.intValue()
                                + tableData.length - 1;
                        readIntoBuffer(tableData, bufferStart);
                        tableOffset = 0;
                    }
                    nameLength = readLittleEndianInt(tableData, tableOffset, 2);
                    innerFile.nameLength = nameLength;
                    // The look-ahead covers the whole name, so a name is never split across two
                    // windows.
                    overflow = computeOverflow(tableData.length, tableOffset, 2, nameLength);
                    if (overflow == null) {
                        tableOffset += 2;
                    } else {
                        bufferStart += overflow.intValue() + tableData.length - 1;
                        readIntoBuffer(tableData, bufferStart);
                        tableOffset = 0;
                    }
                    innerFile.fileName = new String(tableData, tableOffset, nameLength, "utf-8");
                    // Overflow from stepping past the name is handled by the next entry's first
                    // check.
                    tableOffset += nameLength;
                    files[i] = innerFile;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                i++;
            }
            table.files = files;
        }
        // Returns the first entry whose name matches exactly; matching is case-sensitive.
        MebInnerFile[] files = fileTables[searchVersionIndex].files;
        if (files == null) {
            return null;
        }
        for (MebInnerFile item : files) {
            if (item.fileName.equals(fileName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the stored bytes of a named entry in the current section, exactly as found at its
     * offset. It returns null when the parser is closed, the lookup fails or throws, or the range
     * does not fit inside the file.
     */
    public final byte[] readFileContent(String fileName) {
        byte[] ret = null;
        if (this.closed) {
            return null;
        }
        MebInnerFile file = null;
        try {
            file = findContentFile(this.currentSection, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null && isWithinFile(file.offset, file.length)) {
            int offset = file.offset;
            int length = file.length;
            ret = new byte[length];
            readIntoBuffer(ret, offset);
        }
        return ret;
    }

    // Returns how far the read position runs past the buffer end when the current field
    // or the following one does not fit, otherwise null.
    private static Integer computeOverflow(int dataLength, int tableOffset, int size, int bytes) {
        // Both branches return the distance from the buffer's last index to the end of the current
        // field. This may be zero or negative when only the following field would overflow. A
        // field must end before the buffer's last byte to count as fitting.
        if (tableOffset + size > dataLength - 1) {
            return Integer.valueOf(tableOffset + size - (dataLength - 1));
        }
        // Looking ahead by the next field's size triggers the refill before a field would straddle
        // the window end, since no field is read across two fills.
        if (tableOffset + size + bytes > dataLength - 1) {
            return Integer.valueOf(tableOffset + size - (dataLength - 1));
        }
        return null;
    }

    /**
     * The sum is taken in long so a large offset plus length cannot wrap. For example,
     * 2,000,000,000 + 500,000,000 wraps negative as int but stays 2,500,000,000 as long and is
     * compared correctly.
     */
    private boolean isWithinFile(int offset, int length) {
        if (currentSection == null || offset < 0 || length < 0) {
            return false;
        }
        return (long) offset + length <= currentSection.getFileLength();
    }

    /**
     * Reads size bytes, lowest address least significant. For example, bytes 0x34 0x12 give 0x1234
     * = 4660. A range outside the array yields 0, which callers cannot tell apart from a stored
     * zero.
     */
    private static int readLittleEndianInt(byte[] data, int offset, int size) {
        int ret = 0;
        if (offset < 0 || offset + size > data.length) {
            return ret;
        }
        for (int i = 0; i < size; i++) {
            // The loop walks from the highest-address byte down, shifting earlier bytes up by 8
            // bits each step.
            ret = (data[(offset + size - i) - 1] & 0xFF) + (ret << 8);
        }
        return ret;
    }

    /**
     * The first 16 bytes of data are the IV and the rest is the AES ciphertext; the key string is
     * turned into key bytes by CryptoHelper. It returns null for missing input, data under 16
     * bytes, or a decrypt exception. An empty result is logged but still returned.
     */
    byte[] decryptData(byte[] data, String key) {
        byte[] decryptedContent = null;
        if ((key == null) || (data == null) || (data.length < 16) || (key.trim().length() == 0)) {
            return decryptedContent;
        }
        byte[] aesKey = CryptoHelper.getInstance().decodeString(key);
        byte[] iv = new byte[16];
        byte[] decodedData = new byte[data.length - iv.length];
        System.arraycopy(data, 0, iv, 0, iv.length);
        System.arraycopy(data, 16, decodedData, 0, decodedData.length);
        try {
            decryptedContent = CryptoHelper.getInstance().aesDecrypt(iv,
                    aesKey, decodedData);
            if (decryptedContent == null || decryptedContent.length == 0) {
                TrackLogger
                        .getInstance()
                        .logText(
                                new StringBuilder(String
                                        .valueOf(AppConstants.CODE_PREFIX))
                                        .append(AppConstants.ERROR_CODE_BASE + 6).toString(),
                                "MebService.decryptData() decryptedContent in empty! filePath = "
                                        + this.filePaths);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackLogger
                    .getInstance()
                    .logText(
                            new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX))
                                    .append(AppConstants.ERROR_CODE_BASE + 6).toString(),
                            "MebService.decryptData() error! filePath = "
                                    + this.filePaths);
            decryptedContent = null;
        }
        return decryptedContent;
    }

    /**
     * Fills bookInfo from the book.opf entry, so bookInfo must already exist, as getBookInfo
     * ensures. For each known tag, it steps one event forward and reads its text. An empty element
     * yields END_TAG with null text, which nullToEmpty turns into an empty string for most fields.
     * A parse error is logged and ends the scan, keeping the fields already set.
     */
    private void parseBookOpf() {
        if (currentSection == null || currentSection.entries == null) {
            return;
        }
        MebInnerFile opf = this.currentSection.findEntry("book.opf");
        if (opf != null && isWithinFile(opf.offset, opf.length)) {
            int offset = opf.offset;
            int length = opf.length;
            byte[] data = new byte[length];
            readIntoBuffer(data, offset);
            ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStreamReader isrXml = new InputStreamReader(dataStream, "utf-8");
                parser.setInput(isrXml);
                while (true) {
                    int eventType = parser.next();
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        // The reader is closed only when the document ends normally.
                        isrXml.close();
                        break;
                    }
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {
                            String name = parser.getName();
                            if (name == null) {
                                break;
                            }
                            // Tag names are compared case-insensitively.
                            if (name.equalsIgnoreCase("bookname")) {
                                parser.next();
                                this.bookInfo.bookName = StringUtils.nullToEmpty(parser.getText());
                            } else if (name.equalsIgnoreCase("author")) {
                                parser.next();
                                // Unlike the other text fields, author is stored as returned and
                                // may be null.
                                this.bookInfo.author = parser.getText();
                            } else if (name.equalsIgnoreCase("finishflag")) {
                                parser.next();
                                if (parser.getText() != null) {
                                    // The flag is true only when the text equals the fixed value
                                    // exactly, so surrounding whitespace makes it false.
                                    this.bookInfo.finished = parser.getText().equals("是");
                                }
                            } else if (name.equalsIgnoreCase("chargeflag")) {
                                parser.next();
                                if (parser.getText() != null) {
                                    this.bookInfo.chargeFlag = parser.getText().equals("是");
                                }
                            } else if (name.equalsIgnoreCase("chargeway")) {
                                parser.next();
                                if (parser.getText() != null) {
                                    // Three exact text values map to charge modes 1, 2 and 3; any
                                    // other text leaves chargeMode unchanged.
                                    if (parser.getText().equals("单本收费")) {
                                        this.bookInfo.chargeMode = 1;
                                    } else if (parser.getText().equals("章节收费")) {
                                        this.bookInfo.chargeMode = 2;
                                    } else if (parser.getText().equals("单章每千字收费")) {
                                        this.bookInfo.chargeMode = 3;
                                    }
                                }
                            } else if (name.equalsIgnoreCase("sort")) {
                                parser.next();
                                if (parser.getText() != null) {
                                    // Three exact text values map to content types 1, 2 and 3; any
                                    // other text leaves contentType unchanged.
                                    if (parser.getText().equals("书籍")) {
                                        this.bookInfo.contentType = 1;
                                    } else if (parser.getText().equals("漫画")) {
                                        this.bookInfo.contentType = 2;
                                    } else if (parser.getText().equals("杂志")) {
                                        this.bookInfo.contentType = 3;
                                    }
                                }
                            } else if (name.equalsIgnoreCase("longdescription")) {
                                parser.next();
                                this.bookInfo.longDescription = StringUtils.nullToEmpty(parser.getText());
                            } else if (name.equalsIgnoreCase("shortdescription")) {
                                parser.next();
                                this.bookInfo.shortDescription = StringUtils.nullToEmpty(parser.getText());
                            } else if (name.equalsIgnoreCase("publisherdate")) {
                                parser.next();
                                this.bookInfo.publisherDate = StringUtils.nullToEmpty(parser.getText());
                            } else if (name.equalsIgnoreCase("creator")) {
                                parser.next();
                                this.bookInfo.creator = StringUtils.nullToEmpty(parser.getText());
                            } else if (name.equalsIgnoreCase("WeakVersion")) {
                                parser.next();
                                String weakVersion = StringUtils.nullToEmpty(parser.getText());
                                if (null == weakVersion) {
                                    weakVersion = "";
                                }
                                this.bookInfo.weakVersion = weakVersion;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                TrackLogger
                        .getInstance()
                        .logEventText(
                                new StringBuilder(String
                                        .valueOf(AppConstants.CODE_PREFIX))
                                        .append(AppConstants.ERROR_CODE_BASE + 2).toString(),
                                "MebService.parseBookOpf() error, filePath = "
                                        + this.filePaths);
                e.printStackTrace();
            }
            try {
                dataStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Writes the cover image named in bookInfo.logo to filePath, so getBookInfo must have run
     * first. It returns false only when writing fails. When there is no path, no logo or no
     * matching entry, nothing is written and true is returned.
     */
    public final boolean saveCover(String filePath) {
        boolean result = true;
        if (this.currentSection.entries != null) {
            if (filePath != null && filePath.trim().length() != 0
                    && bookInfo.logo != null) {
                MebInnerFile aMebFileRange = this.currentSection.findEntry(this.bookInfo.logo.name);
                if (aMebFileRange != null && isWithinFile(aMebFileRange.offset, aMebFileRange.length)) {
                    int offset = aMebFileRange.offset;
                    int length = aMebFileRange.length;
                    byte[] data = new byte[length];
                    readIntoBuffer(data, offset);
                    try {
                        File output = new File(filePath);
                        FileOutputStream writer = new FileOutputStream(output);
                        writer.write(data);
                        writer.close();
                    } catch (Exception e) {
                        result = false;
                    }
                }
            }
            // filePaths is cleared whenever the section has entries, whether or not a file was
            // written.
            this.filePaths = null;
        }
        return result;
    }

    /**
     * Built once and cached; later calls return the same object. After book.opf, cover.xml is
     * scanned for item tags. The cover is read from attributes by position: index 1 is the link
     * id, index 2 the length, and index 3 the entry name.
     */
    public final MebMetaInf getBookInfo() {
        String coverName = null;
        int coverOffset = 0;
        int coverLength = 0;
        if (bookInfo == null) {
            if (bookInfo == null) {
                bookInfo = new MebMetaInf();
            }
            parseBookOpf();
            if (currentSection == null || currentSection.entries == null) {
                return bookInfo;
            }
            MebInnerFile coverXml = currentSection.findEntry("cover.xml");
            if (coverXml != null && isWithinFile(coverXml.offset, coverXml.length)) {
                int sizeXml = coverXml.offset;
                int lengthXml = coverXml.length;
                byte[] data = new byte[lengthXml];
                readIntoBuffer(data, sizeXml);
                XmlPullParser parser = Xml.newPullParser();
                ByteArrayInputStream dataStream = null;
                InputStreamReader isrStream = null;
                try {
                    dataStream = new ByteArrayInputStream(data);
                    isrStream = new InputStreamReader(dataStream, "utf-8");
                    parser.setInput(isrStream);
                    while (true) {
                        int eventType = parser.next();
                        if (eventType == XmlPullParser.END_DOCUMENT) {
                            break;
                        }
                        switch (eventType) {
                            case XmlPullParser.START_TAG: {
                                String name = parser.getName();
                                if (name == null) {
                                    break;
                                }
                                // The cover is the existing image entry with the highest link id
                                if (name.equalsIgnoreCase("item")) {
                                    // A missing or unparsable id becomes 0. Because the best id
                                    // starts at 0, such items are never chosen. For example, items
                                    // with ids 3 and 7 pick 7, or 3 if 7's name is not an entry.
                                    int tempLinkId = StringUtils.parseInt(parser.getAttributeValue(1), 0);
                                    if (tempLinkId > coverOffset) {
                                        String tempCoverName = parser.getAttributeValue(3);
                                        if ((tempCoverName != null)
                                                && (currentSection.findEntry(tempCoverName) != null)) {
                                            coverOffset = tempLinkId;
                                            coverName = tempCoverName;
                                            coverLength = StringUtils.parseInt(parser.getAttributeValue(2), 0);
                                        }
                                    }
                                }
                            }
                            // The START_TAG case falls through to this break, which does nothing
                            // further.
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        dataStream.close();
                        isrStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // The logo's offset field receives the link id rather than a byte offset.
                // saveCover locates the image only by name.
                if (coverName != null) {
                    MebFileRange logoName = new MebFileRange();
                    logoName.length = coverLength;
                    logoName.offset = coverOffset;
                    logoName.name = coverName;
                    bookInfo.logo = logoName;
                }
            }
        }
        return this.bookInfo;
    }

    /**
     * Byte length of the current section's file, or 0 with no section. The value follows whichever
     * section is current.
     */
    public final long getTotalSize() {
        if (this.currentSection == null) {
            return 0;
        }
        return this.currentSection.getFileLength();
    }

    /**
     * Synchronized on the parser, so concurrent reads run one at a time. With no current section,
     * the array is left untouched, and freshly allocated arrays stay all zero.
     */
    synchronized void readIntoBuffer(byte[] data, int offset) {
        if (currentSection != null) {
            this.currentSection.readAt(data, offset);
        }
    }

    /**
     * Same chapter sequence as the first element of getChapterList, but without the count.
     */
    public final List getChapterEntries() {
        List ret = new ArrayList();
        MebFileService fileService;
        Iterator<?> sectionIter = this.sections.iterator();
        while (sectionIter.hasNext()) {
            fileService = (MebFileService) sectionIter.next();
            fileService.loadChapters();
            int size = fileService.chapters.size();
            for (int i = 0; i < size; i++) {
                ret.add((MebBookInfo) fileService.chapters.get(i));
            }
        }
        return ret;
    }

    /**
     * Finds the chapter with the given id (the first chapter of the first section when null) and
     * makes its section current. It links the chapter to neighbouring files, builds its text, and
     * reports to the listener with task type 1000. A null id needs at least one section with a
     * chapter.
     */
    public final void selectChapter(String chapterId) {
        if (chapterId == null) {
            linkBoundaryChapters();
            this.currentSection = (MebFileService) this.sections.get(0);
            chapterId = ((MebBookInfo) this.currentSection.chapters.get(0)).bookId;
        }
        Iterator<?> sectionIter = this.sections.iterator();
        MebBookInfo chapter = null;
        sectionLoop:
        while (sectionIter.hasNext()) {
            MebFileService fileService = (MebFileService) sectionIter.next();
            fileService.loadChapters();
            Iterator<?> chapterIter = fileService.chapters.iterator();
            // Scans this section's chapters for an id equal to chapterId; the first match ends the
            // search.
            do {
                if (!chapterIter.hasNext()) {
                    // not in this file, go on with the next one
                    chapter = null;
                    continue sectionLoop;
                }
                chapter = (MebBookInfo) chapterIter.next();
            } while (!chapter.bookId.equals(chapterId));
            // From here on, reads and content lookups go to the section holding the chapter.
            this.lastSection = fileService;
            this.currentSection = fileService;
            int bookIndex = fileService.chapters.indexOf(chapter);
            int fileIndex = this.sections.indexOf(fileService);
            // A null description means the chapter is not yet linked. Only the first chapter of a
            // later section needs the previous file's last chapter, and the search loop has
            // already called loadChapters on that earlier section.
            if (chapter.description == null && bookIndex == 0 && fileIndex > 0) {
                int size = ((MebFileService) sections.get(fileIndex - 1)).chapters.size();
                if (size > 0) {
                    ((MebBookInfo) ((MebFileService) sections
                            .get(fileIndex - 1)).chapters.get(--size)).summary = chapter.bookId;
                    chapter.description = ((MebBookInfo) ((MebFileService) sections
                            .get(fileIndex - 1)).chapters.get(size)).bookId;
                }
            }
            if (chapter.summary == null
                    && bookIndex == fileService.chapters.size() - 1
                    && fileIndex < sections.size() - 1) {
                // The search stopped before the next section, so its chapters are loaded here
                // before linking.
                MebFileService otherFileService = (MebFileService) sections
                        .get(fileIndex + 1);
                otherFileService.loadChapters();
                if (otherFileService.chapters.size() > 0) {
                    ((MebBookInfo) otherFileService.chapters.get(0)).description = chapter.bookId;
                    chapter.summary = ((MebBookInfo) otherFileService.chapters
                            .get(0)).bookId;
                }
            }
            break;
        }
        if (chapter != null) {
            // A nonzero errorCode, such as 100 from opening or 102 from an earlier failed search,
            // is reported in place of the content.
            if (this.errorCode != 0) {
                this.resultCode = errorCode;
            } else {
                if (chapter != null) {
                    loadContent:
                    {
                        StringBuilder aSb = new StringBuilder();
                        // Each resource of the chapter is looked up and appended in order to form
                        // the chapter text.
                        for (int i = 0; i < chapter.chapters.size(); i++) {
                            MebInnerFile mHtmlFile = null;
                            try {
                                String mHtmlName = ((MebResource) chapter.chapters.elementAt(i)).fileName;
                                // A name such as a.html is looked up as a.xml. A name without
                                // .html after its first character gets no lookup, so the null
                                // check below reports 102.
                                if (mHtmlName.lastIndexOf(".html") > 0) {
                                    mHtmlName = mHtmlName.substring(0, mHtmlName.lastIndexOf(".html"));
                                    mHtmlName += ".xml";
                                    mHtmlFile = findContentFile(lastSection, mHtmlName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                break loadContent;
                            }
                            if (mHtmlFile == null || !isWithinFile(mHtmlFile.offset, mHtmlFile.length)) {
                                this.resultCode = 102;
                                break loadContent;
                            }
                            byte[] mContent = new byte[mHtmlFile.length];
                            readIntoBuffer(mContent, mHtmlFile.offset);
                            // Billing is checked before decompression. The content just read is
                            // dropped, and with or without permission no text is built.
                            if (mHtmlFile.billing == 1) {
                                if (LoginModel.hasUserPermission()) {
                                    this.resultCode = 2;
                                } else {
                                    this.resultCode = 105;
                                }
                                break loadContent;
                            }
                            if (1 == mHtmlFile.compress) {
                                mContent = CryptoHelper.getInstance().gunzip(mContent);
                            }
                            // Bytes are decoded with the platform default charset.
                            aSb.append(new String(mContent));
                        }
                        chapter.cover = aSb.toString().getBytes();
                        this.resultCode = 0;
                        try {
                            String aContent = aSb.toString();
                            // The field takes the text between the first opening tag and the first
                            // closing tag. A closing tag that appears before the opening one makes
                            // substring throw, and the field becomes null. With no closing tag,
                            // the field keeps its previous value.
                            if ((aContent.indexOf("<description>") >= -"<description>".length())
                                    && (aContent.indexOf("</description>") > 0)) {
                                chapter.path = aContent.substring(aContent.indexOf("<description>") + "<description>".length(), aContent.indexOf("</description>"));
                            }
                        } catch (Exception e) {
                            chapter.path = null;
                            e.printStackTrace();
                        }
                        try {
                            String aContent = aSb.toString();
                            // Same extraction for the title tag, stored in url.
                            if ((aContent.indexOf("<title>") >= -"<title>".length())
                                    && (aContent.indexOf("</title>") > 0)) {
                                chapter.url = aContent.substring(aContent.indexOf("<title>") + "<title>".length(), aContent.indexOf("</title>"));
                            }
                        } catch (Exception e) {
                            chapter.url = null;
                            e.printStackTrace();
                        }
                        try {
                            String aContent = aSb.toString();
                            // Same extraction for videoflag, stored in coverUrl.
                            if ((aContent.indexOf("<videoflag>") >= -"<videoflag>".length())
                                    && (aContent.indexOf("</videoflag>") > 0)) {
                                chapter.coverUrl = aContent.substring(aContent.indexOf("<videoflag>") + "<videoflag>".length(), aContent.indexOf("</videoflag>"));
                            }
                        } catch (Exception e) {
                            chapter.coverUrl = null;
                            e.printStackTrace();
                        }
                        try {
                            String aContent = aSb.toString();
                            // Same extraction for smallimgsrc, stored in fileName.
                            if ((aContent.indexOf("<smallimgsrc>") >= -"<smallimgsrc>".length())
                                    && (aContent.indexOf("</smallimgsrc>") > 0)) {
                                chapter.fileName = aContent.substring(aContent.indexOf("<smallimgsrc>") + "<smallimgsrc>".length(), aContent.indexOf("</smallimgsrc>"));
                            }
                        } catch (Exception e) {
                            chapter.fileName = null;
                            e.printStackTrace();
                        }
                    }
                } else {
                    this.resultCode = 9;
                }
            }
        } else {
            // The failure is stored in errorCode, so later calls that do find their chapter report
            // 102 through the check above.
            this.errorCode = 102;
            if (listener != null)
                listener.onStatus(errorCode,
                        1000, chapterId);
            return;
        }
        // A resultCode of 0 sends the chapter through onUpdate; any other value reports the code
        // with the chapter id.
        notifyListener(chapter, resultCode, 1000, chapterId);
    }

    /**
     * Builds the book info on first use. It returns the weakVersion read from book.opf, or
     * whatever MebMetaInf holds when that tag is absent.
     */
    public final String getVersion() {
        if (this.bookInfo == null) {
            getBookInfo();
        }
        return this.bookInfo != null ? this.bookInfo.weakVersion
                : null;
    }
}
