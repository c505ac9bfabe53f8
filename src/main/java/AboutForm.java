/*
 * Shows a fixed About screen with a single OK command. show() stores the return listener and
 * display, then makes the form current, and pressing OK calls goBack() on that listener.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class AboutForm extends Form implements CommandListener {

    /**
     * Shared by every instance, so commandAction can recognise OK by reference.
     */
    private static final Command[] commands ={ 
    		new Command("OK",Command.EXIT,1),
    };
      
    private static Display display;
    /**
     * Static, so the most recent show() call decides where any instance returns.
     */
    private static ReturnListener navigator;

    public AboutForm() {
        super("About");
        
        append(
        		"MobileWords N2\n" +
        		"version 1.0\n" +
        		"-----\n" +
        		"(C)2005 \u041e\u041e\u041e \"EXAMPLESOFT\",\n" +
        		"EXAMPLESOFT (TM)\n" +
        		"www.examplesoft.example\n" +
        		"info@examplesoft.example"
        		);

        for(int i=0; i<commands.length; i++) {
               this.addCommand(commands[i]);
            }
    }

    public void show(ReturnListener nav, Display disp)
    {
        navigator = nav;
        display = disp;

        display.setCurrent(this);
        this.setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable d) {

        // Matched by reference; any other command is ignored.
        if(cmd == commands[0]) {
            navigator.goBack();
        }
    }
}
