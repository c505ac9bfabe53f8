/*
 * Builds a form that shows the horizontal and vertical clues the crossword currently finds, each
 * with its number, answer length, text and optional icon. In mode 0 each answer is placed in an
 * editable text field; in other modes it is shown read-only. show must be called before any
 * command arrives, because it sets navigator and registers the form as its own listener. On OK in
 * mode 0, the edited text is written back to each question and the crossword is filled from it.
 * Both OK and cancel then return through navigator.goBack().
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class QuestionForm extends Form implements CommandListener {

    private Display display;
    private static final Command okCommand= new Command("OK", Command.OK, 1);
    private static final Command cancelCommand= new Command("OTMEHA", Command.CANCEL, 2);
    /**
     * Stays null until show sets it.
     */
    private ReturnListener navigator;

    TextField bottomAnswerField= null;
    TextField topAnswerField= null;
    private int mode;

    Crossword quiz;
    Question verticalQuestion;
    Question horizontalQuestion;

    private int cursor;

    public QuestionForm(Crossword aQuiz, int aMode) {
        super("\u0412\u043e\u043f\u0440\u043e\u0441\u044b");
        this.addCommand(okCommand);
        this.addCommand(cancelCommand);

        quiz= aQuiz;
        mode= aMode;
        Image icon= null;
        String answer= null;

        verticalQuestion= quiz.findVerticalClue();
        horizontalQuestion= quiz.findHorizontalClue();

        // Either clue may be null, and a section is appended only for a clue that exists.
        if (horizontalQuestion!= null) {
            answer= horizontalQuestion.getAnswer();
            this.append("N" + horizontalQuestion.getNumber() +" \u043f\u043e \u0433\u043e\u0440. (" + answer.length() +" \u0431):\n");
            this.append(horizontalQuestion.getText() + "\n");
            // An index of zero or less means the clue has no picture.
            if (horizontalQuestion.getImageIndex()> 0)
            {
              icon= quiz.getIcon(horizontalQuestion.getImageIndex());
              if (icon!= null)
                this.append(icon);
            }
            // mode 0 lets the answers be edited
            if (mode== 0)
            {
            	// The field's maximum size is the current answer's length, so a 5-letter answer
            	// allows at most 5 characters.
            	topAnswerField= new TextField("\u041e\u0442\u0432\u0435\u0442:", answer,answer.length(), TextField.ANY);
            	this.append(topAnswerField);
            } else {
                // The trailing blank lines separate this section from the vertical clue that
                // follows.
                this.append(new StringItem("\u041e\u0442\u0432\u0435\u0442:\n", answer + "\n\n"));
            }
        }
        if (verticalQuestion!= null) {
            answer= verticalQuestion.getAnswer();
            this.append("N" + verticalQuestion.getNumber() +" \u043f\u043e \u0432\u0435\u0440. (" + answer.length() +" \u0431):\n");
            this.append(verticalQuestion.getText() + "\n");
            if (verticalQuestion.getImageIndex()> 0)
            {
              icon= quiz.getIcon(verticalQuestion.getImageIndex());
              if (icon!= null)
                this.append(icon);
            }
            if (mode== 0)
            {
            	bottomAnswerField= new TextField("\u041e\u0442\u0432\u0435\u0442:", answer,answer.length(), TextField.ANY);
            	this.append(bottomAnswerField);
            } else {
                this.append(new StringItem("\u041e\u0442\u0432\u0435\u0442:\n", answer));
            }
        }
        cursor= 0;
    }

    public void commandAction(Command c, Displayable d) {

        if (c== okCommand)
        {
            if (mode== 0)
            {
              // A field exists only when its question is non-null and mode is 0, so these checks
              // match the way the fields were created.
              if (verticalQuestion!= null)
              {
                verticalQuestion.setAnswer(bottomAnswerField.getString());
                quiz.fillVertical(verticalQuestion);
              }
              if (horizontalQuestion!= null)
              {
                horizontalQuestion.setAnswer(topAnswerField.getString());
       		    quiz.fillHorizontal(horizontalQuestion);
              }
            }
            // Returns only after both answers have been written into the crossword.
            navigator.goBack();
        }
        if (c== cancelCommand)
            navigator.goBack();
    }

    public void show(ReturnListener nav, Display disp)
    {
        navigator= nav;
        display= disp;

        display.setCurrent(this);
        this.setCommandListener(this);
    }

}
