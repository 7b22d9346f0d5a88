/*
 * Loads a Turtle example into an in-memory openrdf repository once for the whole class, then
 * checks how its SKOS concepts become ontology concepts. The checks cover ids, labels with their
 * options, database ids, semantic types and disambiguation, as well as term lookup and iteration.
 * The tests only read the shared ontology, so they do not depend on each other's order.
 */
package org.telvilor.data_mining.ontology.impl.skos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.sail.memory.MemoryStore;
import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.common.DatabaseId;
import org.telvilor.data_mining.ontology.common.DisambiguationType;
import org.telvilor.data_mining.ontology.common.TermIdImpl;

public class SkosOntologyImplTest {

	static SkosOntologyImpl ontology;

	@BeforeClass
	public static void load() throws Exception {
		ontology = new SkosOntologyImpl(new SailRepository(new MemoryStore()), "src/test/resources/example.ttl");
	}

	@Test
	public void refusesMissingFile() throws Exception {
		try {
			// A missing file must throw IllegalArgumentException; any other exception also fails
			// the test, and fail() is never reached.
			new SkosOntologyImpl(new SailRepository(new MemoryStore()), "src/test/resources/missing.ttl");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/** Each label as type, text, language, case-insensitive and normalised, sorted. */
	static Set<String> labels(Concept concept) {
		// A TreeSet makes the comparison independent of the order getLabels returns, though two
		// identical labels would collapse into one entry.
		Set<String> labels = new TreeSet<String>();
		for (Label label : concept.getLabels()) {
			Term term = (Term) label;
			// Yields strings such as "ALTERNATE cardiac infarction en ci no", with the ci and no
			// flags only present when set.
			labels.add(term.getType() + " " + term.getText() + " " + term.getLanguage().getISO639Code()
					+ (term.isCaseInsensitive() ? " ci" : "") + (term.isNormalized() ? " no" : ""));
		}
		return labels;
	}

	@Test
	public void convertsConceptsInUriOrder() {
		// Ids follow URI order, so id 1 goes to the concept whose URI ends in C1.
		Concept first = ontology.getConcept(1);
		assertEquals("http://rdf.biosemantics.org/emco/v1.5/concepts/C1", ((ConceptSkosImpl) first).getUri().toString());
		assertEquals(new TreeSet<String>(Arrays.asList("PREFERRED heart attack en", "PREFERRED Myocardial Infarction en ci",
				"ALTERNATE hartaanval nl", "ALTERNATE MI en", "ALTERNATE infarct nl no",
				"ALTERNATE cardiac infarction en ci no")), labels(first));
		DatabaseId databaseId = first.getDatabaseIds().iterator().next();
		assertEquals("UMLS C0027051", databaseId.getSource() + " " + databaseId.getCode());
		assertEquals(1, first.getSemanticTypes().size());
		assertEquals("T047", first.getSemanticTypes().iterator().next().getId());
		assertEquals(DisambiguationType.STRICT, first.getDisambiguationType());

		Concept second = ontology.getConcept(2);
		assertEquals(new TreeSet<String>(Arrays.asList("PREFERRED fever en", "PREFERRED pyrexia en no",
				"PREFERRED Febris en ci no")), labels(second));
		assertEquals(DisambiguationType.LOOSE, second.getDisambiguationType());
		assertEquals(0, second.getDatabaseIds().size());

		assertEquals(3, ontology.getConcept(3).getId());
		// Ids start at 1, so 0 is just as absent as 4 is for three concepts.
		assertNull(ontology.getConcept(0));
		assertNull(ontology.getConcept(4));
	}

	@Test
	public void findsTermById() {
		Term term = ontology.getTerm(new TermIdImpl(0, 3));
		assertEquals("disease", term.getText());
		// With (0, 3) giving "disease" and (1, 3) giving null, concept 3 is expected to have a
		// single term.
		assertNull(ontology.getTerm(new TermIdImpl(1, 3)));
	}

	@Test
	public void iteratesConceptsAndTerms() {
		List<Object> ids = new ArrayList<Object>();
		for (Iterator<Concept> it = ontology.getConceptsIterator(); it.hasNext();)
			ids.add(it.next().getId());
		assertEquals(Arrays.<Object>asList(1, 2, 3), ids);
		int terms = 0;
		// Counts terms without reading them. The expected 10 is the 6 labels of concept 1, the 3
		// of concept 2 and the 1 of concept 3.
		for (Iterator<Term> it = ontology.getTermsIterator(); it.hasNext(); it.next())
			terms++;
		assertEquals(10, terms);
	}
}
