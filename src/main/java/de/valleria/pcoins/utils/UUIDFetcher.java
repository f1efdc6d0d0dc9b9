package de.valleria.pcoins.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Looks names and UUIDs up in Mojang's profile API, or in the one the system property
 * pcoins.mojangApi names. No account or any error gives null.
 */
public class UUIDFetcher {

    public static UUID getUUID(String name) {
        JsonObject profile = fetch("/users/profiles/minecraft/" + name);
        if (profile == null) return null;
        return UUID.fromString(profile.get("id").getAsString()
                .replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
    }

    public static String getName(UUID uuid) {
        JsonObject profile = fetch("/user/profile/" + uuid.toString().replace("-", ""));
        return profile == null ? null : profile.get("name").getAsString();
    }

    /**
     * Anything but 200, such as 204 or 404 for no account, gives null.
     */
    private static JsonObject fetch(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("pcoins.mojangApi", "https://api.mojang.com") + path).openConnection();
            if (connection.getResponseCode() != 200) return null;
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
