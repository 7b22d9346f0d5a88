/*
 * Reads the lines of a stream decoded with a charset.
 */
package org.telvilor.data_mining.ontology.impl.file.input;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class BufferedReaderAdapter implements LineReader {

	private final BufferedReader reader;

	public BufferedReaderAdapter(InputStream inputStream, Charset charset) {
		this.reader = new BufferedReader(new InputStreamReader(inputStream, charset));
	}

	/**
	 * Returns BufferedReader's next line with its \n, \r or \r\n break removed, or null at the end
	 * of the stream, as LineReader asks.
	 */
	public String readLine() throws IOException {
		return reader.readLine();
	}

	/**
	 * Also closes the stream given to the constructor.
	 */
	public void close() throws IOException {
		reader.close();
	}
}
