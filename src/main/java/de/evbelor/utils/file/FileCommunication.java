/*
 * Uploads bytes to a file on a gateway by writing them to its /cgi-bin/postcgi endpoint, and packs
 * or unpacks single-entry zip data. writeDataToFile opens the connection with
 * createHttpOutputConnection, writes the whole body, and then calls finalizeOutputConnection, so
 * the response is read to its end. getZippedData wraps bytes in an archive holding one entry named
 * data.xml. readZipData does the reverse by returning a stream positioned at an archive's first
 * entry.
 */
package de.evbelor.utils.file;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes data to a file on the gateway through its postcgi application.
 */
public class FileCommunication {

	public static URLConnection createHttpOutputConnection(String logicgate, int port,
			String encoding, String path, int contentLength) throws IOException {

		if (!logicgate.startsWith("http://"))
			logicgate = "http://" + logicgate;

		URL url = new URL(logicgate + ":" + port
				+ "/cgi-bin/postcgi?path=" + path);

		URLConnection conn = url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", encoding);
		// The declared length must equal the number of bytes later written to the output stream.
		conn.setRequestProperty("Content-Length", contentLength + "");
		return conn;
	}

	/**
	 * Reads and discards the server response so the request completes.
	 */
	public static void finalizeOutputConnection(URLConnection conn)
			throws IOException {
		BufferedReader in;
		in = new BufferedReader(new InputStreamReader(conn
				.getInputStream()));
		String s;
		// The loop body is empty on purpose: lines are consumed only to drain the response.
		while ((s = in.readLine()) != null) {
		}
		in.close();
	}

	public static void writeDataToFile(String logicgate, int port, String path, byte[] data)
			throws IOException {

		// The Content-Length comes from data.length, which matches the single write below.
		URLConnection conn = FileCommunication.createHttpOutputConnection(logicgate,
				port, "application/binary", path, data.length);

		OutputStream os = conn.getOutputStream();

		os.write(data);
		os.flush();
		os.close();

		finalizeOutputConnection(conn);
	}

	/**
	 * Packs the data into a zip archive with a single entry "data.xml".
	 */
	public static byte[] getZippedData(byte[] data) throws IOException {

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final ZipOutputStream outputStream = new ZipOutputStream(baos);

		outputStream.putNextEntry(new ZipEntry("data.xml"));
		outputStream.write(data);
		outputStream.flush();
		outputStream.closeEntry();
		outputStream.close();
		return baos.toByteArray();
	}

	/**
	 * Reads on the returned stream yield the first entry's uncompressed bytes; an empty archive or
	 * a read error prints a message and gives null.
	 */
	public static InputStream readZipData(final InputStream input) {
		try {
			final ZipInputStream zis = new ZipInputStream(input);
			final ZipEntry ze = zis.getNextEntry();
			if (ze != null)
				return zis;
			else
				System.out.println("zip file is empty");
		} catch (IOException e) {
			System.out.println("error loading zip file");
		}
		return null;
	}

}
