package org.telvilor.data_mining.ontology.api;

import java.util.Collection;

/**
 * Streams an ontology's concepts or terms through a callback, which may receive the same object
 * refilled for each item.
 */
public interface FlyweightProcessingOntology {

	void processConcepts(CallbackHandler<Concept> handler, Collection<Language> langs);

	void processTerms(CallbackHandler<Term> handler);
}
