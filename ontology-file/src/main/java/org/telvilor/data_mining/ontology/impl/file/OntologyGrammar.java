/*
 * Declares the record layout of the ontology file for the grammar parser: a header record with one
 * VR and one ON field, then concept records, each closed by the "--" separator. Fields are listed
 * in record order, each with how often it may occur.
 */
package org.telvilor.data_mining.ontology.impl.file;

import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ONE;
import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ZERO_OR_MORE;
import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ZERO_OR_ONE;

import org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.FieldGrammarDescriptor;
import org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.SeparatorGrammarDescriptor;

public abstract class OntologyGrammar {

	public static final SeparatorGrammarDescriptor SEPARATOR_DESCRIPTOR = new SeparatorGrammarDescriptor("--", ONE, true);

	public static final FieldGrammarDescriptor[] HEADER_DESCRIPTOR = new FieldGrammarDescriptor[] {
			new FieldGrammarDescriptor("VR", ONE),
			new FieldGrammarDescriptor("ON", ONE),
			SEPARATOR_DESCRIPTOR };

	/**
	 * ID is the only required concept field; TM, DB, ST, VO and PA may repeat, while NS, NA, DF
	 * and DI appear at most once. A record carrying NS is skipped as a header by
	 * AbstractOntology.isHeaderState.
	 */
	public static final FieldGrammarDescriptor[] CONCEPT_DESCRIPTOR = new FieldGrammarDescriptor[] {
			new FieldGrammarDescriptor("NS", ZERO_OR_ONE),
			new FieldGrammarDescriptor("ID", ONE),
			new FieldGrammarDescriptor("NA", ZERO_OR_ONE),
			new FieldGrammarDescriptor("TM", ZERO_OR_MORE),
			new FieldGrammarDescriptor("DF", ZERO_OR_ONE),
			new FieldGrammarDescriptor("DB", ZERO_OR_MORE),
			new FieldGrammarDescriptor("ST", ZERO_OR_MORE),
			new FieldGrammarDescriptor("VO", ZERO_OR_MORE),
			new FieldGrammarDescriptor("DI", ZERO_OR_ONE),
			new FieldGrammarDescriptor("PA", ZERO_OR_MORE),
			SEPARATOR_DESCRIPTOR
	};
}
