/*
 * Serves one uncompressed ontology file both as a stream and by random access. Random access rests
 * on conceptFileOffsetMap, which maps each concept id to the byte offset where its record starts,
 * so getConcept can seek there and parse a single record. The map is filled lazily: getConcept
 * runs a full indexing pass when it is missing, while processConcepts, processTerms and the batch
 * iterators collect offsets as they go and install the map only after reading to the end. Offsets
 * come from reader.tell() after each record, so a record's start is the position reached after the
 * record before it.
 */
package org.telvilor.data_mining.ontology.impl.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.telvilor.data_mining.ontology.api.CallbackHandler;
import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.FlyweightProcessingOntology;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.Ontology;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.common.ConceptImpl;
import org.telvilor.data_mining.ontology.impl.AbstractBufferedIterator;
import org.telvilor.data_mining.ontology.impl.file.input.RandomAccessFileInputStream;
import org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.State;

public class SingleFileOntologyImpl extends AbstractOntology implements Ontology, FlyweightProcessingOntology {

	String ontologyFileName;
	/**
	 * Items per iterator batch; the term iterator adds all of a concept's terms at once, so a
	 * batch may exceed this size.
	 */
	int batchSize = 500;
	/**
	 * Null until some pass reads the whole file; once set, it is never replaced except by
	 * indexOntologyFile.
	 */
	Map<Integer, Long> conceptFileOffsetMap = null;

	public SingleFileOntologyImpl(String ontologyFileName) {
		this.ontologyFileName = ontologyFileName;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public void setOntologyFileName(String ontologyFileName) {
		this.ontologyFileName = ontologyFileName;
	}

	boolean isConceptFileOffsetMapInitialized() {
		return conceptFileOffsetMap != null;
	}
	
	public abstract class AbstractBufferedIndexingIterator<E> extends AbstractBufferedIterator<E> {
		/**
		 * Byte offset where the next batch resumes; at 0 the header is still ahead.
		 */
		long nextOffset = 0L;
		/**
		 * Offsets gathered across batches and installed only when the iterator finishes, so an
		 * iterator abandoned part way never leaves a partial index.
		 */
		final Map<Integer, Long> conceptFileOffsetMapEval = new HashMap<Integer, Long>();

		/**
		 * Adds the items built from the parsed state to the buffer.
		 * @return the id of the concept the state belongs to
		 */
		protected abstract Integer addToBuffer(final State state, final Collection<E> buffer);
		
		/**
		 * Each batch opens a new reader, seeks to nextOffset and parses until the buffer holds
		 * batchSize items, then sets the inherited finished and bufferIterator fields.
		 */
		protected final void fillBuffer() {
			RandomAccessFileInputStream reader;
			final Collection<E> buffer = new ArrayList<E>();
			try {
				reader = new RandomAccessFileInputStream(ontologyFileName, defaultCharset);
				reader.seek(nextOffset);
				grammarParser.parseStream(nextOffset > 0L ? SINGLE_FILE_DESCRIPTOR_BODY : SINGLE_FILE_DESCRIPTOR,
						reader, new CallbackHandler<State>() {
					public boolean process(State state) {
						// The start of this record is the position saved after the previous one:
						// if the previous record ended at 1200 and this one at 1350, 1200 is
						// stored for this concept and the next batch seeks to 1350.
						long lastOffset = nextOffset;
						try {
							nextOffset = reader.tell();
						} catch (IOException e) {
							throw new RuntimeException(e);
						}

						if (isHeaderState(state))
							return true;

						final Integer conceptId = addToBuffer(state, buffer);
						
						if (!isConceptFileOffsetMapInitialized()) {
							conceptFileOffsetMapEval.put(conceptId, lastOffset);
						}

						// Returning false once the batch is full leaves nextOffset at the end of
						// the last buffered record.
						return buffer.size() < batchSize;
					}
				});
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			// A short batch means the file ran out; if the remaining records fill a batch exactly,
			// the following call reads nothing and finishes then.
			finished = buffer.size() < batchSize;
			if (!isConceptFileOffsetMapInitialized() && finished)
				conceptFileOffsetMap = conceptFileOffsetMapEval;
			// A null iterator marks an empty batch.
			bufferIterator = buffer.isEmpty() ? null : buffer.iterator();
		}
	}
	
	class ConceptBufferedIterator extends AbstractBufferedIndexingIterator<Concept> {
	
		@Override
		protected Integer addToBuffer(final State state, final Collection<Concept> buffer) {
			final ConceptImpl concept = new ConceptImpl();
			initConcept(concept, state);
			buffer.add(concept);
			// The id is returned so fillBuffer can record this record's offset.
			return concept.getId();
		}
	}

	class TermBufferedIterator extends AbstractBufferedIndexingIterator<Term> {
	
		@Override
		protected Integer addToBuffer(final State state, final Collection<Term> buffer) {
			final int conceptId = Integer.parseInt(state.getValue("ID"));
			final Collection<Label> terms = new ArrayList<Label>();
			initTerms(state, conceptId, terms);
			for (final Label term : terms)
				buffer.add((Term) term);
			return conceptId;
		}
	}

	/**
	 * Map keys are Integer, so an id of another type, such as Long, never matches and yields null.
	 */
	public Concept getConcept(Serializable conceptId) {
		if (!isConceptFileOffsetMapInitialized())
			indexOntologyFile();
		final Long conceptFileOffset = conceptFileOffsetMap.get(conceptId);
		if (conceptFileOffset == null)
			return null;
		final RandomAccessFileInputStream reader;
		final List<Concept> concepts = new ArrayList<Concept>();
		try {
			reader = new RandomAccessFileInputStream(ontologyFileName, defaultCharset);
			reader.seek(conceptFileOffset);
			// Only the concept grammar is used because the offset points past the header; the
			// handler returns false after the first record, so just one concept is read.
			grammarParser.parseStream(OntologyGrammar.CONCEPT_DESCRIPTOR, reader, new CallbackHandler<State>() {
				public boolean process(State state) {
					if (isHeaderState(state))
						return true;
					ConceptImpl concept = new ConceptImpl();
					initConcept(concept, state);
					concepts.add(concept);
					return false;
				}
			});
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return concepts.isEmpty() ? null : concepts.get(0);
	}

	/**
	 * Loads the term's whole concept and scans its labels for an equal id; a missing concept or
	 * index gives null.
	 */
	public Term getTerm(Term.Id termId) {
		final Concept concept = getConcept(termId.getConceptId());
		if (concept == null)
			return null;
		for (Label label : concept.getLabels()) {
			final Term term = (Term) label;
			if (termId.equals(term.getId()))
				return term;
		}
		return null;
	}

	/**
	 * Reads the file once from start to end, storing each concept's start offset, and installs the
	 * map whether or not one was set before.
	 */
	private void indexOntologyFile() {
		RandomAccessFileInputStream reader;
		Map<Integer, Long> conceptFileOffsetMap = new HashMap<Integer, Long>();
		try {
			reader = new RandomAccessFileInputStream(ontologyFileName, defaultCharset);
			grammarParser.parseStream(SINGLE_FILE_DESCRIPTOR, reader, new CallbackHandler<State>() {
				// Starts at 0, so the first record, the header, gets offset 0 and is then skipped.
				long nextOffset;
				public boolean process(State state) {
					long lastOffset = nextOffset;
					try {
						nextOffset = reader.tell();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}

					if (isHeaderState(state))
						return true;
					conceptFileOffsetMap.put(Integer.valueOf(state.getValue("ID")),lastOffset);
					return true;
				}
			});
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		this.conceptFileOffsetMap = conceptFileOffsetMap;
	}

	public Iterator<Concept> getConceptsIterator() {
		return new ConceptBufferedIterator();
	}

	public Iterator<Term> getTermsIterator() {
		return new TermBufferedIterator();
	}

	public void processConcepts(CallbackHandler<Concept> handler, Collection<Language> langs) {
		// A null local map means the file is already indexed, so this pass collects no offsets.
		Map<Integer, Long> conceptFileOffsetMap = isConceptFileOffsetMapInitialized() ? null : new HashMap<Integer, Long>();
		RandomAccessFileInputStream reader;
		try {
			reader = new RandomAccessFileInputStream(ontologyFileName, defaultCharset);
			final State state = grammarParser.parseStream(SINGLE_FILE_DESCRIPTOR,
					reader, new CallbackHandler<State>() {
				// One concept object is refilled per record, so handlers must copy it to keep it;
				// its lists are cleared first because initTerms numbers terms by labels.size().
				final ConceptImpl concept = new ConceptImpl();
				long nextOffset;
				public boolean process(State state) {
					long lastOffset = nextOffset;
					try {
						nextOffset = reader.tell();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}

					if (isHeaderState(state))
						return true;
					concept.getLabels().clear();
					concept.getDatabaseIds().clear();
					concept.getSemanticTypes().clear();
					initConcept(concept, state);
					if (conceptFileOffsetMap != null)
						conceptFileOffsetMap.put(concept.getId(), lastOffset);
					return handler.process(concept);
				}
			});
			// The map is installed only when the returned state reports neither termination nor
			// failure, and only if no map exists yet.
			if (!state.hasTerminated() && !state.hasFailed())
				if (!isConceptFileOffsetMapInitialized())
					this.conceptFileOffsetMap = conceptFileOffsetMap;
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void processTerms(CallbackHandler<Term> handler) {
		// Collects offsets the same way as processConcepts; a handler returning false for any term
		// ends that record with false.
		Map<Integer, Long> conceptFileOffsetMap = isConceptFileOffsetMapInitialized() ? null : new HashMap<Integer, Long>();
		RandomAccessFileInputStream reader;
		try {
			reader = new RandomAccessFileInputStream(ontologyFileName, defaultCharset);
			final State state = grammarParser.parseStream(SINGLE_FILE_DESCRIPTOR, reader, new CallbackHandler<State>() {
				long nextOffset;
				public boolean process(State state) {
					long lastOffset = nextOffset;
					try {
						nextOffset = reader.tell();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}

					if (isHeaderState(state))
						return true;
					int conceptId = Integer.parseInt(state.getValue("ID"));
					if (conceptFileOffsetMap != null)
						conceptFileOffsetMap.put(conceptId, lastOffset);
					final Collection<Label> terms = new ArrayList<Label>();
					initTerms(state, conceptId, terms);
					for (Label labelTerm : terms) {
						final Term term = (Term) labelTerm;
						if (!handler.process(term))
							return false;
					}
					return true;
				}
			});
			if (!state.hasTerminated() && !state.hasFailed())
				if (!isConceptFileOffsetMapInitialized())
					this.conceptFileOffsetMap = conceptFileOffsetMap;
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
