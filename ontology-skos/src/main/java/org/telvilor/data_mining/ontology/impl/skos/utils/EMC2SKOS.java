package org.telvilor.data_mining.ontology.impl.skos.utils;

import org.openrdf.model.URI;
import org.openrdf.model.impl.ValueFactoryImpl;

/**
 * <code>EMC2SKOS</code> is a container class to handle the namespaces used by
 * the EMC SKOS-like RDF format.
 *
 *
 */
public final class EMC2SKOS {

	/**
	 * EMC RDF main namespace.
	 */
	public static final String NAMESPACE = "http://rdf.biosemantics.org/emco/";

	/**
	 * Prefix that corresponds to main EMC RDF namespace.
	 */
	public static final String PREFIX = "emco";
	
	/**
	 * EMC RDF version 1.5 namespace.
	 */
	public static final String NAMESPACE15 = "http://rdf.biosemantics.org/emco/v1.5/";

	/**
	 * Prefix that corresponds to the EMC RDF version 1.5 namespace.
	 */
	public static final String PREFIX15 = "emco15";
	
	/**
	 * The namespace for EMC concepts.
	 */
	public static final String CONCEPTS_NS = NAMESPACE15 + "concepts/";

	/**
	 * Prefix that corresponds to concepts namespace.
	 */
	public static final String CONCEPTS_PREFIX = "concepts";

	/**
	 * The namespace for EMC vocabularies.
	 */
	public static final String VOC_NS = NAMESPACE15 + "vocabularies/";

	/**
	 * Prefix that corresponds to vocabularies namespace.
	 */
	public static final String VOC_PREFIX = "vocab";

	/**
	 * The namespace for semantic types used by EMC.
	 */
	public static final String SEMTYPE_NS = NAMESPACE + "semtypes/";

	/**
	 * Prefix that corresponds to semantic types namespace.
	 */
	public static final String SEMTYPE_PREFIX = "semtype";

	/**
	 * The namespace for EMC properties
	 */
	public static final String PROP_NS = NAMESPACE + "properties/";

	/**
	 * Prefix that corresponds to properties namespace.
	 */
	public static final String PROP_PREFIX = "prop";

	/**
	 * RDF namespace EMC data types.
	 */
	public static final String DATATYPE_NS = NAMESPACE + "datatypes/";

	/**
	 * Prefix that corresponds to data types namespace.
	 */
	public static final String DATATYPE_PREFIX = "datatype";

	/**
	 * EMC RDF source property.
	 */
	public static final URI SOURCE;

	/**
	 * EMC RDF namespace property.
	 */
	public static final URI EMC_NAMESPACE;

	/**
	 * Preferred labels that are case-insensitive and norm oriented. 'CI' and
	 * 'NO' stand for case insensitive and norm oriented, respectively.
	 */
	public static final URI PREF_LABEL_CI_NO;

	/**
	 * Preferred labels that are case-insensitive. 'CI' stands for case
	 * insensitive.
	 */
	public static final URI PREF_LABEL_CI;

	/**
	 * Preferred labels that are norm oriented. 'NO' stands for norm oriented.
	 */
	public static final URI PREF_LABEL_NO;

	/**
	 * Alternative labels that are case-insensitive and norm oriented.
	 */
	public static final URI ALT_LABEL_CI_NO;

	/**
	 * Alternative labels that are case-insensitive.
	 */
	public static final URI ALT_LABEL_CI;

	/**
	 * Alternative labels that are norm oriented.
	 */
	public static final URI ALT_LABEL_NO;

	/**
	 * Hidden labels that are case-insensitive and norm oriented.
	 */
	public static final URI HIDDEN_LABEL_CI_NO;

	/**
	 * Hidden labels that are case-insensitive.
	 */
	public static final URI HIDDEN_LABEL_CI;

	/**
	 * Hidden labels that are norm oriented.
	 */
	public static final URI HIDDEN_LABEL_NO;

	/**
	 * Property defining the type of disambiguation of a concept.
	 */
	public static final URI DISAMBIGUATION;

	/*
	 * Private constructor to avoid instantiation ('container' class).
	 */
	private EMC2SKOS() {
	}

	static {
		ValueFactoryImpl VALUE_FACTORY = ValueFactoryImpl.getInstance();

		SOURCE = VALUE_FACTORY.createURI(PROP_NS + "source");
		EMC_NAMESPACE = VALUE_FACTORY.createURI(PROP_NS + "namespace");

		PREF_LABEL_CI_NO = VALUE_FACTORY.createURI(PROP_NS + "prefLabel_CI_NO");
		PREF_LABEL_CI = VALUE_FACTORY.createURI(PROP_NS + "prefLabel_CI");
		PREF_LABEL_NO = VALUE_FACTORY.createURI(PROP_NS + "prefLabel_NO");

		ALT_LABEL_CI_NO = VALUE_FACTORY.createURI(EMC2SKOS.PROP_NS + "altLabel_CI_NO");
		ALT_LABEL_CI = VALUE_FACTORY.createURI(EMC2SKOS.PROP_NS + "altLabel_CI");
		ALT_LABEL_NO = VALUE_FACTORY.createURI(EMC2SKOS.PROP_NS + "altLabel_NO");

		HIDDEN_LABEL_CI_NO = VALUE_FACTORY.createURI(EMC2SKOS.PROP_NS + "hiddenLabel_CI_NO");
		HIDDEN_LABEL_CI = VALUE_FACTORY.createURI(EMC2SKOS.PROP_NS + "hiddenLabel_CI");
		HIDDEN_LABEL_NO = VALUE_FACTORY.createURI(EMC2SKOS.PROP_NS + "hiddenLabel_NO");

		DISAMBIGUATION = VALUE_FACTORY.createURI(EMC2SKOS.PROP_NS + "disambiguation");
	}
}
