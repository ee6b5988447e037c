/*
 * A plain holder for the user guide's image URL, title and description, each starting as "".
 */
package com.obletec.bplusc.bookshelf;

public final class UserGuideInfo {

    public String imgUrl = "";

    public String title = "";

    public String desc = "";
}
