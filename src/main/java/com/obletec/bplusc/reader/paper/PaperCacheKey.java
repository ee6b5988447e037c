/*
 * Value key that identifies a cached chapter page by nine text fields (book, chapter, author,
 * category, format, source, URL) plus its creation time. Equality and hashing use the same ten
 * fields, so equal keys give equal hashes and the key works in hash maps. Every field is compared
 * null-safely.
 */
package com.obletec.bplusc.reader.paper;

import java.util.Date;

public final class PaperCacheKey {
	/**
	 * Protected, so same-package code fills these in; there are no setters, and only bookId has a
	 * getter.
	 */
	protected String category, authorName, format, source, url, bookName,
			chapterName, chapterId, bookId;

	/**
	 * Set to the wall-clock milliseconds at construction and included in equality, so two keys
	 * with identical text fields made in different milliseconds are not equal.
	 */
	private long createdTime = new Date().getTime();

	public final String getBookId() {
		return bookId;
	}

	@Override
	public final int hashCode() {
		// Uses the usual multiply-by-31 hash, and null fields add 0. The term order differs from
		// the declaration order, but each term matches a field compared in equals.
		int result = 1;
		result = 31 * result + (chapterId == null ? 0 : chapterId.hashCode());
		result = 31 * result + (bookId == null ? 0 : bookId.hashCode());
		result = 31 * result + (category == null ? 0 : category.hashCode());
		result = 31 * result
				+ (authorName == null ? 0 : authorName.hashCode());
		result = 31 * result + (format == null ? 0 : format.hashCode());
		result = 31 * result + (source == null ? 0 : source.hashCode());
		result = 31 * result + (bookName == null ? 0 : bookName.hashCode());
		result = 31 * result + (url == null ? 0 : url.hashCode());
		// Since >>> binds tighter than ^, this XORs the high and low 32 bits of the time, the same
		// folding Long.hashCode uses.
		result = 31 * result + (int) (createdTime ^ createdTime >>> 32);
		result = 31 * result + (chapterName == null ? 0 : chapterName.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class check rather than instanceof; the class is final, so both give the
		// same result.
		if (getClass() != obj.getClass())
			return false;
		PaperCacheKey other = (PaperCacheKey) obj;
		if (chapterId == null) {
			if (other.chapterId != null)
				return false;
		} else if (!chapterId.equals(other.chapterId))
			return false;
		if (bookId == null) {
			if (other.bookId != null)
				return false;
		} else if (!bookId.equals(other.bookId))
			return false;
		if (category == null) {
			if (other.category != null)
				return false;
		} else if (!category.equals(other.category))
			return false;
		if (authorName == null) {
			if (other.authorName != null)
				return false;
		} else if (!authorName.equals(other.authorName))
			return false;
		if (format == null) {
			if (other.format != null)
				return false;
		} else if (!format.equals(other.format))
			return false;
		if (source == null) {
			if (other.source != null)
				return false;
		} else if (!source.equals(other.source))
			return false;
		if (bookName == null) {
			if (other.bookName != null)
				return false;
		} else if (!bookName.equals(other.bookName))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (createdTime != other.createdTime)
			return false;
		if (chapterName == null) {
			if (other.chapterName != null)
				return false;
		} else if (!chapterName.equals(other.chapterName))
			return false;
		return true;
	}
}
