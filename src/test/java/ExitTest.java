/*
 * Checks that the menu's exit item saves the settings to the cw.conf store and ends the MIDlet,
 * and that the next start reads them back. It does not extend PhoneSession, so it starts the
 * MIDlet itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    // Выход сохраняет настройки и завершает MIDlet; следующий запуск их читает
    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        MainMenu menu = Phone.startToMenu();
        Phone.give(Phone.editSettings(true, false, "ДЗЛОСХЩ"), "OK");
        Phone.waitFor(MainMenu.class);
        Phone.choose(menu, 4);
        // Exit does not finish in step with the test, so the loop polls every 50 ms, for up to 5
        // s, until the current MIDlet is no longer an Application.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof Application; i++) {
            Thread.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Application);
        assertEquals("[0, 1, 1, 0, 1, 0]", Arrays.toString(Phone.record("cw.conf", 1)));
        // Each layout letter is stored as its distance from А: Д is 4, З is 7, and so on up to Щ
        // at 25.
        assertEquals("[4, 7, 11, 14, 17, 21, 25]", Arrays.toString(Phone.record("cw.conf", 2)));

        Phone.startToMenu();
        GameSettings settings = Phone.app.getSettings();
        assertTrue(settings.isWrapEnabled());
        assertFalse(settings.isSquareCells());
        assertEquals("АДЗЛОСХЩ", settings.getLetterString());
        Phone.choose(Phone.app.getMenu(), 4);
        // A second exit with unchanged settings must write the same layout bytes.
        assertEquals("[4, 7, 11, 14, 17, 21, 25]", Arrays.toString(Phone.record("cw.conf", 2)));
    }
}
