/*
 * Returns the path of a version's client jar under the game directory and downloads it the first
 * time it is asked for. getOrDownloadJar checks the disk first, then takes a per-version lock and
 * checks again. clientDownload looks the id up in the manifest and then in that version's file,
 * going through fetch and json for both, to get the download entry. The jar is downloaded, checked
 * against the entry's size and sha1, and written through a temporary sibling file. Every request
 * goes through the one shared HttpClient, and every failure is raised as an IOException that names
 * the step and URL.
 */
package com.belradex.tgtne.client.era;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client jars of the era versions, cached under tgtne-cache/jars. A missing jar is looked up by
 * id in the launcher's version manifest, then fetched from its version file's client download.
 */
public final class VersionJarCache {

    /** Launcher version manifest; the system property tgtne.versionManifest overrides it. */
    private static final String MANIFEST = "https://piston-meta.mojang.com/mc/game/version_manifest_v2.json";

    /**
     * One client serves every request: connections time out after 10 seconds and redirects are
     * followed. fetch adds a 5 minute limit to each request.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /** One lock per version, so a jar is fetched once even when several workers ask for it. */
    private static final Map<String, Object> LOCKS = new ConcurrentHashMap<>();

    private VersionJarCache() {}

    /** The cached client jar of the version, fetched first when it is not on disk. */
    public static Path getOrDownloadJar(String manifestId) throws IOException, InterruptedException {
        // The id is used as the file name as it stands, so "1.8.9" maps to
        // tgtne-cache/jars/1.8.9.jar under the game directory.
        Path jar = FabricLoader.getInstance().getGameDir()
                .resolve("tgtne-cache").resolve("jars").resolve(manifestId + ".jar");
        // This fast path takes no lock. The jar only appears as a regular file after the move
        // below has finished.
        if (Files.isRegularFile(jar)) {
            return jar;
        }
        // computeIfAbsent hands every worker asking for the same id the same monitor, while
        // different ids can download in parallel. Lock objects stay in the map for every id ever
        // requested.
        synchronized (LOCKS.computeIfAbsent(manifestId, k -> new Object())) {
            // Another worker may have fetched it while this one waited.
            if (Files.isRegularFile(jar)) {
                return jar;
            }
            // Two network requests happen here, the manifest and then the version file, before the
            // jar itself.
            JsonObject client = clientDownload(manifestId);
            byte[] body = fetch(client.get("url").getAsString(), "client jar of " + manifestId);
            // A short or altered body is rejected before anything touches the disk. The hash is
            // compared ignoring case because sha1() produces lowercase hex.
            if (body.length != client.get("size").getAsLong()
                    || !client.get("sha1").getAsString().equalsIgnoreCase(sha1(body))) {
                throw new IOException("Client jar of " + manifestId + " does not match its size and sha1");
            }
            // Creates tgtne-cache/jars on the first download.
            Files.createDirectories(jar.getParent());
            // Written to a .part sibling and then moved, so the jar never exists half-written.
            Path part = jar.resolveSibling(manifestId + ".jar.part");
            Files.write(part, body);
            Files.move(part, jar, StandardCopyOption.REPLACE_EXISTING);
            return jar;
        }
    }

    /** The version's client download entry: url, sha1 and size. */
    private static JsonObject clientDownload(String manifestId) throws IOException, InterruptedException {
        // The property is read on every lookup, so a value set at runtime takes effect on the next
        // missing jar.
        String manifestUrl = System.getProperty("tgtne.versionManifest", MANIFEST);
        JsonObject manifest = json(fetch(manifestUrl, "version manifest"));
        // The versions are scanned in order and the first entry whose id matches wins.
        for (JsonElement version : manifest.getAsJsonArray("versions")) {
            JsonObject v = version.getAsJsonObject();
            if (!v.get("id").getAsString().equals(manifestId)) continue;
            // Only the matching version's own file is fetched, and only its downloads object is
            // used.
            JsonObject downloads = json(fetch(v.get("url").getAsString(), "version file of " + manifestId))
                    .getAsJsonObject("downloads");
            if (downloads == null || !downloads.has("client")) {
                throw new IOException("Version " + manifestId + " has no client download");
            }
            return downloads.getAsJsonObject("client");
        }
        // Reached only when no manifest entry has this id. The URL actually used is named, so an
        // overridden manifest shows up in the error.
        throw new IOException("Version " + manifestId + " is not in the version manifest " + manifestUrl);
    }

    private static JsonObject json(byte[] body) {
        return new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    /**
     * The whole response body is held in memory. Any status other than 200 fails, including other
     * 2xx codes.
     */
    private static byte[] fetch(String url, String what) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder().uri(URI.create(url))
                .timeout(Duration.ofMinutes(5)).GET().build();
        HttpResponse<byte[]> response;
        try {
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException e) {
            // The message keeps the underlying exception's text, and the exception is also chained
            // as the cause.
            throw new IOException("Download of the " + what + " from " + url + " failed: " + e, e);
        }
        if (response.statusCode() != 200) {
            throw new IOException("Download of the " + what + " from " + url
                    + " failed: HTTP " + response.statusCode());
        }
        return response.body();
    }

    /**
     * Produces lowercase hex with two digits per byte, so byte 0x0a becomes "0a" and a digest
     * comes to 40 characters.
     */
    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 must be supported by every Java platform, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
