/*
 * Tracks a 1-based current page against a total, starting at page 1. nextPage and prevPage move
 * only within 1 to total and report whether they moved. setCurrentPage stores any value unchecked.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

public final class PageCounter {
	private int currentPage;

	private String name;
	private int totalPages;

	public PageCounter(String name, int totalPages) {
		this.name = name;
		this.currentPage = 1;
		this.totalPages = totalPages;
		// When totalPages is 0 or less the counter starts at 0, and then hasNextPage and
		// hasPrevPage are both false.
		if (this.currentPage > this.totalPages)
			this.currentPage = 0;
	}

	public final String getName() {
		return this.name;
	}

	public final int getCurrentPage() {
		return this.currentPage;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public final int getTotalPages() {
		return this.totalPages;
	}

	public final boolean nextPage() {
		boolean result = false;

		if (this.currentPage < this.totalPages) {
			this.currentPage += 1;
			result = true;
		}

		return result;
	}

	public final boolean prevPage() {
		boolean result = true;

		if (this.currentPage > 1) {
			this.currentPage -= 1;
		} else {
			result = false;
		}

		return result;
	}

	public final boolean hasNextPage() {
		return this.currentPage < this.totalPages;
	}

	public final boolean hasPrevPage() {
		return this.currentPage > 1;
	}
}
