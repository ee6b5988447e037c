package viva.vmag.parser;

/**
 * Gives the containers of a 2012 (Vmag2) magazine their bytes: length bytes at offset.
 */
public interface VMagReader {

    /** The bytes from offset on, length of them; null when they are not there. */
    byte[] getBytes(int offset, int length);
}
