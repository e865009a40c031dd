package com.pa.nightskyapps.jobscheduler;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.job.JobManager;

/**
 * WorkManager entry point that forwards a job to JobManager using the id and tag from its input
 * data.
 */
public class SmartSchedulerWorker extends Worker {


	public SmartSchedulerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@NonNull
	@Override
	public ListenableWorker.Result doWork() {
		Log.d("SmartSchW1", "doWork");
		int jobId = getInputData().getInt("JOB_ID", -1);
		String jobTag = getInputData().getString("JOB_TAG");
		Log.d("SmartSchW1", "jobId:" + jobId);
		Log.d("SmartSchW1", "jobTag:" + jobTag);
		// A missing tag or the -1 default id means the input was incomplete, so the work fails
		// without running a job.
		if (jobTag == null) {
			return Result.failure();
		}
		if (jobId == -1) {
			return Result.failure();
		}
		Log.d("SmartSchW1", "doWork1");
		Bundle extra = new Bundle();
		// The job id is passed under this extras key for JobManager.runJob.
		extra.putInt("android_scheduler:PeriodicTaskJobID", jobId);
		JobManager.getInstance(getApplicationContext()).runJob(jobTag, extra);
		return Result.success();
	}
}
