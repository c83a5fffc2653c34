/*
 * Walks the friends screens. It covers the top-friends list, paging through all friends, and a
 * friend's profile with its author link. It also covers search by name and by status, and saving
 * one's own status and mood. list, pick and assertTrackInside read the current screen's ListBox,
 * pick a row and check one pixel of a scroll bar drawing. Most assertions read NetManager and
 * BaseCanvas statics that the server replies set.
 */
package net.brinovel.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import net.brinovel.NetManager;
import net.brinovel.Startlet;
import net.brinovel.Controls.ComboBox;
import net.brinovel.Controls.Link;
import net.brinovel.Controls.ListBox;
import net.brinovel.Controls.ScrollBar;
import net.brinovel.Model.Person;

import org.junit.Test;

public class FriendsTest extends Phone {

    static ListBox list() throws Exception {
        return (ListBox) get(screen(), "list");
    }

    /** The grey track of a scroll bar whose left border is at xscr stays left of its right border. */
    static void assertTrackInside(Image shot, int xscr, int y) {
        int[] rgb = new int[1];
        // Reads the single pixel at (xscr + 11, y + 30), masks off alpha, and reports its hex
        // value when it is the grey 0x777777.
        shot.getRGB(rgb, 0, 1, xscr + 11, y + 30, 1, 1);
        assertTrue(Integer.toHexString(rgb[0]), (rgb[0] & 0xFFFFFF) != 0x777777);
    }

    static BaseCanvas pick(int row, byte next) throws Exception {
        list().selected = row;
        key(FIRE);
        return waitFor(next);
    }

    @Test
    public void topFriendsThenAllFriendsPageByPage() throws Exception {
        login("alice", "alice1");
        key('4');
        waitFor(BaseCanvas.CANVAS_FRIENDS_TOP);
        assertEquals(8, list().itemCount);
        key(LEFT_SOFT);
        waitFor(BaseCanvas.CANVAS_FRIENDS);
        // For 44 friends, page 1 lists 40 people plus the NEXT entry at index 40, giving 41 rows.
        // endPage is 2.
        assertEquals(44, BaseCanvas.numPers);
        assertEquals(2, BaseCanvas.endPage);
        assertEquals(41, list().itemCount);
        assertEquals(ListBox.NEXT, list().itemstr[40]);
        assertTrackInside(paint(), BaseCanvas.startX + list().xSize - 12, BaseCanvas.startY + ((Integer) get(screen(), "protectTop")).intValue());
        pick(40, BaseCanvas.CANVAS_FRIENDS);
        assertEquals(2, BaseCanvas.currentPage);
        assertEquals(ListBox.PREVIOUS, list().itemstr[0]);
        assertEquals("member46", list().itemstr[4]);
        // Page 2 holds PREVIOUS plus the remaining 44 - 40 = 4 people, which is 5 rows.
        assertEquals(5, list().itemCount);
        pick(0, BaseCanvas.CANVAS_FRIENDS);
        assertEquals(1, BaseCanvas.currentPage);
        assertEquals("bob", list().itemstr[0]);
    }

    @Test
    public void friendProfileShowsPictureCommentsAndButtonsAndItsAuthorLinkOpensTheAuthor() throws Exception {
        login("alice", "alice1");
        key('4');
        waitFor(BaseCanvas.CANVAS_FRIENDS_TOP);
        BaseCanvas profile = pick(0, BaseCanvas.CANVAS_MY_PROFILE);
        Person bob = (Person) get(profile, "data");
        assertEquals("bob", bob.getName());
        assertTrue(bob.isFriend());
        // Loading a profile leaves bob's id in both itemID and currentFriendID.
        assertEquals("2", Startlet.netManager.itemID);
        assertEquals("2", BaseCanvas.currentFriendID);
        assertNotNull(get(profile, "btn1"));
        assertEquals("Private message", ((net.brinovel.Controls.Button) get(profile, "btn3")).getText());
        // Control 4 ends with the profile's newest comment.
        assertTrue(text((net.brinovel.Controls.IDrawControl) profile.controls.elementAt(4)).endsWith("Great gig last night."));
        ScrollBar bar = (ScrollBar) get(profile, "scrl");
        assertTrackInside(paint(), bar.xPos - 12, bar.yPos);
        for (int i = 0; i < 100 && bob.getPicture() == null; i++) Thread.sleep(50);
        assertNotNull(bob.getPicture());

        Link author = (Link) profile.controls.elementAt(5);
        // The author link carries carol's id, 3, and FIRE on it opens her profile.
        assertEquals("3", author.linkID);
        focus(author);
        key(FIRE);
        Person carol = (Person) get(waitFor(BaseCanvas.CANVAS_MY_PROFILE), "data");
        assertEquals("carol", carol.getName());
        assertEquals("3", BaseCanvas.currentFriendID);
    }

    @Test
    public void searchByNameByStatusAndWithNoMatch() throws Exception {
        login("alice", "alice1");
        key('4');
        waitFor(BaseCanvas.CANVAS_FRIENDS_TOP);
        key(LEFT_SOFT);
        waitFor(BaseCanvas.CANVAS_FRIENDS);
        key(LEFT_SOFT);
        BaseCanvas search = waitFor(BaseCanvas.CANVAS_SEARCH);
        enter(search.login, "CAR");
        focus(get(search, "btn1"));
        key(FIRE);
        BaseCanvas found = waitFor(BaseCanvas.CANVAS_FRIENDS);
        assertEquals("Search results", get(found, "titleInfo"));
        assertEquals(1, list().itemCount);
        assertEquals("carol", list().itemstr[0]);
        key(RIGHT_SOFT);

        ComboBox status = (ComboBox) get(waitFor(BaseCanvas.CANVAS_SEARCH), "cmb1");
        focus(status);
        key(FIRE);
        key(DOWN);
        key(DOWN);
        // Two DOWNs from the first entry select "Restricted".
        key(FIRE);
        assertEquals("Restricted", status.text);
        focus(get(search, "btn2"));
        key(FIRE);
        waitFor(BaseCanvas.CANVAS_FRIENDS);
        // The status choice reaches the 'w' request through itemID.
        assertEquals("3", Startlet.netManager.itemID);
        Vector people = (Vector) get(screen(), "data");
        assertEquals(11, people.size());
        for (int i = 0; i < people.size(); i++) assertEquals(2, ((Person) people.elementAt(i)).getStatus());
        key(RIGHT_SOFT);

        enter(waitFor(BaseCanvas.CANVAS_SEARCH).login, "nobody");
        focus(get(search, "btn1"));
        key(FIRE);
        BaseCanvas none = waitFor(BaseCanvas.CANVAS_FRIENDS);
        // An empty result shows a single text control instead of a list.
        assertEquals("No matches found", text((net.brinovel.Controls.IDrawControl) none.controls.elementAt(0)));
    }

    @Test
    public void ownProfileResetsNewCommentsAndSavesStatusAndMood() throws Exception {
        login("alice", "alice1");
        key('2');
        BaseCanvas own = waitFor(BaseCanvas.CANVAS_MY_PROFILE);
        assertTrue(own.myProfile);
        assertEquals(0, NetManager.newComments);

        focus(get(own, "stp"));
        key(FIRE);
        ((List) current()).setSelectedIndex(3, true);
        press("Save ");
        assertEquals(3, ((Person) get(waitFor(BaseCanvas.CANVAS_MY_PROFILE), "data")).getStatus());

        focus(get(screen(), "md"));
        key(FIRE);
        Form mood = (Form) current();
        ((Gauge) mood.get(0)).setValue(9);
        ((Gauge) mood.get(1)).setValue(1);
        ((Gauge) mood.get(2)).setValue(4);
        press("Save");
        waitFor(BaseCanvas.CANVAS_MY_PROFILE);

        // Logging in again reloads everything from the server, so the saved status and mood must
        // come back from there.
        login("alice", "alice1");
        assertEquals(0, NetManager.newComments);
        key('2');
        Person me = (Person) get(waitFor(BaseCanvas.CANVAS_MY_PROFILE), "data");
        assertEquals(3, me.getStatus());
        assertEquals(9, me.mHunger);
        assertEquals(1, me.mFatigue);
        assertEquals(4, me.mSocial);
    }
}
