/*
 * Parses records one line at a time, calling the handler as soon as a record's separator is read.
 * It keeps no state between calls, so one instance may serve concurrent passes. Repeated records
 * are read for as long as lines remain, so only the last record of a grammar may repeat.
 */
package org.telvilor.data_mining.ontology.impl.file.parser;

import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ONE;
import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ONE_OR_MORE;
import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ZERO_OR_MORE;
import static org.telvilor.data_mining.ontology.impl.file.parser.GrammarParser.RestrictionType.ZERO_OR_ONE;

import java.io.IOException;
import java.util.Arrays;

import org.telvilor.data_mining.ontology.api.CallbackHandler;
import org.telvilor.data_mining.ontology.impl.file.input.LineReader;

public class GrammarSimpleParser implements GrammarParser {

	public State parseStream(GrammarDescriptor[] grammar, LineReader reader, CallbackHandler<State> handler) throws IOException {
		try {
			return parse(records(grammar), reader, handler);
		} finally {
			reader.close();
		}
	}

	private static CompoundGrammarDescriptor[] records(GrammarDescriptor[] grammar) {
		if (grammar.length > 0 && grammar[0] instanceof FieldGrammarDescriptor)
			return new CompoundGrammarDescriptor[] {
					new CompoundGrammarDescriptor(Arrays.copyOf(grammar, grammar.length, FieldGrammarDescriptor[].class), ONE) };
		return Arrays.copyOf(grammar, grammar.length, CompoundGrammarDescriptor[].class);
	}

	private static State parse(CompoundGrammarDescriptor[] records, LineReader reader, CallbackHandler<State> handler) throws IOException {
		State state = new State();
		String line = reader.readLine();
		for (CompoundGrammarDescriptor record : records) {
			int count = 0;
			while (line != null && (count == 0 || repeats(record.restriction))) {
				state = new State();
				if (!parseRecord(record.record, line, reader, state))
					return state;
				count++;
				if (!handler.process(state)) {
					state.terminated = true;
					return state;
				}
				line = reader.readLine();
			}
			if (count == 0 && !optional(record.restriction)) {
				state.failed = true;
				return state;
			}
		}
		// Lines that no record of the grammar takes
		state.failed = line != null;
		return state;
	}

	/**
	 * Reads one record, from its first line to the separator that closes it, into the state.
	 *
	 * @return false, with the state failed, when the lines do not fit the record
	 */
	private static boolean parseRecord(FieldGrammarDescriptor[] fields, String firstLine, LineReader reader, State state) throws IOException {
		int field = 0;
		int seen = 0;
		for (String line = firstLine; line != null; line = reader.readLine()) {
			final int tab = line.indexOf('\t');
			final String name = tab < 0 ? line : line.substring(0, tab);
			while (field < fields.length && !fields[field].name.equals(name)) {
				if (seen == 0 && !optional(fields[field].restriction))
					break;
				field++;
				seen = 0;
			}
			if (field == fields.length || !fields[field].name.equals(name) || (seen > 0 && !repeats(fields[field].restriction)))
				break;
			seen++;
			if (fields[field] instanceof SeparatorGrammarDescriptor && ((SeparatorGrammarDescriptor) fields[field]).closesRecord)
				return true;
			state.addValue(name, tab < 0 ? "" : line.substring(tab + 1));
		}
		state.failed = true;
		return false;
	}

	private static boolean optional(RestrictionType restriction) {
		return restriction == ZERO_OR_ONE || restriction == ZERO_OR_MORE;
	}

	private static boolean repeats(RestrictionType restriction) {
		return restriction == ZERO_OR_MORE || restriction == ONE_OR_MORE;
	}
}
