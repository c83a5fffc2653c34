/*
 * Tests the network choice made on the login screen and the to-do screens. It covers the flag that
 * the choice sets, the error given for to-do on the second network, editing and adding your own
 * items, an item whose category is unknown, and a friend's to-do list. network picks a network and
 * logs in, choose moves a combo box's selection, items renders the editor's list as
 * "name/category;" entries, and reopen opens the editor again from the main screen. The list is
 * then fetched again, so the checks that follow prove the server kept the change.
 */
package net.brinovel.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.brinovel.Startlet;
import net.brinovel.Controls.ComboBox;
import net.brinovel.Controls.IDrawControl;
import net.brinovel.Controls.ListBox;
import net.brinovel.Controls.TextEdit;
import net.brinovel.Model.ToDoItem;
import net.brinovel.Model.ToDoList;

import org.junit.Test;

public class ToDoTest extends Phone {

    /** Login screen key 0, the first or the second network's button, and that login. */
    static BaseCanvas network(boolean first, String name, String pass) throws Exception {
        // '0' on the login screen opens the network choice. btn1 chooses the first network and
        // btn2 the second.
        key('0');
        BaseCanvas choice = waitFor(BaseCanvas.CANVAS_SETNETWORK);
        focus(get(choice, first ? "btn1" : "btn2"));
        key(FIRE);
        BaseCanvas login = waitFor(BaseCanvas.CANVAS_LOGIN);
        assertTrue(login != choice);
        return loginOn(login, name, pass);
    }

    /**
     * FIRE opens the combo, each DOWN moves one entry, and a second FIRE takes the entry reached.
     * One down from the first entry picks the second, for example.
     */
    static void choose(ComboBox combo, int downs) {
        focus(combo);
        key(FIRE);
        for (int i = 0; i < downs; i++) key(DOWN);
        key(FIRE);
    }

    static String items() throws Exception {
        ToDoItem[] items = ((ToDoList) get(waitFor(BaseCanvas.CANVAS_EDITTODO), "data")).getToDoItems();
        String all = "";
        // An item whose category has no name gives an empty part after the slash, as in "Water the
        // plants/;".
        for (int i = 0; i < items.length; i++) all += items[i].getName() + "/" + items[i].getCategory().getName() + ";";
        return all;
    }

    static void reopen() throws Exception {
        while (type(screen()) != BaseCanvas.CANVAS_MAIN) Startlet.screenManager.popScreen();
        key('6');
    }

    @Test
    public void networkChoiceSetsTheFlagForTheLogin() throws Exception {
        network(false, "alice", "alice1");
        // Choosing btn2 sets Startlet.mySpace to true, and choosing btn1 sets it back to false.
        assertTrue(Startlet.mySpace);
        home();
        network(true, "alice", "alice1");
        assertFalse(Startlet.mySpace);
    }

    @Test
    public void toDoOnTheSecondNetworkShowsTheMyspaceError() throws Exception {
        network(false, "alice", "alice1");
        key('6');
        // On the second network the to-do key gives an error screen titled "myspace" instead of
        // the editor.
        assertEquals("myspace", get(waitFor(BaseCanvas.ERROR), "titleData"));
    }

    @Test
    public void ownToDoItemsRenamedRecategorisedAndAdded() throws Exception {
        network(true, "dave", "dave4");
        key('6');
        assertEquals("Rake the leaves/Home;", items());
        BaseCanvas editor = screen();
        // Controls 1 and 2 of the editor are the first item's name field and its category combo.
        // btn2 saves the list.
        enter((TextEdit) editor.controls.elementAt(1), "Sweep the yard");
        choose((ComboBox) editor.controls.elementAt(2), 1);
        focus(get(editor, "btn2"));
        key(FIRE);
        assertEquals("Sweep the yard/Work;", items());
        reopen();
        assertEquals("Sweep the yard/Work;", items());

        focus(get(screen(), "btn1"));
        key(FIRE);
        BaseCanvas add = waitFor(BaseCanvas.CANVAS_ADDITEM);
        choose((ComboBox) get(add, "cmb1"), 2);
        enter(add.login, "Buy rice");
        focus(get(add, "btn2"));
        key(FIRE);
        // The added item is listed before the item that was already there.
        assertEquals("Buy rice/Shopping;Sweep the yard/Work;", items());
        reopen();
        assertEquals("Buy rice/Shopping;Sweep the yard/Work;", items());
    }

    @Test
    public void itemOfAnUnknownCategoryOpensInTheEditorAndKeepsItsCategoryWhenAnItemIsAdded() throws Exception {
        network(true, "carol", "carol3");
        key('6');
        assertEquals("Water the plants/;", items());
        focus(get(screen(), "btn1"));
        key(FIRE);
        BaseCanvas add = waitFor(BaseCanvas.CANVAS_ADDITEM);
        ComboBox category = (ComboBox) get(add, "cmb1");
        choose(category, 3);
        // The combo's value is read only after a paint, which lays the screen out as the phone
        // does before the user sees it.
        paint();
        assertEquals("Garden and yard work", category.getValue());
        enter(add.login, "Trim the hedge");
        focus(get(add, "btn2"));
        key(FIRE);
        // Saving the list with the new item keeps the old item's empty category as it was.
        assertEquals("Trim the hedge/Garden and yard work;Water the plants/;", items());
    }

    @Test
    public void friendsToDoFromTheToDoList() throws Exception {
        network(true, "alice", "alice1");
        key('4');
        BaseCanvas list = waitFor(BaseCanvas.CANVAS_FRIENDS_TOP);
        assertEquals("ToDo", get(list, "titleInfo"));
        ((ListBox) get(list, "list")).selected = 0;
        key(FIRE);
        BaseCanvas todo = waitFor(BaseCanvas.CANVAS_MY_PROFILE);
        assertEquals("ToDo", get(todo, "titleData"));
        assertEquals("Finish the report\n\n", text((IDrawControl) todo.controls.elementAt(4)));
    }
}
