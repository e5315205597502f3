/*
 * Drives SalonLoading against the test server under Robolectric and checks what reaches the
 * callback. Most tests send through the get helper, which waits on Screens.awaitNetwork and
 * requires exactly one callback call before returning the recorded Answer. Account and city state
 * is written through the Salon.instance() services before a request, so each request carries
 * whatever those services hold when it is sent. One test starts its own local HttpServer that
 * answers every path with an HTML 502 page, and another checks that an absolute URL is rewritten
 * to the test server.
 */
package com.fenrenix.salon.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evraria.salon.model.CustomerDetailModel;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DomainSwitch;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.base.Salon;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The app's request path: common parameters, 401 logout, HTML answers and the domain setting. */
@RunWith(RobolectricTestRunner.class)
public class SalonLoadingTest {

    /** What the callback got. */
    static class Answer extends SalonRequestCallback {
        /**
         * How many times requestSuccess ran; get() asserts exactly 1, so a missing or repeated
         * callback fails the test.
         */
        int calls;
        int code;
        String body;

        @Override
        public void requestSuccess(Exception e, int statusCode, String returnData, boolean validData) {
            calls++;
            // Each call overwrites code and body, so only the count shows whether more than one
            // answer came.
            code = statusCode;
            body = returnData;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // SalonLoading calls take an Activity; setup() drives this one through create, start and
        // resume first.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Answer get(String path) {
        Answer answer = new Answer();
        SalonLoading.getInstance().get(activity, path, null, false, false, answer);
        // Blocks until the network work is done, so the callback has run before the count is
        // checked.
        Screens.awaitNetwork();
        assertEquals(1, answer.calls);
        return answer;
    }

    /** The account as FastLoginFragment stores the login answer. */
    private static void logIn(String id, String token) {
        // The JSON is built by concatenation, so id and token must not contain quotes or
        // backslashes.
        Salon.instance().accountService().update("{\"id\":\"" + id + "\",\"token\":\"" + token
                + "\",\"secretkey\":\"seed-secret-c1001\",\"mobile\":\"13800000001\"}");
    }

    @Test
    public void tokenGoesAlongAndModelIsParsed() {
        logIn("c1001", "seed-token-c1001");

        Answer answer = get("/api/customer/me");

        assertEquals(200, answer.code);
        CustomerDetailModel customer = ModelParser.parseModel(answer.body, CustomerDetailModel.class);
        assertEquals("13800000001", customer.mobile);
        assertEquals("林小姐", customer.nick);
    }

    @Test
    public void selectedCityGoesAlong() {
        // With no city chosen, listByCity yields 3 shops; after the update to cityId 2 the same
        // call yields 0, which shows the chosen city goes along with the request.
        assertEquals(3, ModelParser.parseListModel(get("/api/shop/listByCity").body, ShopModel.class).getList().size());

        Salon.instance().cityService().update("{\"id\":\"5563472afa598056db7d2b01\",\"cityId\":2,\"cityName\":\"杭州\","
                + "\"zoneCode\":\"0571\",\"isOpenService\":0}");

        Answer answer = get("/api/shop/listByCity");
        assertEquals(200, answer.code);
        assertEquals(0, ModelParser.parseListModel(answer.body, ShopModel.class).getList().size());
    }

    @Test
    public void unauthorizedAnswerLogsOut() {
        // A token the test server does not accept makes it answer 401.
        logIn("c1001", "token-the-server-never-issued");

        Answer answer = get("/api/customer/me");

        // The 401 still reaches the callback with its code, after the app has logged out and shown
        // the toast.
        assertEquals(401, answer.code);
        assertFalse(Salon.instance().accountService().isLogined());
        assertEquals("", Salon.instance().accountService().token());
        assertEquals("帐号登录失效，请重新登录!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void htmlAnswerGivesBusyMessage() throws IOException {
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(502, page.length);
                OutputStream out = exchange.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        gateway.start();
        try {
            // The absolute URL points at this local gateway rather than the test server.
            Answer answer = get("http://127.0.0.1:" + gateway.getAddress().getPort() + "/salon/api/city/list");

            assertEquals(502, answer.code);
            // The HTML page does not come through as the body; the app hands the callback a JSON
            // message instead, which SimpleMessageModel parses.
            assertEquals("服务器忙，请稍候重试!", ModelParser.parseModel(answer.body, SimpleMessageModel.class).getMsg());
        } finally {
            // Inside finally, so the server stops and frees its port even when an assertion fails.
            gateway.stop(0);
        }
    }

    @Test
    public void domainSettingRewritesAbsoluteUrls() {
        // wrapDomain replaces the scheme and host with the test server's base URL and keeps the
        // /salon/api/x path.
        assertEquals(TestSalon.server.baseUrl() + "/salon/api/x",
                DomainSwitch.instance().wrapDomain("http://api.salon.example/salon/api/x"));

        Answer answer = new Answer();
        // execRequest takes an already built request for the original host, so a 200 with city
        // data shows the rewrite also happens when the request is sent.
        SalonLoading.getInstance().execRequest(activity, OkHttpUtils.get("http://api.salon.example/salon/api/city/list"),
                false, false, answer);
        Screens.awaitNetwork();

        assertEquals(200, answer.code);
        // The body is the assertion message, so a failure shows what came back.
        assertTrue(answer.body, answer.body.contains("杭州"));
    }
}
