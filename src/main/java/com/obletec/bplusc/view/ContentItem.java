/*
 * Holds one content record in public mutable fields. Only chapterId, contentId and productId take
 * part in equals and hashCode, so items that differ in title, status, paths or updateTime still
 * compare equal and share a hash.
 */
package com.obletec.bplusc.view;

public final class ContentItem {
    public String title;

    public String author;

    public String category;

    public String productId;

    public String language;

    public int status;

    public String summary;

    public String note;

    public String publisher;

    public String version;

    public String filePath;

    public String coverPath;

    public String chapterId;

    public String contentId;

    public String coverUrl;

    public Long updateTime;

    @Override
    public final int hashCode()
    {
        // Null-safe 31-based hash over the same three keys equals compares; all three null gives
        // 31 * (31 * 31) = 29791. Changing a key while the item sits in a hash set or map leaves
        // it in the wrong bucket.
        return 31 * (31 * (31 + (chapterId == null ? 0 : chapterId.hashCode())) + (contentId == null ? 0:contentId.hashCode())) + (productId == null ? 0 : productId.hashCode());
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }

        ContentItem other = (ContentItem) obj;

        // Each key matches when both are null or both are equal strings.
        if (chapterId == null)
        {
            if (other.chapterId != null)
            {
                return false;
            }
        }
        else if (!chapterId.equals(other.chapterId))
        {
            return false;
        }

        if (contentId== null)
        {
            if (other.contentId != null)
            {
                return false;
            }
        }
        else if (!contentId.equals(other.contentId))
        {
            return false;
        }


        if (productId == null)
        {
            if (other.productId != null)
            {
                return false;
            }
        }
        else if (!productId.equals(other.productId))
        {
            return false;
        }

        return true;
    }

}
