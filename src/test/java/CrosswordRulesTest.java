/*
 * Checks the crossword rules through the running MIDlet: cursor moves at the grid edges, letter
 * entry by digit keys, the '#' jump, the filled and solved checks, the solve command and the
 * question form. Each test opens a crossword with Phone.open and drives it by key presses and
 * command labels. It reads or writes the game's private grid and cursor through Phone's reflection
 * helpers. PhoneSession starts every test in the main menu with default settings and no saved
 * games, so the first crossword opens with an empty grid and the cursor at 1,0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class CrosswordRulesTest extends PhoneSession {

    // У края курсор стоит, с "Без границ" переходит на другой край
    @Test
    public void cursorStopsAtTheEdgeOrWrapsWithoutBorders() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        Crossword game = canvas.game;
        // With borders on, LEFT and UP from the start cell 1,0 leave the cursor in place. This
        // crossword is 11x10, so columns run 0 to 10 and rows 0 to 9, and 10,0, 1,9 and 0,1 are
        // edge cells.
        Phone.press(canvas, Canvas.LEFT, 1);
        Phone.press(canvas, Canvas.UP, 1);
        assertEquals("1,0", Phone.cursor(game));
        game.setCursor(10, 0);
        Phone.press(canvas, Canvas.RIGHT, 1);
        assertEquals("10,0", Phone.cursor(game));
        game.setCursor(1, 9);
        Phone.press(canvas, Canvas.DOWN, 1);
        assertEquals("1,9", Phone.cursor(game));
        game.setCursor(0, 1);
        Phone.press(canvas, Canvas.LEFT, 1);
        assertEquals("0,1", Phone.cursor(game));

        // Wrap is switched on through the live settings object, which takes effect without
        // reopening the game; reset turns it off again before the next test.
        Phone.app.getSettings().setWrapEnabled(true);
        game.setCursor(1, 9);
        Phone.press(canvas, Canvas.DOWN, 1);
        assertEquals("1,0", Phone.cursor(game));
        Phone.press(canvas, Canvas.UP, 1);
        assertEquals("1,9", Phone.cursor(game));
        // LEFT from 1,0 wraps to 10,0, and RIGHT from 10,0 comes back to 1,0 rather than 0,0, so
        // the wrap passes over cells the cursor cannot enter.
        game.setCursor(1, 0);
        Phone.press(canvas, Canvas.LEFT, 1);
        assertEquals("10,0", Phone.cursor(game));
        Phone.press(canvas, Canvas.RIGHT, 1);
        assertEquals("1,0", Phone.cursor(game));
        game.setCursor(0, 1);
        Phone.press(canvas, Canvas.LEFT, 1);
        assertEquals("10,1", Phone.cursor(game));
    }

    // Каждая клавиша 2-9 начинает со своей первой буквы и перебирает свои четыре по кругу
    @Test
    public void everyKeyCyclesWithinItsGroup() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        // These are the letters that the first press of keys 2 to 9 gives, in key order: the
        // default layout ДИМРФШЬ with А in front.
        String first = "АДИМРФШЬ";
        for (int key = Canvas.KEY_NUM2; key <= Canvas.KEY_NUM9; key++) {
            char letter = first.charAt(key - Canvas.KEY_NUM2);
            // Key 1 empties cell 1,0 first, so each key starts from an empty cell.
            canvas.keyPressed(Canvas.KEY_NUM1);
            canvas.keyPressed(key);
            assertEquals(letter, Phone.letter(canvas.game, 1, 0));
            canvas.keyPressed(key);
            // A second press gives the next code point; for key 3 that is Д, then Е.
            assertEquals(letter + 1, Phone.letter(canvas.game, 1, 0));
            // The three extra presses make five in all. Presses one to four give letter to
            // letter+3 and the fifth wraps around, so key 9 gives Ь, Э, Ю, Я, then Ь again.
            for (int i = 0; i < 3; i++) {
                canvas.keyPressed(key);
            }
            assertEquals(letter, Phone.letter(canvas.game, 1, 0));
        }
    }

    // '#' с пустой клетки - к следующей пустой по порядку, с заполненной - к ближайшей
    @Test
    public void poundGoesToTheNextEmptyOrTheNearestEmptyCell() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        // This is the game's own user grid, indexed [row][col], so these writes change the game
        // without any key presses.
        char[][] letters = Phone.letters(canvas.game);
        letters[0][2] = 'О';
        letters[0][3] = 'Т';
        // From the empty cell 1,0 the search goes forward in row order. Cells 2,0 and 3,0 are now
        // filled and 4,0 is passed over, so the cursor stops at 5,0.
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals("5,0", Phone.cursor(canvas.game));

        letters[1][3] = 'Р';
        letters[1][4] = 'А';
        // From the filled cell 3,1 the nearest empty cell is wanted instead. Cells 3,0 and 4,1 are
        // filled, so the expected result is 3,2, directly below.
        canvas.game.setCursor(3, 1);
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals("3,2", Phone.cursor(canvas.game));
    }

    // Заполнен - все буквенные клетки не пусты; решен - все совпадают с ответом
    @Test
    public void filledAndSolvedAreCheckedOverLetterCells() throws Exception {
        Crossword game = Phone.open(0).game;
        // A fresh grid is not filled; after the solution is copied in, the grid is both filled and
        // solved.
        assertFalse(game.isFilled());
        Phone.solve(game);
        assertTrue(game.isFilled() && game.isSolved());
        // One wrong letter at row 9, column 6 keeps the grid filled but not solved. Zero marks an
        // empty cell, so writing 0 makes the grid unfilled again.
        Phone.letters(game)[9][6] = 'Я';
        assertTrue(game.isFilled());
        assertFalse(game.isSolved());
        Phone.letters(game)[9][6] = 0;
        assertFalse(game.isFilled());
    }

    // Решен! на незаполненной сетке только сообщает об этом
    @Test
    public void unfilledGridIsNotChecked() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        // The command is given on an empty grid, so the check stops at the not-filled alert and
        // both the game mode and the entry's status stay 0.
        Phone.give(canvas, "Решен!");
        assertEquals("Кроссворд не заполнен", Phone.waitFor(Alert.class).getTitle());
        assertEquals(0, canvas.game.getMode());
        assertEquals(0, ((CrosswordInfo) Phone.field(canvas, "puzzle")).status);
    }

    // Решение с ошибками: статус 2, неверные клетки красные, ввод закрыт, вопросы только для чтения;
    // Очистить возвращает статус 0
    @Test
    public void wrongSolutionLocksTheGridUntilCleared() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        Phone.solve(canvas.game);
        // Only row 0, column 2 differs from the solution, so the grid is filled but wrong.
        Phone.letters(canvas.game)[0][2] = 'Б';
        Phone.give(canvas, "Решен!");
        assertEquals("Решение с ошибками", Phone.waitFor(Alert.class).getTitle());
        CrosswordInfo puzzle = (CrosswordInfo) Phone.field(canvas, "puzzle");
        assertEquals(2, puzzle.status);
        // The third byte of record 2 in store mw2_1 is expected to follow the status, here 2. The
        // painted screen must also contain the colour 0xFFA0A0.
        assertEquals(2, Phone.record("mw2_1", 2)[2]);
        assertTrue(Phone.paint(canvas).contains(Integer.valueOf(0xFFA0A0)));
        // Key 2 would type А into cell 1,0; since the cell keeps its solution letter Р, input is
        // shown to be closed.
        canvas.keyPressed(Canvas.KEY_NUM2);
        assertEquals('Р', Phone.letter(canvas.game, 1, 0));
        canvas.keyPressed(Canvas.KEY_STAR);
        QuestionForm form = Phone.waitFor(QuestionForm.class);
        // No item of the question form may be a TextField, so the answers cannot be edited while
        // the status is 2.
        for (int i = 0; i < form.size(); i++) {
            assertFalse(form.get(i) instanceof TextField);
        }
        Phone.give(form, "OK");

        // Clearing needs OK on the confirm form. Afterwards the status, the mode and the stored
        // status byte are all 0, and the grid is empty.
        Phone.give(canvas, "Очистить");
        Phone.give(Phone.waitFor(ClearConfirmForm.class), "OK");
        assertEquals(0, puzzle.status);
        assertEquals(0, canvas.game.getMode());
        assertEquals(0, Phone.record("mw2_1", 2)[2]);
        assertFalse(canvas.game.isFilled());
    }

    // В сетку попадают только русские буквы ответа; OTMEHA ничего не меняет
    @Test
    public void answersLandOnlyAsRussianLetters() throws Exception {
        CrosswordCanvas canvas = Phone.open(0);
        // Two RIGHT presses move the cursor from 1,0 to 3,0, which lies on the horizontal answer
        // in columns 1 to 3 of row 0.
        Phone.press(canvas, Canvas.RIGHT, 2);
        canvas.keyPressed(Canvas.KEY_STAR);
        QuestionForm form = Phone.waitFor(QuestionForm.class);
        form.topAnswerField.setString("РОТ");
        Phone.give(form, "OTMEHA");
        Phone.waitFor(CrosswordCanvas.class);
        // Cancel must leave columns 1 to 3 of row 0 as three zero chars.
        assertEquals("\0\0\0", new String(Phone.letters(canvas.game)[0], 1, 3));

        canvas.keyPressed(Canvas.KEY_STAR);
        form = Phone.waitFor(QuestionForm.class);
        // Latin R and the digit 0 become spaces and lowercase т becomes Т. Only Т lands, in column
        // 3, and the spaces leave the other cells at 0.
        form.topAnswerField.setString("R0т");
        Phone.give(form, "OK");
        assertEquals("\0\0Т", new String(Phone.letters(canvas.game)[0], 1, 3));
    }

    // Вопрос с картинкой показывает картинку билборда
    @Test
    public void questionWithAPictureShowsIt() throws Exception {
        CrosswordCanvas canvas = Phone.open(1);
        canvas.game.setCursor(2, 6);
        canvas.keyPressed(Canvas.KEY_STAR);
        QuestionForm form = Phone.waitFor(QuestionForm.class);
        assertTrue(Phone.text(form).contains("Звезда, вокруг которой вращается Земля"));
        boolean picture = false;
        for (int i = 0; i < form.size(); i++) {
            // The image is compared by identity with the game's icon 1, so the form must show that
            // same Image object.
            picture |= form.get(i) instanceof ImageItem
                && ((ImageItem) form.get(i)).getImage() == canvas.game.getIcon(1);
        }
        assertTrue(picture);
    }

    // Нормализация: строчные русские - в прописные, прочее - в пробелы
    @Test
    public void normalizeKeepsOnlyRussianCapitals() {
        // Ten chars go in and ten come out. а, б and я are raised to capitals, Ж and Ю stay, and
        // the space, z, 9 and ё each become a space.
        assertEquals("АБЯ ЖЮ    ", Crossword.normalize("абя ЖЮ z9ё"));
    }
}
