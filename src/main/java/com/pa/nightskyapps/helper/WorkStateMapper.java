/*
 * Kotlin one-argument function that casts each value to WorkInfo and hands it, with the stored
 * listener, to DsvWorkerHelper.handleWorkInfoChange. It returns Unit.INSTANCE because a Kotlin
 * function returning Unit must return that object.
 */
package com.pa.nightskyapps.helper;

import androidx.work.WorkInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WorkStateMapper implements Function1 {
   public final DsvWorkerHelper.WorkListener listener;

   public WorkStateMapper(DsvWorkerHelper.WorkListener listener) {
      this.listener = listener;
   }

   @Override
   public final Object invoke(Object workInfo) {
      DsvWorkerHelper.handleWorkInfoChange(this.listener, (WorkInfo) workInfo);
      return Unit.INSTANCE;
   }
}
