/*
 * Holds one shared instance of each standard soft-key command, created once when the class loads,
 * so every screen adds the same Command objects and a listener can recognise them by reference.
 */
package net.brinovel;

import javax.microedition.lcdui.Command;

public class CommandManager{
    public static Command okCommand=new Command("OK",Command.OK,1);
    public static Command cmLogin=new Command("Login",Command.OK,1);
    public static Command cancelCommand=new Command("Cancel",Command.CANCEL,1);
    public static Command closeCommand=new Command("Close",Command.CANCEL,1);
    public static Command noCommand=new Command("No",Command.CANCEL,1);
    public static Command yesCommand=new Command("Yes",Command.OK,1);
    public static Command backCommand=new Command("Back",Command.BACK,1);
    public static Command exitCommand=new Command("Exit",Command.EXIT,1);
}
