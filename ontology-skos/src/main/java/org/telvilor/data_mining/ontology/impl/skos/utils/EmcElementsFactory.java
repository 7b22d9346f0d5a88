package org.telvilor.data_mining.ontology.impl.skos.utils;

import com.google.common.collect.Multimap;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.SemanticType;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.common.ConceptImpl;
import org.telvilor.data_mining.ontology.common.DatabaseId;
import org.telvilor.data_mining.ontology.common.DisambiguationType;
import org.telvilor.data_mining.ontology.common.LabelType;
import org.telvilor.data_mining.ontology.common.SemanticTypeImpl;
import org.telvilor.data_mining.ontology.common.TermIdImpl;
import org.telvilor.data_mining.ontology.common.TermImpl;
import org.telvilor.data_mining.ontology.impl.skos.ConceptSkosImpl;
import org.openrdf.model.Literal;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.vocabulary.SKOS;

/**
 * <code>EmcElementsFactory</code> implements various factory methods for
 * extracting EMC-specific elements for parsing SKOS-like ontologies.
 *
 *
 */
public final class EmcElementsFactory {

	/**
	 * Creates a list of labels from the given (Sesame) value list.
	 * The type of the labels is given by {@code type}, the caseInsensitive
	 * and normalized parts of the labels are given by the flags.
	 *
	 * @param values
	 *            the list of Sesame values from which we need to extract the
	 *            actual labels.
	 * @param conceptId
	 *            the id of the concept the labels belong to.
	 * @param startIndex
	 *            the index of the first label to be added.
	 * @param type
	 *            the type of the labels (e.g. {@link LabelType} values).
	 * @param caseInsensitive
	 *            boolean flag indicating if all labels are case-insensitive.
	 * @param normalized
	 *            boolean flag indicating if all labels are normalized-oriented.
	 *
	 * @return a label list created from the values.
	 */
	public static List<Label> createLabels(Collection<Value> values, int conceptId, int startIndex,
									       LabelType type, boolean caseInsensitive, boolean normalized) {
		int index = startIndex;
		List<Label> labels = new ArrayList<Label>();
		for (Value val : values) {
			Literal lit = (Literal) val;
			Term.Id id = new TermIdImpl(index, conceptId);
			TermImpl lbl = new TermImpl()
									.withId(id)
									.withCaseInsensitive(caseInsensitive)
									.withNormalized(normalized);
			if (lit.getLanguage() != null) {
				lbl.setLanguage(Language.fromISO639Code(lit.getLanguage()));
			}
			lbl.setText(lit.stringValue());
			lbl.setType(type);
			labels.add(lbl);
			index++;
		}
		return labels;
	}

	/**
	 * Creates the list of database identifiers for the concept.
	 *
	 * @param values
	 *            the list of values from which identifiers can be extracted.
	 *
	 * @return the database identifiers read from the values.
	 */
	public static List<DatabaseId> createDatabaseIds(Collection<Value> values) {
		List<DatabaseId> result = new ArrayList<DatabaseId>();
		for (Value val : values) {
			Literal lit = (Literal) val;
			String code = lit.stringValue();
			String source = Conversions.datasourceFromUri(lit.getDatatype());
			DatabaseId dbId = new DatabaseId()
							.withSource(source == null ? null : source.toUpperCase())
							.withCode(code);
			result.add(dbId);
		}
		return result;
	}

	/**
	 * Creates the (initial) concept from the given URI and values.
	 *
	 * @param properties
	 * 			  a map of RDF properties and values to extract more information about the concept from.
	 *
	 * @return the concept found to be at URI {@code conceptUri} and extended with
	 *         additional properties from {@code properties}.
	 * @throws URISyntaxException
	 *             if {@code conceptUri} is not a valid URI.
	 */
	public static Concept createConcept(URI conceptUri, Multimap<URI, Value> properties, int index)
				throws URISyntaxException {

		Integer id = index;

		// Labels for case-insensitive and norm-oriented varieties
		Set<Value> prefLabels = new HashSet<Value>(properties.get(SKOS.PREF_LABEL));
		Set<Value> prefLabelsCI = new HashSet<Value>(properties.get(EMC2SKOS.PREF_LABEL_CI));
		Set<Value> prefLabelsNO = new HashSet<Value>(properties.get(EMC2SKOS.PREF_LABEL_NO));
		Set<Value> prefLabelsCINO = new HashSet<Value>(properties.get(EMC2SKOS.PREF_LABEL_CI_NO));
		//preferred labels
		prefLabelsCI.removeAll(prefLabelsCINO);
		prefLabelsNO.removeAll(prefLabelsCINO);
		prefLabels.removeAll(prefLabelsCI);
		prefLabels.removeAll(prefLabelsNO);
		prefLabels.removeAll(prefLabelsCINO);
		
		//alternative labels
		Set<Value> altLabelsCI = new HashSet<Value>(properties.get(EMC2SKOS.ALT_LABEL_CI));
		Set<Value> altLabelsNO = new HashSet<Value>(properties.get(EMC2SKOS.ALT_LABEL_NO));
		Set<Value> altLabelsCINO = new HashSet<Value>(properties.get(EMC2SKOS.ALT_LABEL_CI_NO));
		Set<Value> altLabels = new HashSet<>(properties.get(SKOS.ALT_LABEL));
		altLabelsCI.removeAll(altLabelsCINO);
		altLabelsNO.removeAll(altLabelsCINO);
		altLabels.removeAll(altLabelsCI);
		altLabels.removeAll(altLabelsNO);
		altLabels.removeAll(altLabelsCINO);
		
		List<Label> labels = new ArrayList<Label>();
		
		// Creating actual labels
		labels.addAll(createLabels(prefLabels, id, labels.size(), LabelType.PREFERRED, false, false));
		labels.addAll(createLabels(prefLabelsCI, id, labels.size(), LabelType.PREFERRED, true, false));
		labels.addAll(createLabels(prefLabelsNO, id, labels.size(), LabelType.PREFERRED, false, true));
		labels.addAll(createLabels(prefLabelsCINO, id, labels.size(), LabelType.PREFERRED, true, true));
		labels.addAll(createLabels(altLabels, id, labels.size(), LabelType.ALTERNATE, false, false));
		labels.addAll(createLabels(altLabelsCI, id, labels.size(), LabelType.ALTERNATE, true, false));
		labels.addAll(createLabels(altLabelsNO, id, labels.size(), LabelType.ALTERNATE, false, true));
		labels.addAll(createLabels(altLabelsCINO, id, labels.size(), LabelType.ALTERNATE, true, true));
		// Hidden labels are not converted

		List<DatabaseId> dbIds = createDatabaseIds(properties.get(SKOS.NOTATION));
		List<SemanticType> semTypes = createSemanticTypes(properties.get(SKOS.BROADER));

		ConceptImpl concept = new ConceptSkosImpl()
									.withUri(new java.net.URI(conceptUri.stringValue()))
									.withId(id)
									.withLabels(labels)
									.withDatabaseIds(dbIds)
									.withSemanticTypes(semTypes);

		// set disambiguation type
		Collection<Value> disambiguation = properties.get(EMC2SKOS.DISAMBIGUATION);
		if (disambiguation != null && !disambiguation.isEmpty()) {
			String disambiguationValue = disambiguation.iterator().next().stringValue();
			concept.setDisambiguationType (DisambiguationType.fromValue(disambiguationValue.toUpperCase()));
		}

		return concept;
	}

	/**
	 * Extracts semantic type values from broader relations.
	 *
	 * @param values
	 *            the list of broader concepts from which we need to extract
	 *            semantic types. Only URIs in the semantic type namespace
	 *            are used.
	 *
	 * @return the list of semantic types based on {@code values}.
	 */
	public static List<SemanticType> createSemanticTypes(Collection<Value> values) {
		List<SemanticType> result = new ArrayList<SemanticType>();
		for (Value val : values) {
			if (val instanceof URI) {
				URI conceptUri = (URI) val;
				if (Conversions.isSemanticType(conceptUri)) {
					String id = Conversions.semanticTypeIdFromUri(conceptUri);
					result.add(new SemanticTypeImpl(id));
				}
			}
		}
		return result;
	}

	/*
	 * Private constructor to avoid instantiation ('utility' class).
	 */
	private EmcElementsFactory() {
	}
}
