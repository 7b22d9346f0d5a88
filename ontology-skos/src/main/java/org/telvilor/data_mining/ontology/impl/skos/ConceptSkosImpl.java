package org.telvilor.data_mining.ontology.impl.skos;

import java.net.URI;

import org.telvilor.data_mining.ontology.common.ConceptImpl;

/**
 * <code>ConceptSkosImpl</code> is a specialized concept for SKOS
 * based ontologies. It allows for specifying the URI of this concept in the original ontology file.
 *
 */
public class ConceptSkosImpl extends ConceptImpl {

	private static final long serialVersionUID = 1L;

	// URI of the concept in the ontology
	private URI uri;
	
	/**
	 * Sets the uri information of this ConceptSkosImpl.
	 *
	 * @param skosURI
	 *            the URI of the associated concept in the original ontology.
	 *
	 * @return this ConceptSkosImpl with the given URI set.
	 */
	public final ConceptSkosImpl withUri(URI skosURI) {

		this.uri = skosURI;
		return this;
	}

	/**
	 * Gets the uri of this concept in the original ontology.
	 * If not set, returns {code}null{code}.
	 *
	 * @return the uri of this concept or {code}null{code}.
	 */
	public final URI getUri() {
		return this.uri;
	}
}
