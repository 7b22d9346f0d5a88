/*
 * Starts a Spring application context from a classpath XML file, which defines the beans this
 * process serves, then announces readiness.
 */
package org.telvilor.data_mining.peregrine.rmi;

import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public final class PeregrineRMI {
	private static final String CONTEXT = "/org/telvilor/data_mining/peregrine/rmi/peregrine-rmi.context.xml";

	private PeregrineRMI() {
	}

	public static void main(String[] args) {
		AbstractApplicationContext context = new ClassPathXmlApplicationContext(CONTEXT);
		// Closes the context when the JVM exits, so its beans are destroyed in order.
		context.registerShutdownHook();

		System.out.println("\nNow available for indexing\n\n");
	}
}
