/*
 * Checks how the app's HTTP layer turns server answers into results, using the bind-account
 * command, which calls user/bindingCheck. Before each test a local HttpServer starts on a free
 * port and answers every path with the text in answer. The http_url preference is also pointed at
 * that server, so the app's requests reach it. Each test then compares three things: the script
 * sent to the game, the toast shown and the crash-report log lines.
 */
package com.fenteria.fenteria.http;

import apphost.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** PackOkHttpUtils' answer rules, seen through SDK_bindAccount (user/bindingCheck with the dialog). */
public class HttpRulesTest extends AppTestBase {
    /**
     * The script the game gets for any failed bind, whatever the cause.
     */
    private static final String BIND_FAILED = "NaUtils.SDK_bindAccountResult(false, '')";
    private HttpServer canned;
    /**
     * Volatile because the server's handler thread reads it while the test thread sets it.
     */
    private volatile String answer;

    @Before
    public void startCannedServer() throws Exception {
        // Port 0 lets the system choose a free port; backlog 0 takes the default.
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", ex -> {
            // Every request, whatever its path, gets status 200 and the current answer as UTF-8.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        canned.start();
        // Points the app's base URL preference at the local server for this test.
        SPUtils.putString("http_url", "http://127.0.0.1:" + canned.getAddress().getPort() + "/");
    }

    @After
    public void stopCannedServer() {
        canned.stop(0);
    }

    @Test
    public void nonZeroCodeFailsWithTheServerMessageExcept100004() throws Exception {
        SPUtils.putString("token", "session-token-1");
        // Code 100002 fails the bind and toasts the server's msg as is.
        answer = "{\"code\":100002,\"msg\":\"帳號不存在\"}";
        run("SDK_bindAccount");
        assertEquals(BIND_FAILED, lastScript());
        assertEquals("帳號不存在", toast());
        // the crash report has the request, but not the session token
        String reports = ShadowLog.getLogsForTag("Bugly").toString();
        assertTrue(reports, reports.contains("putUserData --onResponse--={"));
        assertFalse(reports, reports.contains("session-token-1"));
        // Saved so the 100004 call below can be shown to add no toast while still failing the
        // bind.
        int toasts = toastCount();

        answer = "{\"code\":100004,\"msg\":\"silent\"}";
        run("SDK_bindAccount");
        // Two failed-bind scripts in all, one for each call.
        assertEquals(2, scripts().stream().filter(BIND_FAILED::equals).count());
        assertEquals(toasts, toastCount());
    }

    @Test
    public void requestErrorFailsWithTheNoNetworkToast() throws Exception {
        // With the server stopped the request cannot connect, and the app falls back to its
        // no-network string.
        canned.stop(0);
        run("SDK_bindAccount");
        assertEquals(BIND_FAILED, lastScript());
        assertEquals(top().getString(R.string.str_no_network_down_toast), toast());
    }

    /**
     * Counts every toast the application has shown so far in this test.
     */
    private static int toastCount() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }
}
