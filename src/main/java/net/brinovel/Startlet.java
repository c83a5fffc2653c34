/*
 * MIDlet entry point that creates the shared net, storage and screen managers as static fields and
 * shows the first canvas. startApp can run again after a pause, so each manager is created only
 * while its field is null. quitApp tears them down and ends the MIDlet.
 */
package net.brinovel;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import net.brinovel.View.BaseCanvas;

public class Startlet extends MIDlet {
    public static Startlet instance;
    public static NetManager netManager = null;
    public static RmsManager rmsManager = null;
    public static ScreenManager screenManager = null;
    public static boolean mySpace = false;

    Form login;

    public Startlet(){ instance = this; }

    public void startApp() {
        for (int i=1;i<1000000;i++) { };
        if (netManager == null){ netManager = new NetManager(); }
        // If the store cannot be opened, the trace is printed and rmsManager stays null, so code
        // using it must allow for that.
        if (rmsManager == null){ try { rmsManager = new RmsManager("vcel", true); }
            catch (RecordStoreException rse){ rse.printStackTrace(); }
        }
        if (screenManager == null){
              mySpace=false;
            screenManager = new ScreenManager(Display.getDisplay(this));
            screenManager.pushScreen(new BaseCanvas(BaseCanvas.CANVAS_SPLASH, "m", ""));
        }
    }

    public void pauseApp() { }

         public void destroyApp(boolean unconditional) {
        if (netManager != null) netManager.close();
        screenManager = null;
        netManager = null;
        if (rmsManager != null) try { rmsManager.close(); } catch (RecordStoreException rse){ }
    }

    /**
     * Relies on instance set in the constructor; destroyApp closes the managers before
     * notifyDestroyed tells the system the MIDlet has ended.
     */
    public static void quitApp(){
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
           }
