/*
 * Queues two one-time IssTrackerWorker runs through WorkManager. The first runs right away and
 * carries the caller's flags and coordinates. The second runs after 1 × 24 × 60 × 60 = 86,400
 * seconds (one day) and has no input data. Both use unique names with REPLACE, so each new call
 * cancels any pending run under the same name and restarts the one-day delay.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.pa.nightskyapps.services.IssTrackerWorker
import java.util.concurrent.TimeUnit

class WorkScheduler {

    fun scheduleTracking(
        context: Context,
        isForeground: Boolean,
        isFromBootBCR: Boolean,
        latitude: Double,
        longitude: Double
    ) {


        // These key strings are how the worker reads the values back from its input data.
        val data = Data.Builder()
            .putBoolean("isForeground", isForeground)
            .putBoolean("isFromBootBCR", isFromBootBCR)
            .putDouble("latitude", latitude)
            .putDouble("longitude", longitude)
            .build()



        val  tracker: OneTimeWorkRequest = OneTimeWorkRequestBuilder<IssTrackerWorker>()
            .addTag("IssTrackerWorker_TAG")
            .setInputData(data)
            .build()

        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                "Iss_Tracker_Worker",
                ExistingWorkPolicy.REPLACE,
                tracker
            )


        val  delayedTracker: OneTimeWorkRequest = OneTimeWorkRequestBuilder<IssTrackerWorker>()
            .addTag("IssTrackerWorker_TAG2")
            .setInitialDelay( 1 * 24 * 60 * 60L, TimeUnit.SECONDS)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                "Iss_Tracker_Worker2",
                ExistingWorkPolicy.REPLACE,
                delayedTracker
            )
    }
}
