/*
 * A label's text, with its language and its label type.
 */
package org.telvilor.data_mining.ontology.api;

import org.telvilor.data_mining.ontology.common.LabelType;

public interface Label {

	String getText();

	Language getLanguage();

	LabelType getType();
}
