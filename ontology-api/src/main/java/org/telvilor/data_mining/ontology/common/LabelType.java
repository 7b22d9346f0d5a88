/*
 * The kind of a label: preferred, alternate or hidden.
 */
package org.telvilor.data_mining.ontology.common;

public enum LabelType {
	PREFERRED, ALTERNATE, HIDDEN
}
