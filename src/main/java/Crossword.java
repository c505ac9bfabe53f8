import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds one crossword: the solution, the player's input, question numbers, clues, the cursor and
 * the scroll window. It loads from a resource, draws itself and keeps progress in RMS under
 * storeName. All grids are indexed [row][col]; solution 0 marks a block cell and userGrid 0 an
 * empty one.
 */
class Crossword {

    // Отрисовщик, которому передаются сетка и ход загрузки
    CrosswordCanvas listener;
    
    // Ссылка на настройки
    private GameSettings settings; 
    
    // Раскладка клавиатуры: первые буквы групп для клавиш.
    // Массив используется начиная с индекса 1
    private char[] alphabet;
    
    // Координатное преобразование для растеризации
    private Viewport layout; 
    
    // Растры букв и букв-подсказок (битовые фонты)
    private BitmapFont glyphFont, hintFont;
    
    // Цвета пространства сетки кроссворда
    private int gridColor, bgColor, cursorColor, cellColor;
    
    // Цвета полос прокрутки
    private int scrollBg, scrollColor;
    
    // Параметры полос прокрутки
    private int barPadding, barThickness;
    
    // Имя сохраненной игры
    private String storeName;
    
    // Заголовок кроссворда
    private String title;
        
    // Размеры сетки кроссворда
    private int cols, rows;
    
    // Положение курсора ввода на сетке
    private int cursorCol, cursorRow;
    
    // Размеры окна вывода (не Canvas)
    private int viewWidth, viewHeight;
    
    // Пересчитываемые размеры и положение окна
    // при горизонтальной и вертикальной прокрутке
    private int viewCol, viewRow, visibleCols, visibleRows;
    
    // Смещения растра буквы в квадратном гнезде сетки кроссворда
    private int glyphX, glyphY;
   
    // Таблица пользовательских значений. Если элемент > 0, считается,
    // что пользователь заполнил данную позицию
    private char userGrid[][] = null;
    
    // Таблица оригинальных значений букв для всего кроссворда
    private char solution[][] = null;
    
    // Таблица номеров вопросов
    private byte numbers[][] = null;
    
    // Количество меток
    private int markersCount; 
    
    // Метки
    private MapTile markers[] = null;
    
    // Иконки билборда
    private MapTile icons[] = null;
    
    // Количество иконок для этого кроссворда
    private int iconsCount; 
    
    // Количество вопросов каждого из направлений
    private int verticalCount; 
    private int horizontalCount;
    
    // Информация о вопросах
    private Question verticalClues[] = null; 
    private Question horizontalClues[] = null;    
    
    // Режим отображения: обычный или подсказка 
    private byte mode;
    
    // Прочитать сетку с символами
    private char[][] readGrid(DataInputStream dis) {
        // This assigns the solution field directly as well as returning it.
        try {
            // Таблица, 
            solution = new char[rows][cols];
            
            // Количество прочитанных элементов
            int cellCount = cols * rows;
            
            // Текущий счетчик элементов
            int i = 0, j = 0;
            
            // The grid comes as one UTF string, row by row. It must hold at least rows*cols
            // characters; any further ones are ignored. '0' marks a block cell and is stored as
            // char 0.
            char[] gridText = dis.readUTF().toCharArray();
            for (int k = 0; k < cellCount; k++) {
                char c = gridText[k];
                // Одномерный счетчик перекладываем в двумерные с и y
                j = k / cols;
                // Example with cols = 5: k = 7 gives row j = 1 and column i = 2.
                i = k - j * cols;
                // Символ '0' означает пустую ячейку
                if (c == '0') {
                    solution[j][i] = 0;
                } else {
                    solution[j][i] = c;
                }
            }
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
        
        return solution;
    }
    
    // Прочитать сетку с номерами (побайтно)
    private byte[][] readNumbers(DataInputStream dis) {
        // Прочитанная таблица
        byte[][] grid = null;
        try {
            // Таблица
            grid = new byte[rows][cols];
            
            // Количество прочитанных элементов
            int cellCount = cols * rows;
            
            // Текущий счетчик элементов
            int i = 0, j = 0;
            
            for (int k = 0; k < cellCount; k++) {
                // Одномерный счетчик перекладываем в двумерные с и y
                j = k / cols;
                i = k - j * cols;
                // One signed byte per cell, row by row; 0 means the cell carries no question
                // number.
                grid[j][i] = dis.readByte();
            }
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
        
        return grid;
    }
    // Прочитать иконки для билборда
    private MapTile[] readIcons(DataInputStream dis) {
        try {
            // Количество иконок
            iconsCount = dis.readInt();
            
            // Создать массив из заданного количества
            icons = new MapTile[iconsCount];
            
            // Заполнить массив из считываемых записей в поток данных
            for (int i = 0; i < iconsCount; i++) {
                icons[i] = new MapTile(dis);
                listener.animateScroll(10);
            }
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
        
        return icons;
    }
    
    // Прочитать метки
    private MapTile[] readMarkers(DataInputStream dis) {
        try {
            // Количество меток
            markersCount = dis.readInt();   
            
            // Создать массив из заданного количества
            markers = new MapTile[markersCount];
            
            // Заполнить массив из считываемых записей в поток данных
            for (int i = 0; i < markersCount; i++) {
                markers[i] = new MapTile(dis);
                // Шаг отображения хода загрузки
                listener.animateScroll(10);
            }
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
        
        return markers;
    }
           
    //Прочитать вопросы по вертикали
    private Question[] readVerticalClues(DataInputStream dis) {
        try {
            // Количество вопросов
            verticalCount = dis.readInt();   
            
            // Создать массив из заданного количества
            verticalClues = new Question[verticalCount];    
            
            // Заполнить массив из считываемых записей в поток данных
            for (int i = 0; i < verticalCount; i++) {                
                verticalClues[i] = new Question(dis);
            }
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
        
        return verticalClues;
    }
    
    // Прочитать вопросы по горизонтали
    private Question[] readHorizontalClues(DataInputStream dis) {
        try {
            // Количество вопросов
            horizontalCount = dis.readInt();   
            
            // Создать массив из заданного количества
            horizontalClues = new Question[horizontalCount];    
            
            // Заполнить массив из считываемых записей в поток данных
            for (int i = 0; i < horizontalCount; i++) {                
                horizontalClues[i] = new Question(dis);
            }
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
        
        return horizontalClues;
    }
        
    // Загрузить кроссворд из ресурса
    public Crossword(String location, 
                     int viewWidth, int viewHeight, 
                     BitmapFont glyphFont, BitmapFont hintFont, 
                     GameSettings settings,
                     CrosswordCanvas canvas) {
        // Установим ссылку на отрисовщик
        this.listener = canvas;
        
        // Параметры вывода полос прокрутки
        barThickness = 2;
        // These values give scrollbarSize() = 2 * 1 + 2 = 4 pixels.
        barPadding = 1;
        
        // Нормальный режим
        mode = 0;
        
        // Перехват исключений
        try { 
            
            // Инициализация потока данных
            InputStream is = getClass().getResourceAsStream(location);
            
            // Ссылка на сам поток данных
            DataInputStream dis = new DataInputStream(is);
        
            // Имя игры для MIDP (и любой другой)
            storeName  = dis.readUTF();   
                        
            // Заголовок кроссворда
            title = dis.readUTF();
        
            // Количество строк и столбцов
            rows = dis.readByte();
            // rows comes before cols in the stream. Both are signed bytes, so a grid has at most
            // 127 rows and 127 columns.
            cols = dis.readByte();        
            
            // Начальная позиция курсора в сетке кроссворда
            cursorCol = dis.readByte();
            // The cursor is read column first, then row, which is the reverse of the size order.
            cursorRow = dis.readByte();            
            
            // Цвета оформления сетки кроссворда
            bgColor = dis.readInt();
            // Colors are 32-bit ints passed to Graphics.setColor, which uses only the low 24 bits
            // as RGB.
            gridColor = dis.readInt();
            cellColor = dis.readInt();
            cursorColor = dis.readInt();
            
            // Цвета полос прокрутки  
            scrollBg = dis.readInt();
            scrollColor = dis.readInt();   
            
            // Размеры и смещения окна не Canvas                       
            layout = new Viewport(); 
            
            // Ссылка на настройки
            this.settings = settings; 
            
            // Узнаем раскладку клавиатуры
            alphabet = settings.getLetters();                                
            
            // Прочитать сетку кроссворда
            solution = readGrid(dis);  
            
            // Передать сетку отрисовщику
            listener.setCells(solution);      
                   
            // Строчка для отрисовщика
            listener.animateScroll(10);
           
            numbers = readNumbers(dis);
            // Строчка для отрисовщика
            listener.animateScroll(10);
            
            // The stream must be read in exactly this order: name, title, sizes, cursor, colors,
            // letter grid, number grid, markers, icons, vertical and horizontal questions.
            // readMarkers and readIcons fill the fields and counts themselves, so their return
            // values are not needed.
            readMarkers(dis);
            // Строчка для отрисовщика
            listener.animateScroll(10);
            readIcons(dis);    
            // Строчка для отрисовщика
            listener.animateScroll(10);
            // Вопросы по вертикали
            readVerticalClues(dis);
            // Строчка для отрисовщика
            listener.animateScroll(10);
            // Вопросы по горизонтали
            readHorizontalClues(dis);
            // Строчка для отрисовщика
            listener.animateScroll(10);
            // Массив символов пользователя, изначально весь 0x0000
            userGrid = new char[rows][cols];            
            
            // Чтение сохраненной игры
            load();
                               
            // Строчка для отрисовщика
            listener.animateScroll(10);
            // Установить растры для отрисовки
            this.glyphFont = glyphFont;
            // The fonts must be set before layoutBoard, which measures cells from them. userGrid
            // must already be allocated because load() writes into it.
            this.hintFont = hintFont;

            // Расчет прокруток
            layoutBoard(viewWidth, viewHeight);
            
            // Подготовим метки для показа
            for (int i = 0; i < markersCount; i++) {
                // This runs after layoutBoard, so the shared Viewport already holds cell size and
                // offsets.
                markers[i].setViewTransform(layout);
            }            
            // Подготовим иконки билборда
            for (int i = 0; i < iconsCount; i++) {
                icons[i].setViewTransform(layout);
            }                    
            
            // Ручной сдвиг курсора в случае, если он находится в ячейке 
            // нулевой активности
            if (solution[cursorRow][cursorCol] == 0) {
                // The check runs after load(), so a restored cursor on a block cell is moved too.
                // When userGrid there is 0, jumpToNearestEmpty hands over to nextEmptyCell.
                jumpToNearestEmpty();
            }

            // Закрыть поток данных
            dis.close();
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
    }
    
    
    // Перерисовать экран согласно данным 
    public void paint(Graphics painter) {
        // Подстраиваем отображение по ширине/высоте, если
        // курсор сместился влево/вверх на 1 клетку или вправо/вниз
        if (viewCol >= cursorCol) {
            // One cell of context stays left of the cursor: when the cursor reaches the first
            // visible column, the window starts one column before it.
            viewCol = cursorCol - 1;
        }
        
        // Обрезаем нулевые гнезда
        if (viewCol < 0) {
            viewCol = 0;
        }
        
        // Если курсор смещается, чтобы не потерять информацию о
        // следующих нижних/правых клетках, сдвигаем окно
        // на один кадр
        if (viewCol + (visibleCols-1) <= cursorCol) {
            // The same happens on the right: when the cursor reaches the last visible column it
            // becomes second to last. Example with visibleCols = 5, viewCol = 2 and cursorCol = 6:
            // since 2 + 4 <= 6, viewCol becomes 6 - 3 = 3 and columns 3..7 show.
            viewCol = cursorCol - (visibleCols-2);
        }
        
        // Обрезаем гнезда, которых нет за сеткой кроссворда
        if (viewCol > cols - visibleCols) {
            // The upper clamp comes last so the window never runs past the grid. When visibleCols
            // equals cols this pins viewCol to 0.
            viewCol = cols - visibleCols;
        }
                
        // Подстраиваем отображение по ширине/высоте, если
        // курсор сместился влево/вверх на 1 клетку или вправо/вниз
        if (viewRow >= cursorRow) {
            // Rows follow the same rules as the column case above.
            viewRow = cursorRow - 1;
        }
        
        // Обрезаем нулевые гнезда
        if (viewRow < 0) {
            viewRow = 0;
        }
        
        // Если курсор смещается, чтобы не потерять информацию о
        // следующих нижних/правых клетках, сдвигаем окно
        // на один кадр
        if (viewRow + (visibleRows-1) <= cursorRow) {
            viewRow = cursorRow - (visibleRows-2);
        }
        
        // Обрезаем гнезда, которых нет за сеткой кроссворда
        if (viewRow > rows - visibleRows) {
            viewRow = rows - visibleRows;
        }
        
        // Очистить экран цветом фона
        painter.setColor(bgColor);
        // The +1 covers the closing border line, because drawRect covers width + 1 pixels: 5 cells
        // of 12 px need 61 px.
        painter.fillRect(layout.getOffsetX(), layout.getOffsetY(), 
                         visibleCols*layout.getCellWidth()+1, visibleRows*layout.getCellHeight()+1);
        
        // Метки рисуем на экране
        if (settings.isMarkersEnabled()) {
            for (int i = 0; i < markersCount; i++) {
                markers[i].draw(painter, viewCol, viewRow, visibleCols, visibleRows);
            }
        }
        // Картинки билборда рисуем на экране
        for (int i = 0; i < iconsCount; i++) {
            icons[i].draw(painter, viewCol, viewRow, visibleCols, visibleRows);
        }
        
        // Рисуем гнезда клеток поля согласно данным за один проход
        for (int row = 0; row < visibleRows; row++) {
            for (int col = 0; col < visibleCols; col++) {
                
                // Вспомогательные переменные для X и Y по сетке кроссворда
                int x = viewCol + col;
                // x and y are grid coordinates; col and row are cell positions inside the visible
                // window.
                int y = viewRow + row;
                
                // Если в ячейке (x,y) решения значение ненулевое,
                // заполним фоном ячейку
                if (solution[y][x] > 0) {                    
                    // Если это ячейка курсора, заполняем курсорным цветом
                    if (x == cursorCol && y == cursorRow) {
                        painter.setColor(cursorColor);    
                        // The fill is inset by 1 and shrunk by 1 so it stays inside the border
                        // that drawRect adds afterwards.
                        painter.fillRect(col * layout.getCellWidth() + 1 + layout.getOffsetX(),
                                         row * layout.getCellHeight() + 1 + layout.getOffsetY(),
                                         layout.getCellWidth()-1, layout.getCellHeight()-1);
                        
                    } else {
                        // Если не присутствует подсказка фоном к букве, 
                        // заполняем ячейку фоновым цветом
                        if (!settings.isSoundEnabled()) {
                            painter.setColor(cellColor);   
                            painter.fillRect(col * layout.getCellWidth() + 1 + layout.getOffsetX(),
                                             row * layout.getCellHeight() + 1 + layout.getOffsetY(),
                                             layout.getCellWidth()-1, layout.getCellHeight()-1);
                        }
                        
                        // В режиме проверки при некорректном значении 
                        // на гнезде - рисуем красным фоном
                        if ((mode > 0) && (userGrid[y][x] != solution[y][x])) {
                            // In hint mode the mismatch color goes over the cell color; an empty
                            // cell also counts as a mismatch.
                            painter.setColor(0x00FFA0A0);   
                            painter.fillRect(col * layout.getCellWidth() + 1 + layout.getOffsetX(),
                                             row * layout.getCellHeight() + 1 + layout.getOffsetY(),
                                             layout.getCellWidth()-1, layout.getCellHeight()-1);
                        }
                    }
                    // Рисуем рамку
                    painter.setColor(gridColor);
                    painter.drawRect(col * layout.getCellWidth() + layout.getOffsetX(),
                                     row * layout.getCellHeight() + layout.getOffsetY(),
                                     layout.getCellWidth(), layout.getCellHeight());
                    
                    // Если mode равен 0, рисуем букву кроссворда, иначе - корректное
                    // значение
                    if (mode == 0) {    
                        // Рисуем букву. Если 0, значит клетка не заполнена
                        if (userGrid[y][x] > 0) {
                            // Font frames are indexed from baseChar, so the letter code minus
                            // baseChar picks the glyph.
                            glyphFont.drawFrame(painter, userGrid[y][x] - glyphFont.baseChar, 
                                        // Смещение координат в рамки сетки
                                        col * layout.getCellWidth() + glyphX + 1 + layout.getOffsetX(), 
                                        row * layout.getCellHeight() + glyphY + layout.getOffsetY());
                        }
                    } else {
                        // Или рисуем корректное значение
                        glyphFont.drawFrame(painter, solution[y][x] - glyphFont.baseChar, 
                                    // Смещение координат в рамки сетки
                                    col * layout.getCellWidth() + glyphX + 1 + layout.getOffsetX(), 
                                    row * layout.getCellHeight() + glyphY + layout.getOffsetY());
                    }
                    
                    // Рисуем номер вопроса
                    if (numbers[y][x] > 0) {
                        
                        // Конвертируем в строку байт
                        String s = Integer.toString(numbers[y][x]);
                                      
                        // The number sits at the top of the cell; glyphY keeps the letter below
                        // it.
                        hintFont.drawString(painter, s, 
                                            col * layout.getCellWidth() + layout.getOffsetX(), 
                                            row * layout.getCellHeight() + 1 + layout.getOffsetY());
                    }
                }
            }
        }

        // Рисуем полосы прокрутки
        int gridHeight = visibleRows * layout.getCellHeight() + 1;
        int gridWidth = visibleCols * layout.getCellWidth() + 1;
        
        // The horizontal bar lies under the grid and the vertical one to its right. The square
        // where they meet is filled separately below.
        drawHorizontalScroll(painter, layout.getOffsetX(), 
                             layout.getOffsetY() + gridHeight, 
                             gridWidth, cols, viewCol, visibleCols);
        drawVerticalScroll(painter, layout.getOffsetX() + gridWidth, 
                             layout.getOffsetY(), 
                             gridHeight, rows, viewRow, visibleRows);
        
        painter.setColor(scrollColor);
        // The corner is a scrollColor square scrollbarSize() wide with an inner barThickness
        // square of scrollBg.
        painter.fillRect(layout.getOffsetX() + gridWidth, 
                         layout.getOffsetY() + gridHeight, 
                            scrollbarSize(), scrollbarSize());
        
        painter.setColor(scrollBg);
        painter.fillRect(layout.getOffsetX() + gridWidth + barPadding, 
                         layout.getOffsetY() + gridHeight + barPadding, 
                            barThickness, barThickness);
    }
    
    // Поместить курсор в заданные координаты на поле (вход. не Canvas)
    public void setCursor(int col, int row) {
        
        // Установить столбец
        if (col < 0) {
            // Each coordinate is clamped into the grid on its own; block cells are not avoided
            // here.
            cursorCol = 0;
        } else
            if (col >= cols) {
                cursorCol = cols - 1;
            } else {
                cursorCol = col;
            }
        
        // Установить строку
        if (row < 0) {
            cursorRow = 0;
        } else
            if (row >= rows) {
                cursorRow = rows - 1;
            } else {
                cursorRow = row;
            } 
    }
    
    // Переместить курсор в ближайшую к текущей пустую ячейку на свободное место
    public void jumpToNearestEmpty() {     
        // Флаг успеха
        boolean success = false;    
        
        // Если в текущей позиции не 0, ищем ближайшее 
        if (userGrid[cursorRow][cursorCol] > 0) {
            // Координаты ячейки, куда можно перейти
            int yGoal = 0, xGoal = 0, dist = 0, minDist = rows*rows + cols*cols;
            
            // Цикл по строкам и столбцам
            for (int r = 0; r < rows; r++) {
                // The search covers the whole grid for the letter cell without input at the
                // smallest squared distance; ties go to the first found in row order. minDist
                // starts above any possible distance, so any candidate wins. If none exists, the
                // cursor stays put.
                for (int c = 0; c < cols; c++) {
                    if ((solution[r][c] > 0) && (userGrid[r][c] == 0)) {
                        // Если найдено значение, вычислить его "квадрат" расстояния до
                        // курсора
                        dist = (cursorCol - c) * (cursorCol - c) +
                               (cursorRow - r) * (cursorRow - r);
                        
                        // Если это минимальное значение, запомнить положение
                        if (dist < minDist) {
                            xGoal = c;
                            yGoal = r;
                            minDist = dist;
                            success = true;
                        }
                    }
                }
            }
            
            // Если найден вариант требуемой ячейки, сделать её текущей через setCursor            
            if (success) {
                // Переместить курсор!
                setCursor(xGoal, yGoal); 
            }  
        } else {
            // Текущей ячейкой является пустая ячейка, поэтому просто переходим
            // на другую
            nextEmptyCell();
        }
    }
    
    // Переместить курсор на первую пустую ячейку
    public void nextEmptyCell() {
        // Флаг успеха
        boolean success = false;
        
        // Стартовая ячейка. Если первая же и есть пустая, произойдет 
        // принудительное назначение курсора на неё в том же месте
        int yGoal = cursorRow, xGoal = cursorCol;
        
        // The scan goes in row order from the cell after the cursor, wrapping from the last cell
        // to (0,0); the cursor cell is tested last. On a 3x3 grid with the cursor at (2,2), the
        // first cell tested is (0,0). Without a match the cursor does not move.
        do {                        
            xGoal++;
            
            if (xGoal >= cols) {
                xGoal = 0;
                yGoal++;
            }
            
            if (yGoal >= rows) {
                yGoal = 0;
            }
            
            if ((solution[yGoal][xGoal] > 0) && (userGrid[yGoal][xGoal] == 0)) {
                success = true;
                // Переместить курсор сразу же!
                setCursor(xGoal, yGoal); 
            }
                
        } while (((yGoal != cursorRow) || (xGoal != cursorCol)) && !success);
    }
    
    // Переместить курсор на первую неверно заполненную ячейку
    public void nextWrongCell() {
        // Флаг успеха
        boolean success = false;
        
        // Стартовая ячейка
        int yGoal = cursorRow, xGoal = cursorCol;
        
        // This scan works like nextEmptyCell but stops at letter cells whose input differs from
        // the solution, empty ones included.
        do {                        
            xGoal++;
            
            if (xGoal >= cols) {
                xGoal = 0;
                yGoal++;
            }
            
            if (yGoal >= rows) {
                yGoal = 0;
            }
            
            if ((solution[yGoal][xGoal] > 0) && (solution[yGoal][xGoal] != userGrid[yGoal][xGoal])) {
                success = true;
                // Переместить курсор сразу же!
                setCursor(xGoal, yGoal); 
            }
                
        } while (((yGoal != cursorRow) || (xGoal != cursorCol)) && !success);
    }
    
    public void moveUp() {
        // The cursor steps up over block cells and stops at row 0 even if that is a block. With
        // wrap on, row 0 jumps to the bottom row.
        if (cursorRow > 0) { 
            do {
                cursorRow--;
            } while ((solution[cursorRow][cursorCol] == 0) && (cursorRow > 0)); 
        } else {                     
            // Если разрешено, переместить в самую нижнюю ячейку
            if (settings.isWrapEnabled()) {
                cursorRow = rows - 1;
            }
        }
        
        // On a block without wrap, the cursor walks down to the nearest letter cell, which can be
        // below the start row. With wrap it goes to the bottom row and walks up. A column with no
        // letter cells leaves the cursor on a block at an edge.
        if (solution[cursorRow][cursorCol] == 0) {
            // Если уже верху и нельзя переходить вниз, а потом вверх
            if (!settings.isWrapEnabled()) {
                do {
                   cursorRow++;
                } while ((solution[cursorRow][cursorCol] == 0) && 
                         (cursorRow < rows - 1)); 
            } else {
                cursorRow = rows - 1;
                
                if (solution[cursorRow][cursorCol] == 0) { 
                    do {
                       cursorRow--;
                    } while ((solution[cursorRow][cursorCol] == 0) && 
                             (cursorRow > 0)); 
                }
            }
        }
    }
    
    public void moveDown() {
        // This mirrors moveUp: step down over blocks, wrap to row 0.
        if (cursorRow < rows - 1) { 
            do {
                cursorRow++;
            } while ((solution[cursorRow][cursorCol] == 0) && 
                     (cursorRow < rows - 1)); 
        } else { 
            // Если разрешено, переместить в самую верхнюю ячейку
            if (settings.isWrapEnabled()) {
                cursorRow = 0;
            }
        }
        
        if (solution[cursorRow][cursorCol] == 0) {                    
            // Если уже внизу и нельзя переходить вверх, а потом вниз
            if (!settings.isWrapEnabled()) {
                do {
                   cursorRow--;
                } while ((solution[cursorRow][cursorCol] == 0) && 
                         (cursorRow > 0)); 
            } else {
                cursorRow = 0;
                
                if (solution[cursorRow][cursorCol] == 0) { 
                    do {
                       cursorRow++;
                    } while ((solution[cursorRow][cursorCol] == 0) && 
                             (cursorRow < rows - 1)); 
                }
            }
        }
    }
    
    /**
     * This mirrors moveUp along the row: step right over blocks, wrap to column 0.
     */
    public void moveRight() {
        if (cursorCol < cols - 1) { 
            do {
                cursorCol++;
            } while ((solution[cursorRow][cursorCol] == 0) && 
                     (cursorCol < cols - 1)); 
        } else { 
            // Если разрешено, переместить в самую левую ячейку
            if (settings.isWrapEnabled()) {
                cursorCol = 0;
            }
        }
        
        if (solution[cursorRow][cursorCol] == 0) {  
            // Если уже справа и нельзя переходить влево, а потом вправо
            if (!settings.isWrapEnabled()) {
                do {
                   cursorCol--;
                } while ((solution[cursorRow][cursorCol] == 0) && 
                         (cursorCol > 0)); 
            } else {
                cursorCol = 0;
                
                if (solution[cursorRow][cursorCol] == 0) { 
                    do {
                       cursorCol++;
                    } while ((solution[cursorRow][cursorCol] == 0) && 
                             (cursorCol < cols - 1)); 
                }
            }
        } 
    }
    
    public void moveLeft() {
        // This mirrors moveUp along the row: step left over blocks, wrap to the last column.
        if (cursorCol > 0) { 
            do {
                cursorCol--;
            } while ((solution[cursorRow][cursorCol] == 0) && 
                     (cursorCol > 0)); 
        } else {                     
            // Если разрешено, переместить в крайнее правое гнездо
            if (settings.isWrapEnabled()) {
                cursorCol = cols - 1;
            }
        }
        
        if (solution[cursorRow][cursorCol] == 0) {     
            // Если уже слева и нельзя переходить вправо, а потом влево
            if (!settings.isWrapEnabled()) {
                do {
                   cursorCol++;
                } while ((solution[cursorRow][cursorCol] == 0) && 
                         (cursorCol < cols - 1)); 
            } else {
                cursorCol = cols - 1;
                
                if (solution[cursorRow][cursorCol] == 0) { 
                    do {
                       cursorCol--;
                    } while ((solution[cursorRow][cursorCol] == 0) && 
                             (cursorCol > 0)); 
                }
            }
        }
    }
    
    // Присвоить букву в текущей позиции курсора при вводе с клавиатуры
    // (параметр - код клавиши от '1' до '9')
    public void typeKey(int keyCode) {        
        // Клавиши 2-9 перебирают буквы своей группы раскладки
        switch (keyCode) {
            // Очистка буквы
            case '1':
                // Key codes outside '1'..'9' match no case and leave the cell unchanged.
                userGrid[cursorRow][cursorCol] = 0;
                break;
            // Key 2 always starts at 'А'. Keys 3-9 take their first letter from alphabet[1..7],
            // and each group ends just before the next key's first letter.
            case '2':
                cycleLetter('А', alphabet[1]);
                break;
                case '3':
                cycleLetter(alphabet[1], alphabet[2]);
                break;
                case '4':
                cycleLetter(alphabet[2], alphabet[3]);
                break;
                case '5':
                cycleLetter(alphabet[3], alphabet[4]);
                break;
                case '6':
                cycleLetter(alphabet[4], alphabet[5]);
                break;
                case '7':
                cycleLetter(alphabet[5], alphabet[6]);
                break;
                case '8':
                cycleLetter(alphabet[6], alphabet[7]);
                break;
            case '9':
                cycleLetter(alphabet[7], '\u0430');
                break;
        }
    }
    
    // Циклически перебрать буквы в диапазоне [leftBound, rightBound)
    private void cycleLetter(char leftBound, char rightBound) {      
        // Example with alphabet[1] = 'Г' and key 2: an empty cell goes 0 to 1, which is below 'А',
        // so it becomes 'А'. Later presses give 'Б', then 'В', and then 'Г' reaches rightBound and
        // wraps to 'А'. If leftBound is not below rightBound, every press ends on leftBound.
        userGrid[cursorRow][cursorCol]++;
        
        // A cell holding a letter of a higher group also reaches rightBound here and lands on
        // leftBound.
        if (userGrid[cursorRow][cursorCol] >=rightBound) {
            userGrid[cursorRow][cursorCol] = leftBound;
        }                
            
        // An empty cell or a letter of a lower group jumps to leftBound, so the first press always
        // shows the group's first letter.
        if (userGrid[cursorRow][cursorCol] < leftBound) {
            userGrid[cursorRow][cursorCol] = leftBound;
        }          
    }
    
    // Найти координаты вопроса по вертикали
    public int[] verticalSpan() {
        // Внутренний верхний и нижний ненулевые элементы цепочки
        int upside[] = new int[2];
        
        // Начальное значение
        upside[0] = 0; upside[1] = 0;
                    
        // Вверх
        int u = cursorRow;
        // Если выход за пределы вертикали, прервать цикл досрочно
        boolean reachedLimit = false;
        
        // The span grows upward while the cell above is a letter cell; the cursor cell is included
        // without being tested. The result [top, bottom] is inclusive, so a lone cell gives top ==
        // bottom.
        while ((u > 0) && !reachedLimit) {
            if (solution[u-1][cursorCol] > 0) {
                u--;
            } else {
                reachedLimit = true;
            }
        }
        int l = cursorRow;
        // Если выход за пределы вертикали, прервать цикл досрочно
        reachedLimit = false;
        
        while ((l < rows-1) && !reachedLimit) {
            if (solution[l+1][cursorCol] > 0) {
                l++;
            } else {
                reachedLimit = true;
            }
        }
        
        // Верхний элемент
        upside[0] = u;
        // Нижний элемент
        upside[1] = l;
                
        return upside;
    }
    
    // Найти координаты вопроса по горизонтали
    public int[] horizontalSpan() {
        // Внутренний левый и правый ненулевые элементы цепочки
        int leftright[] = new int[2];
        
        // Начальное значение
        leftright[0] = 0; leftright[1] = 0;
                    
        // Влево
        int u = cursorCol;
        // Если выход за пределы горизонтали, прервать цикл досрочно
        boolean reachedWall = false;
        
        // The span grows left the same way; the result [left, right] is inclusive.
        while ((u > 0) && !reachedWall) {
            if (solution[cursorRow][u-1] > 0) {
                u--;
            } else {
                reachedWall = true;
            }
        }
        int l = cursorCol;
        // Если выход за пределы горизонтали, прервать цикл досрочно
        reachedWall = false;
        
        while ((l < cols-1) && !reachedWall) {
            if (solution[cursorRow][l+1] > 0) {
                l++;
            } else {
                reachedWall = true;
            }
        }
        
        // Левый элемент
        leftright[0] = u;
        // Правый элемент
        leftright[1] = l;
                
        return leftright;
    }
    
    // Найти вопрос по вертикали, возвращает null в случае неудачи
    public Question findVerticalClue() {
        // Значение найденного вопроса (возврат)
        Question clue = null;
        // Сформированный ответ
        String answer = "";
        // Координаты вопроса
        int upside[] = verticalSpan();
        // Вверх
        int u = upside[0]; 
        // Внутренний нижний
        int l = upside[1];
        
        // Значение 1 означает, что диапазон цепочки состоит лишь из 
        // одного элемента, поэтому ничего не ищем 
        if ((1 + l - u) > 1) {
            for (int i = 0; i < verticalCount; i++) {            
                // The question is matched by the number in the top cell of the span. null is
                // returned when the span is one cell long or no vertical question carries that
                // number.
                if (numbers[u][cursorCol] == verticalClues[i].getNumber()) {
                    clue = verticalClues[i];
                    do {
                        // Only uppercase А..Я count as letters here; anything else adds '.'. So a
                        // 4-cell word holding К, О, an empty cell and Т gives "КО.Т".
                        if ((userGrid[u][cursorCol] >= 'А') &&
                            (userGrid[u][cursorCol] <= 'Я')) {
                            answer = answer + userGrid[u][cursorCol];
                        } else {
                           answer += '.';
                        }
                    } while (++u <= l);
                    
                    clue.setAnswer(answer);
                    break;
                }
            }
        }
        
        return clue;
    }
    
    // Найти вопрос по горизонтали, возвращает null в случае неудачи
    public Question findHorizontalClue() {
        // Значение найденного вопроса (возврат)
        Question clue = null;
        // Сформированный ответ
        String answer = "";
        // Координаты вопроса
        int leftright[] = horizontalSpan();
        // Влево
        int u = leftright[0]; 
        // Внутренний правый
        int l = leftright[1];
        
        // Значение 1 означает, что диапазон цепочки состоит лишь из 
        // одного элемента, поэтому ничего не ищем 
        if ((1 + l - u) > 1) {
            for (int i = 0; i < horizontalCount; i++) {            
                // The question is matched by the number in the leftmost cell of the span, with the
                // same null cases as the vertical search.
                if (numbers[cursorRow][u] == horizontalClues[i].getNumber()) {
                    clue = horizontalClues[i];
                    do {
                        if ((userGrid[cursorRow][u] >= 'А') &&
                            (userGrid[cursorRow][u] <= 'Я')) {
                            answer = answer + userGrid[cursorRow][u];
                        } else {
                            answer += '.';
                        }
                    } while (++u <= l);
                    
                    clue.setAnswer(answer);
                    break;
                }
            }
        }
        
        return clue;
    }
    
    // Привести строку к стандартной при сравнении и установке ответа
    public static String normalize(String raw) {
        // The result always has the same length as raw, so positions in it match positions in the
        // input.
        String ans = "";
        
        for (int i = 0; i < raw.length(); i++) {
            // Строчные преобразуем в прописные русские
            if ((raw.charAt(i) >= 'а') && (raw.charAt(i) <= 'я')) { 
                // Lowercase а..я sit exactly 0x20 above А..Я, so 'б' (U+0431) becomes 'Б'
                // (U+0411). Ё and ё lie outside both ranges and, like digits and Latin letters,
                // turn into spaces.
                char next = (char)(raw.charAt(i) - 0x0020);
                ans += next;
            } else    
            // Заглавные оставляем, как есть
            if ((raw.charAt(i) >= 'А') && (raw.charAt(i) <= 'Я')) {
              ans += raw.charAt(i);
            } else {
                // Остальные преобразуем в пробелы
                ans += ' ';
            }
        }
        
        return ans;
    }
       
    // Вписать ответ вопроса в вертикальную цепочку под курсором
    public void fillVertical(Question target) {
        
        // Локальные переменные
        int u, l, i;
        // Текст ответа
        String clue;
        
        // Координаты вопроса
        int upside[] = verticalSpan();
        // Вверх
        u = upside[0]; 
        // Внутренний нижний
        l = upside[1];
        
        // Значение 1 означает, что диапазон цепочки состоит лишь из 
        // одного элемента, поэтому ничего не ищем 
        if ((1 + l - u) > 1) {
            // Индекс ответа (если буквы мало)
            i = 0;
            // Нормализованный ответ                
            clue = normalize(target.getAnswer());
                    
            // At most the shorter of span and answer is copied, starting at the top cell. Spaces
            // from normalize leave a cell as it is but still use up a position. Example: a 5-cell
            // span and the answer "дом" fill the top three cells with Д, О, М.
            while ((u <= l) && (i < clue.length())) {                            
                // Заполняем этим ответом, но только русскими буквами
                if ((clue.charAt(i) >= 'А') && 
                    (clue.charAt(i) <= 'Я')) {
                    userGrid[u][cursorCol] = clue.charAt(i);                                
                }
                u++;
                i++;
            }
        }
    }
    
    // Вписать ответ вопроса в горизонтальную цепочку под курсором
    public void fillHorizontal(Question target) {
        
        // Локальные переменные
        int u, l, i;
        // Текст ответа
        String clue;
        
        // Координаты вопроса
        int leftright[] = horizontalSpan();
        // Влево
        u = leftright[0]; 
        // Внутренний правый
        l = leftright[1];
        
        // Значение 1 означает, что диапазон цепочки состоит лишь из 
        // одного элемента, поэтому ничего не ищем 
        if ((1 + l - u) > 1) {
            // Индекс ответа (если буквы мало)
            i = 0;
            // Нормализованный ответ                
            clue = normalize(target.getAnswer());
                    
            // This copies the same way as fillVertical, from the leftmost cell to the right.
            while ((u <= l) && (i < clue.length())) {                            
                // Заполняем этим ответом, но только русскими буквами
                if ((clue.charAt(i) >= 'А') && 
                    (clue.charAt(i) <= 'Я')) {
                    userGrid[cursorRow][u] = clue.charAt(i);                                
                }
                u++;
                i++;
            }
        }
    }
    
    // Получить размер квадратной полосы прокрутки 
    // (pad + thickness + pad)
    private int scrollbarSize() {
        return (2 * barPadding + barThickness);
    }
    
    // Нарисовать горизонтальную полосу прокрутки
    public void drawHorizontalScroll(Graphics g, 
                                     int x, int y, int width,
                                     int length, int startShow, int lengthShow) {
        // Начало ползунка
        int x0 = (width - barPadding * 2) * startShow / length;
        // Конец ползунка
        int x1 = (width - barPadding * 2) * (startShow + lengthShow) / length;
        
        // Очистить сам прямоугольник
        g.setColor(scrollBg);
        // Thumb position and length are the visible share of the track, which excludes both
        // paddings. Example with width 61, padding 1, length 20, startShow 4 and lengthShow 5: the
        // track is 59, x0 = 11, x1 = 26, so the thumb is 15 px. length must be positive.
        g.fillRect(x, y, width, scrollbarSize());
        
        // Нарисовать сам ползунок
        g.setColor(scrollColor);
        g.fillRect(x + x0 + barPadding, y + barPadding, 
                   x1 - x0, barThickness);
    }
    
    // Нарисовать вертикальную полосу прокрутки
    public void drawVerticalScroll(Graphics g, 
                                   int x, int y, int height,
                                   int length, int startShow, int lengthShow) {
        // Начало ползунка
        int y0 = (height - barPadding * 2) * startShow / length;
        // Конец ползунка
        int y1 = (height - barPadding * 2) * (startShow + lengthShow) / length;
        
        // Очистить сам прямоугольник
        g.setColor(scrollBg);
        // This uses the same proportions as the horizontal bar, along the height.
        g.fillRect(x, y, scrollbarSize(), height);
        
        // Нарисовать сам ползунок
        g.setColor(scrollColor);
        g.fillRect(x + barPadding, y + y0 + barPadding, 
                   barThickness, y1 - y0);
    }
    
    // Получить картинку иконки с заданным номером
    public Image getIcon(int number) {
        Image img = null;
        
        // null is returned when number is not below iconsCount.
        if (number < iconsCount) {
            img = icons[number].getImage();
        }
        
        return img;
    }   
      
    // Сохранить текущие данные пользователя и положение курсора
    public void save() {        
        // Размер сохраняемых игровых данных
        byte[] stor1 = new byte[cols * rows];
        // Размер информации о состоянии
        byte[] stor2 = new byte[3];
        // Информация о курсоре
        stor2[0] = (byte)cursorCol;
        // The cursor fits into single bytes because rows and cols are read as signed bytes and
        // never exceed 127.
        stor2[1] = (byte)cursorRow;
        stor2[2] = mode;
        
        // Буквы сохраняются как номер от 'А' плюс 1, пустая ячейка - 0
        int x = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {                
                if (userGrid[i][j] != 0) {
                    // A letter is stored as its offset from 'А' (U+0410) plus one, so that byte 0
                    // stays free for an empty cell. 'А' becomes 1, 'В' becomes 3 and 'Я' becomes
                    // 32, which all fit a signed byte.
                    stor1[x] = (byte)(userGrid[i][j] - 0x0410);
                    stor1[x]++;
                } else {
                    stor1[x] = 0;
                }
                x++;
            }
        }
        
        try {
            // Открыть хранилище записей игры
            RecordStore rsToWrite = RecordStore.openRecordStore(storeName, true);
            // In a new store addRecord hands out IDs 1 and then 2, which match the IDs used by
            // setRecord and load. Record 1 holds the grid and record 2 the cursor and mode.
            try {
                // Попробуем записать информацию об игровом поле
                rsToWrite.setRecord(1, stor1, 0, stor1.length);
            } catch (InvalidRecordIDException ev) {
                // Если не получилось записать информацию, создадим запись
                rsToWrite.addRecord(stor1, 0, stor1.length);
            }
            try {
                // Попробуем записать информацию о курсоре
                rsToWrite.setRecord(2, stor2, 0, stor2.length);
            } catch (InvalidRecordIDException ev) {
                // Если не получилось записать информацию, создадим запись
                rsToWrite.addRecord(stor2, 0, stor2.length);
            }
            
            // Закрыть RS после записи
            rsToWrite.closeRecordStore();
            
        } catch (RecordStoreException ers) { 
            // Errors are only printed, and progress is then not stored.
            System.out.print("Error while working with RS \'" + storeName + "\'\n");
        }        
    }
    
    // Загрузить данные пользователя и положение курсора
    private void load() {
        byte[] data1 = null;
        byte[] data2 = null;
                
        // With createIfNecessary false, a missing store raises RecordStoreNotFoundException, which
        // is a RecordStoreException. On a first start this ends in the catch below and userGrid
        // stays all zeros.
        try {
            // Открыть хранилище записей игры для чтения
            RecordStore rsToRead = RecordStore.openRecordStore(storeName, false);
            try {
                // Попробуем прочитать информацию об игровом поле
                data1 = rsToRead.getRecord(1);
                
                // Проверяем корректность данных (сохранено ли было поле с прошлого раза)
                if (data1.length >= cols * rows) {
                    // Копировать данные
                    int x = 0;
                    // A record shorter than rows*cols, for example one saved from a grid of
                    // another size, is skipped. A longer one is read only up to rows*cols bytes.
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < cols; j++) {
                            // Ненулевой байт - номер буквы от 'А' плюс 1
                            if (data1[x] != 0) {
                                // This reverses the encoding used in save: byte 3 gives 0x0413
                                // minus 1, which is 0x0412, 'В'.
                                userGrid[i][j] = (char)(data1[x] + 0x0410);
                                userGrid[i][j]--;
                            } else {
                                userGrid[i][j] = 0;
                            }
                            x++;
                        }
                    }
                }
            } catch (InvalidRecordIDException ev) {
                // Записи нет - загружать нечего
            }
            try {
                // Попробуем прочитать информацию о курсоре
                data2 = rsToRead.getRecord(2);
                
                if (data2.length >= 3) {
                    // setCursor clamps stored coordinates into the grid; the constructor then
                    // moves the cursor if it lands on a block cell.
                    setCursor(data2[0], data2[1]);
                    mode = data2[2];
                }
            } catch (InvalidRecordIDException ev) {
                // Записи нет - загружать нечего
            }
            
            // Закрыть RS после чтения
            rsToRead.closeRecordStore();
            
        } catch (RecordStoreException ers) { 
            System.out.print("Error while working with RS \'" + storeName + "\'\n");
        }        
    }
    
    
    // Очистить буквы, введенные пользователем
    public void clear() {
        // Only input is cleared; cursor, mode and the stored record stay until the next save.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {                
                userGrid[i][j] = 0;
            }
        }
    }
    
    // Установить режим отображения (0 - обычный, 1 - подсказка)
    public void setMode(byte m) {
        // paint treats any value above 0 as hint mode; save() stores the value as it is.
        mode = m;
    }
    
    // Получить режим отображения (0 - обычный, 1 - подсказка)
    public byte getMode() {
        return mode;
    }
        
    // Возвращает true, если кроссворд решен полностью и правильно
    public boolean isSolved() {
        boolean ok = true;
        
        for (int i = 0; (i < rows) && ok; i++) {
            for (int j = 0; (j < cols) && ok; j++) {
                // Only letter cells are compared, so a grid with no letter cells counts as solved.
                if ((solution[i][j] != 0) && (solution[i][j] != userGrid[i][j])) {
                    ok = false;
                }
            }
        }
        
        return ok;
    }
    
    // Возвращает true, если кроссворд заполнен пользователем полностью (не важно, верно ли)
    public boolean isFilled() {
        boolean ok = true;
        
        for (int i = 0; (i < rows) && ok; i++) {
            for (int j = 0; (j < cols) && ok; j++) {
                // Any non-zero input counts, right or wrong.
                if ((solution[i][j] != 0) && (userGrid[i][j] == 0)) {
                    ok = false;
                }
            }
        }
        
        return ok;
    }
    
    // Задать параметры вывода, формируя необходимые смещения
    public void layoutBoard(int sizex, int sizey) {
        // Ширина и высота вывода
        viewWidth = sizex - scrollbarSize() - 1;
        // The scrollbar strip and 1 px for the closing border line are reserved. With sizex 128
        // and scrollbarSize() 4, viewHeight's counterpart viewWidth is 123.
        viewHeight = sizey - scrollbarSize() - 1;        
                        
        // Ширина ячейки
        int cellWidth = glyphFont.getCellWidth() + 4;
        // Высота с учетом надстрочной подсказки
        int cellHeight = glyphFont.getCellHeight() + hintFont.getCellHeight() + 1;
        
        // A cell is the glyph width plus 4, by the glyph height plus the hint height plus 1.
        // Square mode takes the larger side for both. With an 8x10 glyph and hint height 5 the
        // cell is 12x16, or 16x16 when square.
        if (settings.isSquareCells()) {            
            // Сделать квадратные ячейки...
            if (cellHeight > cellWidth) {
                cellWidth = cellHeight;
            }
            if (cellHeight < cellWidth) {
                cellHeight = cellWidth;
            }
        }
        
        // Выравнивание X и Y согласно растрам
        glyphX = (cellWidth - glyphFont.getCellWidth()) / 2;
        // In that example glyphX = (16 - 8) / 2 = 4, which centers the glyph, and glyphY = 5 + 1 =
        // 6, which puts it under the number.
        glyphY = hintFont.getCellHeight() + 1;
                        
        // Вычисляем визуальное окно кадра
        visibleCols = viewWidth / cellWidth;
        // Only whole cells count and never more than the grid holds: 123 / 16 = 7.
        if (visibleCols > cols) {
            visibleCols = cols;
        }
        visibleRows = viewHeight / cellHeight;
        if (visibleRows > rows) {
            visibleRows = rows;
        }
        
        // Установим размеры ячейки
        layout.setCellWidth(cellWidth);
        layout.setCellHeight(cellHeight);
        
        // Пересчитать смещения по центру
        layout.setOffsetX((viewWidth - (cellWidth * visibleCols)) / 2);
        // Leftover pixels are split evenly to center the grid: (123 - 7 * 16) / 2 = 5.
        layout.setOffsetY((viewHeight - (cellHeight * visibleRows)) / 2);  
        
        // Сместить кадр к нулю
        viewCol = 0; 
        // The window resets to the top-left; paint scrolls it back to the cursor on the next
        // frame.
        viewRow = 0;
    }
}
