/*
 * Buffers ad reports for upload in two shared lists. The pending list grows at its head, so its
 * tail always holds the oldest report. The in-flight list holds reports handed to a request whose
 * callback has not run yet. The upload task moves either the oldest pending report or the whole
 * pending list into the in-flight list. On success the in-flight list is cleared; on failure its
 * reports are put back at the pending head. The copy getters return null, not an empty list, when
 * nothing is queued.
 */
package com.brarivik.swiferdount.analytics;

import com.brarivik.swiferdount.model.VpnModels;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdReportQueue {
  private static AdReportQueue instance = null;
  private LinkedList<VpnModels.AdReport> newReports = new LinkedList<>();
  private LinkedList<VpnModels.AdReport> uploadingReports = new LinkedList<>();

  private AdReportQueue() {

  }

  public static AdReportQueue getInstance() {
    if (instance == null) {
      synchronized (AdReportQueue.class) {
        if (instance == null) {
          instance = new AdReportQueue();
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

  public void addReport(VpnModels.AdReport report) {
    if (newReports ==null) {
      newReports = new LinkedList<>();
    }
    newReports.addFirst(report);
  }

  /**
   * Returns the tail, which is the oldest report. On an empty list, LinkedList.getLast throws
   * NoSuchElementException rather than returning null.
   */
  public VpnModels.AdReport peekNewReport() {
    if (newReports == null) {
      return null;
    }
    return newReports.getLast();
  }

  public VpnModels.AdReport getLastUploading() {
    if (uploadingReports == null) {
      return null;
    }
    return uploadingReports.getLast();
  }

  public void restoreReports(List<VpnModels.AdReport> reports) {
    if (newReports == null) {
      newReports = new LinkedList<>();
    }
    // Inserts at index 0, the same end addReport uses, and keeps the given order. For example,
    // pending [D] plus restored [C,B,A] becomes [C,B,A,D], so D stays at the oldest end.
    newReports.addAll(0, reports);
  }

  public List<VpnModels.AdReport> getNewReports() {
    if (getNewCount() <= 0) {
      return null;
    }
    // The copy is in head-to-tail order, newest first, so callers reverse it to get the order to
    // send in.
    List<VpnModels.AdReport> listReports = new ArrayList<>();
    listReports.addAll(newReports);
    return listReports;
  }

  public List<VpnModels.AdReport> getUploadingReports() {
    if (getUploadingCount() <= 0) {
      return null;
    }
    List<VpnModels.AdReport> listReports = new ArrayList<>();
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
    uploadingReports.addAll(newReports);
    newReports.clear();
  }

  public void moveOneToUploading() {
    if (getNewCount() <= 0) {
      return;
    }
    // Takes the tail, which is the element peekNewReport returned, because additions only go to
    // the head.
    VpnModels.AdReport lastReport = newReports.removeLast();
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
