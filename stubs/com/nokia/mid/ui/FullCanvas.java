// Заглушка для Nokia UI API телефона (com.nokia.mid.ui), которого нет ни в одном
// репозитории: обычный Canvas, показываемый на весь экран.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
