/*
 * Stand-in for the game's server, which is not part of this project: Java's built-in HTTP server
 * on 127.0.0.1 keeping the players in memory. It answers the six pages the game posts to (the body
 * is the raw JSON), and as an HTTP proxy it answers every picture request with a blank PNG.
 */
package com.drarato.blackjack.server;

import com.drarato.blackjack.desktop.DesktopLauncher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer implements HttpHandler {
	private final HttpServer server;
	/** Each player is the record the register page answers with, keyed by its Facebook or machine id. */
	private final Map<String, JSONObject> players = new LinkedHashMap<String, JSONObject>();
	private final byte[] picture;

	/** Starts on the given port (0 picks a free one) with the players of the JSON array file, if given. */
	public GameServer(int port, String playersFile) throws IOException {
		if (playersFile != null)
			for (Object player : new JSONArray(new String(Files.readAllBytes(new File(playersFile).toPath()), StandardCharsets.UTF_8)))
				add((JSONObject) player);
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++)
			image.setRGB(i % 64, i / 64, 0xb0b0b0);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		picture = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The stored record of the player with this Facebook or machine id, or null. */
	public synchronized JSONObject player(String id) {
		return players.get(id);
	}

	private void add(JSONObject player) {
		player.put("uid", "" + (players.size() + 1));
		players.put(player.getString("id"), player);
	}

	private JSONObject byUid(String uid) {
		for (JSONObject player : players.values())
			if (player.getString("uid").equals(uid))
				return player;
		return null;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath().substring(1);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
		String answer;
		if (page.equals("casinoregister.php")) {
			JSONObject player = players.get(in.getString("id"));
			boolean first = player == null;
			if (first) {
				player = new JSONObject().put("id", in.getString("id")).put("name", in.optString("name")).put("bal", "50000").put("points", "3");
				add(player);
			}
			answer = new JSONObject(player.toMap()).put("ftime", "" + first).toString();
		} else if (page.equals("casinogettopbjplayers.php")) {
			List<JSONObject> played = new ArrayList<JSONObject>();
			for (JSONObject player : players.values())
				if (Integer.parseInt(player.optString("blackjack_played", "0")) > 0)
					played.add(player);
			played.sort((a, b) -> Double.compare(b.getDouble("points"), a.getDouble("points")));
			JSONObject out = new JSONObject().put("c", "" + played.size());
			for (int i = 1; i <= played.size(); i++) {
				JSONObject player = played.get(i - 1);
				out.put("p" + i + "name", player.getString("name")).put("p" + i + "rw", player.optString("blackjack_won", "0"))
						.put("p" + i + "rp", player.getString("blackjack_played")).put("p" + i + "id", player.getString("id"))
						.put("p" + i + "p", player.getString("points"));
			}
			answer = out.toString();
		} else if (page.equals("casinoupdate.php")) {
			// The balance moves only by the deltas of casinoregularupdate.php.
			JSONObject player = byUid(in.optString("uid"));
			if (player != null)
				for (String key : in.keySet())
					if (!key.equals("uid") && !key.equals("bal"))
						player.put(key, in.getString(key));
			answer = "ok";
		} else if (page.equals("casinoregularupdate.php")) {
			JSONObject player = byUid(in.optString("i"));
			if (player != null)
				player.put("bal", "" + (Long.parseLong(player.getString("bal")) + Long.parseLong(in.getString("t"))));
			answer = player == null ? "unknown" : "updated";
		} else if (page.equals("casinofriendsdetails.php")) {
			JSONObject out = new JSONObject();
			int count = 0;
			for (String id : in.optString("ids").replace("'", "").split(",")) {
				JSONObject player = players.get(id);
				if (player != null) {
					count++;
					out.put("p" + count + "id", id).put("p" + count + "p", player.getString("points"))
							.put("p" + count + "bp", player.optString("blackjack_played", "0"))
							.put("p" + count + "bw", player.optString("blackjack_won", "0")).put("p" + count + "b", player.getString("bal"));
				}
			}
			answer = out.put("c", "" + count).toString();
		} else if (page.equals("casinoVersion.php")) {
			// The purchase integrity gate: no genuine build is known here, so it always refuses.
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
			return;
		} else {
			// Pictures asked through the proxy settings (http://graph.facebook.com/...).
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			send(exchange, picture);
			return;
		}
		send(exchange, answer.getBytes(StandardCharsets.UTF_8));
	}

	private void send(HttpExchange exchange, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * Starts this stand-in on a free port with the players of stubs/server-players.json, points the
	 * game and its picture requests at it, and runs the desktop game.
	 */
	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(0, "stubs/server-players.json");
		System.setProperty("blackjack.server", "http://127.0.0.1:" + server.getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		DesktopLauncher.main(args);
		server.stop();
	}
}
