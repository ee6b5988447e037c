/*
 * Reacts to every edit of the search box. Empty text shows the voice button, hides cancel and
 * clears keyword. Non-empty text swaps the two buttons and shows the tips panel. In both cases
 * loadTips then sends a fresh suggestion request, so emptying the box still sends a request with
 * an empty query.
 */
package com.obletec.bplusc.websearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bplusc.util.StringUtils;

/**
 * 搜索框文字变化时更新按钮状态，并请求搜索联想词
 */
final class SearchTextWatcher implements TextWatcher {

    final WebSearchResultTitle owner;

    SearchTextWatcher(WebSearchResultTitle owner){
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if(StringUtils.isEmpty(owner.searchEdit.getText()
                .toString())){
            owner.voiceButton.setVisibility(View.VISIBLE);
            owner.cancelButton.setVisibility(View.GONE);
            owner.keyword = "";
        }else{
            owner.voiceButton.setVisibility(View.GONE);
            owner.cancelButton.setVisibility(View.VISIBLE);
            owner.smartTipsLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the visibility changes; loadTips rereads the box text into keyword itself.
        WebSearchResultTitle.loadTips(owner);
    }

    @Override
    public final void beforeTextChanged(CharSequence s,
                                        int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s,
                                    int start, int count, int after) {
    }
}
