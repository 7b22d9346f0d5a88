package org.telvilor.data_mining.ontology.api;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Concepts and their terms, looked up by id or iterated.
 */
public interface Ontology {

	/**
	 * @return the concept, or null when the ontology holds none with this id
	 */
	Concept getConcept(Serializable conceptId);

	/**
	 * @return the term, or null when the ontology holds none with this id
	 */
	Term getTerm(Term.Id termId);

	Iterator<Concept> getConceptsIterator();

	Iterator<Term> getTermsIterator();
}
