/*
 * Orders Chapter objects by their length field, largest first; PdfBookmarkStore uses it to sort
 * the bookmarks it returns.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.parser.Chapter;

import java.util.Comparator;

final class BookmarkTimeComparator implements Comparator {

    final PdfBookmarkStore store;
    
    BookmarkTimeComparator(PdfBookmarkStore pdfbookmarkstore)
    {
        super();
        store = pdfbookmarkstore;
    }
    
    @Override
    public int compare(Object lhs, Object rhs) {
        Chapter nb1 = (Chapter)lhs;
        Chapter nb2 = (Chapter)rhs;
        
        if (nb1 instanceof Chapter && nb2 instanceof Chapter) {
        	// A smaller left length returns 1, so it sorts later: lengths 5 and 9 give 1, which
        	// puts 9 first. Equal lengths, or a null argument (which fails instanceof), give 0.
        	if(nb1.length < nb2.length){
                return 1;
        	}
            if (nb1.length != nb2.length)
                return -1;
        }
        
        return 0;
    }

}
