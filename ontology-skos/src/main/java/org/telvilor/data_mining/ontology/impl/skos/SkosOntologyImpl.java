package org.telvilor.data_mining.ontology.impl.skos;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Ontology;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.impl.skos.utils.EmcElementsFactory;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.vocabulary.SKOS;
import org.openrdf.query.GraphQuery;
import org.openrdf.query.GraphQueryResult;
import org.openrdf.query.MalformedQueryException;
import org.openrdf.query.QueryEvaluationException;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.parser.QueryParserRegistry;
import org.openrdf.query.parser.sparql.SPARQLParserFactory;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>SkosOntologyImpl</code> is an ontology implementation for
 * SKOS-based ontologies, loaded from a Turtle file into a (Sesame) repository.
 *
 */
public final class SkosOntologyImpl implements Ontology {

	private static final Logger LOG = LoggerFactory.getLogger(SkosOntologyImpl.class);

	static {
		QueryParserRegistry.getInstance().add(new SPARQLParserFactory());
	}

	private static final String CONCEPT_G_QUERY = "CONSTRUCT { ?concept ?p ?o } WHERE {"
			+ "?concept ?p ?o . ?concept a <" + SKOS.CONCEPT.stringValue() + "> . } ORDER BY ?concept";

	private Repository repository;
	private List<Concept> conceptList;

	/**
	 * An iterator implementation for concepts based on a (Sesame) Graph Query.
	 *
	 */
	private final class ConceptsIterator extends AbstractIterator<Concept> {

		private RepositoryConnection conn;
		private GraphQueryResult queryResult;

		private URI currentSubject;
		private Multimap<URI, Value> currentPropertyValues = HashMultimap.create();
		private int index = 1;

		private ConceptsIterator() {
			super();
		}

		public void close() {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (RepositoryException e) {
				LOG.error("Error closing connection in ConceptsIterator!", e);
			} finally {
				conn = null;
			}
		}

		@Override protected Concept computeNext() {
			try {
				GraphQueryResult result = getConceptsQueryResult();
				while (result.hasNext()) {
					Statement stmt = result.next();
					// TODO: the subject of every statement is assumed to be a URI
					URI subject = (URI) stmt.getSubject();
					URI pred = stmt.getPredicate();
					Value value = stmt.getObject();
					if (!Objects.equal(subject, currentSubject) && currentSubject != null) {
						Concept concept = EmcElementsFactory.createConcept(currentSubject, currentPropertyValues,
								index);
						currentSubject = subject;
						currentPropertyValues = HashMultimap.create();
						currentPropertyValues.put(pred, value);
						index++;
						return concept;
					} else {
						currentSubject = subject;
						currentPropertyValues.put(pred, value);
					}
				}
				// Clean up if the result is exausted
				result.close();
				close();
				if (currentSubject != null) {
					Concept concept = EmcElementsFactory.createConcept(currentSubject, currentPropertyValues, index);
					currentSubject = null;
					return concept;
				}
			} catch (RepositoryException | MalformedQueryException | QueryEvaluationException | URISyntaxException e) {
				LOG.error("Error computing next concept!", e);
				close();
				throw new RuntimeException(e);
			}
			return endOfData();
		}

		private GraphQueryResult getConceptsQueryResult() throws RepositoryException, MalformedQueryException, QueryEvaluationException {
			if (queryResult == null) {
				GraphQuery query = getConnection().prepareGraphQuery(QueryLanguage.SPARQL, CONCEPT_G_QUERY);
				queryResult = query.evaluate();
			}
			return queryResult;
		}

		private RepositoryConnection getConnection() throws RepositoryException {
			if (conn == null) {
				conn = repository.getConnection();
			}
			return conn;
		}
	}

	/**
	 * An iterator implementation for accessing terms from an underlying
	 * {@link Concept} {@link Iterator}
	 *
	 */
	private class TermsIterator extends AbstractIterator<Term> {

		private final Iterator<Concept> conceptsIter;
		private Iterator<Label> labelsIter;
		
		TermsIterator() {
			conceptsIter = getConceptsIterator();
		}
		
		@Override protected Term computeNext() {
			while (labelsIter == null || !labelsIter.hasNext()) {
				if (conceptsIter.hasNext()) {
					Concept concept = conceptsIter.next();
					labelsIter = concept.getLabels().iterator();								
				} else {
					return endOfData();
				}
			}
			return (Term) labelsIter.next(); // All labels created by EmcElementsFactory are of type {@link Term}
		}

	}

	/**
	 * Instantiates a generic ontology object.
	 *
	 * @param repo
	 *            a handle to the underlying repository.
	 * @param location
	 *            the local location of the ontology file.
	 *
	 * @throws RepositoryException
	 *             if there was a problem with opening the ontology file.
	 * @throws IOException
	 *             if there was a problem reading the ontology file.
	 * @throws RDFParseException
	 *             if there was a problem parsing the ontology file.
	 * @throws IllegalArgumentException
	 *             if the location does not point to a readable ontology file.
	 * @throws NullPointerException
	 *             if {@code repo} is {@code null}.
	 */
	public SkosOntologyImpl(Repository repo, String location)
			throws RepositoryException, IOException, RDFParseException {
		Preconditions.checkNotNull(repo);

		File ontologyFile = new File(location);
		if (ontologyFile.exists() && ontologyFile.canRead()) {

			repository = repo;
			if (!repository.isInitialized()) {
				// The repository must be initialized before a connection is requested.
				repository.initialize();
			}

			RepositoryConnection conn = repository.getConnection();
			try {
				conn.add(ontologyFile, "http://localhost/", RDFFormat.TURTLE, new Resource[0]);
			} finally {
				conn.close();
			}

		} else {
			throw new IllegalArgumentException("The ontology file does not exist or cannot be read.");
		}
	}

	/* (non-Javadoc)
	 * @see org.telvilor.data_mining.ontology.api.Ontology#getConcept(java.io.Serializable)
	 */
	@Override
	public Concept getConcept(Serializable conceptId) {

		Preconditions.checkArgument(conceptId != null);

		if (conceptList == null) {
			fill();
		}

		if ((Integer) conceptId < 1 || (Integer) conceptId > conceptList.size()) {
			return null;
		} else {
			return conceptList.get((Integer) conceptId - 1);
		}
	}

	/* (non-Javadoc)
	 * @see org.telvilor.data_mining.ontology.api.Ontology#getTerm(org.telvilor.data_mining.ontology.api.Term.Id)
	 */
	@Override
	public Term getTerm(Term.Id termId) {
		Preconditions.checkArgument(termId != null);
		Concept concept = getConcept(termId.getConceptId());
		if (concept == null) {
			return null;
		}
		for (Label label: concept.getLabels()) {
			Term term = (Term) label; // All labels created by EmcElementsFactory are of type {@link Term}
			if (termId.equals(term.getId())) {
				return term;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.telvilor.data_mining.ontology.api.Ontology#getConceptsIterator()
	 */
	@Override
	public Iterator<Concept> getConceptsIterator() {

		if (conceptList == null) {
			fill();
		}
		return conceptList.iterator();
	}

	/* (non-Javadoc)
	 * @see org.telvilor.data_mining.ontology.api.Ontology#getTermsIterator()
	 */
	@Override
	public Iterator<Term> getTermsIterator() {
		return new TermsIterator();
	}
	
	private void fill() {

		conceptList = ImmutableList.copyOf(new ConceptsIterator());
	}

}
