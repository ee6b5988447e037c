package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.FavoriteBooksCallback;

import java.util.List;

final class ChapterListListener implements FavoriteBooksCallback {
    final ComicReader reader;

    ChapterListListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onResult(List list) {
        // The list is stored before ai() runs, so the state is refreshed from the new list.
        reader.favoriteList = list;
        reader.refreshFavoriteState();
    }
}
