/*
 * Opens ontology files, compressed or not.
 */
package org.telvilor.data_mining.ontology.impl.file.input;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * @return the content of the file, gunzipped when its name ends in ".gz"
	 */
	public static InputStream unwrapCompressedFile(String fileName) throws IOException {
		InputStream inputStream = new BufferedInputStream(new FileInputStream(fileName));
		return fileName.endsWith(".gz") ? new GZIPInputStream(inputStream) : inputStream;
	}
}
