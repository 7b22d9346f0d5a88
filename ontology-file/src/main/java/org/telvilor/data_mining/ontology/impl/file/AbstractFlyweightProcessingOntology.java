/*
 * Streams every concept or term of an ontology through a caller's callback without holding the
 * whole ontology in memory. Each processing call asks the subclass for a fresh LineReader and
 * parses it with the shared grammarParser against the header-then-concepts grammar. Each parsed
 * record State is routed through an adapter, which skips header records and builds objects with
 * initConcept or initTerms. Checked I/O errors are rethrown as RuntimeException.
 */
package org.telvilor.data_mining.ontology.impl.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.telvilor.data_mining.ontology.api.CallbackHandler;
import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.FlyweightProcessingOntology;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.common.ConceptImpl;
import org.telvilor.data_mining.ontology.impl.file.input.LineReader;
import org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.State;

public abstract class AbstractFlyweightProcessingOntology extends AbstractOntology
		implements FlyweightProcessingOntology {

	/**
	 * Called once per processing call, so each pass reads from the start; the reader must begin at
	 * the header because SINGLE_FILE_DESCRIPTOR requires exactly one.
	 */
	protected abstract LineReader createLineReader() throws IOException;

	/**
	 * The langs argument is not read; terms of every language are built.
	 */
	public void processConcepts(CallbackHandler<Concept> handler, Collection<Language> langs) {
		try {
			grammarParser.parseStream(SINGLE_FILE_DESCRIPTOR, createLineReader(), new ConceptCallbackHandlerAdapter(handler));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void processTerms(CallbackHandler<Term> handler) {
		try {
			grammarParser.parseStream(SINGLE_FILE_DESCRIPTOR, createLineReader(), new TermsCallbackHandlerAdapter(handler));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static class ConceptCallbackHandlerAdapter implements CallbackHandler<State> {

		final CallbackHandler<Concept> handler;

		/**
		 * One concept instance is refilled for every record, so a handler that keeps a reference
		 * sees it overwritten by the next record.
		 */
		final ConceptImpl concept = new ConceptImpl();

		public ConceptCallbackHandlerAdapter(CallbackHandler<Concept> handler) {
			this.handler = handler;
		}

		public boolean process(State state) {
			if (isHeaderState(state))
				return true;
			// Clearing is required: initTerms numbers terms by labels.size(), so leftover labels
			// would shift the indexes and make the first term ALTERNATE instead of PREFERRED.
			concept.getLabels().clear();
			concept.getDatabaseIds().clear();
			concept.getSemanticTypes().clear();
			initConcept(concept, state);
			return handler.process(concept);
		}
	}

	static class TermsCallbackHandlerAdapter implements CallbackHandler<State> {

		final CallbackHandler<Term> handler;

		public TermsCallbackHandlerAdapter(CallbackHandler<Term> handler) {
			this.handler = handler;
		}

		public boolean process(State state) {
			if (isHeaderState(state))
				return true;
			int conceptId = Integer.parseInt(state.getValue("ID"));
			Collection<Label> terms = new ArrayList<Label>();
			initTerms(state, conceptId, terms);
			// Stops at the first term the handler rejects and reports false for the whole record.
			for (Label term : terms)
				if (!handler.process((Term) term))
					return false;
			return true;
		}
	}
}
