/*
 * Finds an ontology's terms in a text. The terms are read once, when the indexer is made, and kept
 * by their first word; a term is found where its words stand as consecutive words of the text.
 * Words are runs of letters or digits, compared exactly, or ignoring case for a case-insensitive
 * term.
 */
package org.telvilor.data_mining.peregrine.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.Ontology;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.peregrine.api.IndexingResult;
import org.telvilor.data_mining.peregrine.api.Peregrine;

public class PeregrineImpl implements Peregrine {

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	/**
	 * The words of a term, with what is needed to match and report it.
	 */
	private static final class IndexedTerm {
		final Term.Id id;
		final Language language;
		final boolean caseInsensitive;
		final List<String> words;

		IndexedTerm(Term term, List<String> words) {
			this.id = term.getId();
			this.language = term.getLanguage();
			this.caseInsensitive = term.isCaseInsensitive();
			this.words = words;
		}

		boolean standsAt(List<String> textWords, int start) {
			if (start + words.size() > textWords.size())
				return false;
			for (int i = 0; i < words.size(); i++) {
				final String word = textWords.get(start + i);
				if (caseInsensitive ? !words.get(i).equalsIgnoreCase(word) : !words.get(i).equals(word))
					return false;
			}
			return true;
		}
	}

	/**
	 * The terms by their first word, lower-cased.
	 */
	private final Map<String, List<IndexedTerm>> termsByFirstWord = new HashMap<String, List<IndexedTerm>>();

	public PeregrineImpl(Ontology ontology) {
		for (Iterator<Term> terms = ontology.getTermsIterator(); terms.hasNext();) {
			final Term term = terms.next();
			final List<String> words = words(term.getText());
			if (words.isEmpty())
				continue;
			final String key = words.get(0).toLowerCase();
			if (!termsByFirstWord.containsKey(key))
				termsByFirstWord.put(key, new ArrayList<IndexedTerm>());
			termsByFirstWord.get(key).add(new IndexedTerm(term, words));
		}
	}

	private static List<String> words(String text) {
		final List<String> words = new ArrayList<String>();
		for (Matcher matcher = WORD.matcher(text); matcher.find();)
			words.add(matcher.group());
		return words;
	}

	public Collection<IndexingResult> index(String text, Language language) {
		final List<String> words = words(text);
		final Collection<IndexingResult> results = new ArrayList<IndexingResult>();
		for (int start = 0; start < words.size(); start++) {
			final List<IndexedTerm> candidates = termsByFirstWord.get(words.get(start).toLowerCase());
			if (candidates == null)
				continue;
			for (IndexedTerm term : candidates)
				if (term.language.equals(language) && term.standsAt(words, start))
					results.add(new IndexingResult(term.id));
		}
		return results;
	}
}
