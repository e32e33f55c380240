/*
 * Stand-in for the game's backend: the email service and the feedback endpoint, on the JDK's
 * HttpServer at 127.0.0.1. Mails are kept in memory by game id and user id.
 *   POST <base>/sendEmailToUser  {"gameId","expiration","title","content","attachment","userIds",...}
 *   GET  <base>/getUserEmail?gameId=&userId=  -> {"code":0,"data":[mails]}
 *   POST <base>/feedback  {"gameId","userId","type","title","content"}
 * A request it cannot serve answers a non-zero code with msg.
 * Run: mvn -B -q compile exec:java -Dexec.mainClass=backend.GameServer [-Dexec.args=PORT]
 */
package backend;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
    private final Map<String, JsonArray> mails = new HashMap<>();
    public final JsonArray feedback = new JsonArray();
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        new GameServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("GameServer listening on 127.0.0.1:" + (args.length > 0 ? args[0] : "18080"));
    }

    public GameServer start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                JsonObject answer;
                try {
                    answer = serve(exchange);
                } catch (Exception e) {
                    answer = new JsonObject().add("code", 1).add("msg", String.valueOf(e));
                }
                try {
                    byte[] bytes = answer.toString().getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                } catch (Exception ignore) {
                }
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JsonObject serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/getUserEmail")) {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (null == raw ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            if (query.get("userId") == null || query.get("userId").isEmpty()) {
                return new JsonObject().add("code", 3).add("msg", "userId is empty");
            }
            JsonArray list = mails.get(query.get("gameId") + "/" + query.get("userId"));
            return new JsonObject().add("code", 0).add("data", null == list ? new JsonArray() : list);
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            return new JsonObject().add("code", 2).add("msg", "cannot serve " + path);
        }
        JsonObject body = JsonObject.readFrom(new InputStreamReader(exchange.getRequestBody(), "UTF-8"));
        if (path.endsWith("/sendEmailToUser")) {
            JsonObject mail = new JsonObject().add("title", body.get("title")).add("content", body.get("content"))
                    .add("attachment", body.get("attachment")).add("expiration", body.get("expiration"));
            for (JsonValue userId : body.get("userIds").asArray()) {
                String key = body.get("gameId") + "/" + userId.asString();
                if (!mails.containsKey(key)) {
                    mails.put(key, new JsonArray());
                }
                mails.get(key).add(mail);
            }
            return new JsonObject().add("code", 0);
        }
        if (path.endsWith("/feedback")) {
            feedback.add(body);
            return new JsonObject().add("code", 0);
        }
        return new JsonObject().add("code", 2).add("msg", "cannot serve " + path);
    }
}
