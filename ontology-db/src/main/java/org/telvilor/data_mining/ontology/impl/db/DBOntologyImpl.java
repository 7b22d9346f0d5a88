/*
 * Stores an ontology in a relational database through Spring's JDBC templates and reads it back. A
 * concept row sits in the concept table, and its term, db_link and semantic_type rows point to it
 * by concept id. Single lookups and the paged iterators build each concept with one query for its
 * row and three more for its terms, database ids and semantic types. Bulk processing instead loads
 * a whole range of ids with four queries and hands each object to a callback, which can stop the
 * run by returning false. Inserts and deletes notify the registered listener chain once they
 * succeed.
 */
package org.telvilor.data_mining.ontology.impl.db;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telvilor.data_mining.ontology.api.CallbackHandler;
import org.telvilor.data_mining.ontology.api.Concept;
import org.telvilor.data_mining.ontology.api.FlyweightProcessingOntology;
import org.telvilor.data_mining.ontology.api.Label;
import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.ModifiableOntology;
import org.telvilor.data_mining.ontology.api.OntologyModificationListener;
import org.telvilor.data_mining.ontology.api.SemanticType;
import org.telvilor.data_mining.ontology.api.Term;
import org.telvilor.data_mining.ontology.common.ConceptImpl;
import org.telvilor.data_mining.ontology.common.DatabaseId;
import org.telvilor.data_mining.ontology.common.DisambiguationType;
import org.telvilor.data_mining.ontology.common.LabelType;
import org.telvilor.data_mining.ontology.common.SemanticTypeImpl;
import org.telvilor.data_mining.ontology.common.TermIdImpl;
import org.telvilor.data_mining.ontology.common.TermImpl;
import org.telvilor.data_mining.ontology.impl.AbstractBufferedIterator;
import org.telvilor.data_mining.ontology.impl.OntologyModificationListenerEventMulticaster;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcOperations;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

public final class DBOntologyImpl implements ModifiableOntology, FlyweightProcessingOntology {

    /**
     * Pages through the rows of a subclass's query with LIMIT/OFFSET, fetching bufferSize rows per
     * call to fillBuffer, which the base iterator calls whenever its current buffer runs out.
     */
    abstract class AbstractBufferedSQLIterator<E> extends AbstractBufferedIterator<E> {

        /**
         * Number of rows already requested. It grows by bufferSize on each fill and is never
         * reset, so an iterator instance can make one pass only.
         */
        private int offset;

        /**
         * bufferSize is read on every fill, so calling setBufferSize while an iterator is open
         * changes the size of its later pages.
         */
        @Override
        protected void fillBuffer() {
            // Both queries start with their key columns, so pages neither skip nor repeat rows
            List<E> result = jdbcOperations.query(getQuery() + " as a order by 1, 2 limit " + bufferSize + " offset " + offset, getRowMapper());
            // The offset advances by the requested page size, not by the number of rows returned,
            // which only matters on the last, short page.
            offset += bufferSize;

            // A short page marks the end. For example, with 500 rows per page and 1200 rows in the
            // table, the pages hold 500, 500 and 200 rows, and the third one finishes. With
            // exactly 1000 rows, a third, empty query is needed to detect the end.
            super.setFinished(result.size() < bufferSize);
            // An empty page leaves the base iterator with no buffer iterator to read from.
            if (result.isEmpty()) {
                setBufferIterator(null);
            } else {
                setBufferIterator(result.iterator());
            }
        }

        /**
         * Must return a bare select with no ORDER BY or LIMIT, because the alias, ordering and
         * paging clauses are appended to it.
         */
        protected abstract String getQuery();
        protected abstract ParameterizedRowMapper<E> getRowMapper();

    }

    /**
     * Builds a fully populated concept, so each row mapped costs three extra queries, one each for
     * terms, database ids and semantic types.
     */
    class ConceptRowMapper implements ParameterizedRowMapper<Concept> {

        public ConceptImpl mapRow(final ResultSet rs, final int rowNum) throws SQLException {

            ConceptImpl concept = new ConceptImpl();
            concept.setId(rs.getInt(COLUMN_ID));
            concept.setDisambiguationType(DisambiguationType.fromValue(rs.getString(COLUMN_DISAMBIGUATION_TYPE)));

            // An empty language string means no language filter, so labels in every language are
            // attached.
            resolveForeignDependencies(concept, "");
            return concept;
        }

    }

    /**
     * Expects the result set to contain source and code columns, as the db_link queries select
     * them.
     */
    static class DatabaseIdRowMapper implements ParameterizedRowMapper<DatabaseId> {

        public DatabaseId mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            return new DatabaseId(rs.getString(COLUMN_SOURCE), rs.getString(COLUMN_CODE));
        }

    }

    /**
     * Reads only the id column, so any query used with it must select the semantic type's id under
     * that name.
     */
    static class SemanticTypeRowMapper implements ParameterizedRowMapper<SemanticType> {

        public SemanticType mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            return new SemanticTypeImpl(rs.getString(COLUMN_ID));
        }

    }

    /**
     * Needs all eight term columns, with the concept id under the name conceptId. Both TERMS_QUERY
     * and the per-concept term queries select them.
     */
    class TermRowMapper implements ParameterizedRowMapper<Term> {

        public Term mapRow(final ResultSet rs, final int rowNum) throws SQLException {

            // The stored type text must match a LabelType constant name exactly, otherwise valueOf
            // throws IllegalArgumentException.
            return new TermImpl(rs.getString(COLUMN_TEXT), Language.fromISO639Code(rs.getString(COLUMN_LANG)), LabelType.valueOf(rs.getString(COLUMN_TYPE)), new TermIdImpl(rs.getInt(COLUMN_TERM_ID), rs.getInt(COLUMN_CONCEPT_ID)), rs.getBoolean(COLUMN_CASE_INSENSITIVE), rs.getBoolean(COLUMN_ORDER_SENSITIVE), rs.getBoolean(COLUMN_NORMALISED));

        }

    }

    /**
     * Yields complete concepts ordered by id, one page of bufferSize rows at a time.
     */
    class ConceptsIterator extends AbstractBufferedSQLIterator<Concept> {

        protected String getQuery() {
            return CONCEPTS_QUERY;
        }

        protected ParameterizedRowMapper<Concept> getRowMapper() {
            return new ConceptRowMapper();
        }

    }

    /**
     * Yields terms ordered by concept id and then term id.
     */
    class TermsIterator extends AbstractBufferedSQLIterator<Term> {

        protected String getQuery() {
            return TERMS_QUERY;
        }

        protected ParameterizedRowMapper<Term> getRowMapper() {
            return new TermRowMapper();
        }

    }

    private static final Log LOG = LogFactory.getLog(DBOntologyImpl.class);

    /**
     * Used to derive the id range that processConcepts walks in fixed-width batches.
     */
    private static final String QUERY_MIN_CONCEPT_ID = "select min(id) from concept";
    private static final String QUERY_MAX_CONCEPT_ID = "select max(id) from concept";
    /**
     * Width of each id range loaded by processConcepts, and the initial capacity of the map that
     * holds one batch.
     */
    private static final int BATCH_SIZE = 10000;
    /**
     * Both bounds of BETWEEN are inclusive, so each batch covers ids first to first + BATCH_SIZE -
     * 1.
     */
    private static final String BATCH_QUERY_CONCEPT = "Select id, disambiguationType from concept where id between ? and ?";
    private static final String BATCH_QUERY_SEMANTIC_TYPE = "select conceptId, id from semantic_type where conceptId between ? and ?";
    private static final String BATCH_QUERY_DB_LINK = "select conceptId, source, code from db_link where conceptId between ? and ?";
    private static final String BATCH_QUERY_TERM = "select conceptId, text, lang, type, termId, caseinsensitive, ordersensitive, normalised from term where conceptId between ? and ?";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DISAMBIGUATION_TYPE = "disambiguationType";

    private static final String COLUMN_CODE = "code";
    private static final String COLUMN_SOURCE = "source";
    private static final String COLUMN_NORMALISED = "normalised";
    private static final String COLUMN_ORDER_SENSITIVE = "orderSensitive";
    private static final String COLUMN_CASE_INSENSITIVE = "caseInsensitive";

    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_TERM_ID = "termId";
    private static final String COLUMN_LANG = "lang";
    private static final String COLUMN_TEXT = "text";

    private static final String COLUMN_CONCEPT_ID = "conceptId";

    /**
     * Column order matters: the paging iterators sort by columns 1 and 2.
     */
    private static final String CONCEPTS_QUERY = "select id, disambiguationType from concept";
    private static final String TERMS_QUERY = "select conceptId, termId, text, lang, type, caseInsensitive, orderSensitive, normalised from term";

    /**
     * One shared instance, thrown to abort processTerms and then recognised by identity.
     */
    private static final SQLWarning PROCESSING_ABORTED_SQL_WARNING = new SQLWarning("Processing was aborted");

    private static final int DEFAULT_BUFFER_SIZE = 500;

    /**
     * Either null for no listeners, or the head of a chain built by
     * OntologyModificationListenerEventMulticaster.
     */
    private OntologyModificationListener ontologyModificationListener;

    private int bufferSize = DEFAULT_BUFFER_SIZE;

    private final SimpleJdbcOperations jdbcOperations;


    /**
     * The given operations object is used for every query and update, and also as the source of
     * the plain JdbcOperations that the batch loaders need.
     */
    public DBOntologyImpl(final SimpleJdbcOperations ontologyDB) {
        this.jdbcOperations = ontologyDB;
    }

    public void setBufferSize(final int newBufferSize) {
        this.bufferSize = newBufferSize;
    }

    /**
     * Returns null when no row matches, and throws IncorrectResultSizeDataAccessException if the
     * id matches more than one concept row.
     */
    @Transactional(readOnly = true)
    public Concept getConcept(final Serializable conceptId) {
        List<Concept> results = jdbcOperations.query("select id, disambiguationType from concept where id = ?",
                new ConceptRowMapper(), conceptId);
        if (CollectionUtils.isEmpty(results)) {
            return null;
        } else {
            int size = results.size();
            if (size > 1) {
                throw new IncorrectResultSizeDataAccessException(1, size);
            }
            return results.get(0);
        }
    }

    /**
     * The id must be a TermIdImpl, since the cast reads its term id directly, otherwise a
     * ClassCastException is thrown. Missing terms give null.
     */
    @Transactional(readOnly = true)
    public Term getTerm(final Term.Id termId) {
        List<Term> results = jdbcOperations
                .query(
                        "select conceptId, termId, text, lang, type, caseInsensitive, orderSensitive, normalised from term where conceptId = ? and termId = ?",
                        new TermRowMapper(),
                        termId.getConceptId(), ((TermIdImpl) termId).getTermId());
        if (CollectionUtils.isEmpty(results)) {
            return null;
        } else {
            int size = results.size();
            if (size > 1) {
                throw new IncorrectResultSizeDataAccessException(1, size);
            }
            return results.get(0);
        }
    }

    /**
     * Each call returns a fresh iterator that starts at offset 0.
     */
    @Transactional(readOnly = true)
    public Iterator<Concept> getConceptsIterator() {
        return new ConceptsIterator();
    }

    @Transactional(readOnly = true)
    public Iterator<Term> getTermsIterator() {
        return new TermsIterator();
    }

    /**
     * Inserts the concept row and then one row per label, database id and semantic type, and
     * notifies listeners only after every insert has succeeded.
     */
    @Transactional
    public void addConcept(final Concept concept) {
        // Copies the labels so that later changes to the concept's own label collection do not
        // affect this loop.
        final LinkedList<Label> terms = new LinkedList<Label>(concept.getLabels());
        jdbcOperations.update("insert into concept (id, disambiguationType) values (?, ?)", concept.getId(), concept.getDisambiguationType().toString());

        // Stored term ids are positions in the label list, starting at 0, not ids taken from the
        // terms. A concept with three labels gets term ids 0, 1 and 2.
        int index = 0;
        for (final Iterator iterator = terms.iterator(); iterator.hasNext(); ) {
            // Every label must be a Term, otherwise this cast throws ClassCastException after the
            // concept row is already inserted.
            final Term term = (Term) iterator.next();
            jdbcOperations
                    .update(
                            "insert into term (conceptId, termId, text, lang, type, caseInsensitive, orderSensitive, normalised) values (?, ?, ?, ?, ?, ?, ?, ?)",
                        concept.getId(), index++, term.getText(), term.getLanguage().getISO639Code(), term.getType().toString(), term
                            .isCaseInsensitive(), term.isOrderSensitive(), term.isNormalized());
        }
        for (DatabaseId databaseId : concept.getDatabaseIds()) {
            jdbcOperations.update("insert into db_link (conceptId, source, code) values (?, ?, ?)", concept.getId(), databaseId.getSource(), databaseId.getCode());
        }
        for (SemanticType semanticType : concept.getSemanticTypes()) {
            jdbcOperations.update("insert into semantic_type (conceptId, id) values (?, ?)", concept.getId(), semanticType.getId());
        }

        // Listeners receive the concept object that was passed in, not a copy reloaded from the
        // database.
        if (ontologyModificationListener != null) {
            ontologyModificationListener.ontologyModified(concept, OntologyModificationListener.ModificationType.CONCEPT_ADDED);
        }
    }

    /**
     * Returns true only when a concept row was deleted. Only the concept table is touched here.
     */
    @Transactional
    public boolean removeConcept(final Serializable conceptId) {
        Concept concept = null;
        // The concept is loaded first only so that listeners can be handed the removed object.
        // With listeners registered, a missing id returns false before any delete runs.
        if (ontologyModificationListener != null) {
            concept = getConcept(conceptId);
            if (concept == null) {
                return false;
            }
        }
        // Without listeners, concept stays null and only the delete count decides the result.
        if (jdbcOperations.update("delete from concept where id = ?", conceptId) > 0) {
            if (ontologyModificationListener != null) {
                ontologyModificationListener.ontologyModified(concept, OntologyModificationListener.ModificationType.CONCEPT_REMOVED);
            }
            return true;
        }
        return false;
    }

    /**
     * Listeners are combined into one chain, so a single field notifies all of them.
     */
    public void addListener(final OntologyModificationListener listener) {
        ontologyModificationListener = OntologyModificationListenerEventMulticaster.add(ontologyModificationListener, listener);
    }

    public void removeListener(final OntologyModificationListener listener) {
        ontologyModificationListener = OntologyModificationListenerEventMulticaster.remove(ontologyModificationListener, listener);
    }

    /**
     * Adds terms, database ids and semantic types to the concept's collections, which are expected
     * to start empty so nothing is added twice.
     */
    private void resolveForeignDependencies(final ConceptImpl concept, final String langs) {
        SemanticTypeRowMapper semanticTypeRowMapper = new SemanticTypeRowMapper();
        DatabaseIdRowMapper databaseIdRowMapper = new DatabaseIdRowMapper();
        // A null or empty langs means terms in every language are loaded.
        if (langs == null || langs.isEmpty()) {
            concept.getLabels()
                    .addAll(
                            jdbcOperations
                                    .query(
                                            "select conceptId, termId, text, lang, type, caseInsensitive, orderSensitive, normalised from term where conceptId = ?",
                                            new TermRowMapper(), concept.getId()));
        } else {
            // Otherwise langs is appended to the SQL as it stands, so the caller must pass a
            // complete parenthesised list of values.
            concept.getLabels()
                    .addAll(
                            jdbcOperations
                                       .query(
                                               "select conceptId, termId, text, lang, type, caseInsensitive, orderSensitive, normalised from term where conceptId = ? and lang in "
                                               + langs, new TermRowMapper(), concept.getId()));
        }
        concept.getDatabaseIds()
                .addAll(jdbcOperations.query("select source, code from db_link where conceptId = ?", databaseIdRowMapper, concept.getId()));
        concept.getSemanticTypes()
                .addAll(jdbcOperations.query("select id from semantic_type where conceptId = ?", semanticTypeRowMapper, concept.getId()));
    }

    /**
     * Walks the concept ids in BATCH_SIZE-wide ranges and loads each range completely before
     * handing its concepts to the handler. The whole run stops as soon as the handler returns
     * false. Within a batch, concepts are handed over in HashMap order, not by id.
     */
    @Transactional(readOnly = true)
    public void processConcepts(final CallbackHandler<Concept> handler, final Collection<Language> langs) {
        // Rounds the smallest id down to a multiple of BATCH_SIZE. For example, 12345 becomes
        // 10000. On an empty table, Spring's queryForInt turns the SQL NULL into 0.
        int min = jdbcOperations.queryForInt(QUERY_MIN_CONCEPT_ID);
        min = min / BATCH_SIZE;
        min = min * BATCH_SIZE;
        // Rounds the largest id up to the next multiple, exclusive. For example, 34567 gives 3,
        // then 4, then 40000. Together with a minimum of 10000, this yields the batches
        // 10000-19999, 20000-29999 and 30000-39999.
        int max = jdbcOperations.queryForInt(QUERY_MAX_CONCEPT_ID);
        max = max / BATCH_SIZE;
        max++;
        max = max * BATCH_SIZE;
        Map<Integer, Concept> concepts = new HashMap<Integer, Concept>(BATCH_SIZE);
        int firstConcept = min;
        // Inclusive upper bound of the current batch, which keeps it exactly BATCH_SIZE ids wide.
        int lastConcept = min + BATCH_SIZE - 1;
        while (firstConcept < max) {
            long start = System.currentTimeMillis();
            try {
                // Concepts must be loaded first, because the three loaders that follow look up
                // their owning concept in the map by id.
                loadBatchOfConcepts(firstConcept, lastConcept, concepts);
                loadSemanticTypesForBatchOfConcepts(firstConcept, lastConcept, concepts);
                loadDatabaseIdsForBatchOfConcepts(firstConcept, lastConcept, concepts);
                loadLabelsForBatchOfConcepts(langs, firstConcept, lastConcept, concepts);
                long end = System.currentTimeMillis();
                LOG.info(String.format("Loaded batch %d-%d in %dms.", firstConcept, lastConcept, (end - start)));
                // Resetting start makes the "Processed" log below measure only the handler's time
                // for this batch.
                start = end;
                for (final Concept concept: concepts.values()) {
                    // Returning false ends processing of all remaining batches, while the finally
                    // block still logs and clears the map.
                    if (!handler.process(concept)) {
                        LOG.warn("Batch processing interrupted because handler returned false.");
                        return;
                    }

                }
            } finally {
                long end = System.currentTimeMillis();
                LOG.info(String.format("Processed batch %d-%d in %dms.", firstConcept, lastConcept, (end - start)));
                // Clearing the shared map in finally keeps concepts from one batch out of the
                // next, even after an exception or an early return.
                concepts.clear();
            }
            firstConcept += BATCH_SIZE;
            lastConcept += BATCH_SIZE;
        }
    }

    /**
     * When langs is non-empty, only terms in those languages are added to the concepts already in
     * the map.
     */
    @Transactional(readOnly = true)
    private void loadLabelsForBatchOfConcepts(final Collection<Language> langs, int firstConcept, int lastConcept, Map<Integer, Concept> concepts) {
        final JdbcOperations jdbc = jdbcOperations.getJdbcOperations();
        final StringBuilder sb = new StringBuilder();
        sb.append(BATCH_QUERY_TERM);
        // For languages en and de, the appended filter reads ` and lang in ("en","de")`.
        if (langs != null && !langs.isEmpty()) {
            sb.append(" and lang in (");
            for (final Language lang : langs) {
                sb.append("\"").append(lang.getISO639Code()).append("\",");
            }
            // Removes the trailing comma left after the last language.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
        }
        // The inclusive bounds match those of loadBatchOfConcepts, so every term row returned
        // belongs to a concept already in the map.
        SqlRowSet rs = jdbc.queryForRowSet(sb.toString(), new Object[] { firstConcept, lastConcept });
        while (rs.next()) {
            final Integer conceptId = rs.getInt(COLUMN_CONCEPT_ID);
            // The id is boxed to Integer so that it matches the map's keys, which
            // loadBatchOfConcepts puts as Integer.
            final Concept concept = concepts.get(conceptId);
            concept.getLabels().add(
                    new TermImpl(rs.getString(COLUMN_TEXT), Language.fromISO639Code(rs.getString(COLUMN_LANG)), LabelType.valueOf(rs.getString(COLUMN_TYPE)), new TermIdImpl(rs.getInt(COLUMN_TERM_ID), conceptId.intValue()), rs.getBoolean(COLUMN_CASE_INSENSITIVE),
                            rs.getBoolean(COLUMN_ORDER_SENSITIVE), rs.getBoolean(COLUMN_NORMALISED)));
        }
    }

    /**
     * Adds each db_link row in the id range to its owning concept in the map.
     */
    @Transactional(readOnly = true)
    private void loadDatabaseIdsForBatchOfConcepts(int firstConcept, int lastConcept, Map<Integer, Concept> concepts) {
        final JdbcOperations jdbc = jdbcOperations.getJdbcOperations();
        final SqlRowSet rs = jdbc.queryForRowSet(BATCH_QUERY_DB_LINK, new Object[] { firstConcept, lastConcept });
        while (rs.next()) {
            final Concept concept = concepts.get(rs.getInt(COLUMN_CONCEPT_ID));
            concept.getDatabaseIds().add(new DatabaseId(rs.getString(COLUMN_SOURCE), rs.getString(COLUMN_CODE)));
        }
    }

    /**
     * Adds each semantic_type row in the id range to its owning concept in the map.
     */
    @Transactional(readOnly = true)
    private void loadSemanticTypesForBatchOfConcepts(int firstConcept, int lastConcept, Map<Integer, Concept> concepts) {
        final JdbcOperations jdbc = jdbcOperations.getJdbcOperations();
        final SqlRowSet rs = jdbc.queryForRowSet(BATCH_QUERY_SEMANTIC_TYPE, new Object[] { firstConcept, lastConcept });
        while (rs.next()) {
            final Concept concept = concepts.get(rs.getInt(COLUMN_CONCEPT_ID));
            concept.getSemanticTypes().add(new SemanticTypeImpl(rs.getString(COLUMN_ID)));
        }
    }

    /**
     * Fills the map with bare concepts, with no labels, database ids or semantic types, for every
     * id in the inclusive range. Ids with no row simply leave no entry.
     */
    @Transactional(readOnly = true)
    private void loadBatchOfConcepts(int firstConcept, int lastConcept, Map<Integer, Concept> concepts) {
        final JdbcOperations jdbc = jdbcOperations.getJdbcOperations();
        final SqlRowSet rs = jdbc.queryForRowSet(BATCH_QUERY_CONCEPT, new Object[] { firstConcept, lastConcept });
        while (rs.next()) {
            ConceptImpl concept = new ConceptImpl();
            concept.setId(rs.getInt(COLUMN_ID));
            concept.setDisambiguationType(DisambiguationType.fromValue(rs.getString(COLUMN_DISAMBIGUATION_TYPE)));
            // Keyed by the concept's int id, which autoboxes to the Integer keys used by the other
            // loaders.
            concepts.put(concept.getId(), concept);
        }
    }

    /**
     * Streams every term row to the handler in a single query, without paging. The handler must
     * copy any values it wants to keep, because the same object is overwritten on the next row.
     */
    @Transactional(readOnly = true)
    public void processTerms(final CallbackHandler<Term> handler) {
        // A single term instance is reused for every row.
        final TermImpl term = new TermImpl();
        try {
            // Every setter runs before the handler is called, so each call sees the values of a
            // single row.
            jdbcOperations.getJdbcOperations().query(TERMS_QUERY, new RowCallbackHandler() {

                public void processRow(final ResultSet rs) throws SQLException {
                    term.setId(new TermIdImpl(rs.getInt(COLUMN_TERM_ID), rs.getInt(COLUMN_CONCEPT_ID)));
                    term.setText(rs.getString(COLUMN_TEXT));
                    term.setLanguage(Language.fromISO639Code(rs.getString(COLUMN_LANG)));
                    term.setType(LabelType.valueOf(rs.getString(COLUMN_TYPE)));
                    term.setCaseInsensitive(rs.getBoolean(COLUMN_CASE_INSENSITIVE));
                    term.setOrderSensitive(rs.getBoolean(COLUMN_ORDER_SENSITIVE));
                    term.setNormalized(rs.getBoolean(COLUMN_NORMALISED));
                    if (!handler.process(term)) {
                        // Stops the query early; recognised and swallowed below.
                        throw PROCESSING_ABORTED_SQL_WARNING;
                    }
                }

            });
        } catch (final UncategorizedSQLException e) {
            // Identity comparison separates the deliberate abort, which is swallowed, from a real
            // SQL failure, which is rethrown unchanged.
            if (PROCESSING_ABORTED_SQL_WARNING != e.getCause()) {
                throw e;
            }
        }
    }

}
