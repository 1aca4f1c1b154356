/*
 * Calls HttpClientUtils directly against the test backend and records each listener answer as a
 * string in heard. Each helper counts heard first and waits until it grows, so each call is
 * finished before the next one starts and answers land in heard in call order.
 */
package com.zenrotor.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrotor.gamesdk.listener.OnAntiListener;
import com.zenrotor.gamesdk.listener.OnCSJErrorReportListener;
import com.zenrotor.gamesdk.listener.OnCheckUpDateListener;
import com.zenrotor.sdkmaster.https.HttpClientUtils;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** HttpClientUtils' calls, made directly; some of its listeners run off the main thread. */
public class HttpClientUtilsTest extends SdkTestBase {
    private final HttpClientUtils http = HttpClientUtils.getInstance();
    /**
     * A copy-on-write list lets listener threads append while the test thread reads and waits.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void updateCheckAnswersWhatTheBackendHolds() {
        startGame();
        backend.registerGameVersion("com.demo", "2.0", "20", "https://cdn/demo.apk", "1");
        checkUpdate();
        assertEquals("checkSuccess:2.0 20 https://cdn/demo.apk 1", heard.get(0));

        // A reply without "force" is no update offer.
        backend.registerGameVersion("com.demo", "2.1", "21", "https://cdn/demo.apk", null);
        checkUpdate();
        assertEquals("checkError:No value for force", heard.get(1));
    }

    @Test
    public void antiStatusComesFromTheBackend() {
        startGame();
        // Only "kid" is marked as a minor, so "adult" answers is_ok 1 and "kid" answers 0 with the
        // restriction message.
        backend.markMinor("kid");
        antiStatus("adult");
        antiStatus("kid");
        assertEquals("antiSuccess:200 ok 1", heard.get(0));
        assertTrue(heard.get(1).matches("antiSuccess:200 根据国家相关规定.* 0"));
        // The next checkLoginOk reply lacks is_ok, so the listener gets antiError carrying code
        // 200 and the JSONException text.
        backend.failNext("renzhen/checkLoginOk"); // a reply without is_ok
        antiStatus("adult");
        assertEquals("antiError:200 org.json.JSONException: No value for is_ok", heard.get(2));
    }

    @Test
    public void adErrorAndActionReportsReachTheBackend() {
        startGame();
        http.errorReport("{\"ad\":\"x\"}", reports());
        await(() -> !heard.isEmpty());
        assertEquals(List.of("reportSuccess"), heard);
        // The ad error payload reaches the backend exactly as passed.
        assertEquals(List.of("{\"ad\":\"x\"}"), backend.adErrorLogs());

        http.getHuosuActions("3", "100001");
        await(() -> !backend.huosuActions().isEmpty());
        Map<String, String> action = backend.huosuActions().get(0);
        assertEquals(HuoApplication.getOaid(), action.get("deviceId"));
        // report_type and uid are the two arguments; deviceId is the app's OAID, and productId
        // comes from the SDK since the call does not pass it.
        assertEquals("3 100001 6322", action.get("report_type") + " " + action.get("uid") + " " + action.get("productId"));
    }

    private void checkUpdate() {
        int before = heard.size();
        http.checkUpdate("com.demo", new OnCheckUpDateListener() {
            public void checkSuccess(String version, String rVersion, String url, String force) {
                heard.add("checkSuccess:" + version + " " + rVersion + " " + url + " " + force);
            }
            public void checkError(String msg) { heard.add("checkError:" + msg); }
        });
        await(() -> heard.size() > before);
    }

    private void antiStatus(String uid) {
        int before = heard.size();
        http.getAntiStatus(uid, game, new OnAntiListener() {
            public void antiSuccess(String code, String msg, String isOk) { heard.add("antiSuccess:" + code + " " + msg + " " + isOk); }
            public void antiError(String code, String msg) { heard.add("antiError:" + code + " " + msg); }
        });
        await(() -> heard.size() > before);
    }

    private OnCSJErrorReportListener reports() {
        return new OnCSJErrorReportListener() {
            public void reportSuccess() { heard.add("reportSuccess"); }
            public void reportFailure() { heard.add("reportFailure"); }
        };
    }
}
