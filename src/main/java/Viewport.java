public class Viewport {

    private int originX;
    private int originY;
    private int spanX;
    private int spanY;

    public void setOriginX(int value) {
        this.originX = value;
    }
    public void setOriginY(int value) {
        this.originY = value;
    }
    public void setSpanX(int value) {
        this.spanX = value;
    }
    public void setSpanY(int value) {
        this.spanY = value;
    }

    public int getOriginX() {
        return originX;
    }
    public int getOriginY() {
        return originY;
    }
    public int getSpanX() {
        return spanX;
    }
    public int getSpanY() {
        return spanY;
    }
}
