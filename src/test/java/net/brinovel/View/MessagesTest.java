/*
 * Drives bulletins and private messages through the live screens: listing, opening, posting,
 * marking a message read, and opening an author's profile from a link. link finds a link control
 * on the screen on top by its id, fireOn focuses a control and presses FIRE on it, post fills in
 * and sends a post screen, and inbox logs in and returns the message list's data. The stub server
 * is started once for all tests and keeps its state in memory. Posts and read marks from one test
 * therefore stay for the tests that run after it.
 */
package net.brinovel.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import net.brinovel.Controls.IDrawControl;
import net.brinovel.Controls.ListBox;
import net.brinovel.Controls.ScrollingLink;
import net.brinovel.Model.BulletinList;
import net.brinovel.Model.Person;
import net.brinovel.Model.PrivateMessage;

import org.junit.Test;

public class MessagesTest extends Phone {

    /**
     * Looks only at ScrollingLink controls. When none has the given id, it throws AssertionError,
     * so the test fails and the message names the missing id.
     */
    static ScrollingLink link(String id) throws Exception {
        Vector controls = screen().controls;
        for (int i = 0; i < controls.size(); i++)
            if (controls.elementAt(i) instanceof ScrollingLink && ((ScrollingLink) controls.elementAt(i)).linkID.equals(id))
                return (ScrollingLink) controls.elementAt(i);
        throw new AssertionError("no link " + id);
    }

    /**
     * focus clears the focus on every other control first, so the FIRE key acts on this control
     * alone.
     */
    static void fireOn(Object control) {
        focus(control);
        key(FIRE);
    }

    /** Types subject and text on a post screen and posts them with the left soft key. */
    static void post(String subject, String text) throws Exception {
        // On post screens the passw field holds the subject and the login field holds the message
        // text.
        enter(screen().passw, subject);
        enter(screen().login, text);
        key(LEFT_SOFT);
    }

    /**
     * From the main screen, the left soft key opens the messages menu and its '2' opens the list.
     * The returned Vector holds the PrivateMessage entries the list shows.
     */
    Vector inbox(String name, String pass) throws Exception {
        login(name, pass);
        key(LEFT_SOFT);
        waitFor(BaseCanvas.CANVAS_PM_INITIAL);
        key('2');
        return (Vector) get(waitFor(BaseCanvas.CANVAS_PM_LIST), "data");
    }

    @Test
    public void bulletinsListOpenOnceAuthorPostAndMenu() throws Exception {
        login("alice", "alice1");
        // On the main screen '3' opens the bulletins menu, and its '2' opens the list.
        key('3');
        waitFor(BaseCanvas.CANVAS_BULLETIN_INITIAL);
        key('2');
        waitFor(BaseCanvas.CANVAS_BULLETIN_LIST);
        // Loading the list fills the BulletinList singleton, so bulletin "1" can be read from it
        // directly.
        assertEquals("Band practice", BulletinList.getInstance().getBulletinByID("1").getSubject());
        fireOn(link("m1"));
        BaseCanvas view = waitFor(BaseCanvas.CANVAS_BULLETIN_VIEW);
        // Control 2 of the view screen holds the text, prefixed with "Message :" and a CRLF.
        assertEquals("Message :\r\nPractice moved to Friday at 7.", text((IDrawControl) view.controls.elementAt(2)));
        key(RIGHT_SOFT);
        fireOn(link("m1"));
        // The type is checked straight after the key, without waitFor, so the second opening of
        // the same bulletin must put the view on top at once.
        assertEquals(BaseCanvas.CANVAS_BULLETIN_VIEW, type(screen()));
        key(RIGHT_SOFT);

        fireOn(link("a3"));
        assertEquals("carol", ((Person) get(waitFor(BaseCanvas.CANVAS_MY_PROFILE), "data")).getName());
        key(RIGHT_SOFT);

        // btn1 on the bulletin list opens the post screen.
        fireOn(get(waitFor(BaseCanvas.CANVAS_BULLETIN_LIST), "btn1"));
        waitFor(BaseCanvas.CANVAS_BULLETIN_POST);
        post("Picnic", "Saturday at noon.");
        waitFor(BaseCanvas.CANVAS_BULLETIN_LIST);
        // The stub server inserts each new bulletin at position 0, so the post just made is first
        // in the list.
        assertEquals("Picnic", BulletinList.getInstance().getBulletinAt(0).getSubject());
        fireOn(link("m" + BulletinList.getInstance().getBulletinAt(0).getMessageID()));
        waitFor(BaseCanvas.CANVAS_BULLETIN_VIEW);
        assertEquals("Saturday at noon.", BulletinList.getInstance().getBulletinAt(0).getText());

        // A fresh login and a return to the list check that the left soft key there leads back to
        // the main screen.
        login("alice", "alice1");
        key('3');
        waitFor(BaseCanvas.CANVAS_BULLETIN_INITIAL);
        key('2');
        waitFor(BaseCanvas.CANVAS_BULLETIN_LIST);
        key(LEFT_SOFT);
        waitFor(BaseCanvas.CANVAS_MAIN);
    }

    @Test
    public void messagesListOpenMarksReadAndAuthorOpensProfile() throws Exception {
        Vector list = inbox("alice", "alice1");
        // Bob's message is the second-to-last entry in Alice's list, and it starts unread.
        PrivateMessage fromBob = (PrivateMessage) list.elementAt(list.size() - 2);
        assertEquals("bob", fromBob.getAuthorName());
        assertFalse(fromBob.isRead());
        // Link ids on the message list are built from a position in the list, not from a message
        // id: "m" for the message and "a" for its author.
        fireOn(link("m" + (list.size() - 2)));
        BaseCanvas view = waitFor(BaseCanvas.CANVAS_PM_VIEW);
        assertEquals("Message :\r\nAre you coming to the show?", text((IDrawControl) view.controls.elementAt(2)));
        key(RIGHT_SOFT);
        fireOn(link("a" + (list.size() - 2)));
        assertEquals("bob", ((Person) get(waitFor(BaseCanvas.CANVAS_MY_PROFILE), "data")).getName());
        key(RIGHT_SOFT);

        // After btn2 the list's data shows the opened message as read. The stub server marks a
        // message read when its text is fetched.
        fireOn(get(waitFor(BaseCanvas.CANVAS_PM_LIST), "btn2"));
        list = (Vector) get(waitFor(BaseCanvas.CANVAS_PM_LIST), "data");
        assertTrue(((PrivateMessage) list.elementAt(list.size() - 2)).isRead());
    }

    @Test
    public void messagesSentFromTheMenuAndFromAProfileReachTheRecipientUnread() throws Exception {
        login("alice", "alice1");
        key(LEFT_SOFT);
        waitFor(BaseCanvas.CANVAS_PM_INITIAL);
        key('1');
        ((ListBox) get(waitFor(BaseCanvas.CANVAS_FRIENDS_TOP), "list")).selected = 1;
        key(FIRE);
        waitFor(BaseCanvas.CANVAS_PM_POST);
        post("Lunch", "Lunch on Monday?");
        waitFor(BaseCanvas.CANVAS_PM_LIST);

        login("bob", "bob2");
        // On Bob's main screen '4' opens the friends list. The chosen friend's profile has btn3,
        // which opens a message to that friend.
        key('4');
        ((ListBox) get(waitFor(BaseCanvas.CANVAS_FRIENDS_TOP), "list")).selected = 1;
        key(FIRE);
        fireOn(get(waitFor(BaseCanvas.CANVAS_MY_PROFILE), "btn3"));
        waitFor(BaseCanvas.CANVAS_PM_POST);
        post("Bass", "Can I borrow your amp?");
        waitFor(BaseCanvas.CANVAS_PM_LIST);

        Vector list = inbox("carol", "carol3");
        // The stub server inserts each new message at position 0. The later message, Bob's,
        // therefore comes first and Alice's second.
        PrivateMessage newest = (PrivateMessage) list.elementAt(0);
        assertEquals("Bass", newest.getSubject());
        assertEquals("bob", newest.getAuthorName());
        assertFalse(newest.isRead());
        newest = (PrivateMessage) list.elementAt(1);
        assertEquals("Lunch", newest.getSubject());
        assertEquals("alice", newest.getAuthorName());
    }
}
