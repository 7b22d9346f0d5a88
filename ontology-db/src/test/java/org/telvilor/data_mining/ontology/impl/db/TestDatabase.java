package org.telvilor.data_mining.ontology.impl.db;

import java.util.Arrays;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.common.ConceptImpl;
import org.telvilor.data_mining.ontology.common.DatabaseId;
import org.telvilor.data_mining.ontology.common.LabelType;
import org.telvilor.data_mining.ontology.common.SemanticTypeImpl;
import org.telvilor.data_mining.ontology.common.TermIdImpl;
import org.telvilor.data_mining.ontology.common.TermImpl;
import org.telvilor.data_mining.ontology.api.SemanticType;

/**
 * The MariaDB database of the tests, named by the system properties db.url, db.user and
 * db.password; also used by ontology-cache's tests.
 */
public final class TestDatabase {

	private TestDatabase() {
	}

	/**
	 * @return a template on the database, its schema loaded and its concepts removed
	 */
	public static SimpleJdbcTemplate emptyOntologyDatabase() {
		DriverManagerDataSource dataSource = new DriverManagerDataSource(
				System.getProperty("db.url", "jdbc:mariadb://localhost:3306/test"),
				System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
		populator.addScript(new ClassPathResource("org/telvilor/data_mining/ontology/impl/db/schema.sql"));
		DatabasePopulatorUtils.execute(populator, dataSource);
		SimpleJdbcTemplate template = new SimpleJdbcTemplate(dataSource);
		template.update("delete from concept");
		return template;
	}

	/**
	 * @return a concept with an English and a Dutch term, a database id and a semantic type
	 */
	public static ConceptImpl concept(int id) {
		return new ConceptImpl().withId(id)
				.withLabels(Arrays.<Label>asList(
						new TermImpl("term " + id, Language.DEFAULT, LabelType.PREFERRED, new TermIdImpl(0, id), true, false, false),
						new TermImpl("term " + id + " nl", Language.fromISO639Code("nl"), LabelType.ALTERNATE, new TermIdImpl(1, id), false, true, true)))
				.withDatabaseIds(Arrays.asList(new DatabaseId("UMLS", "C" + id)))
				.withSemanticTypes(Arrays.<SemanticType>asList(new SemanticTypeImpl("T0" + id)));
	}
}
