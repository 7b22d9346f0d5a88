/*
 * Parses a line-based file into records by a grammar: each record is a sequence of fields, one
 * line each ("NAME<tab>value"), closed by a separator line. Each record reaches the caller's
 * handler as a State holding its field values.
 */
package org.telvilor.data_mining.ontology.impl.file.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.telvilor.data_mining.ontology.api.CallbackHandler;
import org.telvilor.data_mining.ontology.impl.file.input.LineReader;

public interface GrammarParser {

	/**
	 * How often a field, or a record, may occur.
	 */
	enum RestrictionType {
		ONE, ZERO_OR_ONE, ZERO_OR_MORE, ONE_OR_MORE
	}

	abstract class GrammarDescriptor {

		final RestrictionType restriction;

		GrammarDescriptor(RestrictionType restriction) {
			this.restriction = restriction;
		}
	}

	/**
	 * A field of a record, named by the text before the tab.
	 */
	class FieldGrammarDescriptor extends GrammarDescriptor {

		final String name;

		public FieldGrammarDescriptor(String name, RestrictionType restriction) {
			super(restriction);
			this.name = name;
		}
	}

	/**
	 * A line that is the text alone; one that closes the record ends it there.
	 */
	class SeparatorGrammarDescriptor extends FieldGrammarDescriptor {

		final boolean closesRecord;

		public SeparatorGrammarDescriptor(String text, RestrictionType restriction, boolean closesRecord) {
			super(text, restriction);
			this.closesRecord = closesRecord;
		}
	}

	/**
	 * A record: its fields in order, and how often the record may occur.
	 */
	class CompoundGrammarDescriptor extends GrammarDescriptor {

		final FieldGrammarDescriptor[] record;

		public CompoundGrammarDescriptor(FieldGrammarDescriptor[] record, RestrictionType restriction) {
			super(restriction);
			this.record = record;
		}
	}

	/**
	 * The field values of one record; the state that a parse returns also tells how it ended.
	 */
	class State {

		final Map<String, List<String>> values = new HashMap<String, List<String>>();
		boolean terminated;
		boolean failed;

		void addValue(String name, String value) {
			if (!values.containsKey(name))
				values.put(name, new ArrayList<String>());
			values.get(name).add(value);
		}

		/**
		 * @return the first value of the field, or null when the record has none
		 */
		public String getValue(String name) {
			return values.containsKey(name) ? values.get(name).get(0) : null;
		}

		public List<String> getValues(String name) {
			return values.containsKey(name) ? values.get(name) : Collections.<String>emptyList();
		}

		/**
		 * @return true when a handler asked to stop
		 */
		public boolean hasTerminated() {
			return terminated;
		}

		/**
		 * @return true when the input did not fit the grammar
		 */
		public boolean hasFailed() {
			return failed;
		}
	}

	/**
	 * Parses records until the input ends, a handler returns false or the input does not fit,
	 * then closes the reader.
	 *
	 * @param grammar records in sequence, or the fields of a single record
	 * @return the state of the last record, telling how the parse ended
	 */
	State parseStream(GrammarDescriptor[] grammar, LineReader reader, CallbackHandler<State> handler) throws IOException;
}
