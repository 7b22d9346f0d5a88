/*
 * Checks the indexer built over the example ontology file. The other two tests start the RMI
 * server and the performance metrics program as separate JVMs and read their merged output from a
 * temporary file. The server test waits for the ready line, calls the indexer and the ontology
 * through Spring RMI proxies on port 1099, and then stops the server. The metrics test waits for
 * the program to end and checks its tab-separated report.
 */
package org.telvilor.data_mining.peregrine.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.Ontology;
import org.telvilor.data_mining.ontology.impl.file.SingleFileOntologyImpl;
import org.telvilor.data_mining.peregrine.api.IndexingResult;
import org.telvilor.data_mining.peregrine.api.Peregrine;
import org.telvilor.data_mining.peregrine.impl.PeregrineImpl;

public class PeregrineRMITest {

	static final String ONTOLOGY = "example/example.ontology";

	@Test
	public void indexerFindsWholeTermsByCaseAndLanguage() {
		Peregrine peregrine = new PeregrineImpl(new SingleFileOntologyImpl(ONTOLOGY));
		// the hidden term "heart attack" matches exactly, "Heart Attack" ignoring case
		assertEquals(2, peregrine.index("A heart attack.", Language.DEFAULT).size());
		// Upper-case text matches only the case-insensitive term, giving one result.
		assertEquals(1, peregrine.index("HEART ATTACK", Language.DEFAULT).size());
		// Words split at punctuation and match whole, so a separated heart and attack give
		// nothing, and neither does feverish.
		assertEquals(0, peregrine.index("heart, not attack; feverish", Language.DEFAULT).size());
		// Each occurrence of a term gives its own result.
		assertEquals(2, peregrine.index("fever, then fever again", Language.DEFAULT).size());
		assertEquals(0, peregrine.index("schädel-hirn-trauma", Language.DEFAULT).size());
		// The same text is found only when German is asked for; that term ignores case, which lets
		// the lower-case text match.
		assertEquals(1, peregrine.index("schädel-hirn-trauma", Language.fromISO639Code("de")).size());
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Starts a program of this module, its output going to the file. */
	static Process java(File output, String mainClass, String... args) throws IOException {
		// Uses the running JVM's java binary and class path so the child sees the same classes.
		// ontology.file points it at the example, and the hostname property makes its RMI stubs
		// name localhost.
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dontology.file=" + ONTOLOGY, "-Djava.rmi.server.hostname=localhost", mainClass));
		command.addAll(Arrays.asList(args));
		// Standard error is merged into the same file, so the ready line and the report are found
		// whichever stream carries them.
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
	}

	static <T> T remote(String name, Class<T> type) {
		RmiProxyFactoryBean factory = new RmiProxyFactoryBean();
		factory.setServiceUrl("rmi://localhost:1099/" + name);
		factory.setServiceInterface(type);
		// afterPropertiesSet builds the proxy and must run before getObject; it fails when nothing
		// is bound under that name on port 1099.
		factory.afterPropertiesSet();
		return type.cast(factory.getObject());
	}

	@Test
	public void serverAnswersRemoteCallsAndStops() throws Exception {
		File output = folder.newFile();
		Process server = java(output, PeregrineRMI.class.getName());
		try {
			// Polls every 100 ms up to 300 times, about 30 seconds. If the ready line never
			// appears the loop simply ends, and the remote call below fails instead.
			for (int i = 0; i < 300 && !read(output).contains("Now available for indexing"); i++)
				Thread.sleep(100);
			Collection<IndexingResult> results = remote("peregrine", Peregrine.class).index("A fever.", Language.DEFAULT);
			IndexingResult result = results.iterator().next();
			assertEquals(1, results.size());
			Ontology ontology = remote("ontology", Ontology.class);
			// The concept id inside the returned term id leads back to the concept whose first
			// label is fever.
			assertEquals("fever", ontology.getConcept(result.getTermId().getConceptId()).getLabels().iterator().next().getText());
			assertEquals("fever", ontology.getTerm(result.getTermId()).getText());
			// On Unix-like systems destroy sends SIGTERM, which the exit-code check below relies
			// on.
			server.destroy();
			assertTrue(server.waitFor(20, TimeUnit.SECONDS));
			assertEquals(128 + 15, server.exitValue()); // ended by SIGTERM, as by Ctrl-C
		} finally {
			// Runs even when an assertion fails, so no server is left holding port 1099.
			server.destroyForcibly();
		}
	}

	@Test
	public void metricsReportsEachFileAndEnds() throws Exception {
		File output = folder.newFile();
		Process metrics = java(output, PeregrinePerformanceMetrics.class.getName(), "example/text.txt");
		assertTrue(metrics.waitFor(60, TimeUnit.SECONDS));
		List<String> report = new ArrayList<String>();
		// Only lines of exactly three non-empty tab-separated fields count as report lines; all
		// other output is dropped.
		for (String line : read(output).split("\n"))
			if (line.matches("[^\t]+\t[^\t]+\t[^\t]+"))
				report.add(line);
		assertEquals(0, metrics.exitValue());
		// The processors line is found anywhere in the report, while the lines checked below are
		// found by position.
		assertTrue(report.contains("system\tprocessors\t" + Runtime.getRuntime().availableProcessors()));
		// The startup line is expected at index 8, after eight earlier report lines; the line
		// itself serves as the failure message.
		assertTrue(report.get(8), report.get(8).matches("startup\tinitialisation\t[0-9.]+s"));
		assertTrue(report.get(9).matches("example/text.txt\tindexing\t[0-9.]+s"));
		assertTrue(report.get(10).matches("example/text.txt\tconcept resolution\t[0-9.]+s"));
		assertEquals("example/text.txt\t# concepts found\t3", report.get(11));
		// 309 lines: the 9 lines up to and including startup, plus the three lines for the file
		// repeated 100 times.
		assertEquals(9 + 100 * 3, report.size());
	}
}
