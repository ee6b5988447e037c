/*
 * Receives FavoriteBooksLoader's collected content ID list, which may be null.
 */
package com.obletec.bplusc.reader;

import java.util.List;

public interface FavoriteBooksCallback {
    void onResult(List favoriteList);
}
