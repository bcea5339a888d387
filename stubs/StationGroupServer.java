// Stand-in for the station-group server, which can't be had here: serves each
// stubs/stationgroups/<id>.xml at /stationgroup/<id> on this machine, 404 for any other path.
// Start it from the project folder with: java stubs/StationGroupServer.java [port]  (8586 by default,
// the port of the app's station_group_url setting). The tests start it themselves.
package com.calravel.stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class StationGroupServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/stationgroup/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/stationgroup/".length());
            Path file = Path.of("stubs", "stationgroups", id + ".xml");
            byte[] body = id.matches("\\d+") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8586;
        start(port);
        System.out.println("Station group stand-in on http://localhost:" + port + "/stationgroup/586");
    }
}
