/*
 * Test helper: starts the stub server on a free loopback port and the MIDlet in MicroEmulator's
 * headless mode (once for all tests), and drives the live screens as a user would: keys,
 * soft commands and typing into text boxes.
 */
package net.brinovel.View;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import net.brinovel.Startlet;
import net.brinovel.Controls.IDrawControl;
import net.brinovel.Controls.TextEdit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

import stubserver.StubServer;

public abstract class Phone {
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static boolean started;

    @BeforeClass
    public static void start() throws Exception {
        if (started) return;
        started = true;
        int port = StubServer.start(0, "stubs/seed.txt", 0).getAddress().getPort();
        File jad = File.createTempFile("brinovel", ".jad");
        jad.deleteOnExit();
        String text = new String(Files.readAllBytes(new File("brinovel.jad").toPath()), "UTF-8");
        Files.write(jad.toPath(), text.replaceAll("Server-URL: .*", "Server-URL: http://127.0.0.1:" + port + "/").getBytes("UTF-8"));
        Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(), "net.brinovel.Startlet" });
        waitFor(BaseCanvas.CANVAS_LOGIN);
    }

    /** Each test starts on the first login screen. */
    @Before
    public void home() throws Exception {
        for (int i = 0; i < 200 && Startlet.netManager.isBusy(); i++) Thread.sleep(50);
        while (Startlet.screenManager.size() > 1) Startlet.screenManager.popScreen();
        // Lets a paint still running for a left screen finish: a used coupon's paint deletes it.
        painted();
    }

    /**
     * Waits for the paints asked so far; a profile's paint may start its picture's fetch. Twice,
     * as a screen just shown asks its first paint from an event still queued.
     */
    static void painted() throws Exception {
        for (int round = 0; round < 2; round++) {
            final boolean[] painted = new boolean[1];
            ((Display) get(Startlet.screenManager, "display")).callSerially(new Runnable() {
                public void run() { painted[0] = true; }
            });
            for (int i = 0; i < 200 && !painted[0]; i++) Thread.sleep(50);
        }
    }

    static Object current() {
        return Startlet.screenManager.getCurrent();
    }

    static BaseCanvas screen() {
        return (BaseCanvas) current();
    }

    static Object get(Object object, String name) throws Exception {
        for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) { }
        }
        throw new NoSuchFieldException(name);
    }

    static byte type(BaseCanvas canvas) throws Exception {
        return ((Byte) get(canvas, "Type")).byteValue();
    }

    /** Waits until no request runs, also none that its paint starts, and the given screen type is on top. */
    static BaseCanvas waitFor(byte type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Object now = current();
            if (!Startlet.netManager.isBusy() && now instanceof BaseCanvas && type((BaseCanvas) now) == type) {
                painted();
                if (!Startlet.netManager.isBusy() && current() == now) return (BaseCanvas) now;
            }
            Thread.sleep(50);
        }
        Object now = current();
        fail("screen " + type + " not shown; on top: " + (now instanceof BaseCanvas ? "BaseCanvas " + type((BaseCanvas) now) + " " + get(now, "titleInfo") : now));
        return null;
    }

    static void key(int code) {
        screen().keyPressed(code);
    }

    /** Lays the screen out, as the phone does before the user sees it. */
    static Image paint() {
        Image shot = Image.createImage(240, 320);
        screen().paint(shot.getGraphics());
        return shot;
    }

    static void focus(Object control) {
        Vector controls = screen().controls;
        for (int i = 0; i < controls.size(); i++) ((IDrawControl) controls.elementAt(i)).setFocused(false);
        ((IDrawControl) control).setFocused(true);
    }

    /** Picks the soft command with that label on the screen on top. */
    static void press(String label) throws Exception {
        Displayable shown = (Displayable) current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(shown);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                ((CommandListener) listener.invoke(shown)).commandAction(command, shown);
                return;
            }
        }
        fail("no command " + label + " on " + shown);
    }

    /** FIRE on a text field, type the text into its box, OK. */
    static void enter(TextEdit field, String text) throws Exception {
        focus(field);
        key(FIRE);
        ((TextBox) current()).setString(text);
        press("OK");
    }

    /** Back to the first login screen, then logs in. */
    BaseCanvas login(String name, String pass) throws Exception {
        home();
        return loginOn(waitFor(BaseCanvas.CANVAS_LOGIN), name, pass);
    }

    /** Logs in on the login screen shown. */
    static BaseCanvas loginOn(BaseCanvas login, String name, String pass) throws Exception {
        enter(login.login, name);
        enter(login.passw, pass);
        key(LEFT_SOFT);
        return waitFor(BaseCanvas.CANVAS_MAIN);
    }

    static String text(IDrawControl area) throws Exception {
        return (String) get(area, "text");
    }
}
