package org.telvilor.data_mining.ontology.common;

public enum DisambiguationType {
	STRICT, LOOSE;

	/**
	 * @param value the type's name, as stored
	 */
	public static DisambiguationType fromValue(String value) {
		return valueOf(value);
	}
}
