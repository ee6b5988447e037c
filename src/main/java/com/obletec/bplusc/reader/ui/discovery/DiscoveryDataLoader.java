/*
 * Reads a JSON file into a string with all whitespace removed, parses it, and keeps the results in
 * fields for the screen to read. Call load() once before using the getters. Until then the section
 * list is empty and the title is null. load() reads the file, takes the optional title, and then
 * runs the section parser and the top-item parser in that order. Each parser catches its own
 * JSONException, so a failure in one does not stop the other. Picture and link paths that do not
 * already start with baseUrl get it prepended.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从文件中解析JSON数据，加载到成员变量中
 * 
 */
public final class DiscoveryDataLoader
{
    /**
     * Prefix added to relative paths. For example, "/img/a.png" becomes baseUrl + "/img/a.png",
     * while a value already starting with baseUrl is kept as is.
     */
    private final String baseUrl = "http://wap.bookportal.example";
    
    /** 最热版块列表 */
    private List hotSections;
    /** 最热版块条目列表 */
    private List contentItems;
    /** 最热版块中的一个条目 */
    private HotContentData item;
    /** 一个条目的跳转参数 */
    private JumpParams params;
    /** 最热版块标题 */
    private String contentTitle = null;
    /** 置顶条目列表 */
    private List hotTopItems;
    
    /**
     * The section being built by parseHotSections. It is replaced for each "hot" entry and added
     * to hotSections only after all of its items parse.
     */
    private DiscoverySection section;
    /**
     * Whitespace-stripped file text from the last load. The error dump in load() indexes into it,
     * so character positions refer to the stripped text, not the file.
     */
    private String json;
    
    private String filePath;
    /**
     * Used only by formatPageView to look up the page-view unit string.
     */
    private Context context;
    
    /**
     * Constructor
     * @param filePath JSON数据文件路径
     * @param context App Context
     */
    public DiscoveryDataLoader(String filePath, Context context)
    {
        this.filePath = filePath;
        this.context = context;
        // Both lists are created here, so the getter returns an empty list rather than null when
        // the file is missing or invalid. contentItems, by contrast, is recreated for each
        // section.
        hotSections = new ArrayList();
        hotTopItems = new ArrayList();
    }
    
    /**
     * 读取文件并解析数据
     */
    public final void load()
    {
        // readFile returns an empty string when the file cannot be opened, which skips parsing
        // entirely.
        json = readFile();
        
        if (!StringUtils.isEmpty(json))
        {
            try
            {
                JSONObject root = new JSONObject(json);

                JSONArray array = new JSONArray();
                
                // isNull is true for both a missing key and a JSON null, so in either case
                // contentTitle stays null.
                if (!root.isNull("contentTitle"))
                {
                    contentTitle = root.getString("contentTitle");
                }
                
                // Sections are parsed before top items. Each helper stops only its own loop on bad
                // input and keeps the entries already added.
                parseHotSections(root);
                
                parseHotTopItems(root);
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                
                // org.json messages end with "at character N of <text>". The digits between the
                // marker and the first "of" after it are parsed as N. For example, "... at
                // character 57 of {..." gives 57.
                String message = e.getMessage();
                if (!StringUtils.isEmpty(message) &&message.contains("at character")) {
                	
                	String number = "at character";
                	int index = message.indexOf(number);
                	int of = message.indexOf("of", index);
                	if (index != -1 && of != -1) {
                		try {
                			int position = Integer.parseInt(message.substring(index + number.length(), of).trim());
                			if (position != -1) {
                				// Logs the single character just before the reported position.
                				Logger.debug("kestrel", "position..." + position + "..." + json.substring(position - 1,position));
                				int length = json.length();
                				String errorJSONString;
                				// Dumps the 1000-character block that contains the position. For
                				// position 2345 and length 5000, 2 < 5 gives substring(2000,
                				// 3000). For length 2500, 2 == 2 gives substring(2000, 2500). Any
                				// parse or range exception here is ignored by the empty catch
                				// below.
                				if (position / 1000 < length / 1000) {
                					errorJSONString = json.substring((position / 1000) * 1000, (position / 1000 + 1) * 1000);
                				} else {
                					errorJSONString = json.substring((position/1000) * 1000, length);
                				}
                				Logger.debug("kestrel", errorJSONString);
                			}
                		} catch (Exception e2) {
						}
                	}
                	
                	
                }
            }
        }
        
    }
    
    /**
     * Builds one DiscoverySection for each "hot" entry that has a ctype. Entries without a ctype
     * are skipped. contentInfo, jumpType and jumpParams are required: getString throws when one is
     * missing, and that ends the whole loop, so later sections are lost too.
     */
    private void parseHotSections(JSONObject root)
    {
        try
        {
            if (!root.isNull("hot"))
            {
                JSONArray hotArr = root.getJSONArray("hot");
                for (int i = 0; i < hotArr.length(); i++)
                {
                    JSONObject hotObj = hotArr.getJSONObject(i);
                    section = new DiscoverySection();
                    if (!hotObj.isNull("ctype"))
                    {
                        section.setLayoutType(hotObj.getInt("ctype"));
                        contentItems = new ArrayList();
                        
                        String key = "contentInfo";
                        
                        // getString returns a nested array as its JSON text and also accepts a
                        // string holding JSON text. Wrapping the value as {"contentInfo": ...} and
                        // reparsing it yields an array either way.
                        String itemString = hotObj.getString(key);
                        String jSonString = "{\"contentInfo\":" + itemString + "}";
                        JSONObject json = new JSONObject(jSonString);
                        JSONArray array = new JSONArray();
                        array = json.getJSONArray(key);
                        
                        params = new JumpParams();
                        for (int j = 0; j < array.length(); j++)
                        {
                            JSONObject itemObject = array.getJSONObject(j);
                            item = new HotContentData();
                            if (!itemObject.isNull("title"))
                            {
                                item.setTitle(itemObject.getString("title"));
                            }
                            if (!itemObject.isNull("description"))
                            {
                                item.setDescription(itemObject.getString("description"));
                            }
                            if (!itemObject.isNull("pageview"))
                            {
                                String pageView = itemObject.getString("pageview");
                                pageView = formatPageView(pageView);
                                // Optional fields are set only when present and non-null.
                                // Otherwise the item keeps whatever HotContentData defaults to.
                                item.setPageView(pageView);
                            }
                            
                            if (!itemObject.isNull("picurl"))
                            {
                                String url = itemObject.getString("picurl");
                                if (!url.startsWith(baseUrl))
                                {
                                    url = baseUrl + url;
                                }
                                item.setPicUrl(url);
                            }
                            if (!itemObject.isNull("isHot"))
                            {
                                item.setHot(itemObject.getString("isHot"));
                            }
                            if (!itemObject.isNull("contentType"))
                            {
                                item.setContentType(itemObject.getString("contentType"));
                            }                            
                            
                            item.setJumpType(itemObject.getString("jumpType"));
                            
                            // The same rewrapping trick turns jumpParams into an array, whether it
                            // arrives as an array or as JSON text.
                            String jsonString = itemObject.getString("jumpParams");
                            jsonString = "{\"jumpParams\":" + jsonString + "}";
                            JSONObject jsonObj = new JSONObject(jsonString);
                            JSONArray paramsArr = new JSONArray();
                            paramsArr = jsonObj.getJSONArray("jumpParams");
                            
                            // A fresh JumpParams is created for each item so items never share
                            // one. All entries of a single item's jumpParams array merge into this
                            // one object, and later entries overwrite fields set by earlier ones.
                            params = new JumpParams();
                            for (int m = 0; m < paramsArr.length(); m++)
                            {
                                JSONObject paramObj = paramsArr.getJSONObject(m);
                                if (!paramObj.isNull("URL"))
                                {
                                    String url = paramObj.getString("URL");
                                    if (!url.startsWith(baseUrl))
                                    {
                                        url = baseUrl + url;
                                    }
                                    
                                    params.url = url;
                                }
                                if (!paramObj.isNull("contentID"))
                                {
                                    params.contentID = paramObj.getString("contentID");
                                }
                                if (!paramObj.isNull("chapterID"))
                                {
                                    params.chapterID = paramObj.getString("chapterID");
                                }
                                if (!paramObj.isNull("offset"))
                                {
                                    // getInt throws on a non-numeric offset, which aborts the
                                    // remaining sections. When the key is absent, offset stays 0.
                                    params.offset = paramObj.getInt("offset");
                                }
                                if (!paramObj.isNull("contentName"))
                                {
                                    params.contentName = paramObj.getString("contentName");
                                }
                                if (!paramObj.isNull("bigLogo"))
                                {
                                    String bigLogo = paramObj.getString("bigLogo");
                                    if (!bigLogo.startsWith(baseUrl))
                                    {
                                        bigLogo = baseUrl + bigLogo;
                                    }

                                    params.bigLogo = bigLogo;
                                }
                                if (!paramObj.isNull("type"))
                                {
                                    params.type = paramObj.getString("type");
                                }
                                if (!paramObj.isNull("rtid"))
                                {
                                    params.rtid = paramObj.getString("rtid");
                                }
                                if (!paramObj.isNull("ppid"))
                                {
                                    params.ppid = paramObj.getString("ppid");
                                }
                                if (!paramObj.isNull("ln"))
                                {
                                    params.ln = paramObj.getString("ln");
                                    if (!StringUtils.isEmpty(params.ln)) {
                                    	Logger.debug("kestrel", "mParams.ln..." + params.ln);
                                    }
                                }
                                
                                // Runs once per jumpParams entry with the same object. If the
                                // array is empty, setJumpParams is never called for the item.
                                item.setJumpParams(params);
                            }
                            
                            // The item is added whether or not it received jump parameters.
                            contentItems.add(item);
                        }
                        
                        // Only reached when every item of the section parsed, so no partial
                        // section is ever added to hotSections.
                        section.setBlocks(contentItems);
                        hotSections.add(section);
                    }
                }
            }
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Turns each "hotTop" entry into a TopEntryData with an optional title and picture URL. No
     * field is required, so only a malformed array or entry ends the loop early.
     */
    private void parseHotTopItems(JSONObject root)
    {
        try
        {
            if (!root.isNull("hotTop"))
            {
                JSONArray hotTopArr = root.getJSONArray("hotTop");
                for (int i = 0; i < hotTopArr.length(); i++)
                {
                    JSONObject hotTopObj = hotTopArr.getJSONObject(i);

                    TopEntryData data = new TopEntryData();
                    
                    if (!hotTopObj.isNull("title"))
                    {
                        data.setTitle(hotTopObj.getString("title"));
                    }
                    if (!hotTopObj.isNull("picurl"))
                    {
                        String url = hotTopObj.getString("picurl");
                        if (!url.startsWith(baseUrl))
                        {
                            url = baseUrl + url;
                        }
                        data.setPicUrl(url);
                    }
                    
                    Logger.debug("kestrel", data.toString());
                    hotTopItems.add(data);
                }
                
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 返回最热版块列表
     * @return 最热版块列表
     */
    public final List getHotSections()
    {
        // Returns the internal list itself, not a copy.
        return hotSections;
    }
    
    /**
     * 格式化条目浏览量<br>
     * 不大于1万，原样返回<br>
     * 大于1万，如 11200 -> 1.1 加上浏览量单位
     * @param pageView 原始数据
     * @return 格式化后的字符串
     */
    private String formatPageView(String pageView)
    {
        // Examples: 11200 gives one = 1 and two = 1200 / 1000 = 1, so "1.1" plus the unit. 10500
        // gives two = 0, so "1" plus the unit. Digits are truncated, not rounded: 19999 becomes
        // "1.9". Exactly 10000 is not above the threshold and stays "10000".
        if (StringUtils.isEmpty(pageView))
        {
            return "";
        }
        // 只含数字
        if (Pattern.compile("[0-9]*").matcher(pageView).matches())
        {
            try
            {
                // A digit string too large for an int throws NumberFormatException. The catch
                // ignores it and the original text is returned.
                int result = Integer.parseInt(pageView);
                if (result > 10000)
                {
                    int one = result / 10000;
                    int two = result % 10000;
                    two /= 1000;
                    if (two > 0)
                    {
                        pageView = one + "." + two;
                    }
                    else
                    {
                        pageView = one + "";
                    }
                    pageView += context.getResources().getString(R.string.discovery_hot_content_page_view_unit);
                }
            }
            catch (Exception e)
            {
            }
        }
        
        return pageView;
    }
    
    /**
     * Reads the file in chunks of 1024 characters as UTF-8. If reading fails, it returns whatever
     * was gathered so far, which may be empty.
     */
    private String readFile()
    {
        FileInputStream is = null;
        InputStreamReader reader= null;
        StringBuffer buffer = new StringBuffer();
        try
        {
            is = new FileInputStream(filePath);
            reader = new InputStreamReader(is, Charset.forName("UTF-8"));
            char[] buff = new char[1024];
            int len = -1;
            while ((len = reader.read(buff)) != -1)
            {
                // Every whitespace character is removed, including any inside JSON string values,
                // so the parser sees one compact line.
                buffer.append(new String(buff, 0, len).replaceAll("\n", "").replaceAll("\\s*", ""));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    // Closing the reader also closes the underlying stream. The separate close of
                    // the stream covers the case where the reader was never created.
                    reader.close();
                }
                if (is != null)
                {
                    is.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * 最热版块标题
     * @return 最热版块标题
     */
    public final String getContentTitle()
    {
        // Null until a load finds a non-null contentTitle.
        return contentTitle;
    }
    
}
