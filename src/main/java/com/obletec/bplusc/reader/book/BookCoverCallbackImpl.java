/*
 * Empty implementation of the cover callback; it only keeps the cover view it was built for.
 */
package com.obletec.bplusc.reader.book;

final class BookCoverCallbackImpl implements BookCoverCallback
{
	 final BookCoverView	owner;

    BookCoverCallbackImpl(BookCoverView view)
	{
		this.owner = view;
	}
}
