/*
 * Converts parsed ontology records into concept and term objects, and holds the grammars and
 * parser that the file-backed ontologies share. initConcept fills the id, terms, database ids,
 * semantic types and disambiguation type from a State. initTerms turns each TM field into a
 * numbered term, parses its optional language and matching flags, and appends a hidden term for a
 * non-empty NA field.
 */
package org.telvilor.data_mining.ontology.impl.file;

import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ONE;
import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ONE_OR_MORE;
import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ZERO_OR_MORE;

import java.nio.charset.Charset;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.common.ConceptImpl;
import org.telvilor.data_mining.ontology.common.DatabaseId;
import org.telvilor.data_mining.ontology.common.DisambiguationType;
import org.telvilor.data_mining.ontology.common.LabelType;
import org.telvilor.data_mining.ontology.common.SemanticTypeImpl;
import org.telvilor.data_mining.ontology.common.TermIdImpl;
import org.telvilor.data_mining.ontology.common.TermImpl;
import org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser;
import org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.CompoundGrammarDescriptor;
import org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.GrammarDescriptor;
import org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.State;
import org.telvilor.data_mining.ontology.impl.file.parser.GrammarSimpleParser;

public class AbstractOntology {

	protected static final Charset defaultCharset = Charset.forName("UTF-8");

	private static final String LANG_OPTION = "lang";
	private static final String MATCH_OPTION = "match";

	private static final String STRICT_OPTION_VALUE = "st";
	private static final String CASE_INSENSITIVE_OPTION_VALUE = "ci";
	private static final String NORMALISED_OPTION_VALUE = "no";

	/**
	 * Whole-file grammar: exactly one header record, then at least one concept record.
	 */
	static final GrammarDescriptor[] SINGLE_FILE_DESCRIPTOR = new GrammarDescriptor[] {
			new CompoundGrammarDescriptor(OntologyGrammar.HEADER_DESCRIPTOR, ONE),
			new CompoundGrammarDescriptor(OntologyGrammar.CONCEPT_DESCRIPTOR, ONE_OR_MORE) };
	/**
	 * Grammar for reading from a position past the header; it allows zero concepts, so a stretch
	 * of file with no records left still fits it.
	 */
	static final GrammarDescriptor[] SINGLE_FILE_DESCRIPTOR_BODY = new GrammarDescriptor[] {
			new CompoundGrammarDescriptor(OntologyGrammar.CONCEPT_DESCRIPTOR, ZERO_OR_MORE) };

	GrammarParser grammarParser = new GrammarSimpleParser();

	/**
	 * A record counts as a header when it has an NS field or lacks an ID, so concept records that
	 * carry NS are skipped by every caller.
	 */
	static boolean isHeaderState(State state) {
		return state.getValue("NS") != null || state.getValue("ID") == null;
	}

	static void initConcept(ConceptImpl concept, State state) {
		// ID must be a decimal integer; otherwise Integer.parseInt throws NumberFormatException.
		int conceptId = Integer.parseInt(state.getValue("ID"));
		concept.setId(conceptId);

		initTerms(state, conceptId, concept.getLabels());

		for (String dbText : state.getValues("DB")) {
			// Splits on the first underscore only: "AB_12_3" gives source "AB" and id "12_3"; a
			// value with no underscore yields one element, and indexing [1] then throws.
			String[] dbValues = StringUtils.split(dbText, "_", 2);
			concept.getDatabaseIds().add(new DatabaseId(dbValues[0], dbValues[1]));
		}
		for (String semId : state.getValues("ST"))
			concept.getSemanticTypes().add(new SemanticTypeImpl(semId));
		String disambiguationType = state.getValue("DI");
		// Only the exact value "st" selects STRICT; any other value, or a missing DI field, gives
		// LOOSE.
		if (STRICT_OPTION_VALUE.equals(disambiguationType))
			concept.setDisambiguationType(DisambiguationType.STRICT);
		else
			concept.setDisambiguationType(DisambiguationType.LOOSE);
	}

	/**
	 * Numbers terms by their position in labels, so the caller must pass an empty collection for
	 * indexes to start at 0; index 0 becomes PREFERRED and later ones ALTERNATE.
	 */
	static void initTerms(State state, int conceptId, Collection<Label> labels) {
		for (final String termText : state.getValues("TM")) {
			// Separates text from options at the first tab: "heart attack\t@lang=en;match=ci,no"
			// gives text "heart attack" and options "@lang=en;match=ci,no".
			String[] termValues = StringUtils.split(termText, "\t", 2);
			int ind = labels.size();
			TermImpl term = new TermImpl()
					.withId(new TermIdImpl(ind, conceptId))
					.withText(termValues[0])
					.withLanguage(Language.DEFAULT)
					.withType(ind > 0 ? LabelType.ALTERNATE : LabelType.PREFERRED);
			if (termValues.length > 1) {
				if (termValues[1].length() > 0 && termValues[1].charAt(0) != '@')
					throw new IllegalStateException("The optional term value should start with @-sign, but got '" + termValues[1] + "'");
				String[] options = StringUtils.split(termValues[1].substring(1), ";");
				for (int i = 0; i < options.length; i++) {
					if (options[i].startsWith(LANG_OPTION)) {
						// Requires exactly seven characters: the option name, one separator
						// character and two letters, so "lang=EN" yields code "en"; the separator
						// character itself is not checked.
						if (options[i].length() != LANG_OPTION.length() + 3)
							throw new IllegalStateException("The '" + LANG_OPTION + "' option should have a 2-letter language code value, but got '" + options[i] + '"');
						term.setLanguage(Language.fromISO639Code(options[i].substring(LANG_OPTION.length() + 1).toLowerCase()));
					}
					else if (options[i].startsWith(MATCH_OPTION)) {
						// Skips the name and one separator character, then reads comma-separated
						// flags: "match=ci,no" sets both case-insensitive and normalized.
						String[] optionValues = StringUtils.split(options[i].substring(MATCH_OPTION.length() + 1), ",");
						for (int j = 0; j < optionValues.length; j++) {
							if (CASE_INSENSITIVE_OPTION_VALUE.equals(optionValues[j]))
								term.setCaseInsensitive(true);
							else if (NORMALISED_OPTION_VALUE.equals(optionValues[j]))
								term.setNormalized(true);
							else
								throw new IllegalArgumentException("Unknown option value '" + optionValues[j] + "'");
						}
					}
					else
						throw new IllegalArgumentException("Unknown option '" + options[i] + "'");
				}
			}
			labels.add(term);
		}

		// The hidden NA term is added after all TM terms, so it never changes their indexes.
		if (!StringUtils.isEmpty(state.getValue("NA")))
			labels.add(createHiddenTerm(state.getValue("NA"), conceptId));
	}

	static Term createHiddenTerm(String text, int conceptId) {
		// Index -1 keeps the hidden term outside the 0-based positions given to TM terms.
		return new TermImpl(text, Language.DEFAULT, LabelType.HIDDEN, new TermIdImpl(-1, conceptId), false, false, false);
	}
}
