// Stand-in for the deals backend behind api.example, deals.example and shop.example, and for
// the picture host img.example, which can't be had here. It answers the app's six feeds from
// stubs/server/deals.json, filtered by cid (0 = all) and code; each picture URL that the data
// hands out, with or without the size suffix the app adds, with a small PNG that it makes in
// one colour taken from the URL's path; and 404 for anything else. As a JUnit run listener it
// starts on a free local port before the first test and points the JVM's HTTP proxy at itself,
// so the app's URLs stay as written.

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class DealsServer extends RunListener
{
	private static final String PICTURE_HOST = "http://img.example";
	private HttpServer server;

	@Override
	public void testRunStarted(Description description) throws Exception
	{
		String text = new String(Files.readAllBytes(Paths.get("stubs/server/deals.json")), StandardCharsets.UTF_8);
		JSONObject data = new JSONObject(text);
		Set<String> pictures = new HashSet<>();
		Matcher url = Pattern.compile("\"(" + PICTURE_HOST + "/[^\"]+)\"").matcher(text);
		while (url.find())
			pictures.add(url.group(1));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			Object body;
			try
			{
				body = "img.example".equals(uri.getHost()) ? picture(pictures, uri.getPath())
						: answer(data, uri.getPath(), query(uri.getRawQuery()));
			} catch (Exception e)
			{
				body = null;
			}
			byte[] bytes = body instanceof byte[] ? (byte[]) body
					: String.valueOf(body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Override
	public void testRunFinished(Result result)
	{
		server.stop(0);
	}

	static Object answer(JSONObject data, String path, Map<String, String> query) throws Exception
	{
		switch (path)
		{
		case "/jkjby/view/list_api.php":
			return new JSONObject().put("list", select(data.getJSONArray("today"), "cid", query.get("cid")));
		case "/jkjby/view/tmzk19_9_api.php":
			return new JSONObject().put("list", select(data.getJSONArray("tomorrow"), "cid", query.get("cid")));
		case "/api/view/tomorrow_api.php":
			return new JSONObject().put("list", data.getJSONArray("preview"));
		case "/jinrituangou/view/jupinpai_list.php":
			return new JSONObject().put("data", data.getJSONArray("brands"));
		case "/jinrituangou/view/jupinpai_data.php":
			return new JSONObject().put("data", select(data.getJSONArray("brand_items"), "code", query.get("code")));
		case "/tb99/iphone/zhuanti.php":
			return data.getJSONArray("topics");
		}
		return null;
	}

	/**
	 * A 16x16 PNG in one colour taken from the picture's path, for a picture URL of the data
	 * with or without a size suffix such as "_200x200.jpg"; null for any other path.
	 */
	static byte[] picture(Set<String> pictures, String path) throws IOException
	{
		String picture = path.replaceFirst("_\\d+x\\d+\\.jpg$", "");
		if (!pictures.contains(PICTURE_HOST + picture)) return null;
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		// Spreads the path's hash, so that pictures whose paths differ by one letter differ in colour.
		int colour = (picture.hashCode() * 0x9E3779B1) >>> 8;
		for (int i = 0; i < 16 * 16; i++)
			image.setRGB(i % 16, i / 16, colour);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** The records whose key equals value; a cid of 0 or none selects all. */
	static JSONArray select(JSONArray records, String key, String value) throws Exception
	{
		if ("cid".equals(key) && (value == null || value.equals("0"))) return records;
		JSONArray selected = new JSONArray();
		for (int i = 0; i < records.length(); i++)
			if (records.getJSONObject(i).optString(key).equals(value))
				selected.put(records.getJSONObject(i));
		return selected;
	}

	static Map<String, String> query(String raw) throws Exception
	{
		Map<String, String> query = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return query;
	}
}
