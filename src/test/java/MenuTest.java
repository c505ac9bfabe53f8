/*
 * Checks the main menu's screens: the crossword list built from the entries of mw-2.lst, the help
 * and about forms, and the settings form with its layout field. Menu items are chosen by index: 0
 * Старт, 1 Настройки, 2 Справка, 3 Об игре. Each check ends back on the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends PhoneSession {

    // Старт: строка на каждый кроссворд из mw-2.lst, OTMEHA - назад в меню
    @Test
    public void crosswordListShowsEveryEntry() throws Exception {
        Phone.choose(Phone.app.getMenu(), 0);
        CrosswordList list = Phone.waitFor(CrosswordList.class);
        assertEquals(2, list.size());
        // Each row shows the crossword title, its word count and its width by height; only entry
        // 1's icon is checked, as the cursor icon.
        assertEquals("Разминка (24 сл., 11x10)", list.getString(0));
        assertEquals("Большой кроссворд (40 сл., 17x15)", list.getString(1));
        assertSame(Phone.field(list, "cursorIcon"), list.getImage(1));
        Phone.give(list, "OTMEHA");
        Phone.waitFor(MainMenu.class);
    }

    // Справка и Об игре: OK возвращает в меню
    @Test
    public void helpAndAboutReturnToTheMenu() throws Exception {
        Phone.choose(Phone.app.getMenu(), 2);
        Phone.give(Phone.waitFor(HelpForm.class), "OK");
        Phone.waitFor(MainMenu.class);
        Phone.choose(Phone.app.getMenu(), 3);
        Phone.give(Phone.waitFor(AboutForm.class), "OK");
        Phone.waitFor(MainMenu.class);
    }

    // Настройки: OK применяет, OTMEHA отбрасывает
    @Test
    public void settingsApplyOnOkAndAreDiscardedOnCancel() throws Exception {
        // The first edit turns wrap on and square cells off. getLetterString is expected to return
        // the layout with А put in front.
        SettingsForm form = Phone.editSettings(true, false, "ДЗЛОСХЩ");
        Phone.give(form, "OK");
        Phone.waitFor(MainMenu.class);
        GameSettings settings = Phone.app.getSettings();
        assertTrue(settings.isWrapEnabled());
        assertFalse(settings.isSquareCells());
        assertEquals("АДЗЛОСХЩ", settings.getLetterString());

        form = Phone.editSettings(false, true, "ДИМРФШЬ");
        // Cancel drops all three edits, so the values set by the first OK remain.
        Phone.give(form, "OTMEHA");
        Phone.waitFor(MainMenu.class);
        assertTrue(settings.isWrapEnabled());
        assertFalse(settings.isSquareCells());
        assertEquals("АДЗЛОСХЩ", settings.getLetterString());
    }

    // Раскладка: строчные буквы приводятся к прописным, неупорядоченная не принимается
    @Test
    public void layoutMustBeAscending() throws Exception {
        Phone.give(Phone.editSettings(false, true, "дзлосхщ"), "OK");
        assertEquals("АДЗЛОСХЩ", Phone.app.getSettings().getLetterString());
        // In ДИМРФШЕ the last letter Е comes after Ш, out of alphabetic order, so the layout is
        // rejected. The lowercase layout accepted just before, raised to capitals, stays.
        Phone.give(Phone.editSettings(false, true, "ДИМРФШЕ"), "OK");
        assertEquals("АДЗЛОСХЩ", Phone.app.getSettings().getLetterString());
    }
}
