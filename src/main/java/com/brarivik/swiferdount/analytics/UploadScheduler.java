/*
 * Periodically drains the event and ad report queues to the server through a RequestExecutor,
 * using a two-thread scheduled pool. A task only makes a new request when its queue's in-flight
 * list is empty. It then sends either the single pending report through the single-report call, or
 * all pending reports, oldest first, through the batch call. Callbacks empty the in-flight list on
 * success, or re-queue its reports on failure so a later run retries them. A non-empty reply to an
 * event upload is applied and saved as ad configuration.
 */
package com.brarivik.swiferdount.analytics;

import android.text.TextUtils;

import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.base.BaseRequestManager;
import com.brarivik.swiferdount.base.RequestExecutor;
import com.brarivik.swiferdount.model.VPNParameters;
import com.brarivik.swiferdount.model.VpnModels;
import com.brarivik.swiferdount.util.AppLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadScheduler {
  private static UploadScheduler instance = null;
  private ScheduledExecutorService executor = null;
  /**
   * Guards start and stop. It is set only after both tasks are scheduled, and cleared only after a
   * live executor is shut down.
   */
  private AtomicBoolean running = new AtomicBoolean(false);

  /**
   * Delays are in seconds and counted from the end of one run to the start of the next, since the
   * tasks use scheduleWithFixedDelay.
   */
  private static int adUploadIntervalSeconds = 10;
  private static int eventUploadIntervalSeconds = 5;
  /**
   * Public and static, so one switch gates all logging in both tasks, including the error logs.
   */
  public static boolean debugEnabled = true;
  private static int eventInitialDelaySeconds = 1;
  private static int adInitialDelaySeconds = 2;

  public static UploadScheduler getInstance() {
    if (instance == null) {
      synchronized (UploadScheduler.class) {
        if (instance == null) {
          instance = new UploadScheduler();
        }
      }
    }
    return instance;
  }

  private UploadScheduler() {

  }

  public void stop() {
    if (!running.get()) {
      return;
    }
    if (executor == null || executor.isShutdown()) {
      return;
    }
    // shutdown stops the periodic tasks from running again. A later start builds a new pool.
    executor.shutdown();
    running.set(false);
  }

  public void start(RequestExecutor requestExecutor) {
    if (running.get()) {
      return;
    }
    // A second start while running is a no-op, so the tasks are never scheduled twice. After stop,
    // a new pool is needed because a shut-down executor rejects new tasks.
    executor = Executors.newScheduledThreadPool(2);
    executor.scheduleWithFixedDelay(new EventUploadTask(requestExecutor),
            eventInitialDelaySeconds, eventUploadIntervalSeconds, TimeUnit.SECONDS);

    executor.scheduleWithFixedDelay(new AdUploadTask(requestExecutor),
        adInitialDelaySeconds, adUploadIntervalSeconds, TimeUnit.SECONDS);


    running.set(true);
  }

  public class EventUploadTask implements Runnable {
    private RequestExecutor uploader;

    public EventUploadTask(RequestExecutor executor) {
      uploader = executor;
    }

    @Override
    public void run() {
      int size = EventReportQueue.getInstance().getUploadingCount();
      // A non-empty in-flight list means the previous request's callback has not run yet. Skipping
      // keeps a second request from sending the same reports.
      if (size > 0) {
        //上次分包未处理完成
        return;
      }
      size = EventReportQueue.getInstance().getNewCount();
      if (size <= 0) {
        return;
      }
      if (debugEnabled) {
        AppLog.logDebug("User to upload, size: " + size);
      }
      // A single pending report goes through requestAe as one object, not as a one-element list.
      if (size == 1) {
        VpnModels.EventReport report = EventReportQueue.getInstance().peekNewReport();
        if (report == null) {
          if (debugEnabled) {
            AppLog.logDebug("User Last return null");
          }
          return;
        }
        String jsonData = VPNParameters.getInstance().toEncryptedJson(report);
        // The report is serialized before the move. moveOneToUploading then removes that same tail
        // element, because new reports only enter at the head.
        EventReportQueue.getInstance().moveOneToUploading();
        uploader.requestAe(jsonData, new BaseRequestManager.ResponseCallback() {
          @Override
          public void onSuccess(String ret) {
            if (debugEnabled) {
              AppLog.logDebug("User Upload success, size 1, Ret: "+ret);
            }
            EventReportQueue.getInstance().clearUploading();
            if (TextUtils.isEmpty(ret)) {
              return;
            }
            // The reply is applied to AdConfigManager and also written to its config file.
            AdConfigManager.getInstance().parseConfig(ret, false, true);
            AdConfigManager.getInstance().saveConfigFile(ret);
          }

          @Override
          public void onError(String msg) {
            if (debugEnabled) {
              AppLog.logDebug("User Event Upload failed, size 1, retry later.");
            }
            VpnModels.EventReport report = EventReportQueue.getInstance().getLastUploading();
            if (report == null) {
              return;
            }
            // Re-queued at the head, so it is retried after the reports already waiting. For
            // example, pending [Y,X] becomes [F,Y,X], and the next batch is sent as [X,Y,F].
            EventReportQueue.getInstance().addReport(report);
            EventReportQueue.getInstance().clearUploading();
          }
          @Override
          public void onDuplicate(String msg, int index) {
            if (debugEnabled) {
              AppLog.logDebug("User Event OnLoading: "+ msg + " Progress: "+index);
            }
          }
        });
        return;
      }
      // The snapshot is newest first, and it is taken before moveAllToUploading empties the
      // pending list.
      List<VpnModels.EventReport> reports = EventReportQueue.getInstance().getNewReports();
      if (reports == null || reports.isEmpty()) {
        if (debugEnabled) {
          AppLog.logDebug("User Event Upload reports empty, failed.");
        }
        return;
      }
      EventReportQueue.getInstance().moveAllToUploading();
      // Reversed to oldest first. For example, reports added as A, B, C are held as [C,B,A] and
      // sent as [A,B,C].
      Collections.reverse(reports);
      String jsonData = VPNParameters.getInstance().toEncryptedJson(reports);
      uploader.requestAes(jsonData, new BaseRequestManager.ResponseCallback() {
        @Override
        public void onSuccess(String ret) {
          if (debugEnabled) {
            AppLog.logDebug("User Event Upload success, ret: "+ret);
          }
          EventReportQueue.getInstance().clearUploading();
          if (TextUtils.isEmpty(ret)) {
            return;
          }
          AdConfigManager.getInstance().parseConfig(ret, false, true);
          AdConfigManager.getInstance().saveConfigFile(ret);
        }

        @Override
        public void onError(String msg) {
          if (debugEnabled) {
            AppLog.logError("User Event Upload failed, retry later.");
          }
          List<VpnModels.EventReport> reports = EventReportQueue.getInstance().getUploadingReports();
          if (reports == null || reports.isEmpty()) {
            return;
          }
          // The in-flight list still holds the unreversed order. Restoring it at the head puts the
          // batch back as it was queued, on the head side of anything added during the request.
          EventReportQueue.getInstance().restoreReports(reports);
          EventReportQueue.getInstance().clearUploading();
        }

        @Override
        public void onDuplicate(String msg, int index) {
          // onDuplicate only logs and leaves the in-flight list as it is. Later runs keep skipping
          // until onSuccess or onError runs.
          if (debugEnabled) {
            AppLog.logDebug("User Event OnLoading: "+ msg + " Progress: "+index);
          }
        }
      });
    }
  }

  public class AdUploadTask implements Runnable {
    private RequestExecutor uploader;

    public AdUploadTask(RequestExecutor executor) {
      uploader = executor;
    }

    @Override
    public void run() {
      int size = AdReportQueue.getInstance().getUploadingCount();
      // Same gate as the event task: no new ad request while an earlier one has not called back.
      if (size > 0) {
        return;
      }
      size = AdReportQueue.getInstance().getNewCount();
      if (size <= 0) {
        return;
      }
      if (debugEnabled) {
        AppLog.logDebug("AdReport Need to upload, size: " + size);
      }
      if (size == 1) {
        VpnModels.AdReport report = AdReportQueue.getInstance().peekNewReport();
        if (report == null) {
          if (debugEnabled) {
            AppLog.logDebug("AdReport GetLast return null");
          }
          return;
        }
        String jsonData = VPNParameters.getInstance().toEncryptedJson(report);
        AdReportQueue.getInstance().moveOneToUploading();
        uploader.requestAa(jsonData, new BaseRequestManager.ResponseCallback() {
          @Override
          public void onSuccess(String ret) {
            if (debugEnabled) {
              AppLog.logDebug("AdReport Upload success, size 1, Ret: "+ret);
            }
            // Ad replies are not parsed; only the in-flight list is cleared.
            AdReportQueue.getInstance().clearUploading();
          }

          @Override
          public void onError(String msg) {
            if (debugEnabled) {
              AppLog.logError("AdReport Upload failed, size 1, retry later.");
            }
            VpnModels.AdReport report = AdReportQueue.getInstance().getLastUploading();
            if (report == null) {
              return;
            }
            AdReportQueue.getInstance().addReport(report);
            AdReportQueue.getInstance().clearUploading();
          }
          @Override
          public void onDuplicate(String msg, int index) {
            if (debugEnabled) {
              AppLog.logDebug("AdReport OnLoading: "+ msg + " Progress: "+index);
            }
          }
        });
        return;
      }
      List<VpnModels.AdReport> reports = AdReportQueue.getInstance().getNewReports();
      if (reports == null || reports.isEmpty()) {
        if (debugEnabled) {
          AppLog.logDebug("AdReport Upload reports empty, failed.");
        }
        return;
      }
      AdReportQueue.getInstance().moveAllToUploading();
      // The same newest-to-oldest reversal as for events, so ads go out in the order reportAd
      // queued them.
      Collections.reverse(reports);
      String jsonData = VPNParameters.getInstance().toEncryptedJson(reports);
      uploader.requestAas(jsonData, new BaseRequestManager.ResponseCallback() {
        @Override
        public void onSuccess(String ret) {
          if (debugEnabled) {
            AppLog.logDebug("AdReport Upload success, ret: "+ret);
          }
          AdReportQueue.getInstance().clearUploading();
        }

        @Override
        public void onError(String msg) {
          if (debugEnabled) {
            AppLog.logError("AdReport Upload failed, retry later.");
          }
          List<VpnModels.AdReport> reports = AdReportQueue.getInstance().getUploadingReports();
          if (reports == null || reports.isEmpty()) {
            return;
          }
          // A failed batch goes back to the pending head in its queued order, ready for the next
          // run.
          AdReportQueue.getInstance().restoreReports(reports);
          AdReportQueue.getInstance().clearUploading();
        }

        @Override
        public void onDuplicate(String msg, int index) {
          if (debugEnabled) {
            AppLog.logDebug("AdReport OnLoading: "+ msg + " Progress: "+index);
          }
        }
      });
    }
  }
}
