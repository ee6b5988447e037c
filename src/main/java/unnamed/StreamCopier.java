/*
 * Copies an input stream to an output stream in 256-byte chunks until read returns -1, then
 * flushes the output and returns the number of bytes copied. Neither stream is closed here.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {

	public StreamCopier() {
	}

	public static int copyStream(OutputStream outputStream, InputStream inputStream) throws IOException {
		int totalBytes = 0;
		byte bytes[] = new byte[256];
		do {
			int bytesRead = inputStream.read(bytes);
			if(bytesRead == -1)
				break;
			outputStream.write(bytes, 0, bytesRead);
			totalBytes += bytesRead;
		} while(true);
		outputStream.flush();
		return totalBytes;
	}

}
