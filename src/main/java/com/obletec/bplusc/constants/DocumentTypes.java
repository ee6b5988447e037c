/*
 * Lists lowercase, dot-free extensions of Word, PowerPoint and Excel documents.
 */
package com.obletec.bplusc.constants;

/**
 * Office document file extensions.
 */
public final class DocumentTypes
{

    public static final String[] documentExtensions = { "doc", "docx", "ppt", "pptx",
            "xls", "xlsx" };
}
