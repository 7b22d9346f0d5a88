/*
 * A source of text lines for the grammar parser.
 */
package org.telvilor.data_mining.ontology.impl.file.input;

import java.io.IOException;

public interface LineReader {

	/**
	 * @return the next line without its line break, or null at the end
	 */
	String readLine() throws IOException;

	void close() throws IOException;
}
