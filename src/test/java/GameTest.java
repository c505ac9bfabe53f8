/*
 * Plays the game through the running MIDlet as a user would. It covers drawing and scrolling,
 * input while a crossword loads, cursor moves, letter keys, the '#' jump, the question form,
 * postponing, solving, clearing, and the settings and help screens reached from the game. Tests
 * open crosswords with Phone.open, press keys on the canvas and give commands by label. They then
 * check the game's private fields and the store mw2_1 that the first-crossword tests read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

public class GameTest extends PhoneSession {

    // Сетка с метками, картинками билборда и полосами прокрутки; окно следует за курсором
    @Test
    public void openedCrosswordIsDrawnAndTheViewFollowsTheCursor() throws Exception {
        CrosswordCanvas canvas = Phone.open(1);
        // The drawing must contain all five listed colours at once. Phone.paint strips alpha, so
        // plain 0xRRGGBB values compare.
        assertTrue(Phone.paint(canvas).containsAll(Arrays.asList(
            Integer.valueOf(0xFFD700), Integer.valueOf(0xFF8000), Integer.valueOf(0x80C0FF),
            Integer.valueOf(0xFFE060), Integer.valueOf(0x505050))));
        assertEquals(0, Phone.field(canvas.game, "viewCol"));
        // Sixteen RIGHT presses end at column 15. viewCol is read after a fresh paint and is
        // expected to have moved from 0 to 4.
        Phone.press(canvas, Canvas.RIGHT, 16);
        Phone.paint(canvas);
        assertEquals("15,0", Phone.cursor(canvas.game));
        assertEquals(4, Phone.field(canvas.game, "viewCol"));
    }

    // Пока кроссворд загружается, клавиши и команды игры не действуют и не останавливают телефон
    @Test
    public void keysAndCommandsWaitForTheLoadedCrossword() throws Exception {
        Phone.choose(Phone.app.getMenu(), 0);
        CrosswordList list = Phone.waitFor(CrosswordList.class);
        Phone.choose(list, 0);
        // The canvas is taken from the list's field before loading ends, because Phone.open would
        // wait for the load.
        CrosswordCanvas canvas = (CrosswordCanvas) Phone.field(list, "session");
        // загрузка ждет монитор экрана (animateScroll, setState), пока тест держит его
        synchronized (canvas) {
            canvas.keyPressed(Canvas.KEY_NUM2);
            Phone.give(canvas, "Отложить");
        }
        // After loading, the same canvas is still shown and cell 1,0 is empty, so neither the key
        // nor Отложить took effect.
        Phone.waitLoaded(canvas);
        assertSame(canvas, Phone.waitFor(CrosswordCanvas.class));
        assertEquals(0, Phone.letter(canvas.game, 1, 0));
    }

    // Стрелки переводят курсор по буквенным клеткам, минуя черные
    @Test
    public void arrowsMoveTheCursorOverLetterCells() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        assertEquals("1,0", Phone.cursor(canvas.game));
        // RIGHT goes from 1,0 to 2,0. DOWN then lands on 2,2, passing over 2,1, which is not a
        // letter cell.
        Phone.press(canvas, Canvas.RIGHT, 1);
        assertEquals("2,0", Phone.cursor(canvas.game));
        Phone.press(canvas, Canvas.DOWN, 1);
        assertEquals("2,2", Phone.cursor(canvas.game));
    }

    // Клавиши 2-9 вводят буквы своей группы, 1 очищает клетку
    @Test
    public void digitKeysTypeLetters() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        // Key 3 starts its group at Д and the second press steps to Е; key 1 then sets the cell
        // back to 0.
        canvas.keyPressed(Canvas.KEY_NUM3);
        canvas.keyPressed(Canvas.KEY_NUM3);
        assertEquals('Е', Phone.letter(canvas.game, 1, 0));
        canvas.keyPressed(Canvas.KEY_NUM1);
        assertEquals(0, Phone.letter(canvas.game, 1, 0));
    }

    // '#' - к ближайшей пустой клетке, после проверки с ошибками - к следующей неверной
    @Test
    public void poundJumpsToEmptyThenToWrongCells() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        // Key 2 types А at 1,0, which is still the cursor cell. '#' therefore starts from a filled
        // cell and goes to the nearest empty one, 2,0.
        canvas.keyPressed(Canvas.KEY_NUM2);
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals("2,0", Phone.cursor(canvas.game));

        // Two wrong cells are planted in a full grid, at 8,0 and 5,9. After the failed check, '#'
        // visits them in row order and then wraps back to the first.
        Phone.solve(canvas.game);
        Phone.letters(canvas.game)[0][8] = 'А';
        Phone.letters(canvas.game)[9][5] = 'Б';
        Phone.give(canvas, "Решен!");
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals("8,0", Phone.cursor(canvas.game));
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals("5,9", Phone.cursor(canvas.game));
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals("8,0", Phone.cursor(canvas.game));
    }

    // '*' показывает вопросы через курсор, OK вписывает ответы в сетку
    @Test
    public void questionFormWritesAnswersIntoTheGrid() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        Phone.press(canvas, Canvas.RIGHT, 2);
        canvas.keyPressed(Canvas.KEY_STAR);
        QuestionForm form = Phone.waitFor(QuestionForm.class);
        String text = Phone.text(form);
        // The message argument prints the form text if a check fails. The top part is N1 across
        // with 3 letters and the bottom part is N2 down with 5.
        assertTrue(text, text.contains("N1 по гор. (3 б)") && text.contains("Им едят и говорят"));
        assertTrue(text, text.contains("N2 по вер. (5 б)") && text.contains("Зеленый покров луга"));
        // A lowercase answer is accepted and stored in capitals. ТРАВА fills column 3 from row 0
        // to row 4, so its Т is shared with the last letter of РОТ.
        form.topAnswerField.setString("рот");
        form.bottomAnswerField.setString("ТРАВА");
        Phone.give(form, "OK");
        Phone.waitFor(CrosswordCanvas.class);
        assertEquals("РОТ", new String(Phone.letters(canvas.game)[0], 1, 3));
        String column = "";
        for (int row = 0; row < 5; row++) {
            column += Phone.letter(canvas.game, 3, row);
        }
        assertEquals("ТРАВА", column);
    }

    // Отложить сохраняет буквы, курсор и режим; кроссворд открывается как был
    @Test
    public void postponedGameIsRestored() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        // Key 6 starts its group at Р, typed at 1,0; RIGHT then moves the cursor to 2,0 before
        // postponing.
        canvas.keyPressed(Canvas.KEY_NUM6);
        Phone.press(canvas, Canvas.RIGHT, 1);
        Phone.give(canvas, "Отложить");
        Phone.waitFor(MainMenu.class);
        // Record 2 is expected to read [2, 0, 0], matching cursor column 2, row 0 and status 0.
        // Record 1 holds cell 1,0 at index 1 as the letter's offset from А plus one, so 'Р' gives
        // 17.
        assertEquals("[2, 0, 0]", Arrays.toString(Phone.record("mw2_1", 2)));
        assertEquals('Р' - 'А' + 1, Phone.record("mw2_1", 1)[1]);

        // Reopening brings back both the letter and the cursor from the store.
        canvas = Phone.open(0);
        assertEquals('Р', Phone.letter(canvas.game, 1, 0));
        assertEquals("2,0", Phone.cursor(canvas.game));
    }

    // Решен!: верный кроссворд - статус 1, меню, значок в списке и после нового запуска
    @Test
    public void solvedCrosswordIsMarkedInTheList() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        Phone.solve(canvas.game);
        Phone.give(canvas, "Решен!");
        Alert alert = Phone.waitFor(Alert.class);
        assertEquals("Кроссворд решен", alert.getTitle());
        Phone.dismiss(alert);
        Phone.waitFor(MainMenu.class);
        // After a correct solution the status byte of record 2 is 1.
        assertEquals(1, Phone.record("mw2_1", 2)[2]);

        Phone.choose(Phone.app.getMenu(), 0);
        CrosswordList list = Phone.waitFor(CrosswordList.class);
        // In the list, entry 0 must show the solved icon, and the reopened game is in mode 1.
        assertSame(Phone.field(list, "solvedIcon"), list.getImage(0));
        assertEquals(1, Phone.open(0).game.getMode());

        // Item 4 exits the MIDlet. After a fresh start, entry 0 must still show the solved icon
        // read from the store, and entry 1 the cursor icon.
        Phone.choose(Phone.app.getMenu(), 4);
        Phone.startToMenu();
        Phone.choose(Phone.app.getMenu(), 0);
        list = Phone.waitFor(CrosswordList.class);
        assertSame(Phone.field(list, "solvedIcon"), list.getImage(0));
        assertSame(Phone.field(list, "cursorIcon"), list.getImage(1));
    }

    // Очистить: OTMEHA оставляет буквы, OK очищает сетку
    @Test
    public void clearAsksForConfirmation() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        canvas.keyPressed(Canvas.KEY_NUM2);
        Phone.give(canvas, "Очистить");
        // OTMEHA on the confirm form leaves the А in place; only OK clears the cell.
        Phone.give(Phone.waitFor(ClearConfirmForm.class), "OTMEHA");
        Phone.waitFor(CrosswordCanvas.class);
        assertEquals('А', Phone.letter(canvas.game, 1, 0));
        Phone.give(canvas, "Очистить");
        Phone.give(Phone.waitFor(ClearConfirmForm.class), "OK");
        Phone.waitFor(CrosswordCanvas.class);
        assertEquals(0, Phone.letter(canvas.game, 1, 0));
    }

    // Настройки и Справка из игры возвращают в игру; OK перестраивает поле
    @Test
    public void settingsAndHelpFromTheGameReturnToIt() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        Phone.give(canvas, "Настройки");
        SettingsForm form = Phone.waitFor(SettingsForm.class);
        ((ChoiceGroup) Phone.field(form, "optionsGroup")).setSelectedIndex(1, false);
        Phone.give(form, "OK");
        Phone.waitFor(CrosswordCanvas.class);
        Phone.paint(canvas);
        // The layout is read after a paint, and OK must already have rebuilt it from the new
        // setting.
        Viewport layout = (Viewport) Phone.field(canvas.game, "layout");
        assertNotEquals(layout.getCellWidth(), layout.getCellHeight());

        // Help opened from the game goes back to the same canvas on OK.
        Phone.give(canvas, "Справка");
        Phone.give(Phone.waitFor(HelpForm.class), "OK");
        Phone.waitFor(CrosswordCanvas.class);
    }
}
