package com.obletec.bplusc.reader.book.booknote;

/**
 * What the note editor does with the note it opens with: add a new one or modify it.
 */
public enum BookNoteOperation {
    /**
     * The constants are lower case, so name() and valueOf use "add" and "modify" exactly as
     * written.
     */
    add,
    modify
}
