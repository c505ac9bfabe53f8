/*
 * Drives a headless MicroEmulator running the real Application MIDlet, so tests can act as a user
 * and inspect the results. start and startToMenu launch or relaunch the MIDlet and set the static
 * app and display fields that the other helpers use. waitFor polls the display for a screen type,
 * and choose, give, dismiss and press deliver the list selections, commands and keys a user would.
 * Private state is read and written by reflection through field, while record and paint expose the
 * record stores and the drawn pixels. Most waits poll every 50 ms for up to 100 rounds, about 5 s.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Телефон для тестов: MicroEmulator без экрана запускает настоящий MIDlet,
 * тест работает с ним, как пользователь - командами и клавишами.
 */
class Phone {

    static Application app;
    static Display display;

    // Запустить MIDlet так, как его запускает телефон. Повторный запуск - новый запуск
    // программы с прежним хранилищем записей; телефон начинает ее с чистыми статическими полями
    static void start() throws Exception {
        // The previous instance is kept so the wait below can tell a new MIDlet from the one still
        // registered.
        Application previous = app;
        if (previous == null) {
            // The first start boots the emulator with the system class loader and an in-memory
            // record store; later starts reuse this emulator and its stores.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Application"});
        } else {
            // On a relaunch, Application's static display field is set to null so the new instance
            // does not inherit the old display; initMIDlet then starts the MIDlet again.
            Field display = Application.class.getDeclaredField("display");
            display.setAccessible(true);
            display.set(null, null);
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(false);
        }
        // Waits until the current MIDlet is an Application other than previous, giving up after
        // 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof Application
                                     && MIDletBridge.getCurrentMIDlet() != previous); i++) {
            Thread.sleep(50);
        }
        app = (Application) MIDletBridge.getCurrentMIDlet();
        // The helpers read display, so it must be bound again to the new instance on every start.
        display = Display.getDisplay(app);
    }

    // Запустить и пропустить заставки клавишей до главного меню
    static MainMenu startToMenu() throws Exception {
        start();
        // Each poll presses key 5 on whatever splash screen is showing, which skips through the
        // chain; waitFor then asserts that the menu is shown.
        for (int i = 0; i < 100 && !(display.getCurrent() instanceof MainMenu); i++) {
            if (display.getCurrent() instanceof SplashScreen) {
                ((SplashScreen) display.getCurrent()).keyPressed(Canvas.KEY_NUM5);
            }
            Thread.sleep(50);
        }
        return waitFor(MainMenu.class);
    }

    // Дождаться экрана заданного типа
    static <T> T waitFor(Class<T> type) throws Exception {
        // Returns as soon as the current screen has the type. Otherwise it fails after about 5 s
        // with a message naming the screen that is shown.
        for (int i = 0; i < 100 && !type.isInstance(display.getCurrent()); i++) {
            Thread.sleep(50);
        }
        assertTrue("на экране " + display.getCurrent() + ", а не " + type.getName(), type.isInstance(display.getCurrent()));
        return type.cast(display.getCurrent());
    }

    // Выбрать пункт списка
    static void choose(List list, int index) {
        // Selects the entry, then calls the list's own commandAction with SELECT_COMMAND on the
        // test thread, so the list subclass must itself be the CommandListener.
        list.setSelectedIndex(index, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    // Отдать команду экрана по ее надписи, как меню телефона: в потоке событий экран
    // снова ставится текущим (в очередь), затем вызывается commandAction
    static void give(final Displayable screen, String label) throws Exception {
        // Commands are searched only among the static Command and Command[] fields declared by the
        // screen's own class, and the first one with a matching label wins.
        for (Field f : screen.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            Object value = f.get(null);
            Command[] commands = value instanceof Command ? new Command[] {(Command) value}
                               : value instanceof Command[] ? (Command[]) value : new Command[0];
            for (int i = 0; i < commands.length; i++) {
                if (commands[i].getLabel().equals(label)) {
                    final Command command = commands[i];
                    final Throwable[] error = new Throwable[1];
                    final CountDownLatch done = new CountDownLatch(1);
                    // The command runs on the event thread after the screen is made current again;
                    // any exception is kept for the test thread.
                    display.callSerially(new Runnable() {
                        public void run() {
                            try {
                                display.setCurrent(screen);
                                ((CommandListener) screen).commandAction(command, screen);
                            } catch (Throwable t) {
                                error[0] = t;
                            }
                            // после того, что команда поставила в очередь
                            display.callSerially(new Runnable() {
                                public void run() {
                                    done.countDown();
                                }
                            });
                        }
                    });
                    // Waits up to 5 s, then rethrows any handler exception as an AssertionError so
                    // the test fails with its cause.
                    assertTrue("команда " + label + " не выполнена", done.await(5, TimeUnit.SECONDS));
                    if (error[0] != null) throw new AssertionError(error[0]);
                    return;
                }
            }
        }
        // Reached only when no static command of the class has the label.
        fail("нет команды " + label);
    }

    // Закрыть сообщение, как пользователь, его командой
    static void dismiss(Alert alert) throws Exception {
        // Displayable's declared getCommandListener is made accessible to fetch the alert's
        // listener, which is then called on the test thread with DISMISS_COMMAND.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        ((CommandListener) listener.invoke(alert)).commandAction(Alert.DISMISS_COMMAND, alert);
    }

    // Открыть кроссворд из списка и дождаться конца загрузки
    static CrosswordCanvas open(int index) throws Exception {
        // Item 0 of the main menu opens the list, and index picks the crossword.
        choose(app.getMenu(), 0);
        choose(waitFor(CrosswordList.class), index);
        CrosswordCanvas canvas = waitFor(CrosswordCanvas.class);
        waitLoaded(canvas);
        return canvas;
    }

    // Дождаться конца загрузки кроссворда
    static void waitLoaded(CrosswordCanvas canvas) throws Exception {
        // Polls the canvas's screenState until it reaches 2, the value the tests treat as loaded;
        // after about 5 s the loop ends without asserting.
        for (int i = 0; i < 100 && ((Integer) field(canvas, "screenState")).intValue() != 2; i++) {
            Thread.sleep(50);
        }
    }

    // Нажать клавишу игрового действия (стрелки)
    static void press(CrosswordCanvas canvas, int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            // getKeyCode maps the game action to the emulated phone's own key code before each
            // press.
            canvas.keyPressed(canvas.getKeyCode(gameAction));
        }
    }

    // Открыть настройки из меню и изменить поля формы
    static SettingsForm editSettings(boolean noBorders, boolean squareCells, String layout) throws Exception {
        // Menu item 1 opens the form. In the options group, index 0 is the no-borders flag and
        // index 1 is square cells. No command is given, so the caller chooses OK or OTMEHA.
        choose(app.getMenu(), 1);
        SettingsForm form = waitFor(SettingsForm.class);
        ChoiceGroup options = (ChoiceGroup) field(form, "optionsGroup");
        options.setSelectedIndex(0, noBorders);
        options.setSelectedIndex(1, squareCells);
        ((TextField) field(form, "layoutField")).setString(layout);
        return form;
    }

    // Вернуть приложение к началу: настройки по умолчанию, без сохраненных игр, главное меню
    static void reset() throws Exception {
        // Defaults are written straight into the live settings object rather than through the
        // form.
        app.getSettings().setWrapEnabled(false);
        app.getSettings().setSquareCells(true);
        app.getSettings().setLetters("ДИМРФШЬ");
        // listRecordStores returns null when no store exists, and the loop condition allows for
        // that; deleting every store drops saved games and stored settings.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        // The list entries already loaded keep their status in memory, so it is zeroed here as
        // well; goBack then returns to the main menu.
        CrosswordInfo[] entries = (CrosswordInfo[]) field(field(app.getMenu(), "crosswordList"), "entries");
        for (int i = 0; i < entries.length; i++) {
            entries[i].status = 0;
        }
        app.getMenu().goBack();
        waitFor(MainMenu.class);
    }

    // Запись хранилища
    static byte[] record(String store, int id) throws Exception {
        // The store is opened without creating it, so a missing store throws. Record ids start at
        // 1, so the tests read records 1 and 2.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        byte[] data = rs.getRecord(id);
        rs.closeRecordStore();
        return data;
    }

    // Нарисовать экран в картинку и вернуть цвета ее точек
    static Set<Integer> paint(CrosswordCanvas canvas) {
        // Paints into an off-screen image of the canvas size and collects its distinct colours.
        // The mask drops alpha so the values compare with 0xRRGGBB literals.
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] pixels = new int[canvas.getWidth() * canvas.getHeight()];
        image.getRGB(pixels, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        Set<Integer> colours = new HashSet<Integer>();
        for (int i = 0; i < pixels.length; i++) {
            colours.add(Integer.valueOf(pixels[i] & 0xFFFFFF));
        }
        return colours;
    }

    // Буквы пользователя и положение курсора кроссворда
    static char[][] letters(Crossword game) throws Exception {
        // The returned array is the game's own grid, indexed [row][col] with 0 for an empty cell,
        // so writes to it change the game state directly.
        return (char[][]) field(game, "userGrid");
    }

    static char letter(Crossword game, int col, int row) throws Exception {
        return letters(game)[row][col];
    }

    /**
     * Formats the cursor as "col,row", the form every test compares with.
     */
    static String cursor(Crossword game) throws Exception {
        return field(game, "cursorCol") + "," + field(game, "cursorRow");
    }

    // Заполнить сетку решением
    static void solve(Crossword game) throws Exception {
        // Copies row by row into the existing user grid arrays instead of replacing them, so the
        // game keeps its references. Both grids must have the same shape.
        char[][] solution = (char[][]) field(game, "solution");
        for (int i = 0; i < solution.length; i++) {
            System.arraycopy(solution[i], 0, letters(game)[i], 0, solution[i].length);
        }
    }

    // Весь текст формы
    static String text(Form form) {
        // Joins the text of the StringItem entries only, with no separators.
        String text = "";
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text += ((StringItem) form.get(i)).getText();
            }
        }
        return text;
    }

    /**
     * Reads a field declared by the runtime class itself, private fields included; inherited
     * fields are not found.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
