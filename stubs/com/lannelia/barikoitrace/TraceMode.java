// Stand-in for the tracking SDK's com.lannelia.barikoitrace.TraceMode (SDK not available).
package com.lannelia.barikoitrace;

/**
 * How the tracker takes locations: the update interval in seconds and the accuracy filter in
 * metres (fixes less accurate than this are dropped).
 */
public class TraceMode {
    private final int updateInterval;
    private final int accuracyFilter;

    private TraceMode(Builder builder) {
        updateInterval = builder.updateInterval;
        accuracyFilter = builder.accuracyFilter;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public int getAccuracyFilter() {
        return accuracyFilter;
    }

    public static class Builder {
        private int updateInterval = 10;
        private int accuracyFilter = 0;

        public Builder setUpdateInterval(int seconds) {
            updateInterval = seconds;
            return this;
        }

        public Builder setAccuracyFilter(int metres) {
            accuracyFilter = metres;
            return this;
        }

        public TraceMode build() {
            return new TraceMode(this);
        }
    }
}
