package com.obletec.bplusc.presenter.model;

/**
 * One recommended book. Every value is a string and is null until set.
 */
public class recommendTran {
	private String bookId;

    private String bookName;

    private String coverUrl;
    
    private String author;
    
    private String category;
    
    /**
     * score, wordCount and sortOrder are strings. Ordering them as text puts "10" before "9", so
     * parse them before comparing numerically.
     */
    private String score;
    
    private String wordCount;
    
    private String description;
    
    private String tag;
    
    private String sortOrder;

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
    
}
