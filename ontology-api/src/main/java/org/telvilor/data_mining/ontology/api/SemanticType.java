/*
 * A semantic type of concepts, known only by its string id.
 */
package org.telvilor.data_mining.ontology.api;

public interface SemanticType {

	String getId();
}
