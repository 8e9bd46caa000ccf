// Stand-in for the SOS message server that the app names at https://sos.example:8080 (it can't be
// had here). It serves both paths the app posts to, on 127.0.0.1, over TLS with the key that
// -Djavax.net.ssl.keyStore names: a message with msgs is kept in RECEIVED and answered with code
// 8000, a tid it assigns and msgs[0].sponsorid, the sender's serial number; a post without msgs
// gets code 4001. Point sos.example at 127.0.0.1 with -Djdk.net.hosts.file (see README.md).
package sosserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;

public final class SosServer {
    public static final List<JsonObject> RECEIVED = new CopyOnWriteArrayList<>();
    private static final AtomicLong TIDS = new AtomicLong();

    public static HttpServer start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/mono-biz-app/generalMsg/receiveMessageByDevice", SosServer::receive);
        server.createContext("/biz-app/generalMsg/receiveMessageByDevice", SosServer::receive);
        server.start();
        return server;
    }

    private static void receive(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject message = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray msgs = message.getAsJsonArray("msgs");
            if (msgs == null || msgs.isEmpty()) {
                answer.addProperty("code", 4001);
                answer.addProperty("msg", "no msgs");
            } else {
                RECEIVED.add(message);
                JsonObject sponsor = new JsonObject();
                sponsor.add("sponsorid", msgs.get(0).getAsJsonObject().get("serialNumber"));
                JsonArray answerMsgs = new JsonArray();
                answerMsgs.add(sponsor);
                answer.addProperty("code", 8000);
                answer.addProperty("tid", String.valueOf(TIDS.incrementAndGet()));
                answer.add("msgs", answerMsgs);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        start(8080);
        System.out.println("SOS server stand-in on https://127.0.0.1:8080");
    }
}
