/*
 * Schedules two unique WorkManager jobs that run SaveDailySpaceViewImage with the same image URL:
 * one to run now and one after 24 hours. Each job has its own unique name with REPLACE, so calling
 * again cancels a pending job of that name and starts over. Only the immediate job is observed.
 * Its final state is turned into a boolean for the WorkListener: true for SUCCEEDED and false for
 * FAILED, while other states are only logged.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.util.Log
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pa.nightskyapps.dailySpaceView.SaveDailySpaceViewImage
import java.util.concurrent.TimeUnit

class DsvWorkerHelper {
    interface WorkListener {
        fun onResult(success: Boolean)
    }

    fun enqueueSaveImage(context: Context, url: String, listener: WorkListener) {
        // This one Data object is given to both requests, so the immediate job and the delayed job
        // receive the same URL.
        val inputData = Data.Builder().putString("KEY_IMAGE_URL", url).build()

        val request = OneTimeWorkRequest.Builder(SaveDailySpaceViewImage::class.java)
            .addTag("SaveDailySpaceViewImage_TAG")
            .setInputData(inputData)
            .build()
        val workManager = WorkManager.getInstance(context.applicationContext)
        workManager.enqueueUniqueWork(
            "Save_Daily_Space_View_Image",  // Name the work
            ExistingWorkPolicy.REPLACE,  // Replace if already scheduled
            request
        )


        val delayedRequest = OneTimeWorkRequest.Builder(SaveDailySpaceViewImage::class.java)
            .addTag("SaveDailySpaceViewImage_TAG2")
            .setInputData(inputData)
            .setInitialDelay(24L * 60 * 60,TimeUnit.SECONDS)
            .build()

        WorkManager.getInstance(context).enqueueUniqueWork(
            "Save_Daily_Space_View_Image2",  // Name the work
            ExistingWorkPolicy.REPLACE,  // Replace if already scheduled
            delayedRequest
        )


        // Only the immediate request is watched, so the listener never learns how the delayed job
        // ends.
        val workInfoByIdLiveData = workManager.getWorkInfoByIdLiveData(request.id)

        // The observer removes itself once the work has finished, releasing the listener.
        workInfoByIdLiveData.observeForever(object : Observer<WorkInfo?> {
            override fun onChanged(value: WorkInfo?) {
                handleWorkInfoChange(listener, value)
                if (value?.state?.isFinished == true) workInfoByIdLiveData.removeObserver(this)
            }
        })

    }

    companion object {
        @JvmStatic
        fun handleWorkInfoChange(listener: WorkListener, workInfo: WorkInfo?) {
            if (workInfo?.state != null) {
                if (workInfo.state.isFinished && workInfo.state == WorkInfo.State.SUCCEEDED) {

                    Log.d("DsvWorkerHelper1", "Worker: Result:" + WorkInfo.State.SUCCEEDED)
                    // The output value is read only for logging and does not affect the result.
                    val msg = workInfo.outputData.getString("DEMO_WIDGET_WORKER")
                    Log.d("DsvWorkerHelper1", "message: $msg")

                    listener.onResult(true)
                } else if (workInfo.state == WorkInfo.State.FAILED) {

                    Log.d("DsvWorkerHelper1", "Worker: Result:" + WorkInfo.State.FAILED)
                    listener.onResult(false)
                }else{
                    Log.d("DsvWorkerHelper1", "Worker: Result:" + workInfo.state)
                }
            }
        }
    }
}
