package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's REST backend (which can't be had here): a small HTTP server on
 * 127.0.0.1 that keeps its data in memory, seeded from stubs/server/seed.json, and serves the
 * operations the app's Retrofit interfaces call.
 * - POST/GET pt_cms/app/V1.0/api.json: the "module" field picks a {@link Module}, "action" the
 *   operation; answered as {"ret_code":200,"ret_msg":..,"data":..} (205 for a bad user token).
 * - pt_shopmall/servlet/NAME (the mall host): the mall module with action NAME, answered as
 *   {"code":200,"info":..,"data":..}.
 * - GET resource/site_1/PATH: files uploaded earlier, else the kept file of that path.
 * - GET any other PATH of a kept file (files/ beside the seed, e.g. app_res/agreement.html).
 * Start alone: see README ("Backend stand-in"); tests take {@link #shared()}.
 */
public class StandInServer {
    /** The operations of one module; an unknown action answers 404. */
    public interface Module {
        JsonElement handle(String action, Request request);
    }

    public static final String SEED = "stubs/server/seed.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The stand-in of this JVM, see {@link #shared()}. */
    private static StandInServer shared;

    private final Path seed;
    /** The kept files (seeded pictures, static pages), by their URL path: files/ beside the seed. */
    private final Path files;
    public Data data;
    /** Every request received, in order (its fields), for tests to look at. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    /** While true every connection is dropped unanswered, as when the device is offline. */
    public volatile boolean offline;
    private Map<String, Module> modules;
    private final HttpServer http;

    private StandInServer(int port, Path seed) throws IOException {
        this.seed = seed;
        this.files = seed.toAbsolutePath().resolveSibling("files").normalize();
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Drops all changes: the data and modules start afresh from the seed. */
    public synchronized void reset() throws IOException {
        data = new Data(seed);
        received.clear();
        offline = false;
        modules = new HashMap<>();
        UserModule users = new UserModule(data);
        modules.put("appmodule", new AppModule(data, users));
        modules.put("usermodule", users);
        modules.put("centermodule", users.center);
        EduModules edu = new EduModules(data);
        modules.put("coursemodule", edu.courses);
        modules.put("activitymodule", edu.activities);
        modules.put("newsmodule", edu.news);
        modules.put("videomodule", edu.videos);
        modules.put("commentmodule", edu.comments);
        modules.put("collectmodule", new HomeModules.Collect(data));
        modules.put("mall", new MallModule(data));
        modules.put("missionmodule", new MissionModule(data));
        modules.put("studycirclemodule", new StudyCircle(data));
        UserJobs.addTo(modules, data);
    }

    /** Starts on 127.0.0.1 (port 0: a free one) with a fresh copy of the seed data. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, Paths.get(System.getProperty("stub.seed", SEED)));
    }

    /**
     * The one stand-in of this JVM, started on a free port with the app's URL settings pointed at
     * it (the app keeps the Retrofit it built first, so tests share one server), reset to the seed
     * on each call.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            shared.pointAppHere();
        } else {
            shared.reset();
        }
        return shared;
    }

    /** The base URL the app's URL settings take: http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Points each of the app's base-URL settings at this server. */
    public void pointAppHere() {
        System.setProperty("app.apiUrl", url());
        System.setProperty("app.mallUrl", url());
        System.setProperty("app.storeUrl", url());
        System.setProperty("app.filesUrl", url() + "resource/site_1/");
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] file = path.startsWith("/resource/site_1/") ? data.uploads.get(path.substring("/resource/site_1/".length())) : null;
        Path kept = files.resolve(path.substring(1)).normalize();
        if (file == null && Files.isRegularFile(kept)) {
            file = Files.readAllBytes(kept);
        }
        if (file != null || path.startsWith("/resource/site_1/")) {
            String type = URLConnection.guessContentTypeFromName(path);
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        Map<String, Module> modules;
        Data data;
        Request request;
        synchronized (this) {
            modules = this.modules;
            data = this.data;
            request = new Request(path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body, data);
        }
        received.add(request);
        boolean mall = path.startsWith("/pt_shopmall/servlet/");
        JsonObject answer = new JsonObject();
        int code = 200;
        String message = "成功";
        try {
            Module module;
            String action;
            if (mall) {
                module = modules.get("mall");
                action = path.substring(path.lastIndexOf('/') + 1);
            } else if (path.endsWith("/pt_cms/app/V1.0/api.json")) {
                module = modules.get(request.str("module"));
                action = request.str("action");
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            if (module == null) {
                throw new Data.ApiError(404, "未知模块" + request.str("module"));
            }
            // one operation at a time on the data, so that a test reading it (Data's methods hold
            // the same lock) sees each operation whole
            synchronized (data) {
                answer.add("data", module.handle(action, request));
            }
        } catch (Data.ApiError e) {
            code = e.code;
            message = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            message = "服务器错误：" + e;
        }
        answer.addProperty(mall ? "code" : "ret_code", code);
        answer.addProperty(mall ? "info" : "ret_msg", message);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // seeded addresses of this server's files name its port {port}
        send(exchange, 200, GSON.toJson(answer).replace("{port}", String.valueOf(http.getAddress().getPort()))
                .getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the stand-in alone: port from the first argument, else 8090. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Backend stand-in on " + server.url() + " (seed " + SEED + ")");
    }
}
