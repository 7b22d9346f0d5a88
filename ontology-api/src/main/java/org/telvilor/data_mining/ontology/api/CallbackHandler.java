package org.telvilor.data_mining.ontology.api;

/**
 * Receives the items of a streaming pass one at a time.
 */
public interface CallbackHandler<T> {

	/**
	 * @return false to ask the caller to stop the pass
	 */
	boolean process(T item);
}
