/*
 * Measurement holding a fixed text value, given either directly or formatted from a long.
 */
package org.telvilor.data_mining.peregrine.rmi.metrics;

public class PropertyMeasurement extends AbstractMeasurement {
    String measurement;

    public PropertyMeasurement(String name, String measurement) {
        super(name);
        this.measurement = measurement;
    }

    public PropertyMeasurement(String name, long measurement) {
        super(name);
        // %d gives plain digits with no grouping, so 1048576 becomes "1048576".
        this.measurement = String.format("%d", measurement);
    }


    @Override
    public String getMeasurement() {
        return measurement;
    }
}
