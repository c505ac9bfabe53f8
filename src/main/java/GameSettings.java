import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameSettings {

    private boolean soundEnabled = false;
    private boolean vibrationEnabled = true;
    private boolean hintsEnabled = false;
    private boolean timerEnabled = true;
    private boolean autoSave = true;
    private byte level = 0;
    private char[] letters = "АДИМРФШЬ".toCharArray();

    /**
    * Конструктор настроек
    */
    GameSettings() {
    }

    /**
    * Метод включен ли звук
    * @return boolean
    */
    public boolean isSoundEnabled() {
        return soundEnabled;
    }
    /**
    * Метод включена ли вибрация
    * @return boolean
    */
    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }
    /**
    * Метод включены ли подсказки
    * @return boolean
    */
    public boolean isHintsEnabled() {
        return hintsEnabled;
    }
    /**
    * Метод включен ли таймер
    * @return boolean
    */
    public boolean isTimerEnabled() {
        return timerEnabled;
    }
    /**
    * Метод возвращает массив символов
    * @return char[]
    */
    public char[] getLetters() {
        return letters;
    }
    /**
    * Метод возвращает набор букв строкой
    * @return String
    */
    public String getLetterString() {
        return new String(letters);
    }

    /**
     * Установить состояние подсказок
     * @param value значение
     */
    public void setHintsEnabled(boolean value) {
        this.hintsEnabled = value;
    }
    public void setTimerEnabled(boolean value) {
        this.timerEnabled = value;
    }
    /**
     * Установить набор букв (начиная со второй позиции, в пределах А..Я)
     * @param value значение
     */
    public void setLetters(String value) {
        String tmp = Crossword.normalize(value);
        if (letters.length > tmp.length()) {
            tmp.getChars(0, tmp.length(), letters, 1);
        }
        for (int i = 0; i < letters.length; ++i) {
            if (letters[i] < 'А') letters[i] = 'А';
            if (letters[i] > 'Я') letters[i] = 'Я';
        }
    }

    /**
     * Сохранить настройки в хранилище записей
     */
    public void save() {
        String storeName = "cw.conf";
        RecordStore rs = null;
        // Record 1 (see load/save):
        // 0 - sound enabled
        // 1 - vibration enabled
        // 2 - hints enabled
        // 3 - timer enabled
        // 4 - autosave
        // 5 - level
        // Record 2 - letters (offsets from 'А', without the first one)
        byte[] data = new byte[6];
        // Заполняем
        // Включение звука
        if (soundEnabled)
            data[0] = 1;
        else
            data[0] = 0;
        // Включение вибрации
        if (vibrationEnabled)
            data[1] = 1;
        else
            data[1] = 0;
        // Включение подсказок
        if (hintsEnabled)
            data[2] = 1;
        else
            data[2] = 0;
        // Включение таймера
        if (timerEnabled)
            data[3] = 1;
        else
            data[3] = 0;
        // Автосохранение
        if (autoSave)
            data[4] = 1;
        else
            data[4] = 0;
        // Уровень
        data[5] = level;
        char[] tmp = getLetterString().toCharArray();
        for (int i = 0; i < tmp.length; ++i) {
            tmp[i] -= (int)'А'; 
        }
        byte[] data2 = new byte[tmp.length];
        for (int i = 0; i < data2.length; ++i) {
            data2[i] = (byte)tmp[i]; 
        }
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            try {
                rs.setRecord(1, data, 0, data.length);
            } catch(InvalidRecordIDException e) {
                rs.addRecord(data, 0, data.length);
            }
            try {
                rs.setRecord(2, data2, 1, data2.length - 1);
            } catch(InvalidRecordIDException e) {
                rs.addRecord(data2, 1, data2.length - 1);
            }
            rs.closeRecordStore();
        } catch(RecordStoreException e) {
            ; // Ошибки хранилища игнорируются
        }
    }

    /**
     * Загрузка настроек
     */
    public void load() {
        String storeName = "cw.conf";
        RecordStore rs = null;
        byte[] data = null;
        byte[] data2 = null;
        try {
            rs = RecordStore.openRecordStore(storeName, false);
            try {
                data = rs.getRecord(1);
                if (data.length >= 6) {
                    if (data[0] == 0)
                        soundEnabled = false;
                    else
                        soundEnabled = true;
                    if (data[1] == 0)
                        vibrationEnabled = false;
                    else
                        vibrationEnabled = true;
                    if (data[2] == 0)
                        hintsEnabled = false;
                    else
                        hintsEnabled = true;
                    if (data[3] == 0)
                        timerEnabled = false;
                    else
                        timerEnabled = true;
                    if (data[4] == 0)
                        autoSave = false;
                    else
                        autoSave = true;
                    level = data[5];
                }
            } catch(InvalidRecordIDException e) {
                ; // Not exists
            }
            try {
                data2 = rs.getRecord(2);
                char tmp[] = new char[data2.length];
                for (int i = 0; i < data2.length; ++i) {
                    tmp[i] = (char)((int)'А' + (int)data2[i]);
                }
                setLetters(String.valueOf(tmp));
            } catch(InvalidRecordIDException e) {
                ; // Not exists
            }
            rs.closeRecordStore();
        } catch(RecordStoreException e) {
            ; // Ошибки хранилища игнорируются
        }
    }
}
