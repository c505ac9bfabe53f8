/*
 * Asks the user to confirm clearing a crossword, showing the given text with two commands. The
 * first command clears the game; if the puzzle's status was above zero, it also resets the status
 * and mode to 0 and saves. Either command then calls back to the stored listener. show must be
 * called before any command arrives, since it stores the listener and display and registers the
 * form as its own command listener.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class ClearConfirmForm extends Form implements CommandListener {
    private Crossword                      game;
    private CrosswordInfo                  puzzle;

    /**
     * The commands are static and shared by all instances, so commandAction recognises OK by
     * reference comparison with the first element.
     */
    private static final Command buttons[] = {new Command("OK", Command.OK, 1), new Command("OTMEHA", Command.CANCEL, 2)};
    
    private static Display      display;
    private static ReturnListener          returnTo;
    
    public ClearConfirmForm(Crossword g, String title, String txt, CrosswordInfo pi) {
        super(title);
        
        append(txt);

        for(int i = 0; i < buttons.length; i++) {
            addCommand(buttons[i]);
        }
        
        game = g;
        puzzle = pi;
    }

    public void show(ReturnListener rl, Display disp) {
        returnTo = rl;
        display = disp;
        display.setCurrent(this);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if(c == buttons[0]) {
            game.clear();
            // The game is saved only when the status was above zero; with a status of 0 or below,
            // the clear is not followed by a save.
            if(puzzle.status > 0) {
                puzzle.status = 0;
                game.setMode((byte) 0);
                game.save();
            }

            returnTo.goBack();
        } else {
            returnTo.goBack();
        }
    }
}
