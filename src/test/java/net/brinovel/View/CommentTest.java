/*
 * Drives the app through the Phone helpers to send comments. It covers a text comment from the
 * main screen and from a friend's profile, and a photo comment to a friend. It also covers a
 * picture taken for one's own profile, and the "Not Friend" error when the recipient is not a
 * friend. Each test logs in, moves through the screens with key presses, and waits for the
 * expected BaseCanvas kind before checking its fields.
 */
package net.brinovel.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import net.brinovel.Controls.IDrawControl;
import net.brinovel.Controls.Link;
import net.brinovel.Controls.ListBox;
import net.brinovel.Model.Person;

import org.junit.Test;

public class CommentTest extends Phone {

    /** Main screen key 1, photo or ABC, then the friend in that row of the "Send To:" list. */
    static void sendTo(boolean photo, int row) throws Exception {
        key('1');
        BaseCanvas choice = waitFor(BaseCanvas.CANVAS_COMMENT);
        // When titleCommentFirst differs from the wanted kind, DOWN moves to the other choice
        // before FIRE picks it.
        if (((Boolean) get(choice, "titleCommentFirst")).booleanValue() != photo) key(DOWN);
        key(FIRE);
        BaseCanvas list = waitFor(BaseCanvas.CANVAS_FRIENDS_TOP);
        assertEquals("Send To:", get(list, "titleInfo"));
        ((ListBox) get(list, "list")).selected = row;
        key(FIRE);
    }

    /** FIRE captures on the camera screen; the left soft key sends the snapshot. */
    static BaseCanvas captureAndSend() throws Exception {
        BaseCanvas camera = waitFor(BaseCanvas.CAMERA);
        key(FIRE);
        // Waits at most 100 × 50 ms = 5 s for the snapshot before the left soft key sends it.
        for (int i = 0; i < 100 && !((Boolean) get(camera, "imageReady")).booleanValue(); i++) Thread.sleep(50);
        key(LEFT_SOFT);
        return waitFor(BaseCanvas.CANVAS_MY_PROFILE);
    }

    static void assertNewestComment(BaseCanvas profile, String name, String text) throws Exception {
        assertEquals(name, ((Person) get(profile, "data")).getName());
        // Control 4 holds the newest comment's text and control 5 its author link. Requiring an
        // index above 0 means the text may not start that control.
        assertTrue(text((IDrawControl) profile.controls.elementAt(4)).indexOf(text) > 0);
        assertEquals("by alice", text((Link) profile.controls.elementAt(5)));
    }

    @Test
    public void textCommentsFromTheMainScreenAndFromTheProfileShowOnTheFriendsProfile() throws Exception {
        login("alice", "alice1");
        sendTo(false, 0);
        // The text box appears only after the 'q' request returns, so the test polls for up to 5
        // s.
        for (int i = 0; i < 100 && !(current() instanceof TextBox); i++) Thread.sleep(50);
        ((TextBox) current()).setString("Hello bob");
        press("Send");
        BaseCanvas profile = waitFor(BaseCanvas.CANVAS_MY_PROFILE);
        assertNewestComment(profile, "bob", "\nHello bob");

        // On the profile, btn2 opens the comment text box directly.
        focus(get(profile, "btn2"));
        key(FIRE);
        ((TextBox) current()).setString("Post ABC from the profile");
        press("Send");
        assertNewestComment(waitFor(BaseCanvas.CANVAS_MY_PROFILE), "bob", "\nPost ABC from the profile");
    }

    @Test
    public void photoCommentToAFriendShowsOnTheFriendsProfile() throws Exception {
        login("alice", "alice1");
        // Row 1 of the "Send To:" list is carol, as the assertion below checks.
        sendTo(true, 1);
        assertNewestComment(captureAndSend(), "carol", "\nPhoto comment (");
    }

    @Test
    public void ownPictureFromTheCameraShowsOnOwnProfile() throws Exception {
        login("carol", "carol3");
        key('2');
        waitFor(BaseCanvas.CANVAS_MY_PROFILE);
        key(FIRE);
        BaseCanvas own = captureAndSend();
        Person me = (Person) get(own, "data");
        assertTrue(own.myProfile);
        paint();
        // Painting the profile starts the picture download, so the test polls for up to 5 s before
        // checking the width.
        for (int i = 0; i < 100 && me.getPicture() == null; i++) Thread.sleep(50);
        assertEquals(160, me.getPicture().getWidth());
    }

    @Test
    public void commentToSomeoneWhoIsNotAFriendShowsNotFriend() throws Exception {
        login("erin", "erin5");
        sendTo(false, 0);
        // An error reply to 'q' is titled "Not Friend" by NetManager.text.
        assertEquals("Not Friend", get(waitFor(BaseCanvas.ERROR), "titleData"));
    }
}
