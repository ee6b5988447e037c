/*
 * Turns one JSON payload string into a list of GexinPush items. Parsing happens eagerly in the
 * constructor, which throws JSONException if the string is not a JSON object. The total field
 * selects the layout. Each message object is then copied field by field into a GexinPush, with
 * most values taken from its nested extra object. Several JSON keys land in setters with unrelated
 * names, and PushRouter and ItemClickListener read them back through those names.
 */
package com.obletec.bplusc.gexin;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obletec.bplusc.daoframework.GexinPush;

/**
 * 解析个信透传消息
 * 
 * 
 */
public final class PushMessageParser
{
    private LinkedList messages;

    private final String totalKey = "total";

    private final String messagesKey = "messages";

    private final String titleKey = "Title";

    private final String msgKey = "Msg";

    private final String urlKey = "url";

    private final String extraKey = "extra";

    private final String bTypeKey = "bType";

    private final String contentIdKey = "contentId";

    private final String catalogIdKey = "catalogId";

    private final String chapterIdKey = "chapterId";

    private final String effectIdKey = "effectId";

    private final String contentTypeKey = "contentType";

    private final String picsKey = "Pics";

    private final String picTypeKey = "picType";

    private final String picUrlKey = "picUrl";

    private final String isUnFoldKey = "isUnFold";

    private final String coverImgKey = "coverImg";
    
    private final String recommendIdKey = "recommendId";
    
    private final String activityContTypeKey = "activityContType";
    

    private final String typeOne = "1";
    private final String typeTwo = "2";
    private final String typeThree = "3"; 
    
    public PushMessageParser(final String data) throws JSONException
    {
        messages = new LinkedList();
        parseMessages(new JSONObject(data));
    }

    private void parseMessages(final JSONObject jsonObject)
    {
        // optInt gives 0 when total is missing or not numeric, so a bare object is itself the
        // single message. A total of 1 expects messages to be an object. Any other value, such as
        // 2 or -1, expects an array, which is read in order with non-object entries skipped.
        final int total = jsonObject.optInt(totalKey);
        if (total == 0)
        {
            parseMessage(jsonObject);
        }
        else if (total == 1)
        {
            parseMessage(jsonObject.optJSONObject(messagesKey));
        }
        else
        {
            final JSONArray jsonArray = jsonObject.optJSONArray(messagesKey);
            if (jsonArray != null)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    parseMessage(jsonArray.optJSONObject(i));
                }
            }
        }
    }

    private void parseMessage(final JSONObject jsonObject)
    {
        // A missing object or array slot arrives as null and adds nothing.
        if (jsonObject != null)
        {
        	GexinPush item = new GexinPush();
            item.setMessageId(jsonObject.optString(titleKey));
            item.setTitle(jsonObject.optString(msgKey));
            item.setUrl(jsonObject.optString(urlKey));

            // A missing extra is replaced by an empty object, so every field read from it becomes
            // an empty string rather than null.
            final JSONObject extra = jsonObject.optJSONObject(extraKey) != null ? jsonObject.optJSONObject(extraKey) : new JSONObject();
            // bType goes to sendTime, which the routers test as the message kind. contentType goes
            // to clientId, which PushRouter passes on as the page URL. effectId goes to status.
            item.setSendTime(extra.optString(bTypeKey));
            item.setType(extra.optString(catalogIdKey));
            item.setContent(extra.optString(contentIdKey));
            item.setCreateTime(extra.optString(chapterIdKey));
            item.setClientId(extra.optString(contentTypeKey));
            item.setStatus(extra.optString(effectIdKey));
            
            item.setAppId(extra.optString(activityContTypeKey));
            item.setImageUrl(extra.optString(recommendIdKey));
            
            // effectId 为 3 时标记置为 "1"，其余情况置为 "2"
            if( typeOne.equals(item.getStatus()) || typeTwo.equals(item.getStatus()) )
            {
            	item.setTaskId(typeTwo);
            }
            else if( typeThree.equals(item.getStatus()))
            {
            	item.setTaskId(typeOne);
            }
            else
            {
            	item.setTaskId(typeTwo);
            }
            
            // Without Pics, senderName and badgeCount keep whatever a new GexinPush starts with.
            final JSONObject pics = extra.optJSONObject(picsKey);
            if (pics != null)
            {
                item.setSenderName(pics.optString(picTypeKey));
                item.setBadgeCount(pics.optString(picUrlKey));
            }
            item.setChannel(extra.optString(isUnFoldKey));
            item.setPayload(extra.optString(coverImgKey));
            messages.add(item);
        }

    }

    public final LinkedList getMessages()
    {
        return messages;
    }
}
