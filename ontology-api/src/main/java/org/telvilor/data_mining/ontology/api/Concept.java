package org.telvilor.data_mining.ontology.api;

import java.io.Serializable;
import java.util.Collection;

import org.telvilor.data_mining.ontology.common.DatabaseId;
import org.telvilor.data_mining.ontology.common.DisambiguationType;

/**
 * A concept with its labels, the ids it has in other databases and its semantic types. The
 * collections are the concept's own and may be modified.
 */
public interface Concept {

	Serializable getId();

	Collection<Label> getLabels();

	Collection<DatabaseId> getDatabaseIds();

	Collection<SemanticType> getSemanticTypes();

	DisambiguationType getDisambiguationType();
}
