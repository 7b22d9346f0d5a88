/*
 * Contract for a named value that is reported already formatted as text.
 */
package org.telvilor.data_mining.peregrine.rmi.metrics;

public interface Measurement {
    public String getMeasurement();

    public String getName();
}
