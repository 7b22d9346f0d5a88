/*
 * Immutable; two ids are equal only when both their term index and their concept id match.
 */
package org.telvilor.data_mining.ontology.common;

import java.io.Serializable;

import org.telvilor.data_mining.ontology.api.Term;

/**
 * A term's id: its index within its concept, and the concept's id.
 */
public final class TermIdImpl implements Term.Id, Serializable {

	private static final long serialVersionUID = 1L;

	private final int termId;
	private final int conceptId;

	public TermIdImpl(int termId, int conceptId) {
		this.termId = termId;
		this.conceptId = conceptId;
	}

	public int getTermId() {
		return termId;
	}

	public Integer getConceptId() {
		return conceptId;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TermIdImpl && termId == ((TermIdImpl) other).termId
				&& conceptId == ((TermIdImpl) other).conceptId;
	}

	@Override
	public int hashCode() {
		// For concept 2, term 1 this gives 31 * 2 + 1 = 63; concept 0, term 63 gives the same
		// hash.
		return 31 * conceptId + termId;
	}
}
