import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Настройки
 */
public class SettingsForm extends Form implements CommandListener {
    // Указатель на настройки приложения
    private GameSettings settings;

    // Список опций
    private ChoiceGroup optionsGroup  = new ChoiceGroup("", Choice.MULTIPLE);
    
    // Текст раскладки
    private TextField layoutField;
    
    // Все поддерживаемые команды
    private static final Command[] commands = {
        new Command("OK", Command.OK, 1),
        new Command("OTMEHA", Command.CANCEL, 2)
    };

    // Устройство отображения (LCDUI)
    private static Display display;
    
    // Указатель на навигатор для возвращения
    private static ReturnListener navigator; 
    
    public SettingsForm(GameSettings settings) {
        // Заголовок формы
        super("Настройки");
        
        // Добавлять опции к группе
        optionsGroup.append(" Без границ", null);
        optionsGroup.setSelectedIndex(0, settings.isWrapEnabled());
        optionsGroup.append(" Квадратные ячейки", null);
        optionsGroup.setSelectedIndex(1, settings.isSquareCells());
        append(optionsGroup);
        
        // Текст для ввода
        append("Раскладка клавиатуры"); 
        append("(нужно ввести первые русские буквы для клавиш 3-9)");
        // Поле ввода
        layoutField = new TextField(null, settings.getLetterString().substring(1), 7, TextField.ANY);
        // The field shows the letter string without its first character and takes at most 7
        // characters, one starting letter for each of keys 3-9.
        append(layoutField);
        
        // Регистрация комманд
        for (int i = 0; i < commands.length; i++) {
            addCommand(commands[i]);
        }
        
        // Получить ссылку на настройки
        this.settings = settings;
    }
    
    public void show(ReturnListener navigator, Display display) { 
        // display and navigator are static and set only here, so commandAction relies on show
        // having been called first.
        SettingsForm.navigator = navigator;
        SettingsForm.display = display;
        
        // Установить флажки согласно настройкам
        optionsGroup.setSelectedIndex(0, settings.isWrapEnabled());
        // The widgets are reloaded on every show, so unconfirmed edits from an earlier visit do
        // not survive.
        optionsGroup.setSelectedIndex(1, settings.isSquareCells());
        
        layoutField.setString(settings.getLetterString().substring(1));
                
        // Показать форму
        SettingsForm.display.setCurrent(this);
        
        // Получать команды формы
        setCommandListener(this);
    }

    // Обработчик комманд
    public void commandAction(Command c, Displayable d) {
        // Если была нажата ОК, применить заданные переключатели
        // и вернуться назад
        if (c == commands[0]) {            
            settings.setWrapEnabled(optionsGroup.isSelected(0));
            settings.setSquareCells(optionsGroup.isSelected(1));
            
            // Проверить корректность данных
            boolean valid = true;
            
            // Нормализуем ввод пользователя (все заглавные русские)
            String text = Crossword.normalize(layoutField.getString()); 
            
            // Убедиться, что буквы упорядочены по возрастанию
            for (int i = 0; (i < text.length()-1) && valid; i++) {
                // Letters must rise strictly, which keeps every key range in Crossword.cycleLetter
                // non-empty. normalize turns other characters into spaces, which sort below all
                // Cyrillic letters, so a space after a letter fails this check.
                if (text.charAt(i) >= text.charAt(i + 1)) {
                   valid = false;
                } 
            }
            
            // Записать данные в случае корректного ввода
            if (valid) {
                // Invalid text is dropped without notice, while the two options above are already
                // applied.
                settings.setLetters(text);
            }
            
            navigator.goBack();
            
        // Если нажата ОТМЕНА, отменить изменения   
        } else {
            // Cancel leaves settings untouched; show resets the widgets next time.
            navigator.goBack();
        }
    }
}
