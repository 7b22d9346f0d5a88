/*
 * Languages compare and hash by their code alone, so two instances made from the same code are
 * equal and interchangeable as map keys.
 */
package org.telvilor.data_mining.ontology.api;

import java.io.Serializable;

/**
 * A language, named by its lower-case ISO 639-1 code.
 */
public final class Language implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Language DEFAULT = new Language("en");

	private final String code;

	private Language(String code) {
		this.code = code;
	}

	public static Language fromISO639Code(String code) {
		return new Language(code);
	}

	public String getISO639Code() {
		return code;
	}

	@Override
	public boolean equals(Object other) {
		// Codes are compared exactly as given, so "EN" and "en" give unequal languages.
		return other instanceof Language && code.equals(((Language) other).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}
}
