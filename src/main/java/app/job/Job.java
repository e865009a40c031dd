package app.job;

/**
 * A job for JobManager: an id, the listener it runs, how it runs (type) and a tag. Type 1 runs in
 * this process on the main looper; type 2 runs through WorkManager (SmartSchedulerWorker). Network
 * type 0 needs a connection, 1 an unmetered one, 2 none.
 */
public class Job {
    /**
     * Values for jobType; the builder does not check the type, so other values pass through
     * unchanged.
     */
    public static final int TYPE_HANDLER = 1;
    public static final int TYPE_PERIODIC_TASK = 2;

    private final int jobId;
    private final JobManager.JobListener listener;
    private final int jobType;
    private final String tag;
    private final int networkType;
    private final long intervalMillis;
    private final long flexMillis;

    /**
     * Copies the builder's values, so changing the builder after build() leaves this job
     * unchanged.
     */
    private Job(Builder builder) {
        jobId = builder.jobId;
        listener = builder.listener;
        jobType = builder.jobType;
        tag = builder.tag;
        networkType = builder.networkType;
        intervalMillis = builder.intervalMillis;
        flexMillis = builder.flexMillis;
    }

    public int getJobId() {
        return jobId;
    }

    public JobManager.JobListener getListener() {
        return listener;
    }

    public int getJobType() {
        return jobType;
    }

    public String getTag() {
        return tag;
    }

    public int getNetworkType() {
        return networkType;
    }

    /** 0 means the job runs once. */
    public long getIntervalMillis() {
        return intervalMillis;
    }

    /**
     * Only meaningful with a nonzero interval; no range check ties it to the interval.
     */
    public long getFlexMillis() {
        return flexMillis;
    }

    public static class Builder {
        private final int jobId;
        private final JobManager.JobListener listener;
        private final int jobType;
        private final String tag;
        /**
         * Defaults to 2, so a job needs no connection unless setNetworkType says otherwise.
         */
        private int networkType = 2;
        // Kept for the callers; jobs live in memory only, and a run is not cut short.
        private boolean persisted;
        private long timeout;
        private long intervalMillis;
        private long flexMillis;

        /**
         * Id, listener, type and tag are fixed here; everything else defaults: network 2, not
         * periodic.
         */
        public Builder(int jobId, JobManager.JobListener listener, int jobType, String tag) {
            this.jobId = jobId;
            this.listener = listener;
            this.jobType = jobType;
            this.tag = tag;
        }

        public Builder setNetworkType(int networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Without this call the interval stays 0 and the job runs once; neither value is
         * range-checked.
         */
        public Builder setPeriodic(long intervalMillis, long flexMillis) {
            this.intervalMillis = intervalMillis;
            this.flexMillis = flexMillis;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
