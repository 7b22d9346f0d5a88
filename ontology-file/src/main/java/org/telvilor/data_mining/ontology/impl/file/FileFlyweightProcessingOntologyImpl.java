/*
 * Gives the flyweight processing passes a reader over a named file, reopened on every pass and
 * decoded as UTF-8 after the name goes through FileUtils.unwrapCompressedFile.
 */
package org.telvilor.data_mining.ontology.impl.file;

import java.io.IOException;

import org.telvilor.data_mining.ontology.impl.file.input.BufferedReaderAdapter;
import org.telvilor.data_mining.ontology.impl.file.input.FileUtils;
import org.telvilor.data_mining.ontology.impl.file.input.LineReader;

public class FileFlyweightProcessingOntologyImpl extends AbstractFlyweightProcessingOntology {

	private final String ontologyFileName;

	public FileFlyweightProcessingOntologyImpl(final String ontologyFileName) {
		this.ontologyFileName = ontologyFileName;
	}

	@Override
	protected LineReader createLineReader() throws IOException {
		return new BufferedReaderAdapter(FileUtils.unwrapCompressedFile(ontologyFileName), defaultCharset);
	}
}
