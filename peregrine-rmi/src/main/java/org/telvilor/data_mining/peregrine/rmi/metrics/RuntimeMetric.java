/*
 * Metric that times named phases. startTimeMeasurement adds a fresh TimeMeasurement under a name,
 * and stopTimeMeasurement with the same name records its duration.
 */
package org.telvilor.data_mining.peregrine.rmi.metrics;

public class RuntimeMetric extends AbstractMetric {

    public RuntimeMetric(String name) {
        super(name);
    }


    public void startTimeMeasurement(String name) {
        TimeMeasurement measurement = new TimeMeasurement(name);
        // Adding before starting keeps the map insertion out of the timed span. Restarting a name
        // replaces its earlier timing.
        addMeasurement(measurement);
        measurement.startMeasurement();

    }

    public void stopTimeMeasurement(String name) {
        Measurement measurement = measurements.get(name);
        // Unknown names and measurements that are not timings are ignored.
        if (measurement instanceof TimeMeasurement) {
            ((TimeMeasurement) measurement).stopMeasurement();
        }
    }

    public static RuntimeMetric getInstance(String name){
        return new RuntimeMetric(name);
    }

}
