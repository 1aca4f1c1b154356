/*
 * Declares the callbacks an ad raises during its life: downloads and installs, fill, show, click,
 * close and skip, reward checks, video playback, rendering, and media and internal auction
 * results. In this code, AdAuction.runAuction calls innerWin on each selected ad and innerLoss on
 * each ad left in the queue. An implementer must give a body for every method, including both
 * onDownloadProgress overloads.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.tapsdk.tapad.AdBuilder;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.group.AdNetworkType;

public interface IDirichletAdListener<T extends DirichletAd<T, B>, B extends AdBuilder<T, B>> {
  public void onDownloadPause(
      DirichletAd<T, B> mEntity,
      long trackId,
      long totalBytes,
      long currentBytes,
      String path,
      String name);

  public void onDownloadStart(
      DirichletAd<T, B> mEntity, long trackId, String path, String name);

  /**
   * This overload gives progress as an int percent; the other one gives byte counts and a file
   * name, so both need handling.
   */
  public void onDownloadProgress(
      DirichletAd<T, B> mEntity,
      long trackId,
      long totalBytes,
      int percent,
      String path);

  public void onDownloadProgress(
      DirichletAd<T, B> mEntity,
      long trackId,
      long totalBytes,
      long currentBytes,
      String path,
      String name);

  public void onDownloadComplete(
      DirichletAd<T, B> mEntity, long trackId, long totalBytes, String path, String name);

  public void onDownloadError(
      DirichletAd<T, B> mEntity,
      long trackId,
      long totalBytes,
      long currentBytes,
      String path,
      String name,
      int errorCode,
      String msg);

  public void onInstalled(
      DirichletAd<T, B> mEntity, long trackId, String path, String name);

  public void onFill(DirichletAd<T, B> mEntity, AdRequest adRequest);

  public void onShow(DirichletAd<T, B> mEntity, View view);

  public void onClick(DirichletAd<T, B> mEntity, View view, MotionEvent motionEvent);

  public void onClose(DirichletAd<T, B> mEntity);

  public void onSkip(DirichletAd<T, B> mEntity);

 public void onRewardVerify(
      DirichletAd<T, B> mEntity, boolean hasReward, int totalRewardAmount, String rewardName, int eventType,
      String extra);

  public void onVideoInit(DirichletAd<T, B> mEntity);

  public void onVideoLoading(DirichletAd<T, B> mEntity);

  public void onVideoPageOpen(DirichletAd<T, B> mEntity);

  public void onVideoPageClose(DirichletAd<T, B> mEntity);

  public void onVideoStart(DirichletAd<T, B> mEntity);

  public void onVideoPause(DirichletAd<T, B> mEntity);

  public void onVideoResume(DirichletAd<T, B> mEntity);

  public void onVideoPrepared(DirichletAd<T, B> mEntity);

  public void onVideoError(DirichletAd<T, B> mEntity, int what, String msg);

  public void onVideoComplete(DirichletAd<T, B> mEntity, long duration);

  public void mediaWin(DirichletAd<T, B> ad, long price);

  public void mediaLoss(DirichletAd<T, B> ad, long price, String place, String reason);

  public void codebitShow(
      DirichletAd<T, B> adEntry, Activity activity);

  public void codebitGetView(DirichletAd<T, B> adEntry, View view);

  public void spaceShow(DirichletAd<T, B> adEntry, Activity currentActivity);

  public void spaceGetView(DirichletAd<T, B> adEntry, View view);

  /**
   * AdAuction calls this after setting isWin, the final sp and the win offset, and before the
   * result is tracked, so these fields can be read here.
   */
  public void innerWin(DirichletAd<T, B> ad);

  /**
   * AdAuction passes an empty reason and the network type of the top winning bid, which is
   * AD_UNKOWN when no winner had a bid above 0.
   */
  public void innerLoss(DirichletAd<T, B> ad, String reason, AdNetworkType winnerType);

  public void onAdTimeOver(DirichletAd<T, B> adEntry);

  public void onRenderSuccess(DirichletAd<T, B> adEntry, View view, float width,
      float height);

  public void onRenderFail(DirichletAd<T, B> adEntry, View view, int code,
      String msg);

  public void onDestroy(DirichletAd<T, B> adEntry);
}
