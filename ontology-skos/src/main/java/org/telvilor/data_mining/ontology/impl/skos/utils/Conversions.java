package org.telvilor.data_mining.ontology.impl.skos.utils;

import org.openrdf.model.URI;

/**
 * <code>Conversions</code> is a utility class for parsing various aspects
 * of the extra meta-data in the EMC SKOS format.
 *
 *
 */
public final class Conversions {

	/**
	 * Checks whether a certain URI represents a semantic type.
	 *
	 * @param conceptUri
	 *            a URI for that is presumed to be a semantic type.
	 *
	 * @return {@code true} if the URI is for a semantic type, {@code false}
	 *         otherwise.
	 */
	public static boolean isSemanticType(URI conceptUri) {
		String value = conceptUri.stringValue();
		return value.startsWith("http://rdf.biosemantics.org/emco/semtypes/");
	}

	/**
	 * Extracts the semantic type ID from the URI. If {@code conceptUri} is {@code null} the
	 * method returns {@code null}.
	 *
	 * @param conceptUri
	 *            the URI of the semantic type.
	 *
	 * @return the part after the last slash, or {@code null} if the input is invalid.
	 */
	public static String semanticTypeIdFromUri(URI conceptUri) {

		String result = null;

		if (conceptUri != null) {
			String value = conceptUri.stringValue();
			int index = value.lastIndexOf("/");
			if (index != -1) {
				result = value.substring(index + 1);
			}
		}
		return result;
	}
	
	public static String datasourceFromUri(URI datatype) {
		
		String result = null;

		// We only want the part of the URI between the prefix and the "-notation-datatype" suffix. 
		if (datatype != null) {
			String value = datatype.stringValue();
			int notationIndex = value.lastIndexOf("-notation-datatype");
			if (notationIndex == -1) {
				return null; // Not a notation datatype
			}
			result = value.substring(0, notationIndex); // Remove the suffix
			int slashIndex = result.lastIndexOf("/");
			if (slashIndex != -1) {
				result = result.substring(slashIndex + 1); // Remove the prefix
			}
		}
		return result;
	}

	/*
	 * Private constructor to avoid instantiation (it's a utility class).
	 */
	private Conversions() {
	}
}
