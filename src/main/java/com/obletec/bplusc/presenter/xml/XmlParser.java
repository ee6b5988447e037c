/*
 * Wraps a namespace-aware SAX reader whose one handler writes into the document field, so each
 * parse method creates a new XmlDocument before calling parse and returns it, or null on failure.
 * When parseStream hits a malformed document and a file path is given, it rebuilds the reader and
 * parses once more from a sanitized copy of that file. Sanitizing keeps each line's length but
 * turns stray '<', unlisted '&' and CDATA closers outside a section into '?'. The retry is allowed
 * only once for each parser instance.
 */
package com.obletec.bplusc.presenter.xml;

import com.obletec.bplusc.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * xml 解析简单封装
 * 
 */
public final class XmlParser 
{
	private XMLReader reader;
	XmlDocument document;
	// 特殊的xml实体
	private String[] entities = new String[] {
			"&lt;", "&gt;", "&amp;", "&apos;", "&quot;", "&#xd;" };
	// 是否还允许预处理后重新解析
	private boolean needReader = true;
	
	public XmlParser() 
	{
		reader = null;
		document = null;
		
		XmlElementHandler elementHandler = new XmlElementHandler(this);
	    // If setup fails, reader stays null, and a later parse call then ends in the generic catch
	    // and returns null.
	    try
	    {
	    	SAXParserFactory factory = SAXParserFactory.newInstance();
		    // the handler names elements and attributes by their local names, which a parser fills in
		    // only when it is namespace aware
		    factory.setNamespaceAware(true);
		    SAXParser saxParser = factory.newSAXParser();
		    reader = saxParser.getXMLReader();
		    reader.setDTDHandler(elementHandler);
		    reader.setContentHandler(elementHandler);
		    reader.setEntityResolver(elementHandler);
		    reader.setErrorHandler(elementHandler);
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	public final XmlDocument parseStream(InputStream istr, String strPath) 
	{	
		// This must be set before parse, because the handler stores elements into this field
		// through its owner.
		document = new XmlDocument();
		try
		{	
			InputSource inputSource = new InputSource(istr);
			inputSource.setEncoding("UTF-8");
			reader.parse(inputSource);
		}
		catch (SAXParseException e)
		{
			Logger.error("checkXml", "SAXParseException");
			e.printStackTrace();
			
			document = null;
			// After a parse error the failed stream is closed, and the reader is replaced with a
			// fresh one that has a new handler.
			reader = null;
			
			XmlElementHandler elementHandler = new XmlElementHandler(this);
		    try
		    {
		    	istr.close();
		    	
		    	SAXParserFactory factory = SAXParserFactory.newInstance();
			    factory.setNamespaceAware(true);
			    SAXParser saxParser = factory.newSAXParser();
			    reader = saxParser.getXMLReader();
			    reader.setDTDHandler(elementHandler);
			    reader.setContentHandler(elementHandler);
			    reader.setEntityResolver(elementHandler);
			    reader.setErrorHandler(elementHandler);
		    }
		    catch (Exception e1)
		    {
		    	e1.printStackTrace();
		    }
			
			// needReader is never set back to true, so this instance retries at most once; a
			// second malformed parse, even on a later call, returns null.
			if (needReader && strPath != null && strPath.length() > 0)
			{
				needReader = false;
				InputStream finCheckInput = readFileSanitized(strPath);
				if (finCheckInput != null)
				{
					// The recursive call returns its own document or null, and that result
					// replaces this call's result.
					document = parseStream(finCheckInput, strPath);
				}
				else 
				{
					Logger.error("checkXml", "finCheck is null");
				}
			}
		}
		catch (Exception e)
		{
			Logger.error("checkXml", "Exception");
			e.printStackTrace();
			
			document = null;
		}
		return document;
	}
	
	
	public final XmlDocument parseString(String strXml)
	{
		document = new XmlDocument();
		try
		{
			// The string is encoded as UTF-8 bytes to match the encoding set on the input source.
			InputSource inputSource = new InputSource(new ByteArrayInputStream(strXml.getBytes("UTF-8")));
			inputSource.setEncoding("UTF-8");
			reader.parse(inputSource);
		}
		catch (SAXParseException e)
		{	
			Logger.error("checkXml", "SAXParseException");
			e.printStackTrace();
			
			document = null;
		}
		catch (Exception e)
		{
			Logger.error("checkXml", "Exception");
			e.printStackTrace();
			
			document = null;
		}
		return document;
	}
	/**
	 * 读取文件，预处理后生成输入流
	 */
	private InputStream readFileSanitized(String strPath)
	{
		ByteArrayInputStream finCheckInput = null;
		BufferedReader br = null;
		try
		{
			StringBuffer strXml = new StringBuffer();
			br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(strPath)), "UTF-8"));
			String line;
			while((line = br.readLine()) != null)
			{
				// A nonblank line with no '>' also passes this test, because indexOf gives -1; the
				// whole line is then treated as text from its first character.
				if ((line.trim().length() > 0) && (line.length() > line.indexOf(">") + 1))
				{
					// Takes the text after the first '>' up to the line's last '<', or to the line end
					// when the line does not end with '>'. For "<a>x&y</a>": '>' at 2, last '<' at 6,
					// so text = substring(3, 6) = "x&y"; attributes in the opening tag do not matter.
					int textStart = line.indexOf(">") + 1;
					int textEnd = line.endsWith(">") ? Math.max(textStart, line.lastIndexOf("<")) : line.length();
					String strUrl = line.substring(textStart, textEnd);
					String strTmp = this.fixCdata(strUrl);
					
					// fixCdata returns text of the same length as its input, so the splice keeps
					// the line's length and the rest of the line after the text stays in place.
					line = line.substring(0, line.indexOf(">") + 1) + strTmp
							+ line.substring(line.indexOf(">") + 1 + strTmp.length(), line.length());
				}
				strXml.append(line + "\n");
			}
			String str = strXml.toString();
			finCheckInput = new ByteArrayInputStream(str.getBytes("UTF-8"));
			br.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return finCheckInput;
	}
	
	
	/**
	 * Splits the text on "]]>" and escapes each piece, leaving each piece unchanged from its CDATA
	 * opener onward; the result is forced to the input's length.
	 */
	private String fixCdata(String content) 
	{
		StringBuffer strBuf = new StringBuffer();
		String[] cdataArray = content.split("]]>");
		int total = 0;
		int cd = 0;
		
		for (int i = 0; i < cdataArray.length; ++i) 
		{
			String mid = "]]>";
			total += cdataArray[i].length() + 3;
			if (total > content.length()) 
			{
				total = content.length() - 1;
			}
			if(cdataArray[i].indexOf("<![CDATA[") == -1) 
			{
				// A closer that follows a piece without a CDATA opener becomes "???": "x]]>y"
				// splits into "x" and "y", total reaches 4, "x]]>" ends with a closer, and the
				// result is "x???y".
				if( total > 0 && content.substring(0, total).endsWith("]]>") )
				{
					mid = "???";
				}
				cdataArray[i] = escapeInvalid(cdataArray[i]);
			}
			else 
			{
				String tmp = cdataArray[i].substring(0, cdataArray[i].indexOf("<![CDATA["));
				tmp = escapeInvalid(tmp);
				tmp += cdataArray[i].substring(cdataArray[i].indexOf("<![CDATA["), cdataArray[i].length());
				cdataArray[i] = tmp;
			}
			strBuf.append(cdataArray[i]);
			strBuf.append(mid);
		}
		// Padding restores closers that split dropped at the end of the input: "a]]>]]>" gives
		// only the piece "a", which becomes "a???", and three '?' make "a??????". In the other
		// case the trailing mid is cut off.
		if (strBuf.toString().length()<= content.length()) 
		{
			cd = content.length() - strBuf.toString().length();
			for(int i = 0; i<cd; i++)
			{
				strBuf.append("?");
			}
			return strBuf.toString();
		}
		else
		{
			return strBuf.toString().substring(0, content.length());
		}
	}
	
	/**
	 * Char for char, every '<' and every '&' not starting one of the entities becomes '?', so the
	 * length is kept: "a&amp;b&c" gives "a&amp;b?c".
	 */
	private String escapeInvalid(String content) 
	{
		boolean need = true;
		StringBuffer strBuf = new StringBuffer();
		
		if(content != null && content.indexOf("<") != -1) 
		{
			content = content.replaceAll("<", "?");
		}
		if(content != null && content.indexOf("&") != -1) 
		{
			char[] contentArray = content.toCharArray();
			int cLen = contentArray.length;
			
			for(int i = 0; i< cLen; i++) 
			{
				if('&'== contentArray[i]) 
				{
					// Only the text from this '&' onward is tested, so an entity must start
					// exactly here; "&#60;" is not in the list and becomes "?#60;".
					String tmp = content.substring(i, cLen);
					for (int j = 0; j < entities.length; ++j) 
					{
						if (tmp.startsWith(entities[j])) 
						{
							need = false;
							break;
						}
					}
					if (need) 
					{
						contentArray[i] = '?';
					}
					else 
					{
						need = true;
					}
				}
				strBuf.append(contentArray[i]);
			}
			return strBuf.toString();
		}
		return content;
	}
}
