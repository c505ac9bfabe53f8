import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Тесты на одном запуске MIDlet: каждый начинается в главном меню с настройками
 * по умолчанию и без сохраненных игр.
 */
abstract class PhoneSession {

    @BeforeClass
    public static void startApplication() throws Exception {
        Phone.startToMenu();
    }

    @Before
    public void backToMenu() throws Exception {
        Phone.reset();
    }
}
