/*
 * Wraps a backing ontology with two Ehcache self-populating caches, one keyed by concept id and
 * one by term id. Lookups are served from memory, and on a miss the entry factories load the value
 * from the backing ontology. Concept additions and removals go through the concept cache's writer,
 * which passes them to the backing ontology when it is modifiable and otherwise throws
 * IllegalStateException. Iteration, flyweight processing and listener registration skip the caches
 * and delegate directly to the backing ontology.
 */
package org.telvilor.data_mining.ontology.impl.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import net.sf.ehcache.CacheEntry;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.constructs.blocking.CacheEntryFactory;
import net.sf.ehcache.constructs.blocking.SelfPopulatingCache;
import net.sf.ehcache.statistics.StatisticsGateway;
import net.sf.ehcache.writer.AbstractCacheWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telvilor.data_mining.ontology.api.CallbackHandler;
import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.FlyweightProcessingOntology;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.ModifiableOntology;
import org.telvilor.data_mining.ontology.api.Ontology;
import org.telvilor.data_mining.ontology.api.OntologyModificationListener;
import org.telvilor.data_mining.ontology.api.Term;

/**
 * <p>
 * Impl of {@link Ontology}. This impl is a wrapper around another impl of
 * {@link Ontology}.
 * 
 */
public final class CachedOntologyImpl implements ModifiableOntology,
		FlyweightProcessingOntology {

	private static final Log LOG = LogFactory.getLog(CachedOntologyImpl.class);

	private final Ontology ontology;

	private final Ehcache conceptCache;
	private final Ehcache termCache;

	private CachedOntologyImpl(final Ontology ontology,
			final CacheManager cacheManager, final String conceptCacheName, final String termCacheName) {

		this.ontology = ontology;

		// Each named cache from the manager is decorated so that a get on a missing key calls the
		// matching entry factory, which reads from the wrapped ontology.
		this.conceptCache = new SelfPopulatingCache(cacheManager
				.getEhcache(conceptCacheName),
				new ConceptEntryFactory());
		// Only the concept cache gets a writer, so only concept puts and removals made with the
		// writer variants reach the backing ontology; the term cache is read-through only.
		conceptCache.registerCacheWriter(new ConceptCacheWriter());

		this.termCache = new SelfPopulatingCache(cacheManager
				.getEhcache(termCacheName),
				new TermEntryFactory());
		
	}
	
	/**
	 * Uses "termCache" as the term cache name.
	 */
	public CachedOntologyImpl(final Ontology ontology, final CacheManager cacheManager, final String conceptCacheName) {

		this(ontology, cacheManager, conceptCacheName, "termCache");

	}

	/**
	 * Chains through the three-argument constructor, so the defaults are "conceptCache" and
	 * "termCache".
	 */
	public CachedOntologyImpl(final Ontology ontology, final CacheManager cacheManager) {

		this(ontology, cacheManager, "conceptCache");

	}
	

	public void logStats(){

		LOG.info(getStatistics(conceptCache));
		LOG.info(getStatistics(termCache));
		
	}
	
	/**
	 * A null cache yields an empty string. Otherwise, for a cache named conceptCache with a ratio
	 * of 0.75, the result is "conceptCache hitRatio: 0.75", rounded to two decimals.
	 */
	private String getStatistics(final Ehcache cache){
		
		if(cache == null){
			return "";
		}
		
		final StatisticsGateway statistics = cache.getStatistics();
		return String.format("%s hitRatio: %01.2f", statistics.getAssociatedCacheName(), statistics.cacheHitRatio());
		
	}
	

	/**
	 * <p>
	 * Adds a given concept to the cache, which writes it through to the
	 * backing ontology.
	 * <p>
	 * 
	 * @param concept
	 *          the {@link Concept} to add.
	 * @throws IllegalArgumentException
	 *           <ul>
	 *           <li>if the supplied concept is <code>null</code></li>
	 *           <li>if the concept Id is <code>null</code></li>
	 *           </ul>
	 */
	public void addConcept(final Concept concept) {
		if (concept == null) {
			throw new IllegalArgumentException("concept cannot be null.");
		} else if (concept.getId() == null) {
			throw new IllegalArgumentException("concept id cannot be null.");
		}

		// Keyed by the concept id, so a later getConcept with the same id finds this entry without
		// loading.
		final Element element = new Element(concept.getId(), concept);

		// Invokes ConceptCacheWriter.write, which throws IllegalStateException when the backing
		// ontology is not modifiable.
		conceptCache.putWithWriter(element);
	}	

	/**
	 * The getConcept call throws IllegalArgumentException for a null id. On a miss, it also loads
	 * the concept from the backing ontology into the cache before the removal.
	 */
	public boolean removeConcept(final Serializable conceptId) {

		// The cache only tells whether it held the concept, so the concept is looked up first
		final boolean held = getConcept(conceptId) != null;
		// Removes the entry and calls ConceptCacheWriter.delete with this id.
		conceptCache.removeWithWriter(conceptId);
		return held;
	}



	public void addListener(final OntologyModificationListener modListener) {
		// Registration is silently skipped when the backing ontology is not modifiable.
		if (this.ontology instanceof ModifiableOntology) {
			((ModifiableOntology) this.ontology).addListener(modListener);
		}
	}

	public void removeListener(final OntologyModificationListener modListener) {
		if (this.ontology instanceof ModifiableOntology) {
			((ModifiableOntology) this.ontology).removeListener(modListener);
		}
	}

	public Concept getConcept(final Serializable conceptId) {

		if (conceptId == null) {
			throw new IllegalArgumentException("conceptId cannot be null.");
		}
		// On a miss, ConceptEntryFactory loads the concept from the backing ontology; an id the
		// backing ontology does not hold yields null.
		return getConceptFromCache(conceptCache.get(conceptId));
	}

	public Term getTerm(final Term.Id termId) {

		if (termId == null) {
			throw new IllegalArgumentException("termId cannot be null.");
		}
		
		// A miss is filled by TermEntryFactory from the backing ontology.
		final Element element = termCache.get(termId);
		return (Term) element.getObjectValue();
	}

	/**
	 * Bypasses the cache, so iteration reflects the backing ontology directly and does not warm
	 * the cache.
	 */
	public Iterator<Concept> getConceptsIterator() {
		return ontology.getConceptsIterator();
	}

	public Iterator<Term> getTermsIterator() {
		return ontology.getTermsIterator();
	}


	public void processConcepts(
			final CallbackHandler<Concept> flyweightCallbackHandler,
			final Collection<Language> languageFilter) {
		if (flyweightCallbackHandler == null) {
			throw new IllegalArgumentException("handler cannot be null.");
		}
		// Does nothing when the backing ontology cannot process flyweights.
		if (this.ontology instanceof FlyweightProcessingOntology) {
			((FlyweightProcessingOntology) this.ontology).processConcepts(
					flyweightCallbackHandler, languageFilter);
		}
	}

	public void processTerms(final CallbackHandler<Term> handler) {
		if (handler == null) {
			throw new IllegalArgumentException("handler cannot be null");
		}
		// Same as processConcepts: does nothing without flyweight support in the backing ontology.
		if (this.ontology instanceof FlyweightProcessingOntology) {
			((FlyweightProcessingOntology) this.ontology).processTerms(handler);
		}
	}

	private Concept getConceptFromCache(final Element element) {
		return (Concept) element.getObjectValue();
	}

	/**
	 * Called by the self-populating concept cache on a miss; the key is the id passed to
	 * conceptCache.get.
	 */
	private class ConceptEntryFactory implements CacheEntryFactory {

		public Object createEntry(final Object key) {
			return ontology.getConcept((Serializable) key);
		}
	}

	/**
	 * Called on a term cache miss; the key is the Term.Id passed to getTerm.
	 */
	private class TermEntryFactory implements CacheEntryFactory{

		public Object createEntry(final Object key) {
			return ontology.getTerm((Term.Id) key);
		}
		
	}

	/**
	 * Writes concept additions and removals through to the backing ontology.
	 */
	private class ConceptCacheWriter extends AbstractCacheWriter {

		/**
		 * Shared by all four writer callbacks, which each reject an unmodifiable backing ontology.
		 */
		private static final String EXPECTED_MODIFIABLE_ONTOLOGY = "Expected a modifiable backing ontology.";

		/**
		 * Receives the element built by addConcept and unwraps its concept.
		 */
		public void write(final Element element) {
			if (ontology instanceof ModifiableOntology) {
				((ModifiableOntology) ontology).addConcept(getConceptFromCache(element));
			} else {
				throw new IllegalStateException(EXPECTED_MODIFIABLE_ONTOLOGY);
			}
		}

		/**
		 * The modifiability check is made once, before any element of the batch is written.
		 */
		public void writeAll(final Collection<Element> elements) {
			if (ontology instanceof ModifiableOntology) {
				for (final Element element : elements) {
					((ModifiableOntology) ontology).addConcept(getConceptFromCache(element));
				}
			} else {
				throw new IllegalStateException(EXPECTED_MODIFIABLE_ONTOLOGY);
			}
		}



		/**
		 * The entry key is the concept id given to removeWithWriter.
		 */
		public void delete(final CacheEntry entry) {
			if (ontology instanceof ModifiableOntology) {
				((ModifiableOntology) ontology).removeConcept((Serializable) entry.getKey());
			} else {
				throw new IllegalStateException(EXPECTED_MODIFIABLE_ONTOLOGY);
			}
		}

		/**
		 * As in writeAll, the check comes first, so either every entry is passed on or none is.
		 */
		public void deleteAll(final Collection<CacheEntry> entries) {
			if (ontology instanceof ModifiableOntology) {
				for (final CacheEntry entry : entries) {
					((ModifiableOntology) ontology).removeConcept((Serializable) entry.getKey());
				}
			} else {
				throw new IllegalStateException(EXPECTED_MODIFIABLE_ONTOLOGY);
			}
		}
	}
}
