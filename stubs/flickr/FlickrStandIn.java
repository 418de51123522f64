// Stand-in for Flickr, which can't be reached here: a small server for the three REST methods that
// Utils builds and for the photo files, served from a folder of images. Each sub-folder is a photo
// set (its name the id, description.txt its description if present), each image file in it a photo
// (its file name without extension the title, the same name with .txt its description if present,
// its size read from the file). Requests must carry the api_key, auth_token and api_sig (Flickr's
// MD5 signature with the secret) of the values it was started with, or they get stat "fail".
//
//   java stubs/flickr/FlickrStandIn.java <folder> <port> <api_key> <auth_token> <secret>
//
// then -Dflickr.api=http://localhost:<port>/services/rest/ -Dflickr.photos=http://localhost:<port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class FlickrStandIn {
	private final File root;
	private final String apiKey, authToken, secret;

	static class Photo {
		String set, id, secret, title, extension;
		File file;
		int width, height;
	}

	FlickrStandIn(File root, String apiKey, String authToken, String secret) {
		this.root = root;
		this.apiKey = apiKey;
		this.authToken = authToken;
		this.secret = secret;
	}

	public static void main(String[] args) throws IOException {
		FlickrStandIn flickr = new FlickrStandIn(new File(args[0]), args[2], args[3], args[4]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> {
			try {
				flickr.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Flickr stand-in: http://localhost:" + args[1] + "/services/rest/ serving " + args[0]);
	}

	void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/services/rest/")) {
			Map<String, String> params = new TreeMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] nameValue = pair.split("=", 2);
				params.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
			boolean json = "json".equals(params.get("format"));
			String body = answer(params, json, "http://" + exchange.getRequestHeaders().getFirst("Host"));
			if (json)
				body = "jsonFlickrApi(" + body + ")";
			send(exchange, json ? "application/json" : "text/xml", body.getBytes(StandardCharsets.UTF_8));
			return;
		}
		// /{server}/{id}_{secret}_{size}.jpg: the photo's own file, whatever the size
		String[] parts = path.split("/");
		if (parts.length == 3) {
			String[] name = parts[2].replaceFirst("\\.[^.]*$", "").split("_");
			for (Photo photo : photos(new File(root, parts[1])))
				if (name.length == 3 && photo.id.equals(name[0]) && photo.secret.equals(name[1])) {
					send(exchange, "image/" + photo.extension, Files.readAllBytes(photo.file.toPath()));
					return;
				}
		}
		exchange.sendResponseHeaders(404, -1);
	}

	private String answer(Map<String, String> params, boolean json, String host) throws Exception {
		StringBuilder signed = new StringBuilder(secret);
		for (Map.Entry<String, String> param : params.entrySet())
			if (!param.getKey().equals("api_sig"))
				signed.append(param.getKey()).append(param.getValue());
		if (!apiKey.equals(params.get("api_key")))
			return fail(json, 100, "Invalid API Key");
		if (!authToken.equals(params.get("auth_token")))
			return fail(json, 98, "Invalid auth token");
		if (!md5(signed.toString()).equals(params.get("api_sig")))
			return fail(json, 96, "Invalid signature");
		String method = String.valueOf(params.get("method"));
		if (method.equals("flickr.photosets.getList")) {
			StringBuilder sets = new StringBuilder();
			File[] folders = root.listFiles(File::isDirectory);
			Arrays.sort(folders);
			for (File folder : folders) {
				File description = new File(folder, "description.txt");
				sets.append(sets.length() == 0 ? "" : ",").append("{\"id\":").append(quote(folder.getName()))
						.append(",\"photos\":").append(photos(folder).size())
						.append(",\"title\":{\"_content\":").append(quote(folder.getName()))
						.append("},\"description\":{\"_content\":").append(quote(read(description))).append("}}");
			}
			// Always answers a single page holding every set, ignoring any page or per_page
			// parameter. Flickr pages this list.
			return "{\"photosets\":{\"page\":1,\"pages\":1,\"perpage\":" + folders.length + ",\"total\":" + folders.length
					+ ",\"photoset\":[" + sets + "]},\"stat\":\"ok\"}";
		}
		if (method.equals("flickr.photosets.getPhotos")) {
			String setId = String.valueOf(params.get("photoset_id"));
			File folder = new File(root, setId);
			if (setId.contains("/") || !folder.isDirectory())
				return fail(json, 1, "Photoset not found");
			List<Photo> photos = photos(folder);
			int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
			int perPage = Integer.parseInt(params.getOrDefault("per_page", "500"));
			boolean original = String.valueOf(params.get("extras")).contains("url_o");
			StringBuilder list = new StringBuilder();
			for (int i = (page - 1) * perPage; i < Math.min(photos.size(), page * perPage); i++) {
				Photo photo = photos.get(i);
				// The farm is always 1 and the server is the set's folder name. Flickr gives
				// varying farms and its own server ids.
				list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(photo.id))
						.append(",\"secret\":").append(quote(photo.secret)).append(",\"server\":").append(quote(setId))
						.append(",\"farm\":1,\"title\":").append(quote(photo.title));
				if (original)
					list.append(",\"url_o\":").append(quote(host + "/" + setId + "/" + photo.id + "_" + photo.secret + "_o." + photo.extension))
							.append(",\"height_o\":").append(photo.height).append(",\"width_o\":").append(photo.width);
				list.append("}");
			}
			return "{\"photoset\":{\"id\":" + quote(setId) + ",\"photo\":[" + list + "],\"page\":" + page + ",\"per_page\":" + perPage
					+ ",\"perpage\":" + perPage + ",\"pages\":" + (photos.size() + perPage - 1) / perPage + ",\"total\":" + photos.size()
					+ ",\"title\":" + quote(setId) + "},\"stat\":\"ok\"}";
		}
		// Always answers XML here, even when format=json is asked, and only its failure follows
		// the format. It also returns just id, secret, server, farm, originalformat, title and
		// description, far fewer fields than Flickr's getInfo.
		if (method.equals("flickr.photos.getInfo")) {
			for (File folder : root.listFiles(File::isDirectory))
				for (Photo photo : photos(folder))
					if (photo.id.equals(params.get("photo_id")))
						return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"ok\">\n<photo id=\"" + photo.id + "\" secret=\""
								+ photo.secret + "\" server=\"" + escape(photo.set) + "\" farm=\"1\" originalformat=\"" + photo.extension
								+ "\">\n\t<title>" + escape(photo.title) + "</title>\n\t<description>"
								+ escape(read(new File(folder, photo.title + ".txt"))) + "</description>\n</photo>\n</rsp>\n";
			return fail(json, 1, "Photo not found");
		}
		return fail(json, 112, "Method \"" + method + "\" not found");
	}

	/** The image files of a set, by name; a photo's id and secret come from the hash of its path. */
	private static List<Photo> photos(File folder) throws Exception {
		List<Photo> photos = new ArrayList<>();
		File[] files = folder.listFiles(File::isFile);
		if (files == null)
			return photos;
		Arrays.sort(files);
		for (File file : files) {
			try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
				Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
				if (!readers.hasNext())
					continue;
				ImageReader reader = readers.next();
				reader.setInput(in);
				Photo photo = new Photo();
				String hash = md5(folder.getName() + "/" + file.getName());
				photo.set = folder.getName();
				photo.id = new BigInteger(hash.substring(0, 12), 16).toString();
				photo.secret = hash.substring(12, 22);
				photo.title = file.getName().replaceFirst("\\.[^.]*$", "");
				photo.extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
				photo.file = file;
				photo.width = reader.getWidth(0);
				photo.height = reader.getHeight(0);
				photos.add(photo);
			}
		}
		return photos;
	}

	private static String fail(boolean json, int code, String message) {
		return json ? "{\"stat\":\"fail\",\"code\":" + code + ",\"message\":" + quote(message) + "}"
				: "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"fail\">\n\t<err code=\"" + code + "\" msg=\"" + escape(message) + "\" />\n</rsp>\n";
	}

	private static String read(File file) throws IOException {
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray())
			quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return quoted.append('"').toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
