/*
 * Contract for a named group of measurements, keyed by name and kept in insertion order.
 */
package org.telvilor.data_mining.peregrine.rmi.metrics;

import java.util.LinkedHashMap;

public interface Metric {
    public String getName();
    public LinkedHashMap<String, Measurement> getMeasurements();
    public void addMeasurement(Measurement measurement);
}
