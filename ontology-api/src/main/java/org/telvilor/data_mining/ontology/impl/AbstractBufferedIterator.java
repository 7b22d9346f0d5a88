package org.telvilor.data_mining.ontology.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over items that a subclass loads in batches: {@link #fillBuffer()} is called whenever
 * the current batch is used up, until it sets {@link #finished}.
 */
public abstract class AbstractBufferedIterator<E> implements Iterator<E> {

	/**
	 * Set once the last batch is loaded.
	 */
	protected boolean finished;
	/**
	 * The current batch; null for an empty one.
	 */
	protected Iterator<E> bufferIterator;

	/**
	 * Loads the next batch into {@link #bufferIterator} and sets {@link #finished} when there is
	 * no more.
	 */
	protected abstract void fillBuffer();

	protected void setFinished(boolean finished) {
		this.finished = finished;
	}

	protected void setBufferIterator(Iterator<E> bufferIterator) {
		this.bufferIterator = bufferIterator;
	}

	public boolean hasNext() {
		while ((bufferIterator == null || !bufferIterator.hasNext()) && !finished)
			fillBuffer();
		return bufferIterator != null && bufferIterator.hasNext();
	}

	public E next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return bufferIterator.next();
	}
}
