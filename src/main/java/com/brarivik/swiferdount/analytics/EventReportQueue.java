/*
 * Buffers event reports for upload in two shared lists. addReport feeds a pending list at its
 * head, which leaves the oldest report at its tail. A second, in-flight list holds reports handed
 * to a request whose callback has not run yet. Reports move from pending to in-flight one at a
 * time (oldest first) or all together. The in-flight list is then cleared on success, or its
 * contents are put back at the pending head on failure. The copy getters return a new ArrayList,
 * or null when the list is empty.
 */
package com.brarivik.swiferdount.analytics;

import com.brarivik.swiferdount.model.VpnModels;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EventReportQueue {
  private static EventReportQueue instance = null;
  private LinkedList<VpnModels.EventReport> newReports = new LinkedList<>();
  private LinkedList<VpnModels.EventReport> uploadingReports = new LinkedList<>();

  private EventReportQueue() {

  }

  public static EventReportQueue getInstance() {
    if (instance == null) {
      synchronized (EventReportQueue.class) {
        if (instance == null) {
          instance = new EventReportQueue();
        }
      }
    }
    return instance;
  }

  public int getUploadingCount() {
    return uploadingReports == null ? 0 :uploadingReports.size();
  }

  public int getNewCount() {
    return newReports == null ? 0 :newReports.size();
  }

  public void addReport(VpnModels.EventReport report) {
    if (newReports ==null) {
      newReports = new LinkedList<>();
    }
    // Failed single reports are re-queued through here too, so a retried report becomes the newest
    // and is sent after those already waiting.
    newReports.addFirst(report);
  }

  public VpnModels.EventReport peekNewReport() {
    if (newReports == null) {
      return null;
    }
    // Returns the oldest report. It throws NoSuchElementException on an empty list, so callers
    // check getNewCount first.
    return newReports.getLast();
  }

  public VpnModels.EventReport getLastUploading() {
    if (uploadingReports == null) {
      return null;
    }
    // Like peekNewReport, this returns the tail element and throws when nothing is in flight.
    return uploadingReports.getLast();
  }

  public void restoreReports(List<VpnModels.EventReport> reports) {
    if (newReports == null) {
      newReports = new LinkedList<>();
    }
    newReports.addAll(0, reports);
  }

  public List<VpnModels.EventReport> getNewReports() {
    if (getNewCount() <= 0) {
      return null;
    }
    List<VpnModels.EventReport> listReports = new ArrayList<>();
    listReports.addAll(newReports);
    return listReports;
  }

  public List<VpnModels.EventReport> getUploadingReports() {
    if (getUploadingCount() <= 0) {
      return null;
    }
    List<VpnModels.EventReport> listReports = new ArrayList<>();
    listReports.addAll(uploadingReports);
    return listReports;
  }

  /**
   * 移动所有new到uploading
   */
  public void moveAllToUploading() {
    if (getNewCount() <= 0) {
      return;
    }
    if (uploadingReports == null) {
      uploadingReports = new LinkedList<>();
    }
    // Appends in head-to-tail order, newest first. For example, pending [C,B,A] becomes in-flight
    // [C,B,A] and pending becomes empty.
    uploadingReports.addAll(newReports);
    newReports.clear();
  }

  public void moveOneToUploading() {
    if (getNewCount() <= 0) {
      return;
    }
    VpnModels.EventReport lastReport = newReports.removeLast();
    if (uploadingReports == null) {
      uploadingReports = new LinkedList<>();
    }
    uploadingReports.add(lastReport);
  }

  public void clearUploading() {
    if (uploadingReports == null) {
      return;
    }
    uploadingReports.clear();
  }
}
