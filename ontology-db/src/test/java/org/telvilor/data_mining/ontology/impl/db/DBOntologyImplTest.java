/*
 * Tests the database ontology against concepts 1 to 3, each with an English and a Dutch term, so
 * each test starts with three concepts and six terms. The tests check round trips of every concept
 * field, batched iteration, streaming with a language filter and with an early stop, and removal
 * with listener events. One Collector class serves both as a streaming handler and as a
 * modification listener.
 */
package org.telvilor.data_mining.ontology.impl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.telvilor.data_mining.ontology.impl.db.TestDatabase.concept;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.telvilor.data_mining.ontology.api.CallbackHandler;
import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.OntologyModificationListener;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.common.DisambiguationType;
import org.telvilor.data_mining.ontology.common.LabelType;
import org.telvilor.data_mining.ontology.common.TermIdImpl;

public class DBOntologyImplTest {

	SimpleJdbcTemplate db;
	DBOntologyImpl ontology;

	@Before
	public void setUp() {
		db = TestDatabase.emptyOntologyDatabase();
		ontology = new DBOntologyImpl(db);
		for (int id = 1; id <= 3; id++)
			ontology.addConcept(concept(id));
	}

	/** Keeps the id of each item, or the text of each term, and stops after limit items. */
	static class Collector<T> implements CallbackHandler<T>, OntologyModificationListener {
		final List<Object> items = new ArrayList<Object>();
		final int limit;

		Collector(int limit) {
			this.limit = limit;
		}

		public boolean process(T item) {
			items.add(item instanceof Concept ? ((Concept) item).getId() : ((Term) item).getText());
			// Asks to stop once limit items are kept: with limit 2 the first call returns 1 < 2,
			// which is true, and the second returns 2 < 2, which is false, so exactly two items
			// arrive.
			return items.size() < limit;
		}

		public void ontologyModified(Concept concept, ModificationType modificationType) {
			// Events are kept as the type and the id, for example "CONCEPT_ADDED 4".
			items.add(modificationType + " " + concept.getId());
		}
	}

	@Test
	public void readsBackAnAddedConcept() {
		Concept concept = ontology.getConcept(2);
		assertEquals(DisambiguationType.LOOSE, concept.getDisambiguationType());
		assertEquals("UMLS", concept.getDatabaseIds().iterator().next().getSource());
		assertEquals("C2", concept.getDatabaseIds().iterator().next().getCode());
		assertEquals("T02", concept.getSemanticTypes().iterator().next().getId());
		assertEquals(2, concept.getLabels().size());
		// Index 1 is the Dutch term of concept 2, built with the flags false, true, true.
		Term term = ontology.getTerm(new TermIdImpl(1, 2));
		assertEquals("term 2 nl", term.getText());
		assertEquals(Language.fromISO639Code("nl"), term.getLanguage());
		assertEquals(LabelType.ALTERNATE, term.getType());
		assertEquals(Arrays.asList(false, true, true), Arrays.asList(term.isCaseInsensitive(), term.isOrderSensitive(), term.isNormalized()));
		assertTrue(ontology.getTerm(new TermIdImpl(0, 2)).isCaseInsensitive());
		assertNull(ontology.getConcept(9));
		// Each concept has terms 0 and 1 only, so index 2 finds nothing.
		assertNull(ontology.getTerm(new TermIdImpl(2, 2)));
	}

	@Test
	public void iteratesWithSmallBuffer() {
		// A buffer smaller than the three concepts makes the iterator load more than one batch in
		// a single pass.
		ontology.setBufferSize(2);
		List<Object> ids = new ArrayList<Object>();
		for (Iterator<Concept> it = ontology.getConceptsIterator(); it.hasNext();)
			ids.add(it.next().getId());
		// Sorted because this test does not check the iteration order.
		Collections.sort((List) ids);
		assertEquals(Arrays.<Object>asList(1, 2, 3), ids);
		int terms = 0;
		for (Iterator<Term> it = ontology.getTermsIterator(); it.hasNext(); it.next())
			terms++;
		assertEquals(6, terms);
	}

	@Test
	public void processesConceptsWithLanguageFilter() {
		Collector<Concept> all = new Collector<Concept>(10);
		// A null language collection still streams every concept.
		ontology.processConcepts(all, null);
		assertEquals(Arrays.<Object>asList(1, 2, 3), all.items);
		final List<Label> labels = new ArrayList<Label>();
		ontology.processConcepts(new CallbackHandler<Concept>() {
			public boolean process(Concept concept) {
				labels.addAll(concept.getLabels());
				return true;
			}
		}, Arrays.asList(Language.fromISO639Code("nl")));
		// With only Dutch asked for, each of the three concepts keeps its one Dutch label.
		assertEquals(3, labels.size());
		for (Label label : labels)
			assertEquals("nl", label.getLanguage().getISO639Code());
	}

	@Test
	public void processesTermsUntilHandlerStops() {
		Collector<Term> all = new Collector<Term>(10);
		ontology.processTerms(all);
		assertEquals(6, all.items.size());
		Collector<Term> two = new Collector<Term>(2);
		// The handler returns false after its second term, which ends the pass.
		ontology.processTerms(two);
		assertEquals(2, two.items.size());
	}

	@Test
	public void removesConceptsAndTellsListeners() {
		assertFalse(ontology.removeConcept(9));
		// The limit plays no part here, because both collectors are used only as listeners.
		Collector<Concept> first = new Collector<Concept>(0);
		Collector<Concept> second = new Collector<Concept>(0);
		ontology.addListener(first);
		ontology.addListener(second);
		ontology.addConcept(concept(4));
		assertTrue(ontology.removeConcept(4));
		ontology.removeListener(first);
		// A failed removal sends no event: second's expected list below has nothing for id 9.
		assertFalse(ontology.removeConcept(9));
		// Only second still hears this removal.
		assertTrue(ontology.removeConcept(1));
		assertEquals(Arrays.<Object>asList("CONCEPT_ADDED 4", "CONCEPT_REMOVED 4"), first.items);
		assertEquals(Arrays.<Object>asList("CONCEPT_ADDED 4", "CONCEPT_REMOVED 4", "CONCEPT_REMOVED 1"), second.items);
		assertNull(ontology.getConcept(1));
		// Removing a concept also removes its rows in these tables.
		for (String table : new String[] { "term", "db_link", "semantic_type" })
			assertEquals(0, db.queryForInt("select count(*) from " + table + " where conceptId = 1"));
	}
}
