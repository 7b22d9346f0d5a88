package org.telvilor.data_mining.ontology.api;

import java.io.Serializable;

/**
 * A label of a concept that can be found in a text, with the rules for matching it.
 */
public interface Term extends Label {

	/**
	 * Identifies a term within the ontology.
	 */
	interface Id {

		Serializable getConceptId();
	}

	Id getId();

	boolean isCaseInsensitive();

	boolean isOrderSensitive();

	boolean isNormalized();
}
