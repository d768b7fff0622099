/*
 * Starts SoLoader on a background executor and records whether it failed, so callers can later ask
 * for the outcome and report it. init must run before isInitSuccess, which waits on the stored
 * Future until the task ends. A failure stores the throwable's message and clears the success
 * flag. reportCompatMode then sends that message through the configured ImageReportConfig under a
 * fixed event id, with a sample rate read from a string setting.
 */
package com.bilibili.lib.image2;

import android.app.Application;
import android.util.Log;

import bolts.Task;

import com.facebook.soloader.SoLoader;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class SoLoaderCompat {
  public static final SoLoaderCompat INSTANCE;
  
  private static final String TAG = "SoLoaderCompat";
  
  private static final String TRACKT_SOLOADER_COMPAT = "public.image.compat-mode.track";
  
  private static String errorMessage;
  
  /**
   * Starts as true, so isInitSuccess waits for the task only while no failure is known. The task
   * is the only code here that sets it to false.
   */
  private static boolean isInitSuccess = true;
  
  /**
   * Set by init; isInitSuccess waits on it.
   */
  private static Future<Void> soLoaderInitialization;
  
  static {
    INSTANCE = new SoLoaderCompat();
  }
  
  private SoLoaderCompat() {}
  
  public final void init(final Application context) {
    soLoaderInitialization = Task.BACKGROUND_EXECUTOR.submit(new Callable<Void>() {
          public Void call() {
            Thread thread = Thread.currentThread();
            int priority = thread.getPriority();
            // Raises the worker thread to Thread.MAX_PRIORITY (10) while loading. Both exit paths
            // restore the old priority so the executor's thread does not keep the raised one.
            thread.setPriority(10);
            try {
              SoLoader.init(context, 0);
            } catch (Throwable throwable) {
              // Logs the failure, keeps the message for reportCompatMode and marks it failed. The
              // finally block restores the priority before the early return.
              try {
                Log.e("SoLoaderCompat", "Prepare SoLoader failure!", throwable);
                errorMessage = throwable.getMessage();
                isInitSuccess = false;
                return null;
              } finally {
                thread.setPriority(priority);
              } 
            } 
            thread.setPriority(priority);
            return null;
          }
        });
  }
  
  public final boolean isInitSuccess() {
    // Once a failure is already known, it answers at once without waiting.
    if (isInitSuccess)
      try {
        // Blocks until the background task finishes, then rereads the flag, which the task may
        // have cleared.
        soLoaderInitialization.get();
      } catch (Throwable throwable) {
        // Failures are recorded by the initialization task itself.
      }  
    return isInitSuccess;
  }
  
  public final void reportCompatMode() {
    try {
      Integer sampleRate;
      ImageReportConfig imageReportConfig = BiliImageInitializationConfig.INSTANCE.getImageConfig$pangu().getImageReportConfig$pangu();
      HashMap<String, String> extras = new HashMap<String, String>();
      String message = errorMessage;
      // The report is sent even when no failure was recorded, with this text as the error value.
      if (message == null)
        message = "no error msg"; 
      extras.put("error", message);
      // The sampler string overrides the default rate of 100. A non-numeric value throws
      // NumberFormatException, which the outer catch logs instead of reporting.
      String sampler = BiliImageLoader.INSTANCE.getSoLoderCompatSampler$pangu();
      if (sampler == null) {
        sampleRate = Integer.valueOf(100);
      } else {
        sampleRate = Integer.valueOf(Integer.parseInt(sampler));
      } 
      imageReportConfig.onReport("public.image.compat-mode.track", extras, true, sampleRate.intValue());
    } catch (Throwable throwable) {
      String message = throwable.getMessage();
      if (message == null)
        message = "report fail"; 
      Log.e("SoLoaderCompat", message);
    } 
  }
}
