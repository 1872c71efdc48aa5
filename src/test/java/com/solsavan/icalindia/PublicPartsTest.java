/*
 * Exercises the request helper end to end against a real local HTTP server, the analytics call
 * through its log output, Login's title, and the tab setup of two container fragments. send builds
 * an InternetRequest bound to a Login screen, attaches a Listener and executes it. The Listener
 * records each callback as "code body" and marks any that ran off the main thread, so one string
 * checks both content and thread. The request test goes from online, to a local server answering a
 * POST, a GET and a 404, and then to no network, each step waiting until its listener has recorded
 * something.
 */
package com.solsavan.icalindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solsavan.icalindia.fragments.export.Export;
import com.solsavan.icalindia.fragments.export.ExportForward;
import com.solsavan.icalindia.fragments.export.ExportReverse;
import com.solsavan.icalindia.fragments.iceparity.ICEParity;
import com.solsavan.icalindia.fragments.iceparity.MCX;
import com.solsavan.icalindia.fragments.iceparity.PhysicalCotton;
import com.solsavan.icalindia.interfaces.OnInternetResponseListener;
import com.solsavan.icalindia.internet.ApplicationAnalytics;
import com.solsavan.icalindia.internet.InternetRequests;
import com.solsavan.icalindia.pojo.FirebaseAnalyticsModel;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The request helper, analytics, Login and the Export and ICE Parity containers. */
public class PublicPartsTest extends AppTestCase {

    /** Collects what a request hands its listener. */
    private static class Listener implements OnInternetResponseListener {
        /**
         * Every callback, success or error, is added here in order, so the list size counts
         * callbacks.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onResponse(int responseCode, String response) {
            // For example, a 201 reply with body {"rate":55200} handled on the main thread is
            // recorded as 201 {"rate":55200} with nothing after it.
            calls.add(responseCode + " " + response + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
        }

        @Override
        public void onError(int responseCode, String message) {
            // Errors use the same format so that one list holds both kinds.
            onResponse(responseCode, message);
        }
    }

    /**
     * requestType 0 is sent as a GET and 1 as a POST, as the server-side records below show.
     */
    private static Listener send(Login screen, int requestType, String url, String json) {
        Listener listener = new Listener();
        InternetRequests.InternetRequest request = InternetRequests.getInstance().new InternetRequest(
                screen, true, requestType, url, json, true, null, null, false);
        request.setOnInternetResponseListener(listener);
        request.execute();
        return listener;
    }

    @Test
    public void requestReachesItsListenerOrShowsNoInternet() throws Exception {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull(viewWithText(screen, "ICAL India"));

        Listener online = send(screen, 0, app.getString(R.string.future_market_url), null);
        idleUntil(() -> !online.calls.isEmpty());
        // The reply must begin with status 200 and an HTML doctype; the whole recorded call is the
        // assertion message, so a failure shows what came back.
        assertTrue(online.calls.get(0), online.calls.get(0).startsWith("200 <!DOCTYPE html>"));

        // A POST sends its JSON body and hands on the reply's status and body.
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/rates", exchange -> {
            // This handler runs on the server's own threads while the test reads received, which
            // is why that list is synchronized.
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Records the method and the body, so a request with no body appears as "GET " with a
            // trailing space.
            received.add(exchange.getRequestMethod() + " " + new String(body, StandardCharsets.UTF_8));
            byte[] reply = "{\"rate\":55200}".getBytes(StandardCharsets.UTF_8);
            // A 201 rather than 200 checks that the listener gets the real status code.
            exchange.sendResponseHeaders(201, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            Listener posted = send(screen, 1, base + "/rates", "{\"grade\":\"Shankar-6\"}");
            idleUntil(() -> !posted.calls.isEmpty());
            assertEquals(List.of("POST {\"grade\":\"Shankar-6\"}"), received);
            assertEquals(List.of("201 {\"rate\":55200}"), posted.calls);

            // A GET stays a GET: its JSON goes with no body.
            Listener got = send(screen, 0, base + "/rates", "{\"grade\":\"Shankar-6\"}");
            idleUntil(() -> !got.calls.isEmpty());
            // The JSON passed to a GET never reaches the server: the second entry has an empty
            // body.
            assertEquals(List.of("POST {\"grade\":\"Shankar-6\"}", "GET "), received);

            // A reply that fails is one error, on the main thread, with its status.
            Listener failed = send(screen, 0, base + "/missing", null);
            idleUntil(() -> !failed.calls.isEmpty());
            // An extra idle pass gives a second callback, if there were one, the chance to arrive
            // before the count is checked.
            idleUntil(() -> true);
            assertEquals(1, failed.calls.size());
            assertTrue(failed.calls.get(0), failed.calls.get(0).startsWith("404 Get Error Response From URL"));
            assertTrue(failed.calls.get(0), !failed.calls.get(0).endsWith("off the main thread"));
        } finally {
            // stop(0) shuts the server down at once, without waiting for exchanges in flight.
            server.stop(0);
        }

        // With no active network the request reports -1 with "No Internet Connection" instead of
        // connecting, and a "No Internet" dialog opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Listener offline = send(screen, 0, app.getString(R.string.future_market_url), null);
        idleUntil(() -> !offline.calls.isEmpty());
        assertEquals("-1 No Internet Connection", offline.calls.get(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void analyticsEventCarriesItsIdNameAndDescription() {
        ApplicationAnalytics.sendAnalyticsToFirebase(app, new FirebaseAnalyticsModel("7", "Export Forward", "Shared on WhatsApp"));
        // The first FirebaseAnalytics log entry is the event just sent; its text begins with the
        // event name and then lists its parameters.
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged, logged.startsWith("select_content"));
        // The model's three values must appear as item_id, item_name and content_type, in that
        // order of arguments.
        assertTrue(logged, logged.contains("item_id=7") && logged.contains("item_name=Export Forward")
                && logged.contains("content_type=Shared on WhatsApp"));
    }

    /** The tab titles and page classes of a container fragment, hosted as the app hosts fragments. */
    private static List<Object> tabsOf(Fragment container, int tabs) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once so its view exists; idling then lets the child
        // fragments the container adds settle before the tabs are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();
        shadowOf(host.getMainLooper()).idle();
        return tabsAndPages(container.getView().findViewById(tabs), container.getChildFragmentManager());
    }

    @Test
    public void containersShowTheirTwoTabs() {
        // Each expected list has both tab titles followed by both page classes, in tab order.
        assertEquals(Arrays.asList("Export Forward", "Export Reverse", ExportForward.class, ExportReverse.class),
                tabsOf(new Export(), R.id.tabExport));
        assertEquals(Arrays.asList("Physical Cotton", "MCX", PhysicalCotton.class, MCX.class),
                tabsOf(new ICEParity(), R.id.tabICEParity));
    }
}
