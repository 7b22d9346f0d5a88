/*
 * Tests the file-backed ontology against the example ontology file and against small files written
 * to a temporary folder. It covers lookup of concepts and terms by id, batched iteration in file
 * order, and callback streaming that stops when the handler returns false, from plain and gzip
 * input. It also covers the options a term line carries, and the failure flag the grammar parser
 * sets on input that does not fit. Collector is the shared handler: a limit above the item count
 * lets a pass see everything, and a lower limit cuts the pass short.
 */
package org.telvilor.data_mining.ontology.impl.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.data_mining.ontology.api.CallbackHandler;
import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.FlyweightProcessingOntology;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.common.DisambiguationType;
import org.telvilor.data_mining.ontology.common.LabelType;
import org.telvilor.data_mining.ontology.common.TermIdImpl;
import org.telvilor.data_mining.ontology.impl.file.input.BufferedReaderAdapter;
import org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.State;

public class SingleFileOntologyImplTest {

	static final String EXAMPLE = "src/test/resources/example.ontology";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Collects concept ids, or term texts, and stops after limit items. */
	static class Collector<T> implements CallbackHandler<T> {
		/**
		 * Holds ids or texts rather than the concepts and terms, so the list compares with equals
		 * against plain expected values.
		 */
		final List<Object> items = new ArrayList<Object>();
		final int limit;

		Collector(int limit) {
			this.limit = limit;
		}

		public boolean process(T item) {
			// Any item that is not a Concept is cast to Term, so the collector only suits these
			// two handler types.
			items.add(item instanceof Concept ? ((Concept) item).getId() : ((Term) item).getText());
			// Returning false is the stop signal, and the item that reaches the limit is still
			// kept, so a limit of 2 yields exactly 2 items.
			return items.size() < limit;
		}
	}

	/**
	 * Term texts of the example in file order, concept by concept: concept 1 has the first three,
	 * concept 2 the next two and concept 3 "fever". Both the iterator and the callback pass must
	 * produce this same list.
	 */
	static final List<Object> ALL_TERMS = Arrays.<Object>asList("myocardial infarction", "Heart Attack", "heart attack",
			"Schädel-Hirn-Trauma", "brain injury", "fever");

	@Test
	public void looksUpConceptsAndTermsByOffset() {
		SingleFileOntologyImpl ontology = new SingleFileOntologyImpl(EXAMPLE);
		// Read against ALL_TERMS, the first TermIdImpl argument picks a term within the concept
		// given by the second. So (0, 2) is the first term of concept 2, and (5, 1) lies past the
		// three terms of concept 1.
		assertEquals("fever", ontology.getConcept(3).getLabels().iterator().next().getText());
		assertEquals("Schädel-Hirn-Trauma", ontology.getTerm(new TermIdImpl(0, 2)).getText());
		assertEquals("brain injury", ontology.getTerm(new TermIdImpl(1, 2)).getText());
		assertNull(ontology.getConcept(4));
		assertNull(ontology.getConcept(3L));
		assertNull(ontology.getTerm(new TermIdImpl(5, 1)));
	}

	@Test
	public void iteratesInBatchesInFileOrder() {
		SingleFileOntologyImpl ontology = new SingleFileOntologyImpl(EXAMPLE);
		// With a batch size of 2, the iterators must carry on across more than one batch, and the
		// expected lists check that nothing is lost or repeated between batches.
		ontology.setBatchSize(2);
		List<Object> ids = new ArrayList<Object>();
		for (Iterator<Concept> it = ontology.getConceptsIterator(); it.hasNext();)
			ids.add(it.next().getId());
		assertEquals(Arrays.<Object>asList(1, 2, 3), ids);
		List<Object> texts = new ArrayList<Object>();
		for (Iterator<Term> it = ontology.getTermsIterator(); it.hasNext();)
			texts.add(it.next().getText());
		assertEquals(ALL_TERMS, texts);
		// the offsets the iterator gathered serve random access
		assertEquals("fever", ontology.getTerm(new TermIdImpl(0, 3)).getText());
	}

	@Test
	public void streamsThroughCallbacksUntilHandlerStops() {
		assertStreams(new SingleFileOntologyImpl(EXAMPLE));
	}

	@Test
	public void streamsCompressedFile() throws IOException {
		File file = folder.newFile("example.ontology.gz");
		// The gzip copy holds the same bytes as the example, so the same assertions show that the
		// flyweight ontology reads compressed input to the same results.
		OutputStream out = new GZIPOutputStream(new FileOutputStream(file));
		out.write(Files.readAllBytes(Paths.get(EXAMPLE)));
		// Closing finishes the gzip stream and writes its trailer; a file left unclosed would be
		// truncated.
		out.close();
		assertStreams(new FileFlyweightProcessingOntologyImpl(file.getPath()));
	}

	static void assertStreams(FlyweightProcessingOntology ontology) {
		// A limit of 10 is above both the 3 concepts and the 6 terms, so these first two passes
		// must run to the end of the input on their own.
		Collector<Concept> concepts = new Collector<Concept>(10);
		ontology.processConcepts(concepts, null);
		assertEquals(Arrays.<Object>asList(1, 2, 3), concepts.items);
		Collector<Term> terms = new Collector<Term>(10);
		ontology.processTerms(terms);
		assertEquals(ALL_TERMS, terms.items);
		// With a limit of 2 the handler returns false on concept 2, so concept 3 is never
		// delivered. A later pass starts again from the first record.
		concepts = new Collector<Concept>(2);
		ontology.processConcepts(concepts, null);
		assertEquals(Arrays.<Object>asList(1, 2), concepts.items);
		terms = new Collector<Term>(4);
		ontology.processTerms(terms);
		assertEquals(ALL_TERMS.subList(0, 4), terms.items);
	}

	@Test
	public void appliesTermRules() {
		SingleFileOntologyImpl ontology = new SingleFileOntologyImpl(EXAMPLE);
		Concept concept = ontology.getConcept(1);
		List<Label> labels = new ArrayList<Label>(concept.getLabels());
		assertTerm(labels.get(0), LabelType.PREFERRED, "en", false, false);
		assertTerm(labels.get(1), LabelType.ALTERNATE, "en", true, false);
		assertTerm(labels.get(2), LabelType.HIDDEN, "en", false, false);
		// The hidden term's id carries index -1 rather than its position 2 among the labels.
		assertEquals(new TermIdImpl(-1, 1), ((Term) labels.get(2)).getId());
		assertEquals(DisambiguationType.STRICT, concept.getDisambiguationType());
		assertEquals("UMLS", concept.getDatabaseIds().iterator().next().getSource());
		assertEquals("T047", concept.getSemanticTypes().iterator().next().getId());

		concept = ontology.getConcept(2);
		assertTerm(concept.getLabels().iterator().next(), LabelType.PREFERRED, "de", true, true);
		assertEquals(DisambiguationType.LOOSE, concept.getDisambiguationType());
		assertEquals("MSH", concept.getDatabaseIds().iterator().next().getSource());
		assertEquals("D_001930", concept.getDatabaseIds().iterator().next().getCode());
	}

	static void assertTerm(Label label, LabelType type, String lang, boolean caseInsensitive, boolean normalized) {
		// Each label of these concepts is expected to be a Term; the cast throws otherwise.
		Term term = (Term) label;
		assertEquals(type, term.getType());
		assertEquals(Language.fromISO639Code(lang), term.getLanguage());
		assertEquals(caseInsensitive, term.isCaseInsensitive());
		assertEquals(normalized, term.isNormalized());
	}

	@Test
	public void rejectsMalformedTermOptions() throws IOException {
		// An option without the leading @ and a three-letter language code throw
		// IllegalStateException, while the @size and @match lines throw IllegalArgumentException.
		assertTermOptionFails("x\tlang=en", IllegalStateException.class);
		assertTermOptionFails("x\t@lang=eng", IllegalStateException.class);
		assertTermOptionFails("x\t@size=2", IllegalArgumentException.class);
		assertTermOptionFails("x\t@match=cs", IllegalArgumentException.class);
	}

	void assertTermOptionFails(String tm, Class<? extends Exception> expected) throws IOException {
		File file = folder.newFile();
		// A header record with VR and ON, then one concept whose TM line carries the option under
		// test. The error has to surface by the time getConcept(1) returns.
		Files.write(file.toPath(), ("VR\t1\nON\tx\n--\nID\t1\nTM\t" + tm + "\n--\n").getBytes("UTF-8"));
		try {
			new SingleFileOntologyImpl(file.getPath()).getConcept(1);
			// fail throws an AssertionError, which is not a RuntimeException, so it escapes the
			// catch below and the test fails with the option text as its message.
			fail(tm);
		} catch (RuntimeException e) {
			// Comparing classes rather than using instanceof means a subclass of the expected
			// exception also fails the test.
			assertEquals(expected, e.getClass());
		}
	}

	@Test
	public void stopsAtInputThatDoesNotFit() throws IOException {
		String header = "VR\t1\nON\tx\n--\n";
		// ID, two TM lines, DI and a separator fit the grammar; each case below breaks one rule of
		// it.
		assertFalse(parse(header + "ID\t1\nTM\ta\nTM\tb\nDI\tst\n--\n").hasFailed());
		assertTrue(parse(header).hasFailed());                        // no concept
		assertTrue(parse("ON\tx\n--\nID\t1\n--\n").hasFailed());       // header lacks VR
		assertTrue(parse(header + "ID\t1\nID\t2\n--\n").hasFailed());  // ID twice
		assertTrue(parse(header + "TM\ta\nID\t1\n--\n").hasFailed());  // fields out of order
		assertTrue(parse(header + "ID\t1\nXX\ta\n--\n").hasFailed());  // unknown field
		// The record's lines run out before a closing separator, so the record cannot be finished.
		assertTrue(parse(header + "ID\t1\n").hasFailed());             // no separator
		// the records before the one that does not fit reach the handler, none after it
		File file = folder.newFile();
		// Concept 2 holds a line that does not fit where it stands. Concept 1 has already been
		// handed to the handler by then, and neither concept 2 nor concept 3 ever reaches it.
		Files.write(file.toPath(), (header + "ID\t1\n--\nID\t2\nNS\tx\n--\nID\t3\n--\n").getBytes("UTF-8"));
		Collector<Concept> concepts = new Collector<Concept>(10);
		new SingleFileOntologyImpl(file.getPath()).processConcepts(concepts, null);
		assertEquals(Arrays.<Object>asList(1), concepts.items);
	}

	/**
	 * Runs the grammar parser directly with the single-file descriptor and a handler that never
	 * stops, so the failed flag reflects only whether the input fits. parseStream closes the
	 * reader itself.
	 */
	static State parse(String text) throws IOException {
		return new AbstractOntology().grammarParser.parseStream(AbstractOntology.SINGLE_FILE_DESCRIPTOR, reader(text),
				new CallbackHandler<State>() {
					public boolean process(State item) {
						return true;
					}
				});
	}

	static BufferedReaderAdapter reader(String text) throws IOException {
		// The text is encoded as UTF-8 and decoded with the ontology's default charset, so
		// non-ASCII input only round-trips if that charset is UTF-8.
		return new BufferedReaderAdapter(new java.io.ByteArrayInputStream(text.getBytes("UTF-8")), AbstractOntology.defaultCharset);
	}
}
