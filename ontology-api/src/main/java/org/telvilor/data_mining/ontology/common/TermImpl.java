/*
 * Holds a term as a mutable bean, filled either by the all-fields constructor or by the
 * no-argument constructor followed by setters or chained with* calls. Each with* method sets its
 * field through the setter and returns this. After the no-argument constructor the id, text and
 * type are null and the three matching flags are false.
 */
package org.telvilor.data_mining.ontology.common;

import java.io.Serializable;

import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.Term;

/**
 * A term held in memory; its language is {@link Language#DEFAULT} until set.
 */
public class TermImpl implements Term, Serializable {

	private static final long serialVersionUID = 1L;

	private Term.Id id;
	private String text;
	private Language language = Language.DEFAULT;
	private LabelType type;
	/**
	 * The matching rules are read back through isCaseInsensitive, isOrderSensitive and
	 * isNormalized, and they are stored exactly as given.
	 */
	private boolean caseInsensitive;
	private boolean orderSensitive;
	private boolean normalized;

	public TermImpl() {
	}

	/**
	 * Takes the language as given, so a null argument replaces the DEFAULT that the field
	 * initializer sets.
	 */
	public TermImpl(String text, Language language, LabelType type, Term.Id id, boolean caseInsensitive,
			boolean orderSensitive, boolean normalized) {
		this.text = text;
		this.language = language;
		this.type = type;
		this.id = id;
		this.caseInsensitive = caseInsensitive;
		this.orderSensitive = orderSensitive;
		this.normalized = normalized;
	}

	public Term.Id getId() {
		return id;
	}

	public void setId(Term.Id id) {
		this.id = id;
	}

	/**
	 * Goes through setId, so a subclass that overrides the setter also changes what the chain
	 * sets.
	 */
	public TermImpl withId(Term.Id id) {
		setId(id);
		return this;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public TermImpl withText(String text) {
		setText(text);
		return this;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public TermImpl withLanguage(Language language) {
		setLanguage(language);
		return this;
	}

	public LabelType getType() {
		return type;
	}

	public void setType(LabelType type) {
		this.type = type;
	}

	public TermImpl withType(LabelType type) {
		setType(type);
		return this;
	}

	public boolean isCaseInsensitive() {
		return caseInsensitive;
	}

	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	public TermImpl withCaseInsensitive(boolean caseInsensitive) {
		setCaseInsensitive(caseInsensitive);
		return this;
	}

	public boolean isOrderSensitive() {
		return orderSensitive;
	}

	public void setOrderSensitive(boolean orderSensitive) {
		this.orderSensitive = orderSensitive;
	}

	public boolean isNormalized() {
		return normalized;
	}

	public void setNormalized(boolean normalized) {
		this.normalized = normalized;
	}

	public TermImpl withNormalized(boolean normalized) {
		setNormalized(normalized);
		return this;
	}
}
