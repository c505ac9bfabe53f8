/*
 * Walks through start-up from a fresh launch: three SplashScreen instances, advanced by a timer, a
 * pointer press and a key, and then the main menu with its title and five items in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    // Заставки pf-logo, logo и splash (таймер, указатель, клавиша), затем главное меню
    @Test
    public void splashScreensLeadToTheMainMenu() throws Exception {
        Phone.start();
        SplashScreen pfLogo = Phone.waitFor(SplashScreen.class);
        // The first screen is left to its timer, which must switch within 3.5 s. The next screen
        // is left by a pointer press and the third by key 5.
        Thread.sleep(3500);
        SplashScreen logo = Phone.waitFor(SplashScreen.class);
        assertNotSame(pfLogo, logo);
        logo.pointerPressed(10, 10);
        Thread.sleep(300);
        SplashScreen splash = Phone.waitFor(SplashScreen.class);
        assertNotSame(logo, splash);
        splash.keyPressed(Canvas.KEY_NUM5);

        MainMenu menu = Phone.waitFor(MainMenu.class);
        assertEquals("MobileWords N2", menu.getTitle());
        String items = "";
        for (int i = 0; i < menu.size(); i++) {
            items += menu.getString(i) + ";";
        }
        assertEquals("Старт;Настройки;Справка;Об игре;Выход;", items);
    }
}
