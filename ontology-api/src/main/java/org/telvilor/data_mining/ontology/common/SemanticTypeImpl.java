/*
 * An immutable semantic type that holds just its id, which is stored unchecked.
 */
package org.telvilor.data_mining.ontology.common;

import java.io.Serializable;

import org.telvilor.data_mining.ontology.api.SemanticType;

public class SemanticTypeImpl implements SemanticType, Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	public SemanticTypeImpl(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
