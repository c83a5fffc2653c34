/*
 * Does all server traffic. Execute runs one command at a time on its own thread behind a Loading
 * screen, then replaces that screen with the result screen or an error screen. Requests are HTTP
 * GETs to the MIDlet attribute Server-URL with "c" naming the command; a reply "<e>TEXT</e>" is an
 * error. It also keeps the remembered login and the coupons in Startlet.rmsManager.
 */
package net.brinovel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import net.brinovel.Model.Bulletin;
import net.brinovel.Model.BulletinList;
import net.brinovel.Model.Coupon;
import net.brinovel.Model.Person;
import net.brinovel.Model.PrivateMessage;
import net.brinovel.Model.ToDoList;
import net.brinovel.View.BaseCanvas;
import net.brinovel.View.Loading;

/**
 * The command, its data and the background flag live in fields between Execute and run, so only
 * one command can be in flight at a time. A call to Execute made while busy returns at once and is
 * neither queued nor retried.
 */
public class NetManager implements Runnable {
    /**
     * Sent as "r" with every person-picture and coupon-image request.
     */
    public static int resolution;
    /**
     * Filled from the "n" tag of the login reply.
     */
    public static int newComments = 0;
    /**
     * 1-based index into couponsCachedIdList of the coupon the Loading screen shows; 0 for none.
     */
    public static int couponShow = 0;
    /**
     * Record names of the cached (status 1) and of the saved or used (2 and 0) coupons.
     */
    public static String[] couponsCachedIdList = new String[0];
    public static String[] couponsSavedIdList = new String[0];

    /**
     * Holds the id of the person whose profile was last loaded, which the 'c' and 'F' commands
     * target. It also carries the status choice that the 'w' search sends as "st".
     */
    public String itemID = "";
    /**
     * Holds the login name for 'l', the query for 'S' and the comment text for 'c'.
     */
    public String name = "";
    public String pass = "";
    /**
     * Stays empty until a login succeeds. While it is empty, requests go out without "u".
     */
    public String id = "";
    public String userName = "";
    /**
     * Sent as "t" by 'T', turned into text with String.valueOf.
     */
    public ToDoList changeToDo;

    /**
     * A coupon record is named this prefix plus the coupon id and holds the status byte followed by
     * the image bytes; COUPON_IDS lists the ids held.
     */
    private static final String COUPON = "VcelCoupon";
    private static final String COUPON_IDS = "coupon_ids";
    /**
     * Gives the upper-case hex digits used by enc when it percent-encodes a byte.
     */
    private static final String HEX = "0123456789ABCDEF";

    /**
     * Holds the request in flight so that close, called from another thread, can abort it. It is
     * null between requests.
     */
    private HttpConnection connection;
    /**
     * Set by Execute and cleared by run once perform returns or throws.
     */
    private boolean busy = false;
    private char command;
    private Object data;
    /**
     * When this is true, no Loading screen is shown, any error is only printed, and the result is
     * dropped.
     */
    private boolean background;
    private Loading loading;
    /**
     * Cleared at the start of each run. It is set just before an error is thrown, so the error
     * screen can be given a matching title.
     */
    private String errorTitle;

    public boolean isBusy() { return busy; }

    /**
     * The fields are assigned before the thread starts, so run reads this call's values.
     */
    public void Execute(char command, Object data, int canvas, boolean background) {
        if (busy) return;
        busy = true;
        this.command = command;
        this.data = data;
        this.background = background;
        if (!background) {
            loading = new Loading();
            // couponShow is 1-based. With three cached coupons and couponShow 2, the Loading
            // screen shows couponsCachedIdList[1]; a value of 0 or more than 3 shows no coupon.
            if (couponShow > 0 && couponShow <= couponsCachedIdList.length) {
                Vector v = loadCoupons(couponsCachedIdList[couponShow - 1]);
                // loadCoupons returns null when the record is missing or its image can't be
                // decoded. In that case the Loading screen keeps no coupon image.
                if (v != null) loading.couponImage = ((Coupon) v.firstElement()).getImage();
            }
            // The screen is pushed before the thread starts. Because of this, run's check
            // getCurrent() == loading can tell whether the user left the screen meanwhile.
            Startlet.screenManager.pushScreen(loading);
        }
        new Thread(this).start();
    }

    public void run() {
        Displayable result = null;
        errorTitle = "";
        try {
            result = perform();
        } catch (Exception e) {
            e.printStackTrace();
            // The "" + prefix turns a null exception message into the text "null", so the error
            // screen always gets a string.
            if (!background) result = new BaseCanvas(BaseCanvas.ERROR, "" + e.getMessage(), errorTitle);
        }
        // This is cleared before the result screen is shown, so a command started from that screen
        // is not ignored.
        busy = false;
        if (!background) {
            loading.Clean();
            // The user left the Loading screen with Back: the result is dropped.
            if (Startlet.screenManager.getCurrent() == loading) Startlet.screenManager.replaceScreen(result);
        }
    }

    private Displayable perform() throws Exception {
        // With Startlet.mySpace set, 'D' and 'T' fail at once with an empty message and the error
        // title "myspace".
        if ((command == 'D' || command == 'T') && Startlet.mySpace) {
            errorTitle = "myspace";
            throw new IOException("");
        }
        switch (command) {
        case 'l':
            // The login reply describes the user as a Person and carries the new-comment count in
            // its "n" tag.
            String reply = text("l", "&n=" + enc(name) + "&p=" + enc(pass), null);
            Person me = new Person(reply, 'p');
            id = me.getUserID();
            userName = me.getName();
            newComments = Integer.parseInt(tag(reply, "n"));
            return new BaseCanvas(BaseCanvas.CANVAS_MAIN, null, "");
        case 'f':
            reply = text("f", "&pg=" + BaseCanvas.currentPage + (BaseCanvas.friendsTop ? "&top=1" : ""), null);
            BaseCanvas.numPers = Integer.parseInt(tag(reply, "n"));
            // This is ceiling division. If numPerPage were 40, then 44 friends give 43/40 + 1 = 2
            // pages. Zero friends give -1/40 + 1 = 1 page, because integer division truncates
            // toward zero.
            BaseCanvas.endPage = (BaseCanvas.numPers - 1) / BaseCanvas.numPerPage + 1;
            String title = "";
            if (BaseCanvas.commentPhoto || BaseCanvas.commentABC) title = "Send To:";
            else if (!BaseCanvas.sendPrivateMessage && !Startlet.mySpace) title = "ToDo";
            return new BaseCanvas(BaseCanvas.friendsTop ? BaseCanvas.CANVAS_FRIENDS_TOP : BaseCanvas.CANVAS_FRIENDS, persons(reply), title);
        case 'S':
            return new BaseCanvas(BaseCanvas.CANVAS_FRIENDS, persons(text("S", "&q=" + enc(name), null)), "Search results");
        case 'w':
            return new BaseCanvas(BaseCanvas.CANVAS_FRIENDS, persons(text("w", "&st=" + enc(itemID), null)), "Search results");
        case 'd':
            // A String in data is a person id. Any other data falls back to itemID.
            return profile(data instanceof String ? (String) data : itemID, "");
        case 'D':
            if (data == null) return new BaseCanvas(BaseCanvas.CANVAS_EDITTODO, new ToDoList(text("t", "", null)), "");
            return profile(((Person) data).getUserID(), "ToDo");
        case 'T':
            reply = text("T", "&a=" + enc(data) + "&t=" + enc(changeToDo), null);
            return new BaseCanvas(BaseCanvas.CANVAS_EDITTODO, new ToDoList(reply), "");
        case 'i':
            Person person = (Person) data;
            // The picture is fetched with bytes, so an "<e>" reply is not treated as an error
            // here. The current canvas is then repainted so the new image shows.
            person.setImage(bytes("i", "&i=" + enc(person.getUserID()) + "&r=" + resolution, null));
            if (Startlet.screenManager.getCurrent() instanceof Canvas) ((Canvas) Startlet.screenManager.getCurrent()).repaint();
            return null;
        case 'q':
            text("q", "&i=" + enc(data), null);
            // After the "q" request, photo comments go on to the camera screen and text comments
            // to the shared text box.
            return BaseCanvas.commentPhoto ? new BaseCanvas(BaseCanvas.CAMERA, null, "") : (Displayable) BaseCanvas.txt;
        case 'c':
            // The comment text travels in name. The profile is then reloaded so the new comment
            // shows.
            text("c", "&i=" + enc(itemID) + "&m=" + enc(name), null);
            return profile(itemID, "");
        case 'F':
            // The bytes in data become the POST body.
            text("F", "&i=" + enc(itemID), (byte[]) data);
            return profile(itemID, "");
        case 'x':
            // The index selected in the list is sent as the status, and the user's own profile is
            // reloaded.
            text("x", "&st=" + ((List) data).getSelectedIndex(), null);
            return profile(id, "");
        case 'o':
            Form form = (Form) data;
            // The form's first three items must be Gauges in this order; their values go out as
            // "h", "f" and "s".
            text("o", "&h=" + ((Gauge) form.get(0)).getValue() + "&f=" + ((Gauge) form.get(1)).getValue()
                    + "&s=" + ((Gauge) form.get(2)).getValue(), null);
            return profile(id, "");
        case 'b':
            Vector post = (Vector) data;
            text("b", "&sb=" + enc(post.elementAt(0)) + "&m=" + enc(post.elementAt(1)), null);
            // Clearing data makes the 'B' code below load the whole list rather than a single
            // bulletin.
            data = null;
            // the bulletin list follows
        case 'B':
            if (data == null) {
                BulletinList.getInstance().fillList(text("B", "", null));
                return new BaseCanvas(BaseCanvas.CANVAS_BULLETIN_LIST, null, "");
            }
            Bulletin bulletin = (Bulletin) data;
            // Once the text is set, the bulletin counts as read.
            bulletin.setText(text("B", "&i=" + enc(bulletin.getMessageID()), null));
            return new BaseCanvas(BaseCanvas.CANVAS_BULLETIN_VIEW, bulletin, "");
        case 'P':
            // A PrivateMessage loads that message's body. A Vector of subject and text is sent to
            // itemID first. In every case except the PrivateMessage, the list is then reloaded.
            if (data instanceof PrivateMessage) {
                PrivateMessage message = (PrivateMessage) data;
                message.setMessage(text("P", "&i=" + message.getIDOfMessage(), null));
                return new BaseCanvas(BaseCanvas.CANVAS_PM_VIEW, message, "");
            }
            if (data instanceof Vector) {
                post = (Vector) data;
                text("P", "&i=" + enc(itemID) + "&sb=" + enc(post.elementAt(0)) + "&m=" + enc(post.elementAt(1)), null);
            }
            return new BaseCanvas(BaseCanvas.CANVAS_PM_LIST, messages(text("P", "", null)), "");
        }
        // An unknown command reaches run like any other failure and produces an error screen with
        // an empty title.
        throw new IOException("Unknown command " + command);
    }

    /**
     * Loads a profile and leaves its person's id in itemID and BaseCanvas.currentFriendID. One's
     * own profile gets the title BaseCanvas.title[1] unless another title is given.
     */
    private Displayable profile(String who, String title) throws IOException {
        // The same reply is parsed twice, once for the person's fields and once for the
        // description. A "1" in its "f" tag marks a friend.
        String reply = text("d", "&i=" + enc(who), null);
        Person person = new Person(reply, 'p');
        person.parseDescription(reply);
        person.setFriend(tag(reply, "f").equals("1"));
        person.setMyProfile(person.getUserID().equals(id));
        if (person.isMyProfile() && title.length() == 0) title = BaseCanvas.title[1];
        // Both values are set, so later 'c' and 'F' commands and the screens act on this person.
        itemID = BaseCanvas.currentFriendID = person.getUserID();
        return new BaseCanvas(BaseCanvas.CANVAS_MY_PROFILE, person, title);
    }

    /**
     * Each slice from "<p:" up to and including the next "</p>" becomes one Person. The search
     * resumes after that slice.
     */
    private Vector persons(String reply) {
        Vector people = new Vector();
        int start = 0;
        while ((start = reply.indexOf("<p:", start)) >= 0) {
            int end = reply.indexOf("</p>", start) + 4;
            people.addElement(new Person(reply.substring(start, end), 'p'));
            start = end;
        }
        return people;
    }

    /**
     * Reads "<m:MSGID:AUTHORID:READ:AUTHORNAME>SUBJECT</m>" entries; the bodies stay null.
     */
    private Vector messages(String reply) {
        // For "<m:12:7:1:bob>Hi</m>", head is "12:7:1:bob", so author = 3, read = 5 and authorName
        // = 7. That gives id 12, author id "7", read flag "1" (true), name "bob" and subject "Hi".
        // Because the name runs to the end of the head, it may contain colons.
        Vector list = new Vector();
        int start = 0;
        while ((start = reply.indexOf("<m:", start)) >= 0) {
            int close = reply.indexOf('>', start);
            int end = reply.indexOf("</m>", close);
            String head = reply.substring(start + 3, close);
            int author = head.indexOf(':') + 1;
            int read = head.indexOf(':', author) + 1;
            int authorName = head.indexOf(':', read) + 1;
            list.addElement(new PrivateMessage(Integer.parseInt(head.substring(0, author - 1)), head.substring(author, read - 1),
                    head.substring(authorName), reply.substring(close + 1, end), null, head.substring(read, authorName - 1).equals("1")));
            start = end;
        }
        return list;
    }

    /**
     * Returns the text between the first <name> and the next </name>. For "<n>5</n>" with name
     * "n", start is 0 + 1 + 2 = 3, and the result is "5".
     */
    private static String tag(String reply, String name) {
        int start = reply.indexOf("<" + name + ">") + name.length() + 2;
        return reply.substring(start, reply.indexOf("</" + name + ">", start));
    }

    /**
     * Every UTF-8 byte except an ASCII letter or digit becomes %XX. A space becomes %20, and "é"
     * (bytes C3 A9) becomes %C3%A9. String.valueOf turns null into "null".
     */
    private static String enc(Object value) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] utf = String.valueOf(value).getBytes("UTF-8");
            for (int i = 0; i < utf.length; i++) {
                int b = utf[i] & 0xff;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) out.append((char) b);
                else out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        } catch (IOException e) { }
        return out.toString();
    }

    /**
     * Sends command c with the given query, as a POST of post when that is not null, and returns
     * the reply's bytes. After login the user's id goes along as "u".
     */
    private byte[] bytes(String c, String query, byte[] post) throws IOException {
        String url = Startlet.instance.getAppProperty("Server-URL") + "?c=" + c + query;
        if (id.length() > 0) url += "&u=" + enc(id);
        HttpConnection conn = (HttpConnection) Connector.open(url);
        // Kept so that close can abort this request from another thread.
        connection = conn;
        try {
            if (post != null) {
                conn.setRequestMethod(HttpConnection.POST);
                OutputStream out = conn.openOutputStream();
                out.write(post);
                out.close();
            }
            InputStream in = conn.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reading stops when read returns 0 or -1, that is, at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
            in.close();
            return reply.toByteArray();
        } finally {
            connection = null;
            conn.close();
        }
    }

    private String text(String c, String query, byte[] post) throws IOException {
        String reply = new String(bytes(c, query, post), "UTF-8");
        if (reply.startsWith("<e>")) {
            // The title depends on the running command. For example, an "<e>" reply to 'q' titles
            // the error screen "Not Friend".
            errorTitle = command == 'l' ? "Login" : command == 'q' ? "Not Friend" : command == 'F' ? "Upload Picture Error" : "";
            throw new IOException(tag(reply, "e"));
        }
        return reply;
    }

    /**
     * Ends an open connection; does nothing when idle.
     */
    public void close() {
        try {
            if (connection != null) connection.close();
        } catch (IOException e) { }
    }

    /**
     * The account_info record holds two writeUTF strings, name then password. Any failure,
     * including a missing record, yields two empty strings.
     */
    public String[] loadLoginData() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Startlet.rmsManager.readNamedRecord("account_info")));
            return new String[] { in.readUTF(), in.readUTF() };
        } catch (Exception e) {
            return new String[] { "", "" };
        }
    }

    public void saveLoginData(String name, String pass) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(name);
            out.writeUTF(pass);
            write("account_info", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteLoginData() {
        try {
            Startlet.rmsManager.deleteNamedRecord("account_info");
            // The flush saves the store's index straight after the deletion.
            Startlet.rmsManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a record and saves the store's index at once, so it survives the app being killed.
     */
    private void write(String record, byte[] bytes) throws Exception {
        Startlet.rmsManager.writeNamedRecord(record, bytes);
        Startlet.rmsManager.flush();
    }

    /**
     * Asks the server for its coupon ids and stores each coupon not yet held, with its image, as
     * cached. Returns whether the server answered.
     */
    public boolean getCouponsList() {
        // Only the id list goes through text, so an "<e>" reply there fails the whole call. Images
        // are fetched with bytes and stored as received.
        try {
            String reply = text("k", "", null);
            Vector ids = couponIDs();
            int start = 0;
            while ((start = reply.indexOf("<k>", start)) >= 0) {
                String coupID = reply.substring(start + 3, reply.indexOf("</k>", start));
                // Moving past the current "<k>" makes the next search find the following id.
                start += 3;
                // Ids already held are skipped whatever their status, so saved or used coupons are
                // not reset to cached.
                if (ids.contains(coupID)) continue;
                byte[] image = bytes("K", "&i=" + enc(coupID) + "&r=" + resolution, null);
                byte[] record = new byte[image.length + 1];
                record[0] = 1;
                System.arraycopy(image, 0, record, 1, image.length);
                write(COUPON + coupID, record);
                ids.addElement(coupID);
                // The id list is saved after every new coupon. A failure partway through still
                // keeps the coupons stored before it.
                saveCouponIDs(ids);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private Vector couponIDs() {
        Vector ids = new Vector();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Startlet.rmsManager.readNamedRecord(COUPON_IDS)));
            // The record is an int count followed by that many UTF ids. A missing record yields an
            // empty Vector.
            for (int n = in.readInt(); n > 0; n--) ids.addElement(in.readUTF());
        } catch (Exception e) { }
        return ids;
    }

    private void saveCouponIDs(Vector ids) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(ids.size());
        for (int i = 0; i < ids.size(); i++) out.writeUTF((String) ids.elementAt(i));
        write(COUPON_IDS, bytes.toByteArray());
    }

    /**
     * Record names of the held coupons whose status is one of the two given.
     */
    private String[] couponsWith(int status1, int status2) {
        // The status is the record's first byte. A missing record reads as -1, which matches
        // neither given status.
        Vector ids = couponIDs();
        Vector names = new Vector();
        for (int i = 0; i < ids.size(); i++) {
            int status = getCouponStatus(COUPON + ids.elementAt(i));
            if (status == status1 || status == status2) names.addElement(COUPON + ids.elementAt(i));
        }
        String[] list = new String[names.size()];
        names.copyInto(list);
        return list;
    }

    public int GetCachedCoupons() {
        // Passing 1 twice selects only status 1.
        couponsCachedIdList = couponsWith(1, 1);
        return couponsCachedIdList.length;
    }

    public int GetSavedCoupons() {
        couponsSavedIdList = couponsWith(2, 0);
        return couponsSavedIdList.length;
    }

    public String getCouponID(String recordName) {
        // Removes the prefix, so "VcelCoupon7" gives "7".
        return recordName.substring(COUPON.length());
    }

    public int getCouponStatus(String recordName) {
        try {
            // The status byte is returned as an int, sign-extended from the byte.
            return Startlet.rmsManager.readNamedRecord(recordName)[0];
        } catch (Exception e) {
            return -1;
        }
    }

    public void SetCouponStatus(String coupID, int status) {
        try {
            // A coupon that isn't stored throws here, so nothing is written and the stack trace is
            // printed.
            byte[] record = Startlet.rmsManager.readNamedRecord(COUPON + coupID);
            record[0] = (byte) status;
            write(COUPON + coupID, record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DelCoupon(String coupID) {
        try {
            // The record is deleted before the id list changes. If the deletion throws, the list
            // keeps the id.
            Startlet.rmsManager.deleteNamedRecord(COUPON + coupID);
            Vector ids = couponIDs();
            ids.removeElement(coupID);
            saveCouponIDs(ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Vector holding the coupon stored under recordName, or null when there is none.
     */
    public Vector loadCoupons(String recordName) {
        try {
            byte[] record = Startlet.rmsManager.readNamedRecord(recordName);
            Vector v = new Vector(1);
            // The image starts after the status byte at offset 1 and spans the remaining length -
            // 1 bytes.
            v.addElement(new Coupon(getCouponID(recordName), Image.createImage(record, 1, record.length - 1)));
            return v;
        } catch (Exception e) {
            return null;
        }
    }
}
