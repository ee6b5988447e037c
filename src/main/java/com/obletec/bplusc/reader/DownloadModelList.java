/*
 * Holds a batch-download list of ChapterRequest objects, unique by contentId2, and mirrors each
 * kept id in a parallel id list. addModel and removeModel keep the two collections in step, and
 * clearModels empties both together.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 批量下载，队列保存
 */
public final class DownloadModelList {
	/**
	 * Same members in the same order as models, holding only the ids.
	 */
	private ArrayList modelIds;
    private Vector models;

    public DownloadModelList() {
        this.models = new Vector();
        this.modelIds = new ArrayList();
    }
    public final void addModel(ChapterRequest model) {
        // A null model is ignored, but a model whose contentId2 is null throws once the list is
        // non-empty.
        if (model != null) {
            if (this.models.size() != 0) {
                int i = 0;
                while (i < this.models.size()) {
                    if (model.contentId2.equals(((ChapterRequest) this.models.get(i))
                            .contentId2)) {
                        // A duplicate id is logged and dropped, so the first request for a chapter
                        // wins.
                        Logger.info("zc", "multiDownModel...23..=beans.add(model);");
                        return;
                    }
                    i++;
                }
                this.modelIds.add(model.contentId2);
                this.models.add(model);
            } else {
                this.models.add(model);
                this.modelIds.add(model.contentId2);
            }
        }
    }

    public final void removeModel(ChapterRequest model) {
        int i = 0;
        while (i < this.models.size()) {
            // Only the first entry with a matching id is removed. The match is by id, not
            // identity, so another object with the same id still removes it.
            if (model.contentId2.equals(((ChapterRequest) this.models.get(i)).contentId2)) {
                Logger.info("zc", "multiDownModel...49..=beans.remove(model);");
                this.models.remove(this.models.get(i));
                try {
                    this.modelIds.remove(model.contentId2);
                } catch (Exception e) {
                }
                this.models.size();
                return;
            }
            i++;
        }
    }

    public final void clearModels() {
        this.models.clear();
        this.modelIds.clear();
    }

    /**
     * Returns the live list, not a copy, so changing it directly can break its pairing with
     * models.
     */
    public final ArrayList getModelIds() {
        return this.modelIds;
    }

    public final Vector getModels() {
        return this.models;
    }
}
