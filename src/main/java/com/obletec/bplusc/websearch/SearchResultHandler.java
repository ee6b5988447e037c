/*
 * Receives replies to the suggestion requests and feeds them into the owning title view. A message
 * with what 203 and arg1 0 carries the response bytes, which are decoded with the platform default
 * charset, parsed by parseTips into owner.tips and pushed to the tips list. Any other arg1 shows a
 * no-tips toast. Other message codes are ignored, and exceptions are printed rather than rethrown.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;

/**
 * 处理联想词请求的结果
 */
final class SearchResultHandler extends Handler {

    final WebSearchResultTitle owner;

    SearchResultHandler(WebSearchResultTitle owner){
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (owner.handler != null) {
            try {
                if (msg.what == 203) {
                    // /联想词listview
                    int resultCode = msg.arg1;
                    if (resultCode == 0) {
                        byte[] data = (byte[]) msg.obj;
                        char[] tmp = new String(data).toCharArray();
                        String resultForTips = String.copyValueOf(tmp);
                        owner.tips = WebSearchResultTitle.parseTips(resultForTips);
                        owner.tipCount = owner.tips.size();
                        // 更新数据
                        owner.tipsAdapter.notifyDataSetChanged();
                        // 设置adaper
                        owner.tipsListView.setAdapter(owner.tipsAdapter);
                        // An empty reply collapses the tips panel that SearchTextWatcher made
                        // visible when the text became non-empty.
                        if(owner.tipCount == 0){
                            owner.smartTipsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(owner.context, R.string.no_tips, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
