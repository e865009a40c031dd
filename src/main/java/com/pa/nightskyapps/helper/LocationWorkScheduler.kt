/*
 * Schedules location lookups through WorkManager and forwards the worker's result to the home
 * screen widget. enqueueLocationWork queues an immediate run and a delayed run of the same worker,
 * each under its own unique name. It then watches the immediate run, and handleWorkResult turns a
 * success into a MyLocation pushed to the widget, or turns a failure code into a localized error
 * message. Both pushes go through WidgetUpdater with the application context.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pa.nightskyapps.mylocation.MyLocationWorker2
import app.event.MyLocation
import app.ui.StringRes
import java.util.Calendar
import java.util.concurrent.TimeUnit
import widget.bridge.WidgetUpdater

class LocationWorkScheduler(private val context: Context) {

    fun enqueueLocationWork() {
        val locationWorkRequest = OneTimeWorkRequestBuilder<MyLocationWorker2>()
            .addTag("MyLocationWorker2_TAG")
            .build()

        val wm = WorkManager.getInstance(context.applicationContext)
        // REPLACE cancels any pending or running work with the same unique name, so repeated calls
        // leave one immediate run queued.
        wm.enqueueUniqueWork(
            "My_Location_Worker",
            ExistingWorkPolicy.REPLACE,
            locationWorkRequest
        )

        // Schedule a second worker with a long initial delay
        val delayedLocationWorkRequest = OneTimeWorkRequestBuilder<MyLocationWorker2>()
            .addTag("MyLocationWorker2_TAG2")
            .setInitialDelay(24 * 60 * 60 * 1000000.toLong(), TimeUnit.SECONDS)
            .build()

        WorkManager
            .getInstance(context)
            .enqueueUniqueWork("My_Location_Worker2", ExistingWorkPolicy.REPLACE, delayedLocationWorkRequest)

        // observeForever has no lifecycle owner, so this observer gets every state change of the
        // request, not only the final one.
        wm.getWorkInfoByIdLiveData(locationWorkRequest.id)
            .observeForever { info -> handleWorkResult(info) }
    }

    private fun handleWorkResult(info: WorkInfo?) {
        info?.state?.let { state ->
            when {
                // FINAL States (meaning the work-cycle has ended)
                state.isFinished && state == WorkInfo.State.SUCCEEDED -> {
                    Log.d(TAG, "Worker: Result:SUCCEEDED")
                    val latitude: Double = info.outputData.getDouble("LOCATION_LATITUDE", -200.0)
                    val longitude: Double = info.outputData.getDouble("LOCATION_LONGITUDE", -200.0)
                    val name: String? = info.outputData.getString("LOCATION_NAME")
                    Log.d(TAG, "latitude - "+latitude)
                    Log.d(TAG, "latitude - "+longitude)
                    Log.d(TAG, "name - "+name)
                    // The name fills two fields and becomes "" when absent; the last field is the
                    // current time in millis.
                    pushLocation(MyLocation(1, latitude, longitude, name ?: "", "", "", name ?: "", true, Calendar.getInstance().getTimeInMillis()))
                }
                state == WorkInfo.State.FAILED -> {
                    // On failure the worker carries an error code under LOCATION_ISSUE. -104
                    // is the default, and showError maps it to the generic API failure text.
                    val issueCode: Int = info.outputData.getInt("LOCATION_ISSUE", -104)
                    Log.d(TAG, "Worker: Result:FAILED - "+issueCode)
                        postError(issueCode)
                }
                else -> Log.d(TAG, "Worker: Result:${info.state}")
            }
        }
    }

    private fun pushLocation(location: MyLocation) {
        try {
            // logUpdate runs on its own thread, while the widget update below runs on the caller's
            // thread.
            Thread { logUpdate() }.start()
            //will push the location to widget
            WidgetUpdater(context.applicationContext).notifyLocation(location)
        } catch (ex: Exception) {
            Log.e(TAG, "updateWidget:error" + ex.localizedMessage)
        }
    }

    private fun postError(issueCode: Int) {
        try {
            // showError reads resources and notifies the widget on a new thread instead of the
            // observer's thread.
            Thread { showError(issueCode, this) }.start()
        } catch (ex: Exception) {
            Log.e(TAG, "updateWidget:error" + ex.localizedMessage)
        }
    }

    companion object {
        private const val TAG ="MyLocWorkerH2"

        @JvmStatic
        fun onWorkChanged(scheduler: LocationWorkScheduler, info: WorkInfo?): Any =
            scheduler.handleWorkResult(info)

        @JvmStatic
        fun logUpdate() {
            Log.e(TAG, "updateWidget:")
        }

        private fun showError(issueCode: Int, scheduler: LocationWorkScheduler) {
            var errorMessage: String;
            // Only -103, -102 and -101 have their own messages; any other code, the default -104
            // included, falls to Api_Failure.
            when (issueCode) {
                -103 -> errorMessage = (scheduler.context.resources).getString(StringRes.timezone_api_failed)
                -102 -> errorMessage = (scheduler.context.resources).getString(StringRes.NO_LOCATION_GPS)
                -101 -> errorMessage = (scheduler.context.resources).getString(StringRes.NO_LOCATION_NETWORK)
                else -> errorMessage = (scheduler.context.resources).getString(StringRes.Api_Failure);
            }
            //will push the Error to widget
            Log.e(TAG, "updateWidget:"+errorMessage)
            WidgetUpdater(scheduler.context.applicationContext).notifyError(errorMessage)
        }
    }

}
