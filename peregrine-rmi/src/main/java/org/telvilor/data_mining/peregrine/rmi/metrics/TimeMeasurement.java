/*
 * Measures elapsed time between startMeasurement and stopMeasurement using System.nanoTime, and
 * reports it in seconds.
 */
package org.telvilor.data_mining.peregrine.rmi.metrics;

public class TimeMeasurement implements Measurement {
    private static final float NANO2SECONDS = 1e9f;
    private String name;
    private long start = 0;
    private long duration = 0;

    public TimeMeasurement(String name) {
        this.name = name;
    }

    public void startMeasurement() {
        start = System.nanoTime();
    }

    public void stopMeasurement() {
        duration = System.nanoTime() - start;
    }

    @Override
    public String getMeasurement() {
        // Divides nanoseconds by 1e9 as a float and shows three decimals, so 1234567890 ns gives
        // "1.235s". Before stop is called, the duration is 0 and this prints 0.000s.
        return String.format("%01.3fs", duration / NANO2SECONDS);
    }

    @Override
    public String getName() {
        return name;
    }

}
