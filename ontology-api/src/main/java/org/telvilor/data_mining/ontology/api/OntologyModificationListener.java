package org.telvilor.data_mining.ontology.api;

/**
 * Hears the concepts added to or removed from a {@link ModifiableOntology}.
 */
public interface OntologyModificationListener {

	enum ModificationType {
		CONCEPT_ADDED, CONCEPT_REMOVED
	}

	void ontologyModified(Concept concept, ModificationType modificationType);
}
