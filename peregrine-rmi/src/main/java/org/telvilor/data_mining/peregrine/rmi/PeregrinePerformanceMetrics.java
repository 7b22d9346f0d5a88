/*
 * Benchmarks a Spring-configured Peregrine indexer and ontology on text files and prints the
 * timings as tab-separated lines. main first records a system profile, then times context startup,
 * then indexes every argument file 100 times, and finally prints every measurement of every
 * metric. Each step appends to the shared metrics list, so the report follows call order. startup
 * must run before indexFile, because it is the only place that sets the peregrine and ontology
 * fields.
 */
package org.telvilor.data_mining.peregrine.rmi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.telvilor.data_mining.ontology.api.Language;
import org.telvilor.data_mining.ontology.api.Ontology;
import org.telvilor.data_mining.peregrine.api.IndexingResult;
import org.telvilor.data_mining.peregrine.api.Peregrine;
import org.telvilor.data_mining.peregrine.rmi.metrics.Measurement;
import org.telvilor.data_mining.peregrine.rmi.metrics.Metric;
import org.telvilor.data_mining.peregrine.rmi.metrics.PropertyMeasurement;
import org.telvilor.data_mining.peregrine.rmi.metrics.RuntimeMetric;
import org.telvilor.data_mining.peregrine.rmi.metrics.SystemProfile;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class PeregrinePerformanceMetrics {

    private static final String CONCEPTS_FOUND = "# concepts found";
    private static final String METRIC_SYSTEM = "system";
    private static final String METRIC_STARTUP = "startup";

    private static final String MEASUREMENT_CONCEPT_RESOLUTION = "concept resolution";
    private static final String MEASUREMENT_INITIALISATION = "initialisation";
    private static final String MEASUREMENT_INDEXING = "indexing";
    private Ontology ontology;
    private Peregrine peregrine;

    /**
     * Insertion order is report order. With N files the list ends with 2 + 100·N metrics.
     */
    List<Metric> metrics = new ArrayList<Metric>();

    private void system() {
        metrics.add(SystemProfile.getInstance(METRIC_SYSTEM));
    }


    private void startup() {
        RuntimeMetric startup = RuntimeMetric.getInstance(METRIC_STARTUP);
        metrics.add(startup);

        startup.startTimeMeasurement(MEASUREMENT_INITIALISATION);
        // The timed span includes loading the XML definitions and creating the beans, not just the
        // lookups below.
        ApplicationContext applicationContext = new ClassPathXmlApplicationContext("/org/telvilor/data_mining/peregrine/rmi/peregrine-rmi.context.xml");
        peregrine = (Peregrine) applicationContext.getBean("peregrine");
        ontology = (Ontology) applicationContext.getBean("ontology");
        startup.stopTimeMeasurement(MEASUREMENT_INITIALISATION);
    }

    private void indexFile(String file){
        // A fresh metric is made per call and named by the file path, so repeated runs of one file
        // give separate rows with the same name. It is added before reading, so a failed read
        // leaves a metric with no measurements that prints nothing.
        RuntimeMetric metric = RuntimeMetric.getInstance(file);
        metrics.add(metric);

        StringBuilder inputText = new StringBuilder();

        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            while (bufferedReader.ready()) {
                inputText.append(bufferedReader.readLine()).append('\n');
            }
            bufferedReader.close();

            String text = inputText.toString();

            // Only the index call is timed; reading the file is excluded.
            metric.startTimeMeasurement(MEASUREMENT_INDEXING);
            Collection<IndexingResult> results = peregrine.index(text, Language.DEFAULT);
            metric.stopTimeMeasurement(MEASUREMENT_INDEXING);

            metric.startTimeMeasurement(MEASUREMENT_CONCEPT_RESOLUTION);
            // The set removes duplicate concept ids, so each concept is looked up once. For
            // example, results with concept ids 7, 7 and 9 give two lookups and a count of 2.
            Set<Integer> concepts = new HashSet<Integer>();
            for (IndexingResult indexingResult : results) {
                concepts.add((Integer) indexingResult.getTermId().getConceptId());
            }
            
            for (Integer conceptId : concepts) {
                // The returned concept is discarded; the call is made only so its cost is timed.
                ontology.getConcept(conceptId);
            }
            metric.stopTimeMeasurement(MEASUREMENT_CONCEPT_RESOLUTION);
            metric.addMeasurement(new PropertyMeasurement(CONCEPTS_FOUND, concepts.size()));

        } catch (IOException ex) {
            // Only the message is printed and the exception is swallowed, so the remaining files
            // and iterations still run.
            System.err.println(ex.getMessage());
        }
    }

    private void printReport(){
        for(Metric metric : metrics){
            for(Measurement measurement: metric.getMeasurements().values()){
                // Prints one line per measurement: metric name, measurement name and formatted
                // value.
                System.out.println(String.format("%s\t%s\t%s", metric.getName(), measurement.getName(), measurement.getMeasurement()));
            }
        }
    }

    public static void main(String args[]){
        // With no file arguments there is nothing to index, so the process exits with status -1.
        if(args.length<1){
            System.err.println("Require an input file");
            System.exit(-1);
        }

        PeregrinePerformanceMetrics metrics = new PeregrinePerformanceMetrics();

        metrics.system();
        metrics.startup();
        for(int i=0; i<100; i++){
            for(String file : args){
                metrics.indexFile(file);
            }
        }
        metrics.printReport();
        // The exported services would keep the process alive
        System.exit(0);
    }

}
