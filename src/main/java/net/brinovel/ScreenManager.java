/*
 * Keeps a stack of Displayables that mirrors navigation history. pushScreen and replaceScreen show
 * a screen and record it, while popScreen steps back, showing the new top and passing it data if
 * it implements IUpdate. Emptying the stack quits through Startlet.quitApp.
 */
package net.brinovel;

import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import net.brinovel.View.IUpdate;

public class ScreenManager extends Stack {
    private Display display = null;


        public ScreenManager(Display display){
        this.display = display;
    }


    public void pushScreen(Displayable disp){
                display.setCurrent(disp);
                super.push(disp);
        }

        public void replaceScreen(Displayable disp){
                display.setCurrent(disp);
                // Stack.pop throws EmptyStackException on an empty stack, so a screen must have
                // been pushed first.
                super.pop();
                super.push(disp);
        }

        public Object getCurrent(){
                if(super.empty()){return null;}
                else return super.peek();
        }

        /**
         * Pops count screens. With stack A, B, C, popScreen(2, d) leaves A on top, shows it, and
         * calls Update(d) if A implements IUpdate.
         */
        public void popScreen(int count, Object data){
                Displayable disp=null;
                for(int i=0;i<count;i++){
                        super.pop();
                        if(super.empty()) {Startlet.quitApp(); return;}
                        else {disp = (Displayable) super.peek();}
                }
                if (disp != null){
                    display.setCurrent(disp);
                    if(disp instanceof IUpdate){
                        ((IUpdate)disp).Update(data);
                    }
                }
        }

        public void popScreen(){ popScreen(1, null);}


public void flashLight(int duration){
 if(display!=null){
 };
}

}
