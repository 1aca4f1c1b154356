/*
 * Loads a named script once and uses it to rewrite prices before AdAuction picks winners.
 * initScript stores the name and the time limits, records the start time, then loads the script
 * through ThreadManager.syncExecute. loadScript keeps the resulting closure in the manager's
 * script map, and runScript looks it up by scriptName. auctionWithLua builds a map of configs and
 * ad data and runs the script on a worker thread with a time limit. It copies each returned price,
 * fp and sp onto the ad with the matching track id, then logs success or failure.
 */
package com.tapsdk.tapad.group.ads;

import android.os.SystemClock;
import android.util.Log;

import com.tapsdk.tapad.AdBuilder;
import com.tapsdk.tapad.AdEventTracker;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.Globals;
import com.tapsdk.tapad.LuaClosure;
import com.tapsdk.tapad.LuaError;
import com.tapsdk.tapad.LuaScriptManager;
import com.tapsdk.tapad.LuaString;
import com.tapsdk.tapad.LuaTable;
import com.tapsdk.tapad.LuaValue;
import com.tapsdk.tapad.group.config.AdCodeBitConfig;
import com.tapsdk.tapad.group.config.AdConfigCenter;
import com.tapsdk.tapad.group.config.AdConfigManager;
import com.tapsdk.tapad.group.config.AdSpaceConfig;
import com.tapsdk.tapad.group.config.MediaConfig;
import com.tapsdk.tapad.group.config.ThreadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AuctionScriptHelper {

  public static String scriptName = "";
  /**
   * Window in milliseconds, counted from startTime, in which the script is still run; initScript
   * sets it from seconds, so 60 seconds become 60000.
   */
  public static long timeoutMillis = 86400_000L;
  public static long scriptTimeoutMillis = 100L;

  public static long startTime = 0L;

  public static boolean scriptLoaded = false;

  public static LuaValue runScript(Map<String, Object> arg) {
    LuaScriptManager manager = LuaScriptManager.getInstance();
    String scriptName = AuctionScriptHelper.scriptName;
    try {
      LuaValue closure = (LuaValue) manager.scripts.get(scriptName);
      if (closure == null) {
        throw new RuntimeException("Script not found: " + scriptName);
      }

      // A name with no loaded closure throws before the call. A LuaError from the call is logged
      // and rethrown wrapped, so callers only see a RuntimeException.
      LuaValue result = closure.e(LuaScriptManager.toLuaValue(arg));

      // A null result, or one that fails the G() check, is refused here.
      if (result == null || !result.G()) {
        throw new RuntimeException("Script must return a table with price, reason, and debug_info");
      }

      return result.v();
    } catch (LuaError e) {
      Log.e("LuaScriptManager", "Lua script execution error: " + e.getMessage());
      throw new RuntimeException("Lua script execution failed", e);
    }
  }

  public static void loadScript(String scriptName, String script) {
    LuaScriptManager manager = LuaScriptManager.getInstance();
    try {
      // The appended return makes the chunk yield the value stored under scriptName once its body
      // has run; mode "t" loads source text only.
      String chunk = script + "\n return " + scriptName;
      Globals globals = manager.globals;
      LuaValue mainClosure = globals.load(new Globals.UTF8Stream(new Globals.StrReader(chunk)), scriptName, "t",
          globals);
      LuaValue result = mainClosure.l();
      LuaClosure closure;

      if (result.B()) {
        closure = (LuaClosure) result;
      } else {
        closure = null;
      }

      // When the chunk's return value does not pass the B() check, the same name is read from the
      // globals. If neither lookup gives a closure, nothing is stored and runScript later throws
      // "Script not found".
      if (closure == null) {
        // Try to get function from global environment
        LuaTable globalTable = manager.globals;

        LuaString key = LuaString.valueOf(scriptName);
        LuaValue value = globalTable.s(key);
        value = value.D() && globalTable.F != null ? LuaValue.c(globalTable, key) : value;


        if (value.B()) {
          closure = (LuaClosure) value;
        }
      }

      // If we found a closure, store it
      if (closure != null) {
        manager.scripts.put(scriptName, closure);
      }
    } catch (Exception e) {
      Log.e("LuaScriptManager", "Failed to load script: " + scriptName, e);
      // Only the message is kept in the rethrown exception; the full cause goes to the log line
      // above.
      throw new RuntimeException("Script loading failed: " + e.getMessage());
    }
  }

  public static <T extends DirichletAd<T, B>, B extends AdBuilder<T, B>> void auctionWithLua(AdRequest adRequest,
      AdAuction<T, B> auction, AdSpaceConfig space, List<AdCodeBitConfig> internalAds) {
    if (auction == null) return;
    PriorityBlockingQueue<T> queue = auction.queue;
    // Lua竞价策略不需要执行 queue.isEmpty() 或 queue.size()<=space.getAdsCount() 的时候
    if (queue.isEmpty()) {
      return;
    }
    if (queue.size() <= space.getAdsCount()) {
      return;
    }

    // startTime is set by initScript; once more than timeoutMillis have passed since then, the ads
    // keep the prices they already have.
    if (SystemClock.elapsedRealtime() - startTime > timeoutMillis) {
      return;
    }

    // The map keys ads by trackId, so ads that share a track id reach the script once and only the
    // last one iterated gets updated.
    HashMap<String, T> media_ads = new HashMap<>();
    List<T> ads = new ArrayList<>(queue);
    for (T ad : ads) {
      media_ads.put(ad.trackId, ad);
    }
    ads = new ArrayList<>(media_ads.values());

    HashMap<String, Object> log = new HashMap<>();
    log.put("ad_request_id", adRequest.requestId);
    log.put("ad_space_id", space.spaceId);
    HashMap<String, Object> scriptInput = new HashMap<>();
    ArrayList<Object> mediaConfigMaps = new ArrayList<>();
    AdConfigManager configManager = AdConfigCenter.getInstance().configManager;
    ArrayList<MediaConfig> mediaConfigs = new ArrayList<MediaConfig>(configManager.mediaConfigs.values());
    for (MediaConfig mediaConfig : mediaConfigs) {
      mediaConfigMaps.add(mediaConfig.toMap());
    }
    ArrayList<Object> codeBitConfigMaps = new ArrayList<>();
    for (AdCodeBitConfig codeBitConfig : internalAds) {
      codeBitConfigMaps.add(codeBitConfig.toMap(adRequest));
    }
    ArrayList<Object> adInfoMaps = new ArrayList<>();
    for (T ad : ads) {
      adInfoMaps.add(ad.toMap());
    }

    scriptInput.put("media_configs", mediaConfigMaps);
    scriptInput.put("code_bit_configs", codeBitConfigMaps);
    scriptInput.put("ad_infos", adInfoMaps);
    scriptInput.put("select_count", space.getAdsCount());
    boolean success = false;
    boolean hasErrorLog = false;
    try {
      Callable<LuaValue> callable = () -> runScript(scriptInput);
      // The script runs on the shared executor, limited to scriptTimeoutMillis. On timeout or
      // interrupt, the script is cancelled, the outer catch logs a failure and no ad is changed.
      Future<LuaValue> future = ThreadManager.executor.submit(callable);
      LuaValue result;
      // The loop ends only through the break on a result or a rethrown exception. An exception
      // raised inside the script arrives from get and is handled by the outer catch.
      while (true) {
        try {
          result = future.get(scriptTimeoutMillis, TimeUnit.MILLISECONDS);
          break;
        } catch (InterruptedException interrupted) {
          // Restore the interrupt flag and stop waiting
          Thread.currentThread().interrupt();
          future.cancel(true);
          throw interrupted;
        } catch (TimeoutException timedOut) {
          future.cancel(true);
          throw timedOut;
        }
      }
      LuaTable resultTable = result.v();
      LuaString winLossKey = LuaString.valueOf("win_loss_list");
      LuaValue winLossValue = resultTable.s(winLossKey);
      LuaTable winLossResults = (winLossValue.D() && resultTable.F != null
          ? LuaValue.c(resultTable, winLossKey) : winLossValue).v();
      // Items are read by 1-based index up to K(), as Lua tables are numbered from 1.
      for (int i = 1; i <= winLossResults.K(); ++i) {
        try {
          LuaTable item = winLossResults.h(i).v();
          LuaString trackIdKey = LuaString.valueOf("ad_track_id");
          LuaValue trackIdValue = item.s(trackIdKey);
          if (trackIdValue.D() && item.F != null) {
            trackIdValue = LuaValue.c(item, trackIdKey);
          }
          final String trackId = trackIdValue.j();
          LuaString priceKey = LuaString.valueOf("price");
          LuaValue priceValue = item.s(priceKey);
          if (priceValue.D() && item.F != null) {
            priceValue = LuaValue.c(item, priceKey);
          }
          final long price = priceValue.U();
          LuaString isWinKey = LuaString.valueOf("is_win");
          LuaValue isWinValue = item.s(isWinKey);
          if (isWinValue.D() && item.F != null) {
            isWinValue = LuaValue.c(item, isWinKey);
          }
          final boolean is_win = isWinValue.R();

          final long fp;
          final long sp;
          // A losing item takes fp from win_price and sets sp to 0, while a winning item takes sp
          // from second_price and sets fp to 0, so later steps in AdAuction see 0 and not -1.
          if (!is_win) {
            LuaString winPriceKey = LuaString.valueOf("win_price");
            LuaValue winPriceValue = item.s(winPriceKey);
            if (winPriceValue.D() && item.F != null) {
              winPriceValue = LuaValue.c(item, winPriceKey);
            }
            fp = winPriceValue.U();
            sp = 0;
          } else {
            LuaString secondPriceKey = LuaString.valueOf("second_price");
            LuaValue secondPriceValue = item.s(secondPriceKey);
            if (secondPriceValue.D() && item.F != null) {
              secondPriceValue = LuaValue.c(item, secondPriceKey);
            }
            sp = secondPriceValue.U();
            fp = 0;
          }
          // Items whose track id matches no queued ad are skipped without an error.
          T ad = media_ads.get(trackId);
          if (ad != null) {
            ad.bp = price;
            ad.fp = fp;
            ad.sp = sp;
          }
        } catch (Exception e) {
          hasErrorLog = true;
          log.put("error_code", -1);
          log.put("error_msg", e.getMessage());
          log.put("error_stack_trace", Arrays.toString(e.getStackTrace()));
          log.put("extra", winLossResults.j());
          log.put("index", i);
          AdEventTracker.getInstance().trackEvent(EVENT_LUA_AUCTION_DEBUG, log);
        }
      }
      LuaString debugInfoKey = LuaString.valueOf("debug_info");
      LuaValue debugInfoValue = resultTable.s(debugInfoKey);
      final String debugInfo = (debugInfoValue.D() && resultTable.F != null
          ? LuaValue.c(resultTable, debugInfoKey) : debugInfoValue).j();
      log.put("lua_debug_info", debugInfo);
      // The run counts as a success only when no single item failed, even if the script itself
      // returned normally.
      success = !hasErrorLog;
    } catch (Exception e) {
      log.put("error_code", -1);
      log.put("error_msg", e.getMessage());
      log.put("error_stack_trace", Arrays.toString(e.getStackTrace()));
    }
    if (success) {
      AdEventTracker.getInstance().trackEvent(EVENT_LUA_AUCTION_SUCCESS, log);
    } else {
      // The list text is dropped and the full script input is sent in its place, so the script
      // input is sent only on failure.
      log.remove("extra");
      log.put("lua_params", scriptInput.toString());
      AdEventTracker.getInstance().trackEvent(EVENT_LUA_AUCTION_FAIL, log);
    }
  }

  /**
   * timeoutSeconds is scaled to milliseconds, but scriptTimeout is stored as given in
   * milliseconds; the start time is taken before loading, so load time counts against the window.
   */
  public static void initScript(String name, String script, long timeoutSeconds, long scriptTimeout) {
    scriptName = name;
    timeoutMillis = timeoutSeconds * 1000L;
    scriptTimeoutMillis = scriptTimeout;
    startTime = SystemClock.elapsedRealtime();
    ThreadManager.syncExecute(() -> loadScript(name, script));
  }

  private final static int EVENT_LUA_AUCTION_DEBUG = 49;
  private final static int EVENT_LUA_AUCTION_SUCCESS = 47;
  private final static int EVENT_LUA_AUCTION_FAIL = 48;
}
