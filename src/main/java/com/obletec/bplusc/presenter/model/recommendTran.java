/*
 * Carries one recommendation as strings. Part of it describes the recommended book: id, name,
 * cover, author, category, score, word count, description, tag and sort order. The rest records
 * the recommendation itself: transaction id, who recommended to whom, time, type, way, status,
 * portal type, content id and catalog id. Each field has a plain setter. bookName, coverUrl,
 * recommender and recommended have no getter here, so they can be written but not read back
 * through this class.
 */
package com.obletec.bplusc.presenter.model;

public class recommendTran {
	private String bookId;

    private String bookName;

    private String coverUrl;
    
    private String author;
    
    private String category;
    
    /**
     * score and wordCount are strings, so any arithmetic or numeric comparison needs them parsed
     * first.
     */
    private String score;
    
    private String wordCount;
    
    private String description;
    
    private String tag;
    
    /**
     * Kept as a string, so sorting records by it directly compares text: "10" sorts before "9",
     * and callers needing numeric order must parse it.
     */
    private String sortOrder;

    /** Share-link reply (GetShareLinkRsp.recommendTrand): the recommendation as the portal recorded it. */
    private String transId;

    private String recommender;

    private String recommended;

    /**
     * A string with no format fixed here; nothing parses or checks it.
     */
    private String recommendTime;

    private String recommendType;

    private String recommendWay;

    /**
     * status and the type fields take whatever string is set; this class defines no allowed
     * values.
     */
    private String status;

    private String portalType;

    private String contentId;

    private String catalogId;

    public final String getBookId()
    {
        return bookId;
    }

    public final void setBookId(String bookId)
    {
        this.bookId = bookId;
    }
    
    public final void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    /**
     * The parameter is named cover but is stored in coverUrl unchanged.
     */
    public final void setCoverUrl(String cover)
    {
        this.coverUrl = cover;
    }
    
    public final String getAuthor(){
    	return author;
    }
    
    public final void setAuthor(String author){
    	this.author = author;
    }
    
    public final String getCategory(){
    	return category;
    }
    
    public final void setCategory(String category){
    	this.category = category;
    }
    
    public final String getScore(){
    	return score;
    }
    
    public final void setScore(String score){
    	this.score = score;
    }
    
    public final String getWordCount(){
    	return wordCount;
    }
    
    public final void setWordCount(String wordCount){
    	this.wordCount = wordCount;
    }
    
    public final String getDescription(){
    	return description;
    }
    
    public final void setDescription(String description){
    	this.description = description;
    }
    
    public final String getTag(){
    	return tag;
    }
    
    public final void setTag(String tag){
    	this.tag = tag;
    }
    
    public final String getSortOrder(){
    	return sortOrder;
    }
    
    public final void setSortOrder(String sortOrder){
    	this.sortOrder = sortOrder;
    }
    
    public final String getTransId(){
    	return transId;
    }
    
    public final void setTransId(String transId){
    	this.transId = transId;
    }
    
    public final void setRecommender(String recommender){
    	this.recommender = recommender;
    }
    
    public final void setRecommended(String recommended){
    	this.recommended = recommended;
    }
    
    public final String getRecommendTime(){
    	return recommendTime;
    }
    
    public final void setRecommendTime(String recommendTime){
    	this.recommendTime = recommendTime;
    }
    
    public final String getRecommendType(){
    	return recommendType;
    }
    
    public final void setRecommendType(String recommendType){
    	this.recommendType = recommendType;
    }
    
    public final String getRecommendWay(){
    	return recommendWay;
    }
    
    public final void setRecommendWay(String recommendWay){
    	this.recommendWay = recommendWay;
    }
    
    public final String getStatus(){
    	return status;
    }
    
    public final void setStatus(String status){
    	this.status = status;
    }
    
    public final String getPortalType(){
    	return portalType;
    }
    
    public final void setPortalType(String portalType){
    	this.portalType = portalType;
    }
    
    public final String getContentId(){
    	return contentId;
    }
    
    public final void setContentId(String contentId){
    	this.contentId = contentId;
    }
    
    public final String getCatalogId(){
    	return catalogId;
    }
    
    public final void setCatalogId(String catalogId){
    	this.catalogId = catalogId;
    }
    
}
