/*
 * Stands in for the vendor's server, which can't be had here. Serves the post feed
 * (/xml-post.php?page=N[&category=ID,ID,]), the category index (/api/get_category_index/) and the
 * images that the posts name (plain placeholders, a small one for each thumbnail), from
 * posts.json and categories.json beside this file; any other path gets 404.
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public class VendorServer {

    private static final File DIR = new File("stubs/vendor");

    private static final int PAGE_SIZE = 5;

    private final ObjectMapper mapper = new ObjectMapper();

    private final List<Map<String, Object>> posts;

    private final List<Object> categories;

    private final Set<String> thumbs = new HashSet<String>();

    private final Set<String> images = new HashSet<String>();

    private final byte[] thumb = png(60, 42, Color.ORANGE);

    private final byte[] image = png(300, 210, Color.BLUE);

    private final HttpServer server;

    @SuppressWarnings("unchecked")
    public VendorServer() throws IOException {
        this.mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        this.posts = this.mapper.readValue(new File(DIR, "posts.json"), List.class);
        this.categories = this.mapper.readValue(new File(DIR, "categories.json"), List.class);
        for (Map<String, Object> post : this.posts) {
            addUrls(this.thumbs, (List<Object>) post.get("galleryThumbs"));
            addUrls(this.images, (List<Object>) post.get("gallery"));
        }
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void addUrls(Set<String> urls, List<Object> gallery) {
        for (Object item : gallery) {
            urls.add((String) (item instanceof List ? ((List<?>) item).get(0) : item));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/xml-post.php")) {
            send(exchange, "application/json", this.mapper.writeValueAsBytes(page(exchange.getRequestURI().getQuery())));
        } else if (path.equals("/api/get_category_index/")) {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("status", "ok");
            result.put("count", this.categories.size());
            result.put("categories", this.categories);
            send(exchange, "application/json", this.mapper.writeValueAsBytes(result));
        } else if (this.thumbs.contains(uri) || this.images.contains(uri)) {
            send(exchange, "image/png", this.thumbs.contains(uri) ? this.thumb : this.image);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private Map<String, Object> page(String query) {
        int page = 1;
        Set<String> selection = null;
        for (String parameter : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            if (pair[0].equals("page")) {
                page = Integer.parseInt(pair[1]);
            } else if (pair[0].equals("category")) {
                selection = new HashSet<String>(Arrays.asList(pair[1].split(",")));
            }
        }
        List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : this.posts) {
            if (selection == null || inSelection((Collection<?>) post.get("categories"), selection)) {
                matching.add(post);
            }
        }
        int from = Math.min((page - 1) * PAGE_SIZE, matching.size());
        List<Map<String, Object>> pagePosts = matching.subList(from, Math.min(from + PAGE_SIZE, matching.size()));

        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("status", "ok");
        result.put("count", pagePosts.size());
        result.put("max_pages", (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        result.put("posts", pagePosts);
        return result;
    }

    private static boolean inSelection(Collection<?> postCategories, Set<String> selection) {
        for (Object category : postCategories) {
            if (selection.contains(String.valueOf(category))) {
                return true;
            }
        }
        return false;
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
