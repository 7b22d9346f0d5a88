/*
 * Metric holding a snapshot of the JVM and host, taken once in the constructor. Memory figures in
 * bytes and the processor count come from Runtime. Operating system name, architecture and version
 * come from system properties, and the canonical host name comes from the local address. Because
 * nothing is refreshed later, the memory values reflect the moment the profile was built, before
 * the Spring context is loaded.
 */
package org.telvilor.data_mining.peregrine.rmi.metrics;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SystemProfile extends AbstractMetric {

    /**
     * These three are keys of standard Java system properties; the remaining constants are labels
     * shown in the report.
     */
    private static final String OS_VERSION = "os.version";
    private static final String OS_ARCH = "os.arch";
    private static final String OS_NAME = "os.name";

    private static final String TOTAL_MEMORY = "total memory";
    private static final String FREE_MEMORY = "free memory";
    private static final String MAX_MEMORY = "max memory";
    private static final String PROCESSORS = "processors";


    private static final String HOSTNAME = "hostname";
    private static final String OS = "operating system";
    private static final String ARCH = "architecture";
    private static final String VERSION = "version";


    public SystemProfile(String name) {
        super(name);

        addMeasurement(new PropertyMeasurement(TOTAL_MEMORY, Runtime.getRuntime().totalMemory()));
        addMeasurement(new PropertyMeasurement(FREE_MEMORY, Runtime.getRuntime().freeMemory()));
        addMeasurement(new PropertyMeasurement(MAX_MEMORY, Runtime.getRuntime().maxMemory()));
        // The int processor count widens to long and takes the numeric constructor.
        addMeasurement(new PropertyMeasurement(PROCESSORS, Runtime.getRuntime().availableProcessors()));

        addMeasurement(new PropertyMeasurement(OS, System.getProperty(OS_NAME)));
        addMeasurement(new PropertyMeasurement(ARCH, System.getProperty(OS_ARCH)));
        addMeasurement(new PropertyMeasurement(VERSION, System.getProperty(OS_VERSION)));

        // If the local host cannot be resolved, the hostname entry is left out and only the
        // message is printed; the entries added above remain.
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            addMeasurement(new PropertyMeasurement(HOSTNAME, localhost.getCanonicalHostName()));
        } catch (UnknownHostException e) {
            System.err.println(e.getMessage());
        }

    }

    public static Metric getInstance(String name) {
        return new SystemProfile(name);
    }
}
