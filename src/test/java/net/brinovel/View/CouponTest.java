/*
 * Checks the coupons shown on the Loading screen. The left soft key there saves the shown coupon,
 * saving stops at three, and a saved coupon can be marked used or deleted after a confirmation.
 * Before each test, the stored coupons are reset to cached, the list is refreshed from the server,
 * and couponShow points at the last cached one. saveWhileLoading slows the server so the Loading
 * screen stays up long enough to press "Save" on it.
 */
package net.brinovel.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.brinovel.NetManager;
import net.brinovel.Startlet;

import org.junit.Before;
import org.junit.Test;

import stubserver.StubServer;

public class CouponTest extends Phone {

    /** Every coupon the server holds is cached again, none saved. */
    @Before
    public void cacheAll() throws Exception {
        // SetCouponStatus writes nothing for an id that isn't stored. getCouponsList then fetches
        // any coupons still missing.
        for (int id = 1; id <= 4; id++) Startlet.netManager.SetCouponStatus("" + id, 1);
        assertTrue(Startlet.netManager.getCouponsList());
        // couponShow equals the cached count, so the Loading screen shows the last cached coupon.
        NetManager.couponShow = Startlet.netManager.GetCachedCoupons();
        login("alice", "alice1");
    }

    /** Opens the top friends with slow replies and presses "Save" on the Loading screen. */
    static void saveWhileLoading() throws Exception {
        // A 1.5 s reply delay keeps the Loading screen current while the key is pressed. It is
        // reset to 0 before waiting for the result.
        StubServer.delay = 1500;
        key('4');
        Loading loading = (Loading) current();
        // On failure, the message reports couponShow against the cached count.
        assertNotNull("couponShow " + NetManager.couponShow + " of " + NetManager.couponsCachedIdList.length, loading.couponImage);
        loading.keyPressed(LEFT_SOFT);
        StubServer.delay = 0;
        waitFor(BaseCanvas.CANVAS_FRIENDS_TOP);
        // The right soft key returns to the main screen, ready for the next save.
        key(RIGHT_SOFT);
        waitFor(BaseCanvas.CANVAS_MAIN);
    }

    @Test
    public void shownCouponIsSavedWithTheLeftSoftKey() throws Exception {
        saveWhileLoading();
        assertEquals(1, Startlet.netManager.GetSavedCoupons());
        // Starting from four cached coupons, one save leaves couponShow at 3.
        assertEquals(3, NetManager.couponShow);
    }

    @Test
    public void noMoreThanThreeCouponsAreSaved() throws Exception {
        // Four saves leave three saved and one still cached.
        for (int i = 0; i < 4; i++) saveWhileLoading();
        assertEquals(3, Startlet.netManager.GetSavedCoupons());
        assertEquals(1, Startlet.netManager.GetCachedCoupons());
    }

    @Test
    public void useAsksThenMarksTheCouponUsed() throws Exception {
        saveWhileLoading();
        key('5');
        BaseCanvas coupon = waitFor(BaseCanvas.COUPON);
        // FIRE asks for confirmation. RIGHT_SOFT cancels and clears it, and FIRE then LEFT_SOFT
        // confirms.
        key(FIRE);
        assertEquals("Use coupon?", get(coupon, "confirmation"));
        key(RIGHT_SOFT);
        assertEquals("", get(coupon, "confirmation"));
        key(FIRE);
        key(LEFT_SOFT);
        assertTrue(((Boolean) get(coupon, "cpUsed")).booleanValue());
        // Once the coupon is used, FIRE asks nothing more.
        key(FIRE);
        assertEquals("", get(coupon, "confirmation"));
    }

    @Test
    public void deleteAsksThenShowsTheNextSavedCouponOrNone() throws Exception {
        saveWhileLoading();
        saveWhileLoading();
        key('5');
        // Deletes both saved coupons one after the other, expecting 1 and then 0 to remain.
        for (int left = 1; left >= 0; left--) {
            BaseCanvas coupon = waitFor(BaseCanvas.COUPON);
            focus(get(coupon, "btn2"));
            key(FIRE);
            assertEquals("Delete coupon?", get(coupon, "confirmation"));
            key(LEFT_SOFT);
            assertEquals(left, Startlet.netManager.GetSavedCoupons());
        }
        assertEquals("No coupons saved", get(screen().controls.elementAt(0), "text"));
    }
}
