import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings persisted in the record store "cw.conf": record 1 holds six flag bytes, record 2 the
 * letters after the first.
 */
public class GameSettings {

    private boolean soundEnabled = false;
    private boolean markersEnabled = true;
    private boolean wrapEnabled = false;
    private boolean squareCells = true;
    private boolean autoSave = true;
    private byte level = 0;
    /**
     * The array is never reallocated, so its length stays 8; setLetters only overwrites it in
     * place.
     */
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
    * Метод включен ли показ меток
    * @return boolean
    */
    public boolean isMarkersEnabled() {
        return markersEnabled;
    }
    /**
    * Метод включен ли переход через края сетки ("Без границ")
    * @return boolean
    */
    public boolean isWrapEnabled() {
        return wrapEnabled;
    }
    /**
    * Метод включены ли квадратные ячейки
    * @return boolean
    */
    public boolean isSquareCells() {
        return squareCells;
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
     * Установить переход через края сетки
     * @param value значение
     */
    public void setWrapEnabled(boolean value) {
        this.wrapEnabled = value;
    }
    public void setSquareCells(boolean value) {
        this.squareCells = value;
    }
    /**
     * Установить набор букв (начиная со второй позиции, в пределах А..Я)
     * @param value значение
     */
    public void setLetters(String value) {
        // Only input of at most 7 characters is copied, starting at index 1, so index 0 always
        // keeps its letter; longer input changes nothing and shorter input leaves the tail as it
        // was.
        String tmp = Crossword.normalize(value);
        if (letters.length > tmp.length()) {
            tmp.getChars(0, tmp.length(), letters, 1);
        }
        // Every letter, old or new, is clamped into А..Я; characters outside that range, such as
        // Ё, become А or Я.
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
        // 1 - markers enabled
        // 2 - wrap enabled
        // 3 - square cells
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
        // Показ меток
        if (markersEnabled)
            data[1] = 1;
        else
            data[1] = 0;
        // Переход через края сетки
        if (wrapEnabled)
            data[2] = 1;
        else
            data[2] = 0;
        // Квадратные ячейки
        if (squareCells)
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
            // Letters are stored as offsets from 'А', for example 'Д' becomes 4; after clamping
            // each offset is 0..31 and fits in a byte.
            tmp[i] -= 'А'; 
        }
        byte[] data2 = new byte[tmp.length];
        for (int i = 0; i < data2.length; ++i) {
            data2[i] = (byte)tmp[i]; 
        }
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            try {
                // On a fresh store setRecord fails and addRecord assigns IDs in order, so record 1
                // must be written before record 2 for the IDs to match load.
                rs.setRecord(1, data, 0, data.length);
            } catch(InvalidRecordIDException e) {
                rs.addRecord(data, 0, data.length);
            }
            try {
                // The first letter is skipped, so the default "АДИМРФШЬ" is saved as 7 bytes; load
                // hands these 7 to setLetters, which fits them back from index 1.
                rs.setRecord(2, data2, 1, data2.length - 1);
            } catch(InvalidRecordIDException e) {
                rs.addRecord(data2, 1, data2.length - 1);
            }
            rs.closeRecordStore();
        } catch(RecordStoreException e) {
            // A failed save leaves stored settings unchanged without any notice.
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
            // Passing false means a missing store throws and is caught below, so all defaults stay
            // in force.
            rs = RecordStore.openRecordStore(storeName, false);
            try {
                data = rs.getRecord(1);
                // A record shorter than 6 bytes is ignored entirely; any nonzero flag byte reads
                // as true.
                if (data.length >= 6) {
                    if (data[0] == 0)
                        soundEnabled = false;
                    else
                        soundEnabled = true;
                    if (data[1] == 0)
                        markersEnabled = false;
                    else
                        markersEnabled = true;
                    if (data[2] == 0)
                        wrapEnabled = false;
                    else
                        wrapEnabled = true;
                    if (data[3] == 0)
                        squareCells = false;
                    else
                        squareCells = true;
                    if (data[4] == 0)
                        autoSave = false;
                    else
                        autoSave = true;
                    // level is taken as stored, with no range check.
                    level = data[5];
                }
            } catch(InvalidRecordIDException e) {
                ; // Not exists
            }
            try {
                data2 = rs.getRecord(2);
                char tmp[] = new char[data2.length];
                for (int i = 0; i < data2.length; ++i) {
                    tmp[i] = (char)('А' + data2[i]);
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
