/*
 * Shows a crossword on a MIDP canvas, first as a loading screen and then as the playable board.
 * The constructor chooses the menu commands from the puzzle status, sets state 1 and starts a
 * thread whose run builds the Crossword and then switches to state 2. In state 1, paint draws the
 * title and a growing run of grid cells; the pattern comes from setCells and animateScroll
 * advances the run. In state 2, painting, keys and most commands go to the game, and popup screens
 * come back through goBack. screenState is volatile because the loading thread and the UI thread
 * both touch it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class CrosswordCanvas extends Canvas implements CommandListener, ReturnListener, Runnable {
    private Application  application;
    /**
     * Stays null until the loading thread assigns it, so game calls are only made in state 2.
     */
    protected Crossword  game;
    protected Display    display;

    /**
     * Holds the last question form opened from keyPressed.
     */
    private QuestionForm               popup;

    /**
     * True while the loading screen needs a full redraw, which clears it, adds the title and draws
     * all cells shown so far; showNotify sets it again.
     */
    private boolean                    firstPaint;
    /**
     * Of these fields, paint and drawCells use prevOffset and scrollOffset as row-major cell
     * indices bounding the last animation step, with gridArea as the total cell count and cellStep
     * as the growth per step.
     */
    private int                        scrollStep, scrollLimit, prevOffset, scrollOffset, gridArea, cellStep, originX, originY, cellSize;
    /**
     * Set when settings are opened, so the next state-2 paint lays the board out again.
     */
    private boolean				       resizePending;
     
    private CrosswordInfo				puzzle = null;
    private char cells[][] = null;
    
    static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    /**
     * Holds 1 while loading and 2 once the game is ready.
     */
    private volatile int screenState;

    private ReturnListener returnTo;

    /**
     * commandAction tells these commands apart by index, so reordering the array changes their
     * behaviour.
     */
    private static final Command menuCommands[] = {new Command("Настройки",Command.SCREEN,1), new Command("Отложить",Command.BACK,1), new Command("В меню",Command.BACK,1), new Command("Очистить",Command.SCREEN,3), new Command("Справка",Command.HELP,4), new Command("Решен!",Command.SCREEN,5)};

    CrosswordCanvas(Application app, CrosswordInfo info) {
        application = app;
        
        puzzle = info;
        game = null;

        popup = null;

        resizePending = false;
        
        for(int i = 0; i < menuCommands.length; i++) {
        	// A finished puzzle drops "Отложить" and "Решен!", so status 1 gives commands 0, 2, 3
        	// and 4; an unfinished one drops only "В меню".
        	if(info.status != 0) {
        		if(i != 1 && i != 5)
        			addCommand(menuCommands[i]);
        	} else {
        		if(i != 2)
        			addCommand(menuCommands[i]);
        	}
        }

        firstPaint = true;

        // State 1 is set before the thread starts, so keys and game commands are ignored until
        // loading ends.
        setState(1);
        
        (new Thread(this)).start();
    }

    /**
     * Runs on its own thread so the UI can paint the loading screen meanwhile.
     */
    public void run() {
        BitmapFont defaultFont, numeralFont;
        defaultFont = new BitmapFont("/img/font_7x8.png", 32, 16, 'А', 8, 7, false);
        numeralFont = new BitmapFont("/img/numbers_5.png", 10, 10, '0', 4, 5, false);

        // The resource path comes from the store name, so "abc" gives "/crwds/abc.res".
        game = new Crossword("/crwds/"+puzzle.storeName+".res", getWidth(), getHeight(), defaultFont, numeralFont, application.getSettings(), this);
        game.layoutBoard(getWidth(), getHeight());

        // The switch to state 2 comes only after game is assigned and laid out, so handlers that
        // check the state never see a null game.
        setState(2);
        
        repaint();
    }

    public void commandAction(Command c, Displayable d) {
        // Пока кроссворд загружается, команды игры не действуют
        if(screenState != 2 && c != menuCommands[0] && c != menuCommands[4])
            return;
        if(c == menuCommands[0]) {
            // Makes the next state-2 paint recompute the board, so settings changes take effect
            // after the form closes.
            resizePending = true;
            application.getSettingsForm().show(this, display);
        }
        if(c == menuCommands[1]) {
			game.save();
			returnTo.goBack();
        }
        if(c == menuCommands[2]) {
			game.save();
			returnTo.goBack();
        }
        if(c == menuCommands[3]) {
            ClearConfirmForm popup;
			popup = new ClearConfirmForm(game, "Подтверждение", "Вы действительно хотите очистить кроссворд?", puzzle);
			popup.show(this, display);
        }
        if(c == menuCommands[4]) {
            application.getHelpScreen().show(this, display);
        }
        if(c == menuCommands[5]) {
            // The solution is only checked once every cell is filled; the result becomes both the
            // game mode and the puzzle status, 1 for solved and 2 for errors.
            if(game.isFilled()) {
                if(game.isSolved()) {
                    Alert popup;
					game.setMode((byte) 1);
					game.save();
                
					popup = new Alert("Кроссворд решен", "Поздравляем, кроссворд решен абсолютно верно!", null, AlertType.INFO);
					puzzle.status = 1;
					popup.setTimeout(Alert.FOREVER);
					// The menu is made current before the alert, so dismissing the alert leaves
					// the menu behind rather than the canvas.
					display.setCurrent(application.getMenu());
					display.setCurrent(popup);
                } else {
                    Alert popup;
					game.setMode((byte) 2);
					game.save();
                
					popup = new Alert("Решение с ошибками", "В решении кроссворда присутствуют ошибки. Вы можете их посмотреть, но изменение недоступно.", null, AlertType.WARNING);
					puzzle.status = 2;
					popup.setTimeout(Alert.FOREVER);
					display.setCurrent(popup);
                }
            } else {
                Alert popup;
    
                popup = new Alert("Кроссворд не заполнен", "В кроссворде имеются незаполненные клетки.", null, AlertType.INFO);
                popup.setTimeout(Alert.FOREVER);
                display.setCurrent(popup);

            }
        }
    }    

    protected void keyPressed(int keyCode) {
        // Пока кроссворд загружается, клавиши не действуют
        if(screenState != 2)
            return;
        // Digit keys type into the grid only in mode 0; in other modes they fall through to the
        // navigation handling below.
        if(!(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 && game.getMode() == 0)) {
            if(keyCode != Canvas.KEY_STAR && getGameAction(keyCode) != Canvas.FIRE) {
                // In mode 0, # jumps to the nearest empty cell; in other modes it steps to the
                // next wrong cell.
                if(keyCode == Canvas.KEY_POUND) {
                    if(game.getMode() == 0)
                        game.jumpToNearestEmpty();
                    else
                        game.nextWrongCell();
                } else {
                    switch(getGameAction(keyCode)) {
                        case Canvas.LEFT:
                            game.moveLeft();
                        break;
                        case Canvas.RIGHT:
                            game.moveRight();
                        break;
                        case Canvas.UP:
                            game.moveUp();
                        break;
                        case Canvas.DOWN:
                            game.moveDown();
                        break;
                    }
                }
            } else {
                // Star or FIRE opens a question form for the current mode.
                popup = new QuestionForm(game, game.getMode());
                popup.show(this, display);
            }
        } else {
            game.typeKey(keyCode);
        }
        
        repaint();
        // Forces the redraw to finish before the next key is handled.
        serviceRepaints();
    }
    
    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * Must be called before any command is handled, because commandAction and goBack use display
     * and returnTo.
     */
    public void show(ReturnListener rl, Display disp) {
        display = disp;
        returnTo = rl;
        
        display.setCurrent(this);

        setCommandListener(this);
    }
	
    public void paint(Graphics g) {
        if(screenState == 1) {
            if(firstPaint) {
                // A full redraw lays out the grid, fills the background and title, then restores
                // cells [0, prevOffset) before the newest step is drawn.
                computeLayout();
                g.setColor(0xB36EFC);
                g.fillRect(0, 0, getWidth(), getHeight());

                g.setColor(0xA00000);
                g.setFont(font);
                g.drawString(puzzle.title, getWidth()/2, 1, Graphics.TOP | Graphics.HCENTER);

                drawCells(g, 0, prevOffset);
                firstPaint = false;
            }
    
            drawCells(g, prevOffset, scrollOffset);
        }
        
        if(screenState == 2) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            
            if(resizePending) {
                resizePending = false;

                game.layoutBoard(getWidth(), getHeight());
            }
            game.paint(g);
        }
    }
    
    public void goBack() {
        display.setCurrent(this);
        setCommandListener(this);
        repaint();
        serviceRepaints();
    }

    final synchronized void setState(int newState) {
        screenState = newState;
    }

    /**
     * Grows cellSize until the grid, with one pixel between cells, no longer fits below the title
     * line, then steps back one. With width 128 and 10 columns, size 12 gives originX -1, so 11 is
     * kept and originX is 4.
     */
    public void computeLayout() {
        int width, height;

        width = getWidth();
        height = getHeight() - (font.getHeight() + 2);
        
        cellSize = 0;
        
        do {
            cellSize++;
            originX = (width - (cellSize+1)*puzzle.columns)/2;
            originY = ((height - (cellSize+1)*puzzle.rows)/2) + font.getHeight() + 2;
        } while(originY > font.getHeight()+2 && originX >= 0);
        
        cellSize--;
        
        originX = (width - (cellSize+1)*puzzle.columns)/2;
        originY = ((height - (cellSize+1)*puzzle.rows)/2) + font.getHeight() + 2;

        gridArea = puzzle.columns * puzzle.rows;
        // Rounded down: a 15x15 grid with bestTime 40 gives 225/45 = 5 cells per step.
        cellStep = gridArea / (puzzle.bestTime+5);
        
        scrollStep = 10;
        scrollLimit = 80;
        scrollOffset = 0;
        prevOffset = 0;
    }

    /**
     * Nonzero entries are drawn white and zeros black; until this is called, drawCells draws
     * nothing.
     */
    public void setCells(char[][] cells) {
		this.cells = cells;
	}

    /**
     * Widens the visible run by cellStep, capped at gridArea, repaints at once and then waits 10
     * ms on this object's monitor.
     */
    public synchronized void animateScroll(int delay) {
        prevOffset = scrollOffset;

        scrollOffset += cellStep;
        if(scrollOffset > gridArea)
            scrollOffset = gridArea;
        
        repaint();
        serviceRepaints();
        
        try {
            synchronized(this) {
                wait(10);
            }
        } catch(Exception e) {
        }
    }

    // Draws the cells whose row-major index lies in [from, to)
    private void drawCells(Graphics g, int from, int to) {
        // With 10 columns, from 15 and to 25 draw row 1, columns 5 to 9, then row 2, columns 0 to
        // 4.
        int i, j, index;
        
        index = 0;

        if(cells == null) return;
        
        for(i = 0; i < puzzle.rows && index < to; i++) {
            for(j = 0; j < puzzle.columns && index < to; j++, index++) {
                if(index >= from) {
                    if(cells[i][j] != 0) {
    					g.setColor(0xFFFFFF);
                    } else {
    				    g.setColor(0x000000);
                    }
                    g.fillRect(originX + j*(cellSize+1), originY + i*(cellSize+1), cellSize, cellSize);
                }
            }
        }
    }

    /**
     * Forces a full redraw of the loading screen whenever the canvas becomes visible again.
     */
    protected void showNotify() {
        firstPaint = true;
        repaint();
    }
}
