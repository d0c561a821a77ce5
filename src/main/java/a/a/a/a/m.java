/*
 * Downloads a URL's body into memory, 1 KB per read, and returns null when the status is not 200
 * or anything throws. An optional listener hears the percent received and, at the end, the byte
 * count.
 */
package a.a.a.a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP requests.
 */
public final class m {

	/** The body of an HTTP GET, or null when it fails; the listener, if any, hears the progress. */
	public static byte[] c(String url, b listener) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) return null;
			// HttpConnection gives -1 when the length is unknown; no percent is reported then,
			// only the final count.
			long length = connection.getLength();
			in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				// 100L keeps the product in long; for example, 2048 of 4096 bytes gives 50.
				if (listener != null && length > 0) listener.b((int) (out.size() * 100L / length));
			}
			byte[] body = out.toByteArray();
			if (listener != null) listener.a(body.length);
			return body;
		} catch (Exception e) {
			return null;
		} finally {
			// This runs on success and on failure, and errors from closing are ignored.
			try {
				if (in != null) in.close();
				if (connection != null) connection.close();
			} catch (Exception e) {
			}
		}
	}
}
