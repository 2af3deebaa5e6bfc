/*
 * StubServer: a small stand-in, on this machine only, for the two servers the app fetches from over
 * plain http, which cannot be reached here: files.cnblogs.com (the app and help lists, icons, APKs and
 * the trial prompt's line, served from stubs/files/) and v.showji.com (online number lookup, answered
 * from stubs/numbers.txt). stubs/hosts sends both names to 127.0.0.1 through -Djdk.net.hosts.file.
 * Run alone with `java stubs/StubServer.java`, or call StubServer.start() in-process.
 */
package com.selnovia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StubServer {
	/** Kept in the system properties: each Robolectric sandbox loads this class anew, the JVM holds one server. */
	private static final String KEY = "stub.server";

	/** Listens on 127.0.0.1:80; returns normally when the port is taken (the server already runs). */
	public static void start() throws IOException {
		synchronized (System.getProperties()) {
			HttpServer s = System.getProperties().get(KEY) == null ? create() : null;
			if (s != null) {
				System.getProperties().put(KEY, s);
			}
		}
	}

	private static HttpServer create() throws IOException {
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (BindException e) {
			return null;
		}
		File dir = stubsDir();
		s.createContext("/files/exampleuser/", ex -> serveFile(ex, new File(dir, "files")));
		s.createContext("/Locating/", ex -> locate(ex, new File(dir, "numbers.txt")));
		s.start();
		return s;
	}

	/** Stops the server this JVM started, if any. */
	public static void stop() {
		synchronized (System.getProperties()) {
			Object s = System.getProperties().remove(KEY);
			if (s instanceof HttpServer) {
				((HttpServer) s).stop(0);
			}
		}
	}

	/** stubs/ under the working directory, else the nearest stubs/ above this class's location. */
	static File stubsDir() {
		File dir = new File("stubs");
		if (new File(dir, "files").isDirectory()) {
			return dir;
		}
		try {
			File d = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; d != null; d = d.getParentFile()) {
				if (new File(d, "stubs/files").isDirectory()) {
					return new File(d, "stubs");
				}
			}
		} catch (Exception e) {
		}
		return dir;
	}

	/** The bytes of files/<name>, 404 when there is none; no charset is named, the app reads lists as GBK. */
	static void serveFile(HttpExchange ex, File files) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/exampleuser/".length());
		File f = new File(files, name);
		if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** querycallback({...}) with the province and city of m's first seven digits, both empty when unknown. */
	static void locate(HttpExchange ex, File table) throws IOException {
		String m = "";
		String query = ex.getRequestURI().getQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("m=")) {
				m = pair.substring(2).replaceAll("[^0-9]", "");
			}
		}
		String province = "";
		String city = "";
		if (m.length() >= 7 && table.isFile()) {
			for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length == 3 && fields[0].equals(m.substring(0, 7))) {
					province = fields[1];
					city = fields[2];
				}
			}
		}
		String body = "querycallback({\"Mobile\":\"" + m + "\",\"QueryResult\":\"" + (province.isEmpty() ? "False" : "True")
				+ "\",\"Province\":\"" + province + "\",\"City\":\"" + city + "\"});";
		send(ex, 200, "text/javascript; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		start();
		if (System.getProperties().get(KEY) == null) {
			System.out.println("StubServer: port 80 is taken, leaving the running server alone");
		} else {
			System.out.println("StubServer: serving " + stubsDir().getAbsolutePath() + " on 127.0.0.1:80");
		}
	}
}
