/*
 * Tests a caching ontology wrapped around a database ontology that holds concept 1, and also
 * around a single-file ontology. Once a lookup is made, later lookups must be answered from the
 * caches. Added and removed concepts must reach the backing ontology and the listeners. Streaming
 * and iteration must follow the backing file, and a hit ratio must be logged for each cache. Each
 * test creates its own CacheManager and shuts it down afterwards.
 */
package org.telvilor.data_mining.ontology.impl.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.telvilor.data_mining.ontology.impl.db.TestDatabase.concept;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.telvilor.data_mining.ontology.api.CallbackHandler;
import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.OntologyModificationListener;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.common.TermIdImpl;
import org.telvilor.data_mining.ontology.impl.db.DBOntologyImpl;
import org.telvilor.data_mining.ontology.impl.db.TestDatabase;
import org.telvilor.data_mining.ontology.impl.file.SingleFileOntologyImpl;

public class CachedOntologyImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	CacheManager cacheManager;
	SimpleJdbcTemplate db;
	DBOntologyImpl backing;
	CachedOntologyImpl cached;

	@Before
	public void setUp() {
		// The caches are named conceptCache and termCache, the names that the logged statistics
		// use; each keeps at most 100 entries in memory.
		cacheManager = new CacheManager(new Configuration().name("test").updateCheck(false)
				.cache(new CacheConfiguration("conceptCache", 100)).cache(new CacheConfiguration("termCache", 100)));
		db = TestDatabase.emptyOntologyDatabase();
		backing = new DBOntologyImpl(db);
		backing.addConcept(concept(1));
		cached = new CachedOntologyImpl(backing, cacheManager);
	}

	@After
	public void tearDown() {
		cacheManager.shutdown();
	}

	CachedOntologyImpl cachedFileOntology() throws IOException {
		File file = folder.newFile();
		// A header record, then concept 1 with term a and concept 2 with terms b and c, with each
		// record closed by a -- line.
		Files.write(file.toPath(), "VR\t1\nON\tx\n--\nID\t1\nTM\ta\n--\nID\t2\nTM\tb\nTM\tc\n--\n".getBytes("UTF-8"));
		// Empties the shared caches, so nothing cached from the database ontology can answer
		// lookups on the file ontology.
		cacheManager.clearAll();
		return new CachedOntologyImpl(new SingleFileOntologyImpl(file.getPath()), cacheManager);
	}

	@Test
	public void servesFromCacheAfterFirstLookup() {
		assertEquals("term 1", cached.getTerm(new TermIdImpl(0, 1)).getText());
		assertEquals(1, cached.getConcept(1).getId());
		// With the rows gone, the same answers can only come from the caches that the two lookups
		// above filled.
		db.update("delete from concept");
		assertEquals(1, cached.getConcept(1).getId());
		assertEquals("term 1", cached.getTerm(new TermIdImpl(0, 1)).getText());
		// An unknown id gives null, while a null id is rejected with IllegalArgumentException.
		assertNull(cached.getConcept(2));
		try {
			cached.getConcept(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			cached.getTerm(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void writesAddedConceptThrough() throws IOException {
		final List<String> events = new ArrayList<String>();
		cached.addListener(new OntologyModificationListener() {
			public void ontologyModified(Concept concept, ModificationType modificationType) {
				events.add(modificationType + " " + concept.getId());
			}
		});
		cached.addConcept(concept(2));
		assertEquals("term 2", backing.getTerm(new TermIdImpl(0, 2)).getText());
		assertEquals(Arrays.asList("CONCEPT_ADDED 2"), events);
		try {
			cached.addConcept(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// The file-backed ontology cannot take a concept, and the failure must reach the
			// caller as a RuntimeException.
			cachedFileOntology().addConcept(concept(3));
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void removesConceptFromBacking() {
		// Puts concept 1 in the cache first, so its removal must still reach the backing database.
		cached.getConcept(1);
		assertTrue(cached.removeConcept(1));
		assertNull(backing.getConcept(1));
		// Never read through the cache
		backing.addConcept(concept(2));
		assertTrue(cached.removeConcept(2));
		assertNull(backing.getConcept(2));
		// An id that is held nowhere gives false.
		assertFalse(cached.removeConcept(3));
	}

	@Test
	public void handsStreamingAndIterationOn() throws IOException {
		CachedOntologyImpl ontology = cachedFileOntology();
		final List<Object> items = new ArrayList<Object>();
		ontology.processConcepts(new CallbackHandler<Concept>() {
			public boolean process(Concept concept) {
				// List.add always returns true here, so neither pass is stopped early.
				return items.add(concept.getId());
			}
		}, null);
		ontology.processTerms(new CallbackHandler<Term>() {
			public boolean process(Term term) {
				return items.add(term.getText());
			}
		});
		// Concepts come first, then terms, each in file order.
		assertEquals(Arrays.<Object>asList(1, 2, "a", "b", "c"), items);
		assertEquals(1, ontology.getConceptsIterator().next().getId());
		assertEquals("a", ontology.getTermsIterator().next().getText());
	}

	@Test
	public void logsHitRatios() {
		final List<String> messages = new ArrayList<String>();
		Logger logger = Logger.getLogger(CachedOntologyImpl.class.getName());
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The handler catches the records of the logger named after the cached ontology's class.
		logger.addHandler(handler);
		cached.getConcept(1);
		cached.getConcept(1);
		cached.logStats();
		// Removed before asserting, so a failed assertion leaves no handler on the shared logger.
		logger.removeHandler(handler);
		// Ehcache samples the ratio over time, so a new cache's ratio is NaN
		assertEquals(2, messages.size());
		// Only the prefixes are checked: one message per cache, conceptCache first and then
		// termCache.
		assertTrue(messages.get(0), messages.get(0).startsWith("conceptCache hitRatio: "));
		assertTrue(messages.get(1), messages.get(1).startsWith("termCache hitRatio: "));
	}
}
