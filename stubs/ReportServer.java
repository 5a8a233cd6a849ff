// Stand-in for the report server: takes TrackerSender's posts at its default address and prints
// each name, one a line. Start it with: java stubs/ReportServer.java
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class ReportServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/names", exchange -> {
            System.out.println(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }
}
