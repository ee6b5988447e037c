package viva.vmag.parser.Container;

/**
 * One record of a container's index table: an element's id, its type (1001 is a page of the
 * magazine, 0 an encrypted record) and where its bytes lie, counted from the container's start.
 */
public class Index {
    public String id;
    public int type;
    /**
     * Relative to the container's start; add its mOffset before reading.
     */
    public int offset;
    public int length;
}
