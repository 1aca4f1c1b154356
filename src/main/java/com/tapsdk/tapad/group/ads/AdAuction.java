/*
 * Runs one auction over the ads held in a priority queue. An optional script pass may first
 * rewrite bid and price fields. Then, in queue order, up to the space's ad count are taken as
 * winners and given a second price. Winners are removed from the queue. The remaining ads stay in
 * it, get a floor price and are told they lost. Start and end events are logged around the script
 * pass, and every ad is tracked with the request.
 */
package com.tapsdk.tapad.group.ads;

import com.tapsdk.tapad.AdBuilder;
import com.tapsdk.tapad.AdEventTracker;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AdTracker;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.config.AdCodeBitConfig;
import com.tapsdk.tapad.group.config.AdSpaceConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public final class AdAuction<T extends DirichletAd<T, B>, B extends AdBuilder<T, B>> {

  public final PriorityBlockingQueue<T> queue = new PriorityBlockingQueue<>(10, new AdComparator());

  public final ArrayList<T> runAuction(AdRequest adRequest, AdSpaceConfig space, List<AdCodeBitConfig> internalAds) {
    HashMap<String, Object> log = new HashMap<>();
    log.put("ad_space_id", space.spaceId);
    log.put("ad_request_id", adRequest.requestId);
    log.put("ad_request_time", new Date(adRequest.requestTime).toString());
    final long beforeAuction = System.currentTimeMillis();
    AdEventTracker.getInstance().trackEvent(EVENT_LUA_AUCTION_START, log);
    AuctionScriptHelper.auctionWithLua(adRequest, this, space, internalAds);
    final long luaDelay = System.currentTimeMillis() - beforeAuction;
    log.put("delay", luaDelay);
    AdEventTracker.getInstance().trackEvent(EVENT_LUA_AUCTION_END, log);
    // PriorityBlockingQueue fixes order only on insertion, so the queue is drained and refilled to
    // rebuild its order from the values the script pass may have written.
    ArrayList<T> all = new ArrayList<>();
    while (!queue.isEmpty()) {
      T ad = queue.poll();
      if (ad != null) {
        all.add(ad);
      }
    }
    queue.addAll(all);

    int slots = space.getAdsCount();
    ArrayList<T> res = new ArrayList<>();
    AdNetworkType winner = AdNetworkType.AD_UNKOWN;
    int adWinCounter = 0;
    long highest = 0;
    while (!queue.isEmpty() && slots > 0) {
      T ad = queue.poll();
      if (ad != null) {
        ad.isWin = true;
        long bid = ad.getBBB();
        long fromQueue = ad.sp;
        // An sp of -1 means no second price was set, so the next queued bid is used, or 0 if none
        // is left; for example, bid 500 with the next at 300 gives sp 300, never above the own
        // bid.
        if (fromQueue == -1) {
          T next = queue.peek();
          fromQueue = next == null ? 0 : next.getBBB();
        }
        ad.sp = Math.min(bid, fromQueue);
        ad.setWinOffset(adWinCounter++);
        ad.getListener().innerWin(ad);

        // Update winner if this ad has higher bid
        if (bid > highest) {
          AdCodeBitConfig cb = ad.config;
          winner = cb != null ? cb.networkType : AdNetworkType.AD_UNKOWN;
          highest = bid;
        }

        res.add(ad);
        slots -= 1;
        AdTracker.getInstance().trackResult(ad, adRequest);
      }
    }

    List<T> losers = new ArrayList<>(queue);
    for (T ad : losers) {
      ad.isWin = false;
      long bid = ad.getBBB();
      // A loser with fp -1 takes the top winning bid; for example, bid 200 against a top bid of
      // 500 gives fp 500.
      long fromQueue = ad.fp != -1 ? ad.fp : highest;
      ad.fp = Math.max(bid, fromQueue);
      ad.getListener().innerLoss(ad, "", winner);
      AdTracker.getInstance().trackResult(ad, adRequest);
    }

    return res;
  }

  private final static int EVENT_LUA_AUCTION_END = 70;
  private final static int EVENT_LUA_AUCTION_START = 69;
}
