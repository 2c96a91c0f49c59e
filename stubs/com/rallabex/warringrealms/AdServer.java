package com.rallabex.warringrealms;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the ad server: serves the contents of a text file (ad lines written
 * "text|link|text|link|") at every path, on 127.0.0.1. The game reaches it through the JVM's proxy
 * setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Usage: AdServer PORT FILE
 */
public class AdServer
{
	static HttpServer start(int port, String file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(Paths.get(file));
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
	
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("ad server on 127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
	}
}
