/*
 * Shows a fixed block of game help text on a form with a single OK command. show() stores the
 * return listener and display in static fields, makes the form current and registers the form as
 * its own command listener. Pressing OK calls the stored listener's goBack, so show must run
 * before the user can act.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpForm extends Form implements CommandListener {

    /**
     * One OK command shared by every instance; commandAction matches it by reference at index 0.
     */
    private static final Command[] commands = { 
        new Command("OK", Command.EXIT, 1)
    };
    private static Display display;
    /**
     * Static, so the most recent show call on any instance decides where OK returns.
     */
    private static ReturnListener owner;

    /**
    * Конструктор отображает справку по игре
    */
    public HelpForm() {
        super("Справка");
        append("Классический кроссворд, необходимо заполнить все клетки.\nКогда Вы выбираете \"Отложить\", текущее состояние кроссворда запоминается.\nКогда Вы сочтете, что кроссворд решен, выберите в меню пункт \"Решен!\"\nЕсли в решении кроссворда присутствуют ошибки, то они будут подсвечены.\n-----\nУправление:\n# - переход с занятой на ближайшую свободную клетку, или со свободной на следующую свободную (если кроссворд уже решен - переход к след. ошибке).\nFIRE или * - показать вопросы для текущей клетки.\nСтрелки - перемещение по сетке.\nКлавиша 1 - очистить ячейку\nКлавиши с 2 по 9 - ввод букв непосредственно в сетке.");
        for (int i = 0;i < commands.length;i++) {
            addCommand(commands[i]);
        }
    }

    /**
    * Метод запускает справку и определяет возврат
    * @param listener кому передать управление по возврате
    * @param display дисплей
    */
    public void show(ReturnListener listener, Display display) {
        owner = listener;
        HelpForm.display = display;
        display.setCurrent(this);
        // The handler is attached only here, and commandAction relies on owner having been set
        // just above.
        this.setCommandListener(this);
    }

    /**
    * Обработчик действий
    * @param command последнее отданное пользователем распоряжение
    * @param menu меню 
    */
    public void commandAction(Command command, Displayable menu) {
        // Reference comparison works because the constructor added this same Command object.
        if (command == commands[0]) {
            owner.goBack();
        }
    }
}
