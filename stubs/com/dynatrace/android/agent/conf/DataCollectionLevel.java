// Stand-in for the Dynatrace OneAgent for Android: the data collection levels (no registry here serves the library).
package com.dynatrace.android.agent.conf;

public enum DataCollectionLevel {
    OFF,
    PERFORMANCE,
    USER_BEHAVIOR
}
