package org.telvilor.data_mining.ontology.api;

import java.io.Serializable;

/**
 * An ontology that concepts can be added to and removed from, telling its listeners of each change.
 */
public interface ModifiableOntology extends Ontology {

	void addConcept(Concept concept);

	/**
	 * @return false when the ontology holds no concept with this id
	 */
	boolean removeConcept(Serializable conceptId);

	void addListener(OntologyModificationListener listener);

	void removeListener(OntologyModificationListener listener);
}
