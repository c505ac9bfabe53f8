/**
 * Mutable holder for a cell width, cell height and x and y offsets. Each starts at zero and
 * changes only through its own setter, which does no range checks.
 */
public class Viewport {

    private int cellWidth;
    private int cellHeight;
    private int offsetX;
    private int offsetY;

    public void setCellWidth(int value) {
        this.cellWidth = value;
    }
    public void setCellHeight(int value) {
        this.cellHeight = value;
    }
    public void setOffsetX(int value) {
        this.offsetX = value;
    }
    public void setOffsetY(int value) {
        this.offsetY = value;
    }

    public int getCellWidth() {
        return cellWidth;
    }
    public int getCellHeight() {
        return cellHeight;
    }
    public int getOffsetX() {
        return offsetX;
    }
    public int getOffsetY() {
        return offsetY;
    }
}
