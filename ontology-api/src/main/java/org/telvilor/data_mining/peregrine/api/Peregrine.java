package org.telvilor.data_mining.peregrine.api;

import java.util.Collection;

import org.telvilor.data_mining.ontology.api.Language;

/**
 * Finds an ontology's terms in a text.
 */
public interface Peregrine {

	/**
	 * @return one result for each place where a term of the language stands in the text
	 */
	Collection<IndexingResult> index(String text, Language language);
}
