/*
 * Acts as the game's main menu, an implicit list of five items where the selected index, not the
 * command, picks the action. Start, settings, help and about each receive this menu as their
 * return listener along with the display. They later call goBack to show the menu again. The
 * crossword list is built once here from a catalogue resource and reused on every start.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class MainMenu extends List implements CommandListener, ReturnListener {

    private Application app;
    private Display display;
    private CrosswordList crosswordList;

    /**
    * Конструктор главного меню
    * @param app главный класс
    */
    public MainMenu(Application app) {
        super("MobileWords N2", Choice.IMPLICIT);
        append("Старт", null);
        append("Настройки", null);
        append("Справка", null);
        append("Об игре", null);
        append("Выход", null);
        display = Display.getDisplay(app);
        this.app = app;
        // Building the list here reads the catalogue and record stores once, at menu creation.
        crosswordList = new CrosswordList(app, "/crwds/mw-2.lst");
    }

    /**
     * Возврат
     */
    public void goBack() {
        display.setCurrent(this);
        // The listener is set again because the other screens replace it while they are shown.
        this.setCommandListener(this);
    }

    /**
    * Обработчик действий
    * @param command последнее отданное пользователем распоряжение
    * @param menu меню
    */
    public void commandAction(Command command, Displayable menu) {
        // The indices follow the append order in the constructor, so any change to the items there
        // must be matched here.
        int index = getSelectedIndex();
        if (index == 0) { // Старт
            crosswordList.show(this, display);
        }
        if (index == 1) { // Настройки
            app.getSettingsForm().show(this, display);
        }
        if (index == 2) { // Справка
            app.getHelpScreen().show(this, display);
        }
        if (index == 3) { // Об игре
            app.getAboutForm().show(this, display);
        }
        if (index == 4) { // Выйти
            app.exit();
        }
    }
}
