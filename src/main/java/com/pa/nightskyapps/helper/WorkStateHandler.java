package com.pa.nightskyapps.helper;

import androidx.work.WorkInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a WorkInfo callback to LocationWorkScheduler.onWorkChanged for the held scheduler.
 */
public final class WorkStateHandler implements Function1 {
   public final LocationWorkScheduler scheduler;

   public WorkStateHandler(LocationWorkScheduler scheduler) {
      this.scheduler = scheduler;
   }

   @Override
   public final Object invoke(Object workInfo) {
      LocationWorkScheduler.onWorkChanged(this.scheduler, (WorkInfo) workInfo);
      return Unit.INSTANCE;
   }
}
