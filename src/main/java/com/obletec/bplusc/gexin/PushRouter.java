/*
 * Singleton, bound to the first context passed, that decides what a payload does. dispatch parses
 * the payload with PushMessageParser. Several messages go to GexinWakeup as one list for the
 * multi-message page. A single message is routed by its sendTime and status values to a page
 * launch, a stored notice, or a daily reward action. The two start methods, also used by
 * ItemClickListener, launch GexinWakeup with the flag and URL it routes on.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.cache.GexinPushManager;
import com.obletec.bplusc.daoframework.GexinPush;
import com.obletec.bplusc.util.DailyPromptGate;
import com.obletec.bplusc.util.Logger;

import java.util.LinkedList;

import org.json.JSONException;

/**
 * 解析个信透传消息，并通过 GexinWakeup 跳转到对应页面
 *
 */

public final class PushRouter
{
    private static PushRouter instance;

    public final String defaultType = "3";

    private Context context;

    private PushRouter(final Context ctx)
    {
        context = ctx;
    }

    public static PushRouter getInstance(final Context ctx)
    {
        if (instance == null)
        {
            instance = new PushRouter(ctx);
        }
        return instance;
    }

    public final void dispatch(final String data)
    {
        PushMessageParser parser;
        try
        {
            parser = new PushMessageParser(data);
        }
        catch (final JSONException e1)
        {
            // Malformed JSON is printed and dropped, and nothing is shown.
            e1.printStackTrace();
            return;
        }
        final LinkedList messages = parser.getMessages();
        if (messages.size() == 0)
        {
            return;
        }

        if (messages.size() == 1)
        {
        	GexinPush item = (GexinPush)messages.get(0);
            // Order matters, because the status 3 check must precede the branch that opens pages
            // for 5 and 6. For example, sendTime 5 with status 3 is only stored, while sendTime 5
            // with status 1 opens the abstract page. sendTime values not listed are ignored.
            if ("1".equals(item.getSendTime())
                    || "2".equals(item.getSendTime()))
            {
            	Logger.info("GexinSdkMsgReceiver", "startNewsReadPaper");
            	startNewsReadPaper(item);
            }
            else if("3".equals(item.getStatus())
            		&& ("5".equals(item.getSendTime())
            		|| "6".equals(item.getSendTime())))
            {
            	Logger.info("GexinSdkMsgReceiver", "noticeLocalBookshelf");
            	
            	item.setReceiverId(String.valueOf(System.currentTimeMillis()));
            	item.setAction("0");
            	GexinPushManager.getInstance().insertPush(item);
            }
            else if("5".equals(item.getSendTime())
                    || "6".equals(item.getSendTime())
                    || "3".equals(item.getSendTime()))
            {
            	Logger.info("GexinSdkMsgReceiver", "startAbstractPaper");
            	startAbstractPaper(item);
            }
            else if("7".equals(item.getSendTime()))
            {
            	Logger.info("mission", "mission reward push message");
            	DailyPromptGate gate = new DailyPromptGate(context);
            	// The finish action is sent only when DailyPromptGate.shouldShowToday allows it.
            	if(gate.shouldShowToday()){
            		gate.sendAction("action.duty.finish");
            	}
            }
            return;
        }
        else
        {
            Intent intent = new Intent( context, GexinWakeup.class );
            intent.putExtra("JUMP_MUL_NEWSPAPER", true);
            // LinkedList is Serializable, so the whole list travels as one extra.
            intent.putExtra( "GexinItemData", messages );
            // NEW_TASK is needed because the stored context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);            
            context.startActivity(intent);
        }
    }

    public final void startNewsReadPaper(GexinPush item)
    {
    	Logger.debug("tag", "startNewsReadPaper : url = " + item.getClientId());
        Intent intent = new Intent( context, GexinWakeup.class );
        intent.putExtra("jump_information", true);
        // The URL is the clientId field, which PushMessageParser fills from extra.contentType.
        intent.putExtra("URL", item.getClientId() );
        intent.putExtra( "GexinItemData", item );
        intent.putExtra("isBackNewsPaper", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void startAbstractPaper(GexinPush item)
    {
    	Logger.debug("tag", "startAbstractPaper : url = " + item.getClientId());
        Intent intent = new Intent( context, GexinWakeup.class );
        intent.putExtra("jump_push_inf", true);
        intent.putExtra("URL", item.getClientId() );
        intent.putExtra( "GexinItemData", item );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
        context.startActivity(intent);
    }
}
