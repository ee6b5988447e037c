/*
 * Holds one book recommendation in public, mutable fields that RecommendationParser fills and
 * RecommendationHandler reads.
 */
package com.obletec.bplusc.share;

public final class RecommendationDataModel {
    public String longRecommend;
    
    public String wapRecommend;
    
    public String author;
    
    public String bookName;
    
    public String description;
    
    public String bigLogo;
    
    public String bookId;
    
    public String chapterId;
    
    final RecommendationParser parser;

    public RecommendationDataModel (RecommendationParser parser) {
        this.parser = parser;
        // Each field starts out as the JSON key it will be read from. The parser passes the field
        // as the key to getString and then overwrites it with the value, so a model that has not
        // been parsed holds key names, not data.
        longRecommend = "longrecommend";
        wapRecommend = "wap2recommend";
        author = "author";
        bookName = "contentName";
        description = "description";
        bigLogo = "bigLogo";
        bookId = "contentID";
        chapterId = "chapterID";
    }

    @Override
    public final String toString() {
        return "RecommendationDataModel [mReccommendLong=" + longRecommend 
            + ", mWapRecommend=" + wapRecommend + ", mAuthor=" + author + ", mBookName="
            + bookName + ", mDescription=" + description + ", mBigLogo=" + bigLogo
            + ", mBookId=" + bookId + ", mChapterId="
            + chapterId + "]";
    }
}
