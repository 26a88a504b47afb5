/*
 * Local stand-in for Bing Maps' Locations REST service (https://dev.virtualearth.net/REST/v1/Locations/),
 * which MySearchAddr asks for the typed address. It is not the real service: it answers over HTTPS on
 * loopback, looks the query up in the address table stubs/addresses.csv (case and accents ignored,
 * the trailing " RO" dropped; a row also matches a query that only adds words after it, such as the
 * county) and replies in the shape MySearchAddr reads; an unknown address gets an empty "resources".
 * The run points dev.virtualearth.net at 127.0.0.1 (jdk.net.hosts.file) and trusts the certificate
 * that stubs/start.sh makes (javax.net.ssl.trustStore).
 *
 *   java stubs/Geocoder.java [PORT=443] [KEYSTORE=target/stubs/keystore.p12] [PASSWORD=changeit] [CSV=stubs/addresses.csv]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Geocoder {
    static final List<String[]> ROWS = new ArrayList<>(); // {normalized address, name, lat, lon}

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 443;
        char[] pw = (a.length > 2 ? a[2] : "changeit").toCharArray();
        for (String l : Files.readAllLines(Path.of(a.length > 3 ? a[3] : "stubs/addresses.csv"))) {
            String[] f = l.split(";");
            if (l.isBlank() || l.startsWith("#") || f.length < 3) continue;
            ROWS.add(new String[]{norm(f[0]), f[0].trim(), f[1].trim(), f[2].trim()});
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(a.length > 1 ? a[1] : "target/stubs/keystore.p12")) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/REST/v1/Locations", Geocoder::handle);
        s.start();
        System.out.println("Geocoder on https://127.0.0.1:" + port + ", " + ROWS.size() + " addresses");
    }

    static void handle(HttpExchange x) {
        try (x) {
            String q = "";
            String raw = x.getRequestURI().getRawQuery();
            // Only "q" is read, so the key and every other parameter are ignored, unlike Bing
            // Maps, which rejects a request without a valid key.
            if (raw != null) for (String kv : raw.split("&"))
                if (kv.startsWith("q=")) q = URLDecoder.decode(kv.substring(2), StandardCharsets.UTF_8);
            String n = norm(q).replaceAll("( ro)+$", "");
            String res = "";
            for (String[] r : ROWS)
                if (!r[0].isEmpty() && (n.equals(r[0]) || n.startsWith(r[0] + " "))) {
                    // At most one resource, with only name and point, where Bing Maps may return
                    // several, each also carrying an address, confidence and bounding box.
                    res = String.format(Locale.US, "{\"name\":\"%s\",\"point\":{\"type\":\"Point\",\"coordinates\":[%s,%s]}}",
                            r[1].replace("\"", "'"), dec(r[2]), dec(r[3]));
                    break;
                }
            byte[] b = ("{\"statusCode\":200,\"resourceSets\":[{\"estimatedTotal\":" + (res.isEmpty() ? 0 : 1)
                    + ",\"resources\":[" + res + "]}]}").getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            x.sendResponseHeaders(200, b.length);
            try (OutputStream o = x.getResponseBody()) { o.write(b); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Lower case, no accents, words of letters and digits separated by one space. */
    static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** A decimal with a decimal point, so org.json reads it as a Double. */
    static String dec(String s) { return Double.toString(Double.parseDouble(s)); }
}
