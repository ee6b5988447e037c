/*
 * Delivers final outcomes to the owner's listener on the handler's thread. A what 1 message passes
 * its ChapterListRsp, or null when none is attached, to onChapterListReady. A what 2 message
 * passes its status string, or null, to onChapterListError. In both cases arg1 goes along as the
 * second argument. Other codes are ignored, as is any message that arrives after release or when
 * there is no listener.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

final class ChapterResultHandler extends Handler
{
    final ChapterListManager owner;
    
    ChapterResultHandler(ChapterListManager chapterListManager)
    {
        this.owner = chapterListManager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (!owner.released)
        {
            String status = null;
            int paraCount = msg.arg1;
            int what = msg.what;
            switch (what)
            {
            case 0:
                break;
                
            case 1:
                if (owner.listener != null)
                {
                    ChapterListRsp chapterList = null;
                    if (msg.obj != null && msg.obj instanceof ChapterListRsp)
                    {
                        chapterList = (ChapterListRsp) msg.obj;
                    }
                    owner.listener.onChapterListReady(chapterList, paraCount);
                }
                break;

            case 2:
                if (owner.listener != null)
                {
                    if (msg.obj != null)
                    {
                        status = (String) msg.obj;
                    }
                    owner.listener.onChapterListError(status, paraCount);
                }
                break;

            default:
                break;
            }
        }
    }

}
