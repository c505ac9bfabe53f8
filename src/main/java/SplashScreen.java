/*
 * Shows an image centred on a black full-screen canvas until a key press, a pointer press or a
 * timer ends it. Each of these calls dismiss, which cancels the timer, drops the image and hands
 * control to next.goBack. The timer starts when the canvas becomes visible, not at construction.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends FullCanvas implements ReturnListener {

    private Display display;
    private ReturnListener next;
    private long delay;
    private Timer t = new Timer();
    private Image image;
    
    public SplashScreen(Display display, ReturnListener next, String imageName, long delay) {
        this.display = display;
        this.delay = delay;
        this.next = next;
        try {
            // If loading fails, image stays null and construction still completes.
            image = Image.createImage(imageName);
        } catch(Exception e) {
            System.out.println("Error while opening image: " + e);
            e.printStackTrace();
        }
    }
    protected void keyPressed(int keyCode) {
        dismiss();
    }
    protected void paint(Graphics g) {
        final int screenHeight = getHeight();
        final int screenWidth = getWidth();
        // The clip covers the whole screen, so the black fill clears all of it.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The anchor puts the image's centre at the screen's centre, for example at (88, 104) on a
        // 176x208 screen.
        g.drawImage(image, screenWidth/2, screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
    }
    protected void pointerPressed(int x, int y) {
        dismiss();
    }
    protected void showNotify() {
        // The delay counts in milliseconds from when the canvas becomes visible.
        t.schedule(new TimerTask() {
            public void run() {
                dismiss();
            }
        }, delay);
    }
    protected void dismiss() {
        // Cancelling drops the pending task, so a key-press dismissal isn't followed by the
        // timer's.
        t.cancel();
        image = null;
        next.goBack();
    }
    public void goBack() {
        display.setCurrent(this);
    }
}
