/*
 * A mutable pair of source and code, built by its constructor or by the chaining withSource and
 * withCode. Neither field is checked, so either may be null, as after the no-argument constructor.
 */
package org.telvilor.data_mining.ontology.common;

import java.io.Serializable;

/**
 * The code a concept has in another database, named by its source.
 */
public class DatabaseId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String source;
	private String code;

	public DatabaseId() {
	}

	public DatabaseId(String source, String code) {
		this.source = source;
		this.code = code;
	}

	public String getSource() {
		return source;
	}

	public DatabaseId withSource(String source) {
		this.source = source;
		return this;
	}

	public String getCode() {
		return code;
	}

	public DatabaseId withCode(String code) {
		this.code = code;
		return this;
	}
}
