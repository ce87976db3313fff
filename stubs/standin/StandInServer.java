/*
 * Stand-in server for the web services the app and its library call, which can't be had here:
 * the music API (api.example / music.example), the cell-lookup service (www.google.com/loc/json),
 * the reverse geocoder (/geocoder), the screen-metrics upload (log.example) and a few files.
 * JDK HttpServer on 127.0.0.1:80; every answer is computed from the data files in stubs/data
 * (stubs/hosts maps the names to this machine). Tests and the start bring it up themselves.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
	/** Folder holding data/ and files/. */
	public static final File DIR = new File(System.getProperty("standin.dir", "stubs"));
	/** Where uploads are kept, one file per upload under its sent file name. */
	public static final File UPLOADS = new File(System.getProperty("java.io.tmpdir"), "standin-uploads");

	private static final String[] MUSIC_KEYS = {"id", "name", "file", "field1", "val1", "field2", "val2"};
	private static HttpServer server;

	/** Starts the server once; later calls return the running one. */
	public static synchronized HttpServer start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/api/", new Handler() {
				String answer(HttpExchange ex) throws IOException {
					return music(ex.getRequestURI().getPath());
				}
			});
			server.createContext("/loc/json", new Handler() {
				String answer(HttpExchange ex) throws IOException {
					return cell(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
				}
			});
			server.createContext("/geocoder", new Handler() {
				String answer(HttpExchange ex) throws IOException {
					return geocode(query(ex.getRequestURI().getRawQuery()).get("location"));
				}
			});
			server.createContext("/index.php", new Handler() {
				String answer(HttpExchange ex) throws IOException {
					return upload(ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()));
				}
			});
			server.createContext("/files/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					File file = new File(new File(DIR, "files"), ex.getRequestURI().getPath().substring(7));
					byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
					send(ex, file.isFile() ? 200 : 404, body);
				}
			});
			server.start();
		}
		return server;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** A JSON answer with status 200. */
	abstract static class Handler implements HttpHandler {
		abstract String answer(HttpExchange ex) throws IOException;

		public void handle(HttpExchange ex) throws IOException {
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			send(ex, 200, answer(ex).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** Rows of a tab-separated data file, each a map from the header's names. */
	static List<Map<String, String>> table(String name) throws IOException {
		List<String> lines = Files.readAllLines(new File(new File(DIR, "data"), name).toPath(), StandardCharsets.UTF_8);
		String[] head = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty()) {
				continue;
			}
			String[] cells = line.split("\t");
			Map<String, String> row = new java.util.LinkedHashMap<>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], cells[i]);
			}
			rows.add(row);
		}
		return rows;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new java.util.HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String object(Map<String, String> row, String... keys) {
		StringBuilder sb = new StringBuilder("{");
		for (String key : keys) {
			sb.append(sb.length() > 1 ? "," : "").append(quote(key)).append(':').append(quote(row.get(key)));
		}
		return sb.append('}').toString();
	}

	static String fail(String msg) {
		return "{\"ret\":1,\"msg\":" + quote(msg) + "}";
	}

	/**
	 * /api/types, /api/lists/{all|typeId}/{new|recommend|top}/{page}/{count},
	 * /api/randomplay/{page}/{count}.
	 */
	static String music(String path) throws IOException {
		String[] parts = path.substring(5).split("/");
		if (parts.length == 1 && parts[0].equals("types")) {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> type : table("types.tsv")) {
				sb.append(sb.length() > 0 ? "," : "").append(object(type, "id", "name"));
			}
			return "{\"ret\":0,\"data\":[" + sb + "]}";
		}
		List<Map<String, String>> tracks = table("music.tsv");
		String order;
		int pageAt;
		if (parts.length == 3 && parts[0].equals("randomplay")) {
			order = "random";
			pageAt = 1;
		} else if (parts.length == 5 && parts[0].equals("lists")) {
			order = parts[2];
			pageAt = 3;
			if (!parts[1].equals("all")) {
				boolean known = false;
				for (Map<String, String> type : table("types.tsv")) {
					known |= type.get("id").equals(parts[1]);
				}
				if (!known) {
					return fail("分类不存在:" + parts[1]);
				}
				tracks.removeIf(t -> !t.get("type").equals(parts[1]));
			}
		} else {
			return fail("未知的接口:" + path);
		}
		int page, count;
		try {
			page = Integer.parseInt(parts[pageAt]);
			count = Integer.parseInt(parts[pageAt + 1]);
		} catch (NumberFormatException e) {
			return fail("页码或数量不是数字");
		}
		switch (order) {
		case "new":
			tracks.sort(Comparator.comparing((Map<String, String> t) -> t.get("date")).reversed());
			break;
		case "recommend":
			tracks.removeIf(t -> !t.get("recommend").equals("1"));
			break;
		case "top":
			tracks.sort(Comparator.comparing((Map<String, String> t) -> Integer.parseInt(t.get("plays"))).reversed());
			break;
		case "random":
			Collections.shuffle(tracks);
			break;
		default:
			return fail("未知的排序:" + order);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(0, (page - 1) * count); i < Math.min(tracks.size(), page * count); i++) {
			Map<String, String> t = tracks.get(i);
			t.put("file", "http://music.example/files/track" + t.get("id") + ".mp3");
			sb.append(sb.length() > 0 ? "," : "").append(object(t, MUSIC_KEYS));
		}
		return "{\"ret\":0,\"data\":[" + sb + "]}";
	}

	static String number(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?\\d+)").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** The cell-lookup service: the posted tower's place, or no location for an unknown one. */
	static String cell(String json) throws IOException {
		for (Map<String, String> c : table("cells.tsv")) {
			if (c.get("cid").equals(number(json, "cell_id")) && c.get("lac").equals(number(json, "location_area_code"))
					&& c.get("mcc").equals(number(json, "mobile_country_code"))
					&& c.get("mnc").equals(number(json, "mobile_network_code"))) {
				return "{\"location\":{\"latitude\":" + c.get("latitude") + ",\"longitude\":" + c.get("longitude")
						+ ",\"address\":" + object(c, "street", "street_number") + "}}";
			}
		}
		return "{\"access_token\":\"standin\"}";
	}

	/** The reverse geocoder: the nearest known place to "lat,lng". */
	static String geocode(String location) throws IOException {
		double lat, lng;
		try {
			String[] ll = location.split(",");
			lat = Double.parseDouble(ll[0]);
			lng = Double.parseDouble(ll[1]);
		} catch (RuntimeException e) {
			return "{\"status\":\"INVALID_PARAMETERS\"}";
		}
		Map<String, String> nearest = null;
		double best = Double.MAX_VALUE;
		for (Map<String, String> p : table("places.tsv")) {
			double d = Math.pow(Double.parseDouble(p.get("latitude")) - lat, 2)
					+ Math.pow(Double.parseDouble(p.get("longitude")) - lng, 2);
			if (d < best) {
				best = d;
				nearest = p;
			}
		}
		return "{\"status\":\"OK\",\"result\":" + object(nearest, "formatted_address") + "}";
	}

	/** The metrics upload: keeps each multipart file part in UPLOADS under its file name. */
	static String upload(String contentType, byte[] body) throws IOException {
		if (contentType == null || !contentType.contains("boundary=")) {
			return fail("不是multipart请求");
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		int kept = 0;
		for (String part : text.split(Pattern.quote(boundary))) {
			Matcher m = Pattern.compile("filename=\"([^\"/\\\\]+)\"").matcher(part);
			int start = part.indexOf("\r\n\r\n");
			if (m.find() && start > 0) {
				String content = part.substring(start + 4, part.lastIndexOf("\r\n"));
				UPLOADS.mkdirs();
				Files.write(new File(UPLOADS, m.group(1)).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
				kept++;
			}
		}
		return kept > 0 ? "{\"ret\":0,\"data\":" + kept + "}" : fail("没有收到文件");
	}

}
