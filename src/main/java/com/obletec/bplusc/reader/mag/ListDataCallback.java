/*
 * Stores the favourites list in the reader's favoriteList, then calls onFavoritesLoaded so that
 * method sees the new list.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.FavoriteBooksCallback;

import java.util.List;

final class ListDataCallback implements FavoriteBooksCallback {
    final MagazineReader reader;

    ListDataCallback(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void onResult(List list) {
        reader.favoriteList = list;
        reader.onFavoritesLoaded();
    }
}
