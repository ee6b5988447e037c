/*
 * Holds the monthly book list parsed from a JSON file in app storage. The single instance in
 * MonthlyCacheHolder loads the file in its constructor. MonthlyRequestTask calls loadData again
 * after writing a newer file. Getters and loadData are synchronized on the instance, so a reload
 * never interleaves with a getter call.
 */
package com.obletec.bplusc.bookshelf.monthly;

import android.text.TextUtils;

import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonthlyCache
{
    private List items;
    private int count;

    private MonthlyCache()
    {
        count = 0;
        loadData();
    }

    /**
     * The unused byte parameter gives MonthlyCacheHolder a package-level way to build the instance
     * while the no-argument constructor stays private.
     */
    MonthlyCache(byte unused)
    {
        this();
    }

    public static MonthlyCache getInstance()
    {
        return MonthlyCacheHolder.INSTANCE;
    }

    public final synchronized int getCount()
    {
        return count;
    }

    public final synchronized List getItems()
    {
        return items;
    }

    /**
     * If the file is absent, items and count keep their previous values, which are null and 0 on
     * the first load.
     */
    public final synchronized void loadData()
    {
        if (FileUtils.fileExists("/data/data/com.taltato.prein/monthly"))
        {
            String content = FileUtils.readFile("/data/data/com.taltato.prein/monthly");
            new MonthlyKeys();
            try
            {
                List list = new ArrayList();
                JSONObject jsonObject = new JSONObject(content);
                // getString throws JSONException when an element lacks one of the four keys, and
                // parsing then jumps to the catch block.
                JSONArray itemArray = jsonObject.getJSONArray("vipUserMonthList");
                int length = itemArray.length();
                for (int i = 0; i < length; i++)
                {
                    JSONObject itemObject = (JSONObject) itemArray.get(i);
                    String name = itemObject.getString("vipUserMonthName");
                    String cover = itemObject.getString("vipUserMonthCover");
                    String url = itemObject.getString("vipUserMonthUrl");
                    String bookName = itemObject.getString("vipUserMonthBookName");
                    MonthlyItem monthlyItem = new MonthlyItem();
                    // Stop at the first entry without a name or url
                    if (TextUtils.isEmpty(name))
                        break;
                    else
                        monthlyItem.name = name;
                    monthlyItem.cover = cover;
                    if (TextUtils.isEmpty(url))
                        break;
                    monthlyItem.url = url;
                    monthlyItem.bookName = bookName;
                    list.add(monthlyItem);
                }
                // The list is swapped in only after the whole array has been read, so a parse
                // failure never publishes a partial list.
                items = list;
                if (items != null)
                    count = items.size();
            }
            catch (JSONException e)
            {
                // After a parse failure an existing list is replaced by an empty one with count 0,
                // while a null list stays null.
                Logger.error("xr", "[MonthlyCache] initData JSONException");
                if (items != null)
                {
                    items = new ArrayList();
                    count = 0;
                }
                e.printStackTrace();
            }
        }
    }
}
