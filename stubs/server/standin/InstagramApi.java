/*
 * STAND-IN: not part of the app. The Instagram API routes of the stand-in web server, built from
 * <folder>/stories/<user>/ (a sub-folder per user, a media file per story item: .mp4 a video, else a
 * photo):
 *   api/v1/feed/reels_tray/             -> {"tray":[{"id":..,"user":{"pk","username","full_name","profile_pic_url"}}],"status":"ok"}
 *   api/v1/feed/user/<user>/reel_media/ -> {"id":..,"items":[{"id","media_type","image_versions2":{"candidates":[{"url"}]},"video_versions":[{"url"}]}],"status":"ok"}
 * The user's id is the folder name; media addresses are https://<host>/stories/<user>/<file>, which
 * WebServer serves as stored files. No session cookie: 403 login_required; unknown user: 404 fail.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class InstagramApi {

    public static boolean handle(HttpExchange ex, String rest, File folder) throws IOException {
        String user;
        if (rest.equals("api/v1/feed/reels_tray/")) {
            user = null;
        } else if (rest.matches("api/v1/feed/user/[^/]+/reel_media/?")) {
            // Splitting "api/v1/feed/user/u1/reel_media/" on slashes gives api, v1, feed, user,
            // u1, so index 4 is the user.
            user = rest.split("/")[4];
        } else {
            return false;
        }
        // Only the presence of "sessionid=" is checked, never its value.
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.contains("sessionid=")) {
            send(ex, 403, fail("login_required"));
            return true;
        }
        String host = ex.getRequestURI().getPath().substring(1).split("/")[0];
        File stories = new File(folder, "stories");
        JsonObject answer = new JsonObject();
        if (user == null) {
            JsonArray tray = new JsonArray();
            for (File dir : sorted(stories)) {
                // A user folder with no visible files is left out of the tray, so every tray entry
                // has a first file to use as its profile picture.
                if (dir.isDirectory() && sorted(dir).length > 0) {
                    JsonObject u = new JsonObject();
                    u.addProperty("pk", dir.getName());
                    u.addProperty("username", dir.getName());
                    u.addProperty("full_name", dir.getName());
                    u.addProperty("profile_pic_url", media(host, dir, sorted(dir)[0]));
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", dir.getName());
                    entry.add("user", u);
                    tray.add(entry);
                }
            }
            answer.add("tray", tray);
        } else {
            File dir = new File(stories, user);
            // The regex already rules out slashes, and this test also rejects "." and "..", which
            // would name the stories folder or its parent, and hidden folders, which sorted()
            // would skip anyway.
            if (!dir.isDirectory() || user.startsWith(".")) {
                send(ex, 404, fail("User not found"));
                return true;
            }
            JsonArray items = new JsonArray();
            for (File file : sorted(dir)) {
                String url = media(host, dir, file);
                boolean video = file.getName().toLowerCase().endsWith(".mp4");
                JsonObject item = new JsonObject();
                // Only the last extension is dropped, so for user u1 the file clip.v2.mp4 gives
                // the id u1_clip.v2.
                item.addProperty("id", user + "_" + file.getName().replaceFirst("\\.[^.]*$", ""));
                item.addProperty("media_type", video ? 2 : 1);
                JsonObject candidate = new JsonObject();
                candidate.addProperty("url", url);
                JsonArray candidates = new JsonArray();
                candidates.add(candidate);
                JsonObject images = new JsonObject();
                images.add("candidates", candidates);
                item.add("image_versions2", images);
                // A video carries the same address in both image_versions2 and video_versions.
                if (video) {
                    JsonArray versions = new JsonArray();
                    versions.add(candidate);
                    item.add("video_versions", versions);
                }
                items.add(item);
            }
            answer.addProperty("id", user);
            answer.add("items", items);
        }
        answer.addProperty("status", "ok");
        send(ex, 200, answer.toString());
        return true;
    }

    /**
     * listFiles gives null when the folder is missing or unreadable; returning an empty array then
     * makes a missing stories folder give an empty tray. The order comes from File's path
     * comparison.
     */
    private static File[] sorted(File dir) {
        File[] files = dir.listFiles(f -> !f.getName().startsWith("."));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static String media(String host, File dir, File file) {
        return "https://" + host + "/stories/" + dir.getName() + "/" + file.getName();
    }

    private static String fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("status", "fail");
        return o.toString();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        // The length passed is the UTF-8 byte count, not the string's length, and closing the body
        // stream ends the exchange.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
