package unnamed;

/**
 * One entry of a p2f file's table: the name's length, the name, and the offset and length of
 * its data.
 */
public final class Result {
	public int nameLength;
	public String name;
	/**
	 * The entry's data covers dataLength bytes from dataOffset. In the test comic, "p2.jpg" has
	 * offset 2000 and length 500.
	 */
	public int dataOffset;
	public int dataLength;
}
