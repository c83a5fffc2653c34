/*
 * Checks the login screen of the emulated phone against the stub server: which screen appears
 * after start, how bad and good credentials are handled, whether the record store keeps a record
 * written without a flush, and the remember-me box. Each test begins on the first login screen,
 * because Phone's @Before method pops the screen stack back to it. Each waitFor returns only once
 * no request is running.
 */
package net.brinovel.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.brinovel.RmsManager;
import net.brinovel.Startlet;
import net.brinovel.Controls.CheckBox;

import org.junit.Test;

public class LoginTest extends Phone {

    @Test
    public void startShowsTheLoginScreenAfterTheSplash() throws Exception {
        BaseCanvas login = waitFor(BaseCanvas.CANVAS_LOGIN);
        assertEquals("Login", get(login, "titleInfo"));
        // Only one screen is on the stack, and it is the login screen that was just shown.
        assertEquals(1, Startlet.screenManager.size());
    }

    @Test
    public void wrongPasswordAndEmptyNameShowTheLoginErrorAndGoodLoginTheMainScreen() throws Exception {
        // Each pair is a user name and a password: the first has a wrong password, the second an
        // empty name. Both must lead to the same error screen.
        String[][] bad = { { "alice", "wrong" }, { "", "alice1" } };
        for (int i = 0; i < bad.length; i++) {
            BaseCanvas login = waitFor(BaseCanvas.CANVAS_LOGIN);
            enter(login.login, bad[i][0]);
            enter(login.passw, bad[i][1]);
            key(LEFT_SOFT);
            BaseCanvas error = waitFor(BaseCanvas.ERROR);
            assertEquals("Login", get(error, "titleData"));
            assertTrue(text((net.brinovel.Controls.IDrawControl) error.controls.elementAt(0)).startsWith("Please check your user name"));
            // The right soft key leaves the error screen. It must return to the very same login
            // canvas object, not to a newly built one.
            key(RIGHT_SOFT);
            assertTrue(waitFor(BaseCanvas.CANVAS_LOGIN) == login);
        }
        // Once both bad attempts have been dismissed, a good login has to reach the main screen.
        // It must also leave the name and the id from the server's reply in netManager.
        login("alice", "alice1");
        assertEquals("alice", Startlet.netManager.userName);
        assertEquals("1", Startlet.netManager.id);
    }

    @Test
    public void aRecordWrittenAfterOpeningIsFoundWhenTheAppStoppedBeforeFlushing() throws Exception {
        // Three separate managers open the same store. The record written by the second has to be
        // visible to the third, although nothing flushes or closes the store in between.
        new RmsManager("unflushed", true);
        new RmsManager("unflushed", true).writeNamedRecord("account_info", new byte[] { 7 });
        assertTrue(new RmsManager("unflushed", true).hasNamedRecord("account_info"));
    }

    @Test
    public void rememberMeKeepsTheLoginForTheNextStartAndUntickedForgetsIt() throws Exception {
        BaseCanvas login = waitFor(BaseCanvas.CANVAS_LOGIN);
        CheckBox box = (CheckBox) get(login, "chBx");
        // Execute flips the box, so it is called only when the box is not already ticked.
        if (!box.Checked()) box.Execute();
        login("bob", "bob2");
        // A login canvas built directly, as the next start would build it, has to come up with the
        // saved name, password and ticked box.
        BaseCanvas next = new BaseCanvas(BaseCanvas.CANVAS_LOGIN, "m", "");
        assertEquals("bob", next.login.Text());
        assertEquals("bob2", next.passw.Text());
        assertTrue(((CheckBox) get(next, "chBx")).Checked());

        // home goes back to the same root login canvas, whose box is still ticked, so one Execute
        // unticks it.
        home();
        ((CheckBox) get(waitFor(BaseCanvas.CANVAS_LOGIN), "chBx")).Execute();
        login("bob", "bob2");
        next = new BaseCanvas(BaseCanvas.CANVAS_LOGIN, "m", "");
        // A login with the box unticked clears the saved name, and a fresh login screen starts
        // empty and unticked.
        assertEquals("", next.login.Text());
        assertFalse(((CheckBox) get(next, "chBx")).Checked());
    }
}
