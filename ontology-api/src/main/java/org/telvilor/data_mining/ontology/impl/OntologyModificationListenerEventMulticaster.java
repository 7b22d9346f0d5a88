package org.telvilor.data_mining.ontology.impl;

import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.OntologyModificationListener;

/**
 * Chains listeners, so that one field can hold any number of them: each event reaches both
 * halves of the chain.
 */
public final class OntologyModificationListenerEventMulticaster implements OntologyModificationListener {

	private final OntologyModificationListener a;
	private final OntologyModificationListener b;

	private OntologyModificationListenerEventMulticaster(OntologyModificationListener a, OntologyModificationListener b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * @return the listener that reaches both, or the one that is not null
	 */
	public static OntologyModificationListener add(OntologyModificationListener a, OntologyModificationListener b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new OntologyModificationListenerEventMulticaster(a, b);
	}

	/**
	 * @return the listener that reaches all of l but old, or null for none
	 */
	public static OntologyModificationListener remove(OntologyModificationListener l, OntologyModificationListener old) {
		if (l == old || l == null)
			return null;
		if (l instanceof OntologyModificationListenerEventMulticaster) {
			OntologyModificationListenerEventMulticaster m = (OntologyModificationListenerEventMulticaster) l;
			return add(remove(m.a, old), remove(m.b, old));
		}
		return l;
	}

	public void ontologyModified(Concept concept, ModificationType modificationType) {
		a.ontologyModified(concept, modificationType);
		b.ontologyModified(concept, modificationType);
	}
}
