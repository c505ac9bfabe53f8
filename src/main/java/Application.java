/*
 * Sets up the MIDlet on its first start by loading the saved game settings and building the
 * settings form, main menu, about and help screens. It also links three splash screens that lead
 * to the menu. The getters give the other screens these shared objects through the Application
 * reference they receive. On destroy the settings are written back, the display is cleared and the
 * platform is notified.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Application extends MIDlet {
    
    private MainMenu menu;
    private AboutForm aboutForm; 
    private SettingsForm settingsForm;
    private HelpForm helpScreen;
    private GameSettings settings;
    /**
     * Static, and null until initialize runs, so it also marks whether the screens were already
     * built.
     */
    private static Display display;
    
    // constructor
    public Application() {
        String locale = this.getAppProperty("MobiLeap-Locale");
        if (locale == null)
            locale = System.getProperty("microedition.locale");
    }
    
    // Метод возвращает главное меню
    public MainMenu getMenu() {
        return menu;
    }
    
    // Метод возвращает экран "Об игре"
    public AboutForm getAboutForm() {
        return aboutForm;
    }
    
    // Метод возвращает экран настроек игры
    public SettingsForm getSettingsForm() {
        return settingsForm;
    }
    
    // Метод возвращает справку
    public HelpForm getHelpScreen() {
        return helpScreen;
    }
    
    // Метод возвращает настройки
    public GameSettings getSettings() {
        return settings;
    }
    
    // Метод инициализирует приложение
    private void initialize() {
        settings = new GameSettings();
        // Settings are loaded before the settings form is built from them, so the form starts from
        // the stored values rather than the defaults.
        settings.load();
        settingsForm = new SettingsForm(settings);
        // The MainMenu constructor also builds the crossword list, which reads its catalogue and
        // opens each crossword's record store.
        menu = new MainMenu(this);
        display = Display.getDisplay(this);
        // The splash screens are linked backwards: s3 is given s2, s2 is given s1 and s1 is given
        // the menu, and the sequence is started from s3.
        SplashScreen s1 = new SplashScreen(display, menu, "/img/splash.png", 10000);
        SplashScreen s2 = new SplashScreen(display, s1, "/img/logo.png", 3000);
        SplashScreen s3 = new SplashScreen(display, s2, "/img/pf-logo.png", 3000);
        s3.goBack();
        aboutForm = new AboutForm();
        helpScreen = new HelpForm();
    }
    
    protected void startApp() {
        // startApp also runs again after a pause, and this check keeps that from rebuilding every
        // screen.
        if (display == null)
            initialize();
    }
    protected void pauseApp(){
        
    }
    protected void destroyApp(boolean unconditional) {
        // Settings are saved before the display is released; storage errors are swallowed inside
        // save.
        settings.save();
        display.setCurrent(null);
        notifyDestroyed();
    }
    public void exit() {
        destroyApp(true);
    }
}
