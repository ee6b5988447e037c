package unnamed;

public final class KeyUtil {

	private KeyUtil() {
	}

	/**
	 * The key that the listener hands over is written in hex, two digits a byte.
	 */
	public static byte[] toBytes(String hex) {
		// An odd trailing digit is dropped: "abc" gives one byte, 0xab.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
