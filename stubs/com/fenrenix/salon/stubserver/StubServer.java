// Stand-in for the salon's backend API (not the real server): a small local HTTP server that answers
// the app's API calls from in-memory state loaded from seed.json.
package com.fenrenix.salon.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Serves http://127.0.0.1:&lt;port&gt;/salon/... (SalonLoading.SERVER_URL), /bbs/... (SERVER_BBS_URL) and
 * the /ngcmweb/... and /m/... web pages. Start it in-process with {@link #start()}, point the app's domain setting at
 * {@link #baseUrl()} + "/salon" etc., and {@link #stop()} it afterwards.
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: answers a request, or null to leave it to the next route of the same path. */
    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final boolean literal;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.handler = handler;
            this.literal = !path.contains("{");
        }

        /** Matches the path, filling {name} segments into the request's path variables. */
        boolean matches(String method, String[] path, Req req) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return false;
            }
            for (int k = 0; k < path.length; k++) {
                boolean variable = segments[k].startsWith("{") && segments[k].endsWith("}");
                if (!variable && !segments[k].equals(path[k])) {
                    return false;
                }
            }
            for (int k = 0; k < path.length; k++) {
                if (segments[k].startsWith("{") && segments[k].endsWith("}")) {
                    req.pathVars.put(segments[k].substring(1, segments[k].length() - 1), path[k]);
                }
            }
            return true;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<Route>();
    private int firstRoutes;
    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(Store store, int port) throws IOException {
        this.store = store;
        new AccountApi(store).register(this);
        new HomeApi(store).register(this);
        new CommunityApi(store).register(this);
        new ImApi(store).register(this);
        new MediaApi(store).register(this);
        new MineApi(store).register(this);
        new DealApi(store).register(this);
        new WalletApi(store).register(this);
        new BookingApi(store).register(this);
        new OrderApi(store).register(this);
        new HairdresserApi(store).register(this);
        new WorksApi(store).register(this);
        new HairdresserAppApi(store).register(this);
        new OldCustomerApi(store).register(this);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "salon-stub-api");
                t.setDaemon(true);
                return t;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.start();
    }

    /** Starts on a free port with fresh state from the seed file. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true"); // the captcha is drawn off screen
        }
        return new StubServer(Store.fromSeed(), port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:&lt;port&gt;; the API is under /salon, the community API under /bbs. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Test hook: the last SMS / voice code issued for the mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (store.data) {
            return store.lastCode(mobile);
        }
    }

    /** Test hook: the text of the image captcha last drawn for the mobile, or null. */
    public String lastCaptcha(String mobile) {
        synchronized (store.data) {
            return store.captchas.get(mobile);
        }
    }

    /** Test hook: the live state (the seed's tree after the writes); lock it while requests may run. */
    public JsonObject data() {
        return store.data;
    }

    void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    void delete(String path, Handler handler) {
        routes.add(new Route("DELETE", path, handler));
    }

    /** A route tried before the others, for one form of a request whose path other routes serve. */
    void first(String method, String path, Handler handler) {
        routes.add(firstRoutes++, new Route(method, path, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = Req.readAll(exchange.getRequestBody());
            Req req = new Req(exchange.getRequestMethod().toUpperCase(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body);
            reply = route(req);
        } catch (Reply.Failure e) {
            reply = Reply.fail(e.status, e.bizCode, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, 500, "服务器忙，请稍候重试!");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().putAll(reply.headers);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(Req req) throws Exception {
        String[] path = req.path.split("/");
        // A path without {variables} wins over one with them, in whatever order they were registered;
        // a handler that answers null leaves the request to the next route.
        for (int pass = 0; pass < 2; pass++) {
            for (Route route : routes) {
                if (route.literal == (pass == 0) && route.matches(req.method, path, req)) {
                    synchronized (store.data) {
                        try {
                            Reply reply = route.handler.handle(req);
                            if (reply != null) {
                                return reply;
                            }
                        } catch (Reply.Failure e) {
                            return Reply.fail(e.status, e.bizCode, e.getMessage());
                        }
                    }
                }
            }
        }
        return Reply.fail(404, 404, "接口不存在: " + req.method + " " + req.path);
    }

    /** Starts the server (optional argument: the port) and prints where it listens. */
    public static void main(String[] args) throws Exception {
        final StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Salon stand-in API (not the real server) listening on " + server.baseUrl()
                + "  (API " + server.baseUrl() + "/salon, BBS " + server.baseUrl() + "/bbs)");
        System.out.println("port=" + server.port());
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
                stopped.countDown();
            }
        });
        stopped.await();
    }
}
