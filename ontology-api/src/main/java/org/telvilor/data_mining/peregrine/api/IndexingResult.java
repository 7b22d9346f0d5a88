/*
 * Carries only the id of the matched term, fixed at construction and stored unchecked.
 */
package org.telvilor.data_mining.peregrine.api;

import java.io.Serializable;

import org.telvilor.data_mining.ontology.api.Term;

/**
 * A term found in a text.
 */
public class IndexingResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Term.Id termId;

	public IndexingResult(Term.Id termId) {
		this.termId = termId;
	}

	public Term.Id getTermId() {
		return termId;
	}
}
