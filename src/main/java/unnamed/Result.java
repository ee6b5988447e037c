package unnamed;

/**
 * One entry of a p2f file's table: code is the name's length, message the name, retries the
 * offset of its data and extra the data's length.
 */
public final class Result {
	/**
	 * Not a status: the name's length as written in the table.
	 */
	public int code;
	public String message;
	public int retries;
	public int extra;
}
