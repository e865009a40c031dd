package app.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.pa.nightskyapps.jobscheduler.SmartSchedulerWorker;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the app's jobs by id and runs them: a handler job (type 1) in this process on the main
 * looper, first after one interval and then every interval; a periodic task (type 2) through
 * WorkManager, whose SmartSchedulerWorker hands it back by tag to runJob. Jobs live in memory, so
 * their owners schedule them again on each start.
 */
public class JobManager {

    /** Called on the main thread each time a job runs. */
    public interface JobListener {
        void onJobScheduled(Context context, Job job);
    }

    private static JobManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Job> jobs = new SparseArray<>();
    /** The pending run of each handler job. */
    private final SparseArray<Runnable> pendingRuns = new SparseArray<>();

    private JobManager(Context context) {
        this.context = context;
    }

    public static synchronized JobManager getInstance(Context context) {
        if (instance == null) {
            instance = new JobManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isScheduled(int jobId) {
        return jobs.get(jobId) != null;
    }

    /** True while a run of the job is on its way: a pending handler run, or its enqueued work. */
    public boolean isRunning(int jobId) {
        Job job = jobs.get(jobId);
        return job != null && (job.getJobType() == Job.TYPE_PERIODIC_TASK || pendingRuns.get(jobId) != null);
    }

    /** Replaces a job of the same id. */
    public boolean scheduleJob(Job job) {
        int jobId = job.getJobId();
        handler.removeCallbacks(pendingRuns.get(jobId));
        pendingRuns.remove(jobId);
        jobs.put(jobId, job);
        if (job.getJobType() == Job.TYPE_PERIODIC_TASK) {
            int network = job.getNetworkType();
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(network == 0
                    ? NetworkType.CONNECTED : network == 1 ? NetworkType.UNMETERED : NetworkType.NOT_REQUIRED).build();
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(SmartSchedulerWorker.class,
                    job.getIntervalMillis(), TimeUnit.MILLISECONDS, job.getFlexMillis(), TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .setInputData(new Data.Builder().putInt("JOB_ID", jobId).putString("JOB_TAG", job.getTag()).build())
                    .build();
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(job.getTag(),
                    ExistingPeriodicWorkPolicy.UPDATE, request);
        } else {
            postRun(job);
        }
        return true;
    }

    private void postRun(Job job) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (job.getIntervalMillis() > 0) {
                    postRun(job);
                } else {
                    pendingRuns.remove(job.getJobId());
                }
                job.getListener().onJobScheduled(context, job);
            }
        };
        pendingRuns.put(job.getJobId(), run);
        handler.postDelayed(run, job.getIntervalMillis());
    }

    /** Runs the job that SmartSchedulerWorker names by the id in extras and its tag. */
    public void runJob(String tag, Bundle extras) {
        Job job = jobs.get(extras.getInt("android_scheduler:PeriodicTaskJobID", -1));
        if (job != null && job.getTag().equals(tag)) {
            handler.post(() -> job.getListener().onJobScheduled(context, job));
        }
    }
}
