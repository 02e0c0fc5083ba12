// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: starts three
// HttpServers on 127.0.0.1 (api = BASE_URL, gapi = BASE_URL_GO, cdn = CONFIG_URL) over one in-memory State.
package stub.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubBackend {
    public final String apiBase, gapiBase, cdnBase;
    public final State state;
    private final HttpServer api, gapi, cdn;
    private final ExecutorService pool;

    private StubBackend(HttpServer api, HttpServer gapi, HttpServer cdn, State state, ExecutorService pool) {
        this.api = api; this.gapi = gapi; this.cdn = cdn; this.state = state; this.pool = pool;
        this.apiBase = base(api); this.gapiBase = base(gapi); this.cdnBase = base(cdn);
    }

    private static String base(HttpServer s) { return "http://127.0.0.1:" + s.getAddress().getPort(); }

    /** Binds the three servers on free loopback ports, loads the seed and starts serving. */
    public static StubBackend start() throws IOException { return start(0, 0, 0); }

    public static StubBackend start(int apiPort, int gapiPort, int cdnPort) throws IOException {
        System.setProperty("java.awt.headless", "true");
        InetSocketAddress lo = new InetSocketAddress("127.0.0.1", 0);
        HttpServer api = HttpServer.create(new InetSocketAddress(lo.getAddress(), apiPort), 0);
        HttpServer gapi = HttpServer.create(new InetSocketAddress(lo.getAddress(), gapiPort), 0);
        HttpServer cdn = HttpServer.create(new InetSocketAddress(lo.getAddress(), cdnPort), 0);
        State state = new State();
        state.apiBase = base(api); state.gapiBase = base(gapi); state.cdnBase = base(cdn);
        state.loadSeed();

        Views views = new Views(state);
        Router apiR = new Router("api", state), gapiR = new Router("gapi", state), cdnR = new Router("cdn", state);
        UserApi.register(apiR, gapiR, state, views);
        CommunityApi.register(apiR, state, views);
        TradeApi.register(apiR, state, views);
        GoApi.register(gapiR, state, views);
        CdnApi.register(cdnR, apiR, state);
        api.createContext("/", apiR);
        gapi.createContext("/", gapiR);
        cdn.createContext("/", cdnR);

        ExecutorService pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-backend"); t.setDaemon(true); return t; });
        for (HttpServer s : new HttpServer[]{api, gapi, cdn}) { s.setExecutor(pool); s.start(); }
        return new StubBackend(api, gapi, cdn, state, pool);
    }

    public void stop() {
        api.stop(0); gapi.stop(0); cdn.stop(0);
        pool.shutdownNow();
    }

    /** Prints the api, gapi and cdn base URLs one per line, then serves until killed. */
    public static void main(String[] args) throws Exception {
        int a = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int g = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        int c = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        StubBackend b = start(a, g, c);
        System.out.println(b.apiBase);
        System.out.println(b.gapiBase);
        System.out.println(b.cdnBase);
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        Thread.currentThread().join();
    }
}
