/*
 * Reads a MEB book container from disk. open reads a 32-byte header and then the entry list, which
 * maps inner file names to absolute offsets and lengths. Chapters come from the book.ncx entry,
 * parsed by NcxParser on the first loadChapters call, and block ids come from the datablock.xml
 * entry, indexed on the first getBlockId call. Every read goes through readAt on one
 * RandomAccessFile, so open must run before the other calls. close releases the file, the chapter
 * contents and the block index.
 */
package com.obletec.bplusc.ebook;

import android.util.Xml;

import com.obletec.bplusc.file.meta.MebBlockHeader;
import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.file.meta.MebCertInfo;
import com.obletec.bplusc.file.meta.MebInnerFile;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public final class MebFileService 
{
    /**
     * Set to 103 when reading the header or entries fails; parseEntries and loadChapters parse
     * only while it is 0.
     */
    public int errorCode;
	public MebFileService parent;
	
	public MebBlockHeader header;
	/**
	 * Kept in on-disk order; offsets are absolute file positions because parseEntries adds
	 * header.length to them.
	 */
	public MebInnerFile entries[]; 
	public Vector chapters;//Chapters
	
	private long fileLength;
	private RandomAccessFile input = null;
	private final String tag = "MEB-FileService";
	/**
	 * Maps each datablock item's href to a MebCertInfo that holds the href and its blockid;
	 * getBlockId fills it lazily and close empties it.
	 */
	private HashMap blockIndex = new HashMap();
	
	public final int open(String path)
	{
		int iReturn = 0;
	
		//test for file
		File file = new File(path);
		// A missing file returns -1; every other path returns 0, and later failures show only
		// through errorCode.
		if (!file.exists())
		{
			Logger.error(tag, path + "doesn't exsit");				    					
			return -1;
		}
		
		fileLength = file.length();
		file.setReadOnly();
		
		//open
		try 
		{							
			input = new RandomAccessFile(file, "r");
		}
		catch (Exception e) 
		{
			// If opening fails, input stays null, readAt reads nothing, and the header is parsed
			// from a zeroed buffer.
			Logger.error(tag, e.toString());			
		}	
				
		try 
		{			
			//read header
    		byte[] buffer = new byte[32];			
			readAt(buffer, 0);		
			header = new MebBlockHeader();
		   		    	
			//parse header
			header.offset = readLittleEndian(buffer, 6, 1);
    		header.length = readLittleEndian(buffer, 16, 4);
    		header.type = readLittleEndian(buffer, 20, 4);			
					    	
			//read and parse content list
			parseEntries();
		}
		catch(Exception e)
		{		    		
			// Any exception while reading the header or entries, including the bounds checks in
			// parseEntries, sets errorCode 103 and logs a tracking event.
			errorCode = 103;
            String trackId = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.MEB_ERROR_BASE + 1).toString();
            TrackLogger tracker = TrackLogger.getInstance();
            tracker.logEventText(trackId, "FileService.open() error, file = " + path);
		} 
				
		return iReturn;
	}

	/**
	 * Seeks to offset and performs one read into the whole buffer. Returns the count read, -1 at
	 * end of file, or 0 when input is null or the read throws.
	 */
	public final int readAt(byte[] buffer, int offset)
	{
		int iReturn = 0;
		if( input != null )
		{
			try 
			{
				input.seek(offset);
				iReturn = input.read(buffer);	
			} 
			catch (Exception e) 
			{
				Logger.error(tag, "mInput seek failed");
				Logger.error(tag, e.toString());
			}	
		}
		else
		{
			Logger.error(tag, "mInput is null");
		}
		
		return iReturn;
	}
	
	/**
	 * Decodes length bytes at offset as a little-endian value by walking from the last byte back
	 * to the first; a range outside the buffer returns 0. Example: bytes 0x34 0x12 with length 2
	 * give 0x1234 = 4660. A four-byte value with its top bit set comes out negative.
	 */
	private static int readLittleEndian(byte[] buffer, int offset, int length)
	{
		int iReturn = 0;
		if (offset < 0 || offset + length > buffer.length)
		{
			return iReturn;
		}
		
		for (int i = 0; i < length; ++i) 
		{
			iReturn <<= 8;
			iReturn += buffer[offset + length - i - 1] & 0xFF;			
		}
		
		return iReturn;
	}
	
	public final void close()
	{	
		//close file
		if( input != null )
		{
			try 
			{
				input.close();
				input = null;
			} 
			catch (Exception e) 
			{
				Logger.error(tag, e.toString());
				input = null;
			}
		}
		
		//release chapter contents
		if( this.chapters != null )
		{			
			// Drops each chapter's resource list and loaded text before the chapter list itself is
			// cleared.
			Iterator itr = this.chapters.iterator();
			while(itr.hasNext())
			{							
				MebBookInfo ci = (MebBookInfo)itr.next();
				ci.chapters.clear();
				ci.cover = null;
			}
			
			this.chapters.clear();
		}
		
		blockIndex.clear();
	}
	
	public final long getFileLength()
    {
        return fileLength;
    }
	
	/**
	 * 解析EntryList
	 * @throws UnsupportedEncodingException 
	 */
	private void parseEntries() throws UnsupportedEncodingException
	{
		MebInnerFile tempEntry;
		int entryCount, ptr;
		byte[] buffer = new byte[4];
		
		if (header == null)
		{
			return;
		}
		// The entry list starts at header.length with a four-byte preamble: a two-byte entry
		// count, then a two-byte list length.
		readAt(buffer, header.length);
		
		//EntryCount		
		if( errorCode == 0 )
		{
			entryCount = readLittleEndian(buffer, 0, 2);
			int entryListLength = readLittleEndian(buffer, 2, 2);
			
			// The two-byte field limits the list length to 65535, and the whole list is read in
			// one call.
			byte[] entryListContent = new byte[entryListLength];
			readAt(entryListContent, header.length + 4);
						
			//EntryList
			ptr = 0;
			entries = new MebInnerFile[entryCount];
			
			// Each record has 2 skipped bytes, a 4-byte offset relative to header.length, a 4-byte
			// length, a 2-byte name length, and then the name in GB2312. Example: relative offset
			// 100 with header.length 64 gives absolute offset 164.
			for (int i = 0; i < entryCount; ++i)
			{
				tempEntry = new MebInnerFile();
				
				ptr += 2;
				tempEntry.offset = MebFileService.readLittleEndian(entryListContent, ptr, 4);
				tempEntry.offset += header.length;
				ptr += 4;
				tempEntry.length = MebFileService.readLittleEndian(entryListContent, ptr, 4);
				// Rejects entries that would run past the end of the file; the long cast keeps
				// offset plus length from overflowing. The exception is caught in open and sets
				// errorCode 103.
				if (tempEntry.offset < 0 || tempEntry.length < 0
						|| (long) tempEntry.offset + tempEntry.length > fileLength)
				{
					throw new IndexOutOfBoundsException("entry " + i + " exceeds file length");
				}
				ptr += 4;
				tempEntry.nameLength = MebFileService.readLittleEndian(entryListContent, ptr, 2);
				ptr += 2;
				// Checks that the name fits inside the entry list buffer before it is decoded.
				if (tempEntry.nameLength < 0 || ptr + tempEntry.nameLength > entryListContent.length)
				{
					throw new IndexOutOfBoundsException("entry " + i + " name exceeds entry list");
				}
				tempEntry.fileName = new String(entryListContent, ptr, tempEntry.nameLength, "gb2312");
				ptr += tempEntry.nameLength;						
				entries[i] = tempEntry;
                entries[i].toString();
			}
		}				
	}

	/**
	 * 加载章节信息 
	 */
	public final void loadChapters()
	{
		// Runs once: after the first call chapters is non-null, even when parsing found nothing.
		if( this.chapters == null )
		{
			this.chapters = new Vector();
			
			if (entries != null)
			{								
				//parse ncx
				MebInnerFile ncxFile = this.findEntry("book.ncx");
				if (ncxFile != null)
		    	{				    	  	   	    		
		    		byte[] buffer = new byte[ncxFile.length];      
		    		this.readAt(buffer, ncxFile.offset);
		    		// The NCX is parsed only when no error was recorded and the header's one-byte
		    		// value is 1; otherwise chapters stays an empty vector.
		    		if( this.errorCode == 0 && this.header.offset == 1 )
		    		{
		    			NcxParser chapterParser = new NcxParser();
					 	// The returned list is already sorted and linked to its neighbours within
					 	// this section.
					 	this.chapters = chapterParser.parse(buffer);
		    		}			    		
		    	}
			}	
			
			// An empty result is logged as a tracking event but is not reported to the caller.
			if( this.chapters == null || this.chapters.size() == 0 )
			{
				String trackId = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.MEB_ERROR_BASE + 3).toString();
				TrackLogger tracker = TrackLogger.getInstance();			
				HttpUtils.getContext();
				tracker.logEvent(new ErrorInfo("Service", trackId), null, "MebService.getChapterInfo() parseChapterList() error");										
			}
		}
	}
	
	/**
	 * 查找Entry
	 */
	public final MebInnerFile findEntry(String name)
	{
		// Linear search by exact file name that returns the first match, or null.
		if (name == null)
		{
			return null;
		}
		
		int entryCount = entries.length;
		for (int i = 0; i < entryCount; ++i)
		{
			
			if (entries[i] != null && name.equals(entries[i].fileName))
			{
				return entries[i];
			}
		}
		
		return null;
	}
	
	/**
	 * 获取BlockID
	 */
	public final int getBlockId(String contentID)
	{
		// The index is built from datablock.xml on the first call; if the file has no items the
		// map stays empty and is parsed again on every call.
		if( blockIndex.size() == 0 )
		{
		  	MebInnerFile outerFile = this.findEntry("datablock.xml");
	    	byte[] buffer = new byte[outerFile.length];      
	    	this.readAt(buffer, outerFile.offset);
	    	
			ByteArrayInputStream instream = new ByteArrayInputStream(buffer);
			XmlPullParser xpp = Xml.newPullParser();
			InputStreamReader inputStream = null;

			try
			{
				inputStream = new InputStreamReader(instream, "utf-8");
				xpp.setInput(inputStream);

				int type = xpp.getEventType();
				boolean firstItemStarted = false;

				while (type != XmlPullParser.END_DOCUMENT)
				{
					switch (type)
					{
						case XmlPullParser.START_TAG:
						{
							String name = xpp.getName();

							// Start tags before the first item are skipped; after that, only item
							// tags are indexed.
							if (firstItemStarted == false)
							{
								if (name != null && name.equals("item"))
								{
									firstItemStarted = true;
								}
								else
								{
									break;
								}
							}

							if (name != null && name.equals("item"))
							{
								MebCertInfo Co = new MebCertInfo();
								Co.certId = xpp.getAttributeValue(null, "href");
								Co.certName = xpp.getAttributeValue(null, "blockid");

								// A repeated href replaces the earlier entry.
								blockIndex.put(Co.certId, Co);
							}
							break;
						}
					}

					type = xpp.next();
				}
				
				inputStream.close();
				instream.close();
			}
			catch (Exception e)
			{
				// A parse error keeps the items indexed before it.
				e.printStackTrace();
			}
		}
		
		// Returns the item's blockid parsed as an int with 0 as the default, and 0 when the href
		// is not indexed.
		MebCertInfo co = (MebCertInfo)blockIndex.get(contentID);
		int blockID = 0;
		if( co != null )
		{
			blockID = StringUtils.parseInt(co.certName, 0);
		}
		Logger.debug("MEB-FileService", "blockID: " + blockID);
		return blockID;
	}
}
