/*
 * Reads the lines of a file from any byte offset, and tells the offset just past the last line it
 * returned, so that a caller can come back to it with seek. Lines are split at '\n' before they are
 * decoded, so offsets stay exact for multi-byte characters.
 */
package org.telvilor.data_mining.ontology.impl.file.input;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class RandomAccessFileInputStream implements LineReader {

	private final RandomAccessFile file;
	private final Charset charset;
	private final byte[] buffer = new byte[8192];
	/**
	 * File offset of buffer[0].
	 */
	private long bufferOffset;
	private int bufferLength;
	private int bufferPosition;

	public RandomAccessFileInputStream(String fileName, Charset charset) throws FileNotFoundException {
		this.file = new RandomAccessFile(fileName, "r");
		this.charset = charset;
	}

	public void seek(long offset) throws IOException {
		file.seek(offset);
		bufferOffset = offset;
		bufferLength = 0;
		bufferPosition = 0;
	}

	public long tell() throws IOException {
		return bufferOffset + bufferPosition;
	}

	public String readLine() throws IOException {
		final ByteArrayOutputStream line = new ByteArrayOutputStream();
		while (true) {
			if (bufferPosition == bufferLength) {
				bufferOffset += bufferLength;
				bufferPosition = 0;
				bufferLength = Math.max(file.read(buffer), 0);
				if (bufferLength == 0)
					return line.size() > 0 ? decode(line) : null;
			}
			final byte b = buffer[bufferPosition++];
			if (b == '\n')
				return decode(line);
			line.write(b);
		}
	}

	private String decode(ByteArrayOutputStream line) {
		final String text = new String(line.toByteArray(), charset);
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}

	public void close() throws IOException {
		file.close();
	}
}
