/*
 * Shows the crossword catalogue as an implicit list. The constructor reads a binary resource of
 * entries, looks in each entry's own record store for a saved status and picks a row icon from it.
 * Choosing a row opens a CrosswordCanvas on that entry and passes on the listener and display kept
 * by show. The cancel command hands control back to that listener. When the list is shown again
 * after a game, the icon of the selected row is refreshed from its entry's status.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CrosswordList extends List implements CommandListener {

    private Application app;
    // Список команд
    private static final Command[] commands = { new Command("OTMEHA", Command.EXIT, 2) };
    private Display display;
    private ReturnListener listener;
    private CrosswordCanvas session = null;
    private CrosswordInfo[] entries = null;
    private Image cursorIcon;
    private Image solvedIcon;
    private Image solvedErrorIcon;
    /**
     * Set to 0 while the list is shown and to 1 once a game is started from it.
     */
    private int mode;

    /**
    * Конструктор списка кроссвордов
    * @param app главный класс
    * @param src ресурс со списком кроссвордов
    */
    public CrosswordList(Application app, String src) {
        super("Выбор кроссворда", Choice.IMPLICIT);
        InputStream is = this.getClass().getResourceAsStream(src);
        DataInputStream dis = new DataInputStream(is);
        try {
            cursorIcon = Image.createImage("/img/cur.png");
            solvedIcon = Image.createImage("/img/sol.png");
            solvedErrorIcon = Image.createImage("/img/sol_e.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            // The resource layout is a count byte, then for each entry two UTF strings (store name
            // and title), row and column bytes, and word count and best time ints. The count is a
            // signed byte, so at most 127 entries.
            byte count = dis.readByte();
            entries = new CrosswordInfo[count];
            for (int i = 0; i < count; ++i) {
                entries[i] = new CrosswordInfo();
                entries[i].storeName = dis.readUTF();
                entries[i].title = dis.readUTF();
                entries[i].rows = dis.readByte();
                entries[i].columns = dis.readByte();
                entries[i].wordCount = dis.readInt();
                entries[i].bestTime = dis.readInt();
                // Определяем статус кроссворда
                RecordStore rs;
                try {
                    // Opening with create set to true makes an empty store for a crossword never
                    // played. getRecord(2) then throws InvalidRecordIDException and the status
                    // stays 0.
                    rs = RecordStore.openRecordStore(entries[i].storeName, true);
                    byte [] data;
                    try {
                        data = rs.getRecord(2);
                        // The status is the third byte of record 2, and a shorter record leaves
                        // the default 0.
                        if (data.length >= 3)
                            entries[i].status = data[2];
                    } catch(InvalidRecordIDException e) {
                        ;
                    }
                    rs.closeRecordStore();
                } catch(RecordStoreException e) {
                    System.out.print("Error while working with RS '" + entries[i].storeName + "'\n");
                }
                // For a title X with 20 words, 10 columns and 8 rows the row reads "X (20 сл.,
                // 10x8)".
                String tmp = entries[i].title + " (" + entries[i].wordCount + " сл., "
                           + entries[i].columns + "x" + entries[i].rows + ")";
                Image icon;
                // Status 0 gets the cursor icon, 1 the solved icon and any other value the
                // solved-with-errors icon.
                if (entries[i].status == 0)
                    icon = cursorIcon;
                else if (entries[i].status == 1) {
                    icon = solvedIcon;
                } else {
                    icon = solvedErrorIcon;
                }
                append(tmp, icon);
            }
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        for (int i = 0;i < commands.length;i++) {
            addCommand(commands[i]);
        }
        this.app = app;
    }

    /**
    * Метод показывает список кроссвордов и определяет возврат
    * @param listener кому передать управление по возврате
    * @param display дисплей
    */
    public void show(ReturnListener listener, Display display) {
        // Обновление иконок
        if (session != null) {
            // Only the selected row is refreshed, and entries[index] is the same object given to
            // the CrosswordCanvas, so a status changed on it shows here.
            int index = getSelectedIndex();
            Image icon;
            if (entries[index].status == 0)
                icon = cursorIcon;
            else if (entries[index].status == 1) {
                icon = solvedIcon;
            } else {
                icon = solvedErrorIcon;
            }

                    
            set(index, getString(index), icon);
        }
        this.listener = listener;
        this.display = display;
        mode = 0;
        display.setCurrent(this);
        // The listener is set on each show, as every screen registers its own handler when it
        // becomes current.
        this.setCommandListener(this);
    }

    /**
    * Обработчик действий
    * @param command последнее отданное пользователем распоряжение
    * @param menu меню
    */
    public void commandAction(Command command, Displayable menu) {
        if (command != commands[0]) {
            mode = 1; // Игра
            int index = getSelectedIndex();
            // A new canvas is made for each choice and kept in session, and that non-null session
            // is what lets show refresh an icon later.
            session = new CrosswordCanvas(app, entries[index]);
            session.show(listener, display);
        } else 
            listener.goBack();
    }
}
