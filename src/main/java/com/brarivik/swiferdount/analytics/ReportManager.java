/*
 * Turns app events and ad actions into report objects and pushes them onto the shared event and ad
 * queues, which the upload scheduler drains later. Each report is stamped with the device ID,
 * package, version code and SIM operator from VPNParameters. Event durations outside a fixed range
 * are sent as 0. Two cases also notify AdConfigManager: an event report with result 0 calls
 * removeClearClick(3), and an ad report with event 1 calls recordClearClick.
 */
package com.brarivik.swiferdount.analytics;

import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.model.VPNParameters;
import com.brarivik.swiferdount.model.VpnModels;

public class ReportManager {
  private static ReportManager instance = null;

  public static ReportManager getInstance() {
    if (instance == null) {
      synchronized (ReportManager.class) {
        if (instance == null) {
          instance = new ReportManager();
        }
      }
    }
    return instance;
  }

  private ReportManager() {

  }

  /**
   * @param result 0开始，1成功
   * @param takeup 使用时间
   * @param timestamp 时间戳，单位毫秒
   */
  public void reportEvent(int eventId, String message, int result, long takeup, long timestamp) {
    // A negative duration becomes 0, as does one of an hour (3,600,000 ms) or more. For example,
    // -5 and 3,600,000 are both sent as 0.
    if (takeup < 0 || takeup >= 3600000) {
      takeup = 0;
    }
    // Durations from 20 minutes (1,200,000 ms) up to one hour are reset to 0 as well, so
    // 1,500,000 is sent as 0, as 4,000,000 is.
    if (takeup >= 1200000) {
      takeup = 0;
    }
    VpnModels.EventReport eventReport = new VpnModels.EventReport();
    eventReport.uuid = VPNParameters.getInstance().getDeviceId();
    eventReport.packageName = VPNParameters.getInstance().getPackageName();
    eventReport.versionCode = VPNParameters.getInstance().getVersionCode();
    eventReport.operatorCode = VPNParameters.getInstance().getSimOperator();
    eventReport.timestamp = timestamp;
    eventReport.eventId = eventId;
    eventReport.result = result;
    eventReport.takeup = takeup;
    eventReport.message = message;
    submitEventReport(eventReport);
  }

  /**
   * Public, so ready-made reports can skip reportEvent's duration checks. Null input is ignored.
   */
  public void submitEventReport(VpnModels.EventReport report) {
    if (report == null) {
      return;
    }
    EventReportQueue.getInstance().addReport(report);

    // The report is queued first, whatever its result. Only result 0 also reaches AdConfigManager.
    if (report.result == 0) {
      AdConfigManager.getInstance().removeClearClick(3);
    }
  }

  public void reportAd(int placementId, int event, String impressionId) {
    VpnModels.AdReport report = new VpnModels.AdReport();
    report.uuid = VPNParameters.getInstance().getDeviceId();
    report.packageName = VPNParameters.getInstance().getPackageName();
    report.versionCode = VPNParameters.getInstance().getVersionCode();
    report.operatorCode = VPNParameters.getInstance().getSimOperator();
    report.placementId = placementId;
    report.impressionId = impressionId;
    report.event = event;
    // Wall-clock milliseconds, unlike reportEvent, whose timestamp comes from the caller.
    report.timestamp = System.currentTimeMillis();
    AdReportQueue.getInstance().addReport(report);

    // Every ad event is queued; only event 1 is also passed on with its placement and impression
    // IDs.
    if (event == 1) {
      AdConfigManager.getInstance().recordClearClick(placementId, event, impressionId);
    }
  }
}
