import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represents a section of the background image.
 */
class MapTile
{
 	/**
     * This is the bitmap that holds the area of interest on the map image.
     */
    protected Image image;
    /**
     * The upper left X-position of the tile within the map image.
     */
     protected byte x;
    /**
     * The upper left Y-position of the tile within the map image.
     */
    protected byte y;
    /**
     * The width of the tile in cells
     */
    protected byte width;
    /**
     * The height of the tile in cells
     */
    protected byte height;
    /**
     * The Viewport object this MapTile belongs to.
     */
    private Viewport viewTransform;
    /**
     * Type of this tile
     */
    protected byte type;


    /**
     * The constructor for the MapTile class.
     *
     * @param stream the stream holding the tile type, image file name, position and size
     */
    public MapTile(DataInputStream stream){

    	// The stream must supply, in this order, the type byte, a UTF file name, then x, y, width
    	// and height as single bytes. A read or load failure is printed and leaves the remaining
    	// fields at their defaults.
    	try {
    		type = stream.readByte();
    		String fileName = stream.readUTF();
        	x = stream.readByte();
    		y = stream.readByte();
    		width = stream.readByte();
    		height = stream.readByte();
    		
   	    	image  = Image.createImage(fileName);   			
		} catch (Exception ex) {
            System.out.println("Exception: " + ex);
            ex.printStackTrace();
        }
	}

    /**
     * This method sets the Viewport instance that this MapTile is a part of.
     *
     * @param viewTransform The viewport object that holds information about
     * the orientation and scale of the tile.
     */
    public void setViewTransform(Viewport viewTransform)
    {
        // This must be called before draw, which uses viewTransform for every visible tile.
        this.viewTransform = viewTransform;
    }

    /**
     * This method is called to draw the tile onto the provided graphics context.
     * @param g the graphics context to draw the image onto
     * @param originX The leftmost visible cell of the map
     * @param originY The topmost visible cell of the map
     * @param visibleCellsWidth The number of cells the viewport can accomodate horizontally
     * @param visibleCellsHeight The number of cells the viewport can accomodate vertically
     */
    public void draw(Graphics g, int originX, int originY, int visibleCellsWidth, int visibleCellsHeight)
    {
        // Tile and viewport are compared as half-open cell ranges, for example [x, x+width)
        // against [originX, originX+visibleCellsWidth).
        int x1 = x;
        int x2 = x + width;
        int y1 = y;
        int y2 = y + height;
        int xMin = originX;
        int xMax = originX + visibleCellsWidth;
        int yMin = originY;
        int yMax = originY + visibleCellsHeight;
        
         // Check if the tile intersects the viewport 
        if (x2 > xMin  && x1 < xMax && y1 < yMax &&
            y2 > yMin)
        {
           // Clip the image according to the viewport
            if (x1 < xMin) x1 = xMin;
            // The bounds are clamped so that only the visible part of the tile becomes the clip
            // rectangle.
            if (x2 > xMax) x2 = xMax;
            if (y1 < yMin) y1 = yMin;
            if (y2 > yMax) y2 = yMax;
            // Positions on the canvas
            int x1c = viewTransform.getOffsetX() + ((x1-originX) *
                viewTransform.getCellWidth());
            // With offsetY 10, cell height 8, y1 5 and originY 3, the top edge is at 10 + 2*8 =
            // 26.
            int y1c = viewTransform.getOffsetY() + ((y1-originY) *
                viewTransform.getCellHeight());
            // wc and hc cover only the clamped part. The image itself is placed centred on the
            // whole tile, shifted by half of (image width - width*cellWidth). An image 40 wide on
            // a tile of 2 cells of 16 is shifted 4 pixels left.
            int wc = (x2-x1)*viewTransform.getCellWidth();
            int hc = (y2-y1)*viewTransform.getCellHeight();
                
            // Store the old clip rectangle
            int clipX0 = g.getClipX();
            // The caller's clip is saved and restored, so later drawing on this context is not
            // confined to the tile.
            int clipY0 = g.getClipY();
            int clipWidth0 = g.getClipWidth();
            int clipHeight0 = g.getClipHeight();
            // Clip according to the current viewport

            g.setClip(x1c, y1c, wc+1, hc+1);

            // Draw the image bitmap
            g.drawImage(image,
            		(x-originX)*viewTransform.getCellWidth()  - (image.getWidth()-width*viewTransform.getCellWidth())/2 + viewTransform.getOffsetX(),
            		(y-originY)*viewTransform.getCellHeight()  - (image.getHeight()-height*viewTransform.getCellHeight())/2 + viewTransform.getOffsetY(),
                Graphics.TOP | Graphics.LEFT);
            
            // Restore the old clipping rectangle
            g.setClip(clipX0, clipY0, clipWidth0, clipHeight0);
        }
    }
    public Image getImage(){
    	return image;
    }
}
