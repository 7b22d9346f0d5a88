/*
 * Holds a concept in memory as a mutable bean, filled by setters or by chained with* calls. Each
 * with* method copies the given list into a fresh ArrayList, so later changes to the caller's list
 * do not reach the concept. The getters hand out the concept's own lists, for editing in place.
 */
package org.telvilor.data_mining.ontology.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.SemanticType;

/**
 * A concept held in memory; its disambiguation type is LOOSE until set.
 */
public class ConceptImpl implements Concept, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Narrower than the Serializable that the interface asks for, so getId returns it as an
	 * Integer.
	 */
	private Integer id;
	private List<Label> labels = new ArrayList<Label>();
	private List<DatabaseId> databaseIds = new ArrayList<DatabaseId>();
	private List<SemanticType> semanticTypes = new ArrayList<SemanticType>();
	private DisambiguationType disambiguationType = DisambiguationType.LOOSE;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Returns this so that calls chain, as in new ConceptImpl().withId(2).withLabels(labels).
	 */
	public ConceptImpl withId(Integer id) {
		setId(id);
		return this;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public ConceptImpl withLabels(List<Label> labels) {
		this.labels = new ArrayList<Label>(labels);
		return this;
	}

	public List<DatabaseId> getDatabaseIds() {
		return databaseIds;
	}

	public ConceptImpl withDatabaseIds(List<DatabaseId> databaseIds) {
		this.databaseIds = new ArrayList<DatabaseId>(databaseIds);
		return this;
	}

	public List<SemanticType> getSemanticTypes() {
		return semanticTypes;
	}

	public ConceptImpl withSemanticTypes(List<SemanticType> semanticTypes) {
		this.semanticTypes = new ArrayList<SemanticType>(semanticTypes);
		return this;
	}

	public DisambiguationType getDisambiguationType() {
		return disambiguationType;
	}

	public void setDisambiguationType(DisambiguationType disambiguationType) {
		this.disambiguationType = disambiguationType;
	}
}
