/*
 * Stand-in for the social network's server, which cannot be had here: one HTTP server on loopback
 * that speaks the client's protocol (GET ?c=COMMAND&..., "u" the logged-in user's id, replies in
 * the client's tag forms, "<e>TEXT</e>" for an error). Users, friends, comments, bulletins,
 * messages, to-do lists and pictures live in memory, seeded from stubs/seed.txt, and every reply is
 * computed from that state. Its coupon part is a plain stand-in for an ad service: it serves the
 * coupon ids it holds and a placeholder image of one colour for each.
 * Settings (system properties): stub.port (8765), stub.data (stubs/seed.txt), stub.delay
 * (milliseconds each reply waits; 0).
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer implements HttpHandler {
    static final int PER_PAGE = 40;
    static final int TOP = 8;

    static class User {
        String id, name, pass, description;
        int status, hunger, fatigue, social;
        /** comments on the profile, newest first, and how many of them the user has seen */
        int seen;
        Vector friends = new Vector(), comments = new Vector(), todo = new Vector();
        byte[] picture;
    }

    Vector users = new Vector(), bulletins = new Vector(), messages = new Vector();
    Vector categories = new Vector(), coupons = new Vector();
    public static int delay;

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.getInteger("stub.port", 8765).intValue(),
                System.getProperty("stub.data", "stubs/seed.txt"), Integer.getInteger("stub.delay", 0).intValue());
        System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts a server seeded from dataFile on 127.0.0.1 (port 0: a free one).
     */
    public static HttpServer start(int port, String dataFile, int delay) throws Exception {
        StubServer stub = new StubServer();
        StubServer.delay = delay;
        stub.load(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub);
        server.start();
        return server;
    }

    void load(String dataFile) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
        Vector friendLines = new Vector();
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("#") || line.trim().length() == 0) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("user")) {
                User u = new User();
                u.id = f[1]; u.name = f[2]; u.pass = f[3];
                u.status = Integer.parseInt(f[4]); u.hunger = Integer.parseInt(f[5]);
                u.fatigue = Integer.parseInt(f[6]); u.social = Integer.parseInt(f[7]);
                u.description = f[8];
                users.addElement(u);
            } else if (f[0].equals("friends") || f[0].equals("request")) friendLines.addElement(f);
            else if (f[0].equals("comment")) user(f[1]).comments.insertElementAt(comment(f[4], user(f[2]), f[3]), 0);
            else if (f[0].equals("bulletin")) bulletins.addElement(new String[] { f[1], f[2], f[3], f[4] });
            else if (f[0].equals("message")) messages.addElement(new String[] { f[1], f[2], f[3], f[4], f[5], f[6] });
            else if (f[0].equals("category")) categories.addElement(new String[] { f[1], f[2] });
            else if (f[0].equals("todo")) user(f[1]).todo.addElement(new String[] { f[2], f[3] });
            else if (f[0].equals("coupon")) coupons.addElement(new String[] { f[1], f[2] });
        }
        in.close();
        for (int i = 0; i < friendLines.size(); i++) {
            String[] f = (String[]) friendLines.elementAt(i);
            String[] ids = f[2].trim().split(" +");
            for (int j = 0; j < ids.length; j++) {
                user(f[1]).friends.addElement(user(ids[j]));
                if (f[0].equals("friends")) user(ids[j]).friends.addElement(user(f[1]));
            }
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Hashtable query = new Hashtable();
        String raw = exchange.getRequestURI().getRawQuery();
        String[] pairs = raw == null ? new String[0] : raw.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) query.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
        }
        Object reply;
        try {
            if (delay > 0) Thread.sleep(delay);
            synchronized (this) {
                reply = reply(query, body);
            }
        } catch (Exception e) {
            reply = "<e>" + e.getMessage() + "</e>";
        }
        byte[] out = reply instanceof String ? ((String) reply).getBytes("UTF-8") : (byte[]) reply;
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    Object reply(Hashtable q, byte[] body) throws Exception {
        String c = (String) q.get("c");
        User me = q.containsKey("u") ? user((String) q.get("u")) : null;
        User other = q.containsKey("i") && "dDiqcF".indexOf(c) >= 0 ? user((String) q.get("i")) : null;
        switch (c.charAt(0)) {
        case 'l':
            for (int i = 0; i < users.size(); i++) {
                User u = (User) users.elementAt(i);
                if (u.name.equals(q.get("n")) && u.pass.equals(q.get("p")))
                    return person(u, true) + "<n>" + (u.comments.size() - u.seen) + "</n>";
            }
            throw new Exception("Wrong user name or password");
        case 'f':
            int total = me.friends.size();
            int from = q.containsKey("top") ? 0 : (Integer.parseInt((String) q.get("pg")) - 1) * PER_PAGE;
            int to = Math.min(total, from + (q.containsKey("top") ? TOP : PER_PAGE));
            return list(total, me.friends, from, to);
        case 'S':
        case 'w':
            Vector found = new Vector();
            String part = c.equals("S") ? ((String) q.get("q")).toLowerCase() : null;
            for (int i = 0; i < users.size() && found.size() < PER_PAGE; i++) {
                User u = (User) users.elementAt(i);
                if (u == me) continue;
                if (part != null ? u.name.toLowerCase().indexOf(part) >= 0 : u.status + 1 == Integer.parseInt((String) q.get("st")))
                    found.addElement(u);
            }
            return list(found.size(), found, 0, found.size());
        case 'd':
            if (other == me) other.seen = other.comments.size();
            StringBuffer profile = new StringBuffer(person(other, true));
            profile.append("<f>").append(friends(me, other) ? 1 : 0).append("</f>");
            profile.append("<d>").append(other.description).append("</d>");
            for (int i = 0; i < other.todo.size(); i++) profile.append("<t>").append(((String[]) other.todo.elementAt(i))[1]).append("</t>");
            for (int i = 0; i < other.comments.size(); i++) profile.append("<c>").append(other.comments.elementAt(i)).append("</c>");
            return profile.toString();
        case 'T':
            // five name slots, then five category slots, each ended by "%BF"
            String[] slots = ((String) q.get("t")).split("%BF", -1);
            me.todo.removeAllElements();
            for (int i = 0; i < 5; i++)
                if (slots[i].length() > 0) me.todo.addElement(new String[] { slots[i + 5], slots[i] });
            // the to-do list follows
        case 't':
            StringBuffer todo = new StringBuffer();
            for (int i = 0; i < categories.size(); i++) {
                String[] cat = (String[]) categories.elementAt(i);
                todo.append("<c:").append(cat[0]).append('>').append(cat[1]).append("</c>");
            }
            for (int i = 0; i < me.todo.size(); i++) {
                String[] item = (String[]) me.todo.elementAt(i);
                todo.append("<t:").append(item[0]).append('>').append(item[1]).append("</t>");
            }
            return todo.toString();
        case 'i':
            return other.picture != null ? other.picture : image(35, 40, 0xD0D0D0);
        case 'q':
            if (!friends(me, other)) throw new Exception(other.name + " is not your friend");
            return "<ok/>";
        case 'c':
            other.comments.insertElementAt(comment((String) q.get("m"), me, today()), 0);
            return "<ok/>";
        case 'F':
            if (other == me) me.picture = body;
            else other.comments.insertElementAt(comment("Photo comment (" + body.length + " bytes)", me, today()), 0);
            return "<ok/>";
        case 'x':
            me.status = Integer.parseInt((String) q.get("st"));
            return "<ok/>";
        case 'o':
            me.hunger = Integer.parseInt((String) q.get("h"));
            me.fatigue = Integer.parseInt((String) q.get("f"));
            me.social = Integer.parseInt((String) q.get("s"));
            return "<ok/>";
        case 'b':
            bulletins.insertElementAt(new String[] { "" + (bulletins.size() + 1), me.id, (String) q.get("sb"), (String) q.get("m") }, 0);
            return "<ok/>";
        case 'B':
            StringBuffer board = new StringBuffer();
            for (int i = 0; i < bulletins.size(); i++) {
                String[] b = (String[]) bulletins.elementAt(i);
                if (b[0].equals(q.get("i"))) return b[3];
                board.append("<B:").append(b[0]).append(':').append(b[1]).append(':').append(user(b[1]).name).append('>').append(b[2]).append("</B>");
            }
            if (q.containsKey("i")) throw new Exception("No such bulletin");
            return board.toString();
        case 'P':
            if (q.containsKey("sb")) {
                user((String) q.get("i"));
                messages.insertElementAt(new String[] { "" + (messages.size() + 1), (String) q.get("i"), me.id, "0", (String) q.get("sb"), (String) q.get("m") }, 0);
                return "<ok/>";
            }
            StringBuffer inbox = new StringBuffer();
            for (int i = 0; i < messages.size(); i++) {
                String[] m = (String[]) messages.elementAt(i);
                if (!m[1].equals(me.id)) continue;
                if (m[0].equals(q.get("i"))) {
                    m[3] = "1";
                    return m[5];
                }
                inbox.append("<m:").append(m[0]).append(':').append(m[2]).append(':').append(m[3]).append(':').append(user(m[2]).name).append('>').append(m[4]).append("</m>");
            }
            if (q.containsKey("i")) throw new Exception("No such message");
            return inbox.toString();
        case 'k':
            StringBuffer ids = new StringBuffer();
            for (int i = 0; i < coupons.size(); i++) ids.append("<k>").append(((String[]) coupons.elementAt(i))[0]).append("</k>");
            return ids.toString();
        case 'K':
            for (int i = 0; i < coupons.size(); i++) {
                String[] coupon = (String[]) coupons.elementAt(i);
                if (coupon[0].equals(q.get("i"))) return image(120, 60, Integer.parseInt(coupon[1], 16));
            }
            throw new Exception("No such coupon");
        }
        throw new Exception("Unknown command " + c);
    }

    User user(String id) throws Exception {
        for (int i = 0; i < users.size(); i++)
            if (((User) users.elementAt(i)).id.equals(id)) return (User) users.elementAt(i);
        throw new Exception("No such user " + id);
    }

    /** friends both ways: a request not yet accepted is in one list only */
    static boolean friends(User a, User b) {
        return a != null && a.friends.contains(b) && b.friends.contains(a);
    }

    /** "<p:ID:ST:H:F:S:>NAME</p>" with the mood, or "<p:ID:ST>NAME</p>" without */
    static String person(User u, boolean mood) {
        return "<p:" + u.id + ":" + u.status + (mood ? ":" + u.hunger + ":" + u.fatigue + ":" + u.social + ":" : "") + ">" + u.name + "</p>";
    }

    static String list(int total, Vector people, int from, int to) {
        StringBuffer out = new StringBuffer("<n>" + total + "</n>");
        for (int i = from; i < to; i++) out.append(person((User) people.elementAt(i), false));
        return out.toString();
    }

    static String comment(String text, User author, String date) {
        return text + "\n by <u:" + author.id + ">" + author.name + "</u> on " + date;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** a PNG of one colour */
    static byte[] image(int width, int height, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
