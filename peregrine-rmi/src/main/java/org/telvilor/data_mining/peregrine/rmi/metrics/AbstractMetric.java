/*
 * Base for metrics that holds a name and a map of measurements keyed by measurement name.
 * LinkedHashMap keeps the measurements in insertion order, which fixes the order in the report.
 */
package org.telvilor.data_mining.peregrine.rmi.metrics;

import java.util.LinkedHashMap;

public abstract class AbstractMetric implements Metric {
    private String name;
    protected LinkedHashMap<String, Measurement> measurements;

    public AbstractMetric(String name) {
        this.name = name;
        measurements = new LinkedHashMap<String, Measurement>();
    }

    @Override
    public void addMeasurement(Measurement measurement) {
        // A measurement whose name is already present replaces the old one but keeps the old
        // position.
        getMeasurements().put(measurement.getName(), measurement);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LinkedHashMap<String, Measurement> getMeasurements() {
        return measurements;
    }
}
