/*
 * Local stand-in for the taxi company's dispatch server (the app's WEB_URL1/WEB_URL2 and
 * map_path1/map_path2). It is not the real server: it was written from the app's callers only, keeps
 * its state in memory and computes every reply from the requests it got. Plain JDK, loopback only.
 *
 *   java stubs/DispatchServer.java [PORT=8086] [MAPDIR=target/stubs/maps]
 *
 * The app's side: form POSTs (application/x-www-form-urlencoded) with `action` to any path under
 * /dispatch/ (e.g. /dispatch/api1, /dispatch/api2); GET /maps1/NAME and /maps2/NAME serve MAPDIR/NAME.
 * Actions: check_link_new, register_new, resend_code, confirm_code, login_new, forgot_password,
 * send_position, skip_request, get_command, check_request4, comanda_primita, comanda_confirmata,
 * client_preluat, produse_preluate, paseaza_comanda, anuleaza_comanda_la_cerere, send_message,
 * check_client_messages, getmessages, get_all_messages, send_documents, get_documents, send_event,
 * get_event, new_sosposition, estimare_cost, get_tarifs, start_taximetru, stop_taximetru, check_payment.
 * send_position answers {"bonus":N} plus "comanda" (an order as check_request4 gives it, with
 * "distanta" km, "contor" seconds of the offer and "sos" "1" for a colleague's SOS) when one is
 * offered to this driver (status 1110). bonus = clients picked up - offers skipped.
 *
 * The dispatcher's and client's side, for tests and tries only (GET query or POST form):
 *   /test/code?email=E            the confirmation code "e-mailed" to E (plain text)
 *   /test/password?email=E        E's password (changed by forgot_password)
 *   /test/order?imei=&name=&street=&no=&building=&details=&lat=&lon=&latCom=&lonCom=&isCard=
 *               &plata_card=&tips=&pos=&comision=&from_web=&contor=&auto=&aglomerat=
 *                                 new order, offered to that driver (imei given) or to any free
 *                                 one; auto=1 (or imei given) assigns it to the first accepting
 *                                 driver; answers its id; aglomerat: its rush surcharge (%)
 *                                 added to the taximeter's cost_aglomerat
 *   /test/cancel?id=              cancels it (its driver reads "Mesaj: Comanda a fost ANULATA")
 *   /test/assign?id=&imei=        the dispatcher assigns it (imei: default the first bidder)
 *   /test/take?id=&indicativ=     another car takes it
 *   /test/client_message?id=&mesaj=   the client writes to the driver
 *   /test/dispatch_message?imei=&mesaj=   a dispatcher message (no imei: to every driver)
 *   /test/paid?id=&total=&status= card payment status (default 2 = paid); unpaid until then
 *   /test/position?imei=          last position and status sent, or null
 *   /test/fail?path=/dispatch/api1&status=  that path answers status (default 503) with a body that
 *                                 is not JSON from now on (empty path: none)
 *   /test/state                   everything as JSON
 *   /test/reset                   forgets everything
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.*;
import java.util.concurrent.Executors;

public class DispatchServer {
    // Tariffs of the stand-in company (lei, lei/km, lei/h, percents)
    static final double TARIF_ZI = 3.5, TARIF_NOAPTE = 4.5, PORNIRE_ZI = 3.5, PORNIRE_NOAPTE = 4.5,
            STATIONARE = 30, COTA_TVA = 19, COST_CARD = 2, COST_COMISION = 10, COST_AGLOMERAT = 0;
    static final String[] DOCS = {"dataTransport", "nrTransport", "dataTaxi", "nrTaxi", "dataAgreere",
            "dataITP", "dataAsigBP", "dataMetrologie", "dataRCA", "dataROVIGNETA"};
    static final SecureRandom RND = new SecureRandom();

    static class Drv {
        String imei, email, pass, code, ind = "0", fcm = "", status = "", card = "1", taxi = "1", pas = "1";
        boolean verified;
        Double lat, lon;
        int sos, bonus, read;
        long seen;
        Map<String, String> docs = new LinkedHashMap<>();
        List<Map<String, Object>> msgs = new ArrayList<>();
    }

    static class Ord {
        int id, card, plata, tips, pos, eta = 4, contor = 15, pay, read;
        String name = "", street = "", no = "", bld = "", det = "", com = "0", web = "0", ref = "0";
        String target, driver, ind = "0", state = "nou", sosImei;
        double lat, lon, latCom, lonCom, total, agl;
        boolean auto, sos;
        Set<String> offered = new LinkedHashSet<>(), skipped = new LinkedHashSet<>();
        Map<String, String> bids = new LinkedHashMap<>();
        List<String> toDriver = new ArrayList<>(), fromDriver = new ArrayList<>();
    }

    static Map<String, Drv> drivers;
    static Map<Integer, Ord> orders;
    static List<Map<String, Object>> events, rides;
    static int nextOrder, nextEvent, nextRide, nextInd;
    static String failPath;
    static int failStatus;
    static Path mapDir;

    static void reset() {
        drivers = new LinkedHashMap<>();
        orders = new LinkedHashMap<>();
        events = new ArrayList<>();
        rides = new ArrayList<>();
        nextOrder = 1; nextEvent = 1; nextRide = 1; nextInd = 101;
        failPath = "";
    }

    public static void main(String[] a) throws IOException {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8086;
        mapDir = Path.of(a.length > 1 ? a[1] : "target/stubs/maps").toAbsolutePath().normalize();
        Files.createDirectories(mapDir);
        reset();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.createContext("/", DispatchServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(8));
        s.start();
        System.out.println("DispatchServer on 127.0.0.1:" + port + ", maps from " + mapDir.toAbsolutePath());
    }

    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        try {
            if (path.startsWith("/maps1/") || path.startsWith("/maps2/")) {
                Path f = mapDir.resolve(path.substring(7)).normalize();
                if (!f.startsWith(mapDir) || !Files.isRegularFile(f)) { send(x, 404, "not found"); return; }
                x.getResponseHeaders().set("Content-Type", "application/octet-stream");
                x.sendResponseHeaders(200, Files.size(f));
                try (OutputStream o = x.getResponseBody()) { Files.copy(f, o); }
                return;
            }
            Map<String, String> p = form(x.getRequestURI().getRawQuery());
            p.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String r;
            synchronized (DispatchServer.class) {
                if (!failPath.isEmpty() && path.equals(failPath)) { send(x, failStatus, "unavailable"); return; }
                if (path.startsWith("/dispatch/")) r = action(p.getOrDefault("action", ""), p);
                else if (path.startsWith("/test/")) r = test(path.substring(6), p);
                else r = null;
            }
            if (r == null) send(x, 404, "unknown: " + path + " " + p.getOrDefault("action", ""));
            else send(x, 200, r);
        } catch (Exception e) {
            send(x, 400, "error: " + e);
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static void send(HttpExchange x, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    // ---------------------------------------------------------------- the app's actions
    static String action(String act, Map<String, String> p) {
        String imei = p.getOrDefault("imei", "0");
        Drv d = drivers.get(imei);
        Ord o = ord(p.get("id"));
        switch (act) {
            case "check_link_new": {
                boolean known = d != null && d.verified;
                return js(m("OK", "ok", "usefgcm", "0", "expirat", known ? expired(d, 0) : "0", "deIncasat", "0",
                        "expirat1", known ? expired(d, 30) : "0", "card", known ? d.card : "0",
                        "taximetru", known ? d.taxi : "0", "paseaza", known ? d.pas : "0",
                        "indicativ", known ? d.ind : "0"));
            }
            case "register_new": {
                String email = p.getOrDefault("email", "").trim(), pass = p.getOrDefault("password", "");
                Drv e = byEmail(email);
                if (e != null) return result("ok", "0", "verify", e.verified ? 1 : 0, "mesaj", "Contul exista deja.");
                if (email.isEmpty() || pass.isEmpty() || !pass.equals(p.get("repassword")))
                    return result("ok", "0", "verify", 1, "mesaj", "Date incomplete sau parolele difera.");
                e = new Drv();
                do e.imei = Long.toString(RND.nextInt(86399999) + 1); while (drivers.containsKey(e.imei));
                e.email = email; e.pass = pass; e.code = newCode(); e.ind = Integer.toString(nextInd++);
                drivers.put(e.imei, e);
                return result("ok", "1", "verify", 0, "imei", e.imei, "indicativ", "0");
            }
            case "resend_code": {
                Drv e = byEmail(p.getOrDefault("email", "").trim());
                if (e == null) return result("ok", "0", "verify", 0, "mesaj", "Adresa de e-mail nu este inregistrata.");
                if (e.verified) return result("ok", "2", "verify", 1, "mesaj", "Contul este deja activat.");
                e.code = newCode();
                return result("ok", "1", "verify", 0, "imei", e.imei);
            }
            case "confirm_code": {
                if (d == null || d.code == null || !d.code.equals(p.getOrDefault("code", "").trim()))
                    return result("ok", "0", "mesaj", "Codul de confirmare este gresit.");
                d.verified = true;
                return result("ok", "1", "imei", d.imei, "indicativ", d.ind);
            }
            case "login_new": {
                Drv e = byEmail(p.getOrDefault("email", "").trim());
                if (e == null) return result("ok", "0", "verify", 1, "mesaj", "Adresa de e-mail nu este inregistrata.");
                if (!e.pass.equals(p.get("password"))) return result("ok", "0", "verify", 1, "mesaj", "Parola este gresita.");
                if (!e.verified) return result("ok", "0", "verify", 0, "mesaj", "Contul nu este activat.");
                if (p.containsKey("fbcmID")) e.fcm = p.get("fbcmID");
                return result("ok", "1", "verify", 1, "imei", e.imei, "indicativ", e.ind, "card", e.card,
                        "taximetru", e.taxi, "expirat", expired(e, 0), "expirat1", expired(e, 30));
            }
            case "forgot_password": {
                Drv e = byEmail(p.getOrDefault("email", "").trim());
                if (e == null) return result("ok", "0", "mesaj", "Adresa de e-mail nu este inregistrata.");
                e.pass = Integer.toString(100000 + RND.nextInt(900000));
                return result("ok", "1");
            }
            case "send_position": {
                d = drv(imei);
                d.lat = dbl(p.get("latitude")); d.lon = dbl(p.get("longitude"));
                d.status = p.getOrDefault("status", d.status); d.seen = System.currentTimeMillis();
                if (p.containsKey("fbcmID")) d.fcm = p.get("fbcmID");
                int sos = (int) num(p.getOrDefault("SOS", "0"));
                if (sos == 1 && d.sos == 0) {
                    Ord s = newOrder();
                    s.sos = true; s.sosImei = imei; s.name = "SOS " + d.ind; s.street = "SOS indicativ " + d.ind;
                    s.lat = d.lat; s.lon = d.lon; s.com = "0"; s.web = "1"; s.ref = "1";
                } else if (sos == 0 && d.sos == 1)
                    for (Ord s : orders.values()) if (s.sos && imei.equals(s.sosImei)) s.state = "anulata";
                d.sos = sos;
                Map<String, Object> r = m("bonus", d.bonus);
                if ("1110".equals(d.status))
                    for (Ord c : orders.values())
                        if ("nou".equals(c.state) && !imei.equals(c.sosImei) && !c.offered.contains(imei)
                                && !c.skipped.contains(imei) && (c.target == null || c.target.equals(imei))) {
                            c.offered.add(imei);
                            Map<String, Object> j = orderJson(c);
                            j.put("distanta", String.format(Locale.US, "%.1f", km(d, c.lat, c.lon)));
                            j.put("contor", c.contor);
                            j.put("sos", c.sos ? "1" : "0");
                            r.put("comanda", j);
                            break;
                        }
                return js(r);
            }
            case "skip_request":
                if (o == null) return "null";
                o.skipped.add(imei);
                drv(imei).bonus--;
                return "ok";
            case "get_command":
                if (o == null || o.state.equals("anulata") || (o.driver != null && !o.driver.equals(imei))) return "null";
                o.bids.put(imei, p.getOrDefault("minutes", "4"));
                if (o.driver == null && (o.auto || imei.equals(o.target))) assign(o, imei);
                return "ok";
            case "check_request4":
                if (o == null || o.state.equals("anulata")) return "anulata";
                if (o.driver == null) return "null";
                return js(orderJson(o));
            case "comanda_primita":
                return o != null && !o.state.equals("anulata")
                        && (imei.equals(o.driver) || (o.sos && o.offered.contains(imei))) ? "taxi_found" : "anulata";
            case "comanda_confirmata":
            case "client_preluat":
            case "produse_preluate":
                if (o == null || !imei.equals(o.driver) || o.state.equals("anulata")) return "null";
                if (act.equals("client_preluat")) drv(imei).bonus++;
                o.state = act.equals("comanda_confirmata") ? "confirmata" : act.equals("client_preluat") ? "preluata" : "produse_preluate";
                return "ok";
            case "paseaza_comanda":
                if (o == null || !imei.equals(o.driver) || o.state.equals("anulata")) return "eroare";
                o.driver = null; o.ind = "0"; o.state = "nou"; o.ref = "1"; o.target = null;
                o.bids.clear(); o.offered.clear(); o.skipped.add(imei);
                return "ok";
            case "anuleaza_comanda_la_cerere": {
                Ord c = null;
                for (Ord q : orders.values()) if (imei.equals(q.driver) && !q.state.matches("anulata|terminata")) c = q;
                if (c == null) return "null";
                c.state = "anulata";
                return "ok";
            }
            case "send_message":
                if (o == null) return "null";
                o.fromDriver.add(p.getOrDefault("mesaj", ""));
                return "ok";
            case "check_client_messages":
                if (o == null || o.read >= o.toDriver.size()) return "null";
                return "Mesaj: " + o.toDriver.get(o.read++);
            case "getmessages":
                if (d == null || d.read >= d.msgs.size()) return "null";
                return js(d.msgs.get(d.read++));
            case "get_all_messages": {
                List<Object> l = new ArrayList<>();
                if (d != null) for (int i = d.msgs.size() - 1; i >= 0; i--) l.add(d.msgs.get(i));
                return js(l);
            }
            case "send_documents":
                d = drv(imei);
                for (String k : DOCS) if (p.containsKey(k)) d.docs.put(k, p.get(k));
                return js(m("result", "ok"));
            case "get_documents": {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : DOCS) r.put(k, d == null ? "" : d.docs.getOrDefault(k, ""));
                return js(r);
            }
            case "send_event": {
                int tip = (int) num(p.get("tip"));
                if (tip < 1 || tip > 5) return js(m("result", "eroare"));
                int id = nextEvent++;
                events.add(m("id", id, "tip", tip, "latitude", dbl(p.get("latitude")), "longitude", dbl(p.get("longitude")),
                        "imei", imei, "time", System.currentTimeMillis()));
                return js(m("result", "ok", "id", Integer.toString(id)));
            }
            case "get_event": {
                double la = dbl(p.get("latitude")), lo = dbl(p.get("longitude"));
                List<Object> all = new ArrayList<>(), near = new ArrayList<>();
                events.removeIf(e -> System.currentTimeMillis() - (long) e.get("time") > 3600_000);
                for (Map<String, Object> e : events) {
                    double k = hav(la, lo, (double) e.get("latitude"), (double) e.get("longitude"));
                    if (k > 50) continue;
                    all.add(m("id", e.get("id"), "tip", e.get("tip"), "latitude", e.get("latitude"), "longitude", e.get("longitude")));
                    if (k <= 1) near.add(m("id", e.get("id")));
                }
                return js(m("evenimente", all, "evenimente_av", near));
            }
            case "new_sosposition":
                for (Ord s : orders.values())
                    if (s.sos && s.state.equals("nou") && s.offered.contains(imei)) {
                        Drv c = drivers.get(s.sosImei);
                        return js(m("latitude", c.lat, "longitude", c.lon));
                    }
                return "null";
            case "estimare_cost":
                return js(m("tarif_zi", TARIF_ZI, "tarif_noapte", TARIF_NOAPTE, "pornire_zi", PORNIRE_ZI,
                        "pornire_noapte", PORNIRE_NOAPTE,
                        "distanta", Math.round(km(d, dbl(p.get("latitudine")), dbl(p.get("longitudine"))) * 100) / 100.0,
                        "cost_card", COST_CARD, "cost_comision", COST_COMISION, "cost_aglomerat", COST_AGLOMERAT,
                        "isZi", zi() ? "1" : "0"));
            case "get_tarifs": {
                Ord c = ord(p.get("order_id"));
                boolean on = d != null && d.taxi.equals("1")
                        && (num(p.get("order_id")) == 0 || (c != null && imei.equals(c.driver)));
                return js(m("tarif", zi() ? TARIF_ZI : TARIF_NOAPTE, "stationare", STATIONARE, "cotaTVA", COTA_TVA,
                        "pornire", zi() ? PORNIRE_ZI : PORNIRE_NOAPTE, "cost_card", COST_CARD,
                        "cost_comision", COST_COMISION, "cost_aglomerat", COST_AGLOMERAT + (c == null ? 0 : c.agl),
                        "enable_taximetru", on ? 1 : 0));
            }
            case "start_taximetru": {
                Map<String, Object> r = new LinkedHashMap<>(p);
                r.put("id_comanda", Integer.toString(nextRide++));
                r.put("stare", "pornit");
                rides.add(r);
                return js(m("id_comanda", r.get("id_comanda")));
            }
            case "stop_taximetru":
                for (Map<String, Object> r : rides)
                    if (r.get("id_comanda").equals(p.get("id_comanda")) && imei.equals(r.get("imei"))) {
                        r.putAll(p);
                        r.put("stare", "oprit");
                        Ord c = ord(p.get("order_id"));
                        if (c != null && imei.equals(c.driver)) { c.total = dbl(p.get("total")); c.state = "terminata"; }
                        return js(m("OK1", "ok"));
                    }
                return js(m("OK1", "eroare"));
            case "check_payment":
                if (o == null || o.card == 0) return "null";
                return js(m("total", o.total, "status", o.pay, "mesaj",
                        o.pay >= 2 ? String.format(Locale.US, "Plata de %.2f RON a fost efectuata.", o.total) : ""));
            default:
                return null;
        }
    }

    static Drv drv(String imei) {
        return drivers.computeIfAbsent(imei, k -> { Drv d = new Drv(); d.imei = k; return d; });
    }

    static Ord ord(String id) { return orders.get((int) num(id)); }

    static Drv byEmail(String email) {
        for (Drv d : drivers.values()) if (d.email != null && d.email.equalsIgnoreCase(email)) return d;
        return null;
    }

    static String newCode() { return Integer.toString(1000 + RND.nextInt(999000)); }

    static String result(Object... kv) { return js(m("result", m(kv))); }

    /** The documents whose date (yyyy-MM-dd) is before today + days, one "name: date" a line; "0" if none. */
    static String expired(Drv d, int days) {
        StringBuilder b = new StringBuilder();
        String lim = LocalDate.now().plusDays(days).toString();
        for (String k : DOCS)
            if (k.startsWith("data") && d.docs.containsKey(k) && d.docs.get(k).compareTo(lim) < 0)
                b.append(b.length() > 0 ? "\n" : "").append(k.substring(4)).append(": ").append(d.docs.get(k));
        return b.length() == 0 ? "0" : b.toString();
    }

    static Ord newOrder() {
        Ord o = new Ord();
        o.id = nextOrder++;
        orders.put(o.id, o);
        return o;
    }

    static void assign(Ord o, String imei) {
        o.driver = imei;
        o.ind = drivers.containsKey(imei) ? drivers.get(imei).ind : "0";
        o.eta = (int) num(o.bids.getOrDefault(imei, "4"));
        o.state = "alocata";
    }

    static Map<String, Object> orderJson(Ord o) {
        Drv d = o.driver == null ? null : drivers.get(o.driver);
        double sec = d == null ? 0 : Math.round(km(d, o.lat, o.lon) / 30 * 3600); // at 30 km/h
        return m("driver_uuid", o.driver == null ? "" : o.driver, "indicativ", o.ind, "car_estimated_time", o.eta,
                "first_name", o.name, "street", o.street, "street_no", o.no, "building", o.bld, "details", o.det,
                "latitude", o.lat, "longitude", o.lon, "latitudeCom", o.latCom, "longitudeCom", o.lonCom,
                "timp_real", sec, "id", Integer.toString(o.id), "comision", o.com, "comanda_refuzata", o.ref,
                "from_web", o.web, "isCard", o.card, "plata_card", o.plata, "tips", o.tips, "pos", o.pos);
    }

    static boolean zi() { int h = LocalTime.now().getHour(); return h >= 6 && h < 22; }

    static double km(Drv d, double lat, double lon) {
        return d == null || d.lat == null ? 0 : hav(d.lat, d.lon, lat, lon);
    }

    static double hav(double la1, double lo1, double la2, double lo2) {
        double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2) + Math.cos(Math.toRadians(la1))
                * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static long num(String s) {
        try { return s == null || s.isBlank() ? 0 : (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static double dbl(String s) {
        try { return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    // ---------------------------------------------------------------- dispatcher and client side
    static String test(String what, Map<String, String> p) {
        Ord o = ord(p.get("id"));
        if (o == null && List.of("cancel", "assign", "take", "client_message", "paid").contains(what))
            return "error: no order " + p.get("id");
        switch (what) {
            case "code":
            case "password": {
                Drv d = byEmail(p.getOrDefault("email", ""));
                return d == null ? "null" : what.equals("code") ? d.code : d.pass;
            }
            case "order": {
                o = newOrder();
                o.target = p.get("imei") == null || p.get("imei").isEmpty() ? null : p.get("imei");
                o.name = p.getOrDefault("name", "Client"); o.street = p.getOrDefault("street", "");
                o.no = p.getOrDefault("no", ""); o.bld = p.getOrDefault("building", ""); o.det = p.getOrDefault("details", "");
                o.lat = dbl(p.get("lat")); o.lon = dbl(p.get("lon")); o.latCom = dbl(p.get("latCom")); o.lonCom = dbl(p.get("lonCom"));
                o.card = (int) num(p.get("isCard")); o.plata = (int) num(p.get("plata_card"));
                o.tips = (int) num(p.get("tips")); o.pos = (int) num(p.get("pos"));
                o.com = p.getOrDefault("comision", "0"); o.web = p.getOrDefault("from_web", "0");
                o.contor = (int) num(p.getOrDefault("contor", "15")); o.auto = "1".equals(p.get("auto"));
                o.agl = dbl(p.get("aglomerat"));
                return Integer.toString(o.id);
            }
            case "cancel":
                o.state = "anulata";
                if (o.driver != null) o.toDriver.add("Comanda a fost ANULATA");
                return "ok";
            case "assign": {
                String imei = p.getOrDefault("imei", "");
                if (imei.isEmpty()) imei = o.bids.isEmpty() ? "" : o.bids.keySet().iterator().next();
                if (imei.isEmpty()) return "error: no driver";
                assign(o, imei);
                return "ok";
            }
            case "take":
                o.driver = "altul"; o.ind = p.getOrDefault("indicativ", "99"); o.eta = 5; o.state = "alocata";
                return "ok";
            case "client_message":
                o.toDriver.add(p.getOrDefault("mesaj", ""));
                return "ok";
            case "dispatch_message": {
                Map<String, Object> msg = m("mesaj", p.getOrDefault("mesaj", ""),
                        "timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                if (p.containsKey("imei")) drv(p.get("imei")).msgs.add(msg);
                else for (Drv d : drivers.values()) d.msgs.add(msg);
                return "ok";
            }
            case "paid":
                o.pay = (int) num(p.getOrDefault("status", "2"));
                if (p.containsKey("total")) o.total = dbl(p.get("total"));
                return "ok";
            case "position": {
                Drv d = drivers.get(p.getOrDefault("imei", ""));
                return d == null || d.lat == null ? "null"
                        : js(m("latitude", d.lat, "longitude", d.lon, "status", d.status, "SOS", d.sos, "time", d.seen));
            }
            case "fail":
                failPath = p.getOrDefault("path", "");
                failStatus = Integer.parseInt(p.getOrDefault("status", "503"));
                return "ok";
            case "state": {
                List<Object> ds = new ArrayList<>(), os = new ArrayList<>();
                for (Drv d : drivers.values())
                    ds.add(m("imei", d.imei, "email", d.email, "password", d.pass, "code", d.code, "verified", d.verified,
                            "indicativ", d.ind, "fbcmID", d.fcm, "latitude", d.lat, "longitude", d.lon, "status", d.status,
                            "SOS", d.sos, "bonus", d.bonus, "documente", d.docs, "mesaje", d.msgs, "citite", d.read));
                for (Ord c : orders.values()) {
                    Map<String, Object> j = orderJson(c);
                    j.putAll(m("state", c.state, "target", c.target, "sos", c.sos, "offered", c.offered, "skipped", c.skipped,
                            "bids", c.bids, "toDriver", c.toDriver, "fromDriver", c.fromDriver, "total", c.total, "pay", c.pay));
                    os.add(j);
                }
                return js(m("drivers", ds, "orders", os, "events", events, "rides", rides));
            }
            case "reset":
                reset();
                return "ok";
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- JSON
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String js(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> mp) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            mp.forEach((k, v) -> j.add(js(k.toString()) + ":" + js(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object v : c) j.add(js(v));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch == '\n') b.append("\\n");
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }
}
