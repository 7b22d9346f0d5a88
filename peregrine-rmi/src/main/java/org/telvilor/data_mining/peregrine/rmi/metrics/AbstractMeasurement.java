/*
 * Base for measurements that fixes the name used as their key within a metric.
 */
package org.telvilor.data_mining.peregrine.rmi.metrics;

public abstract class AbstractMeasurement implements Measurement {
    final String name;

    public AbstractMeasurement(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
