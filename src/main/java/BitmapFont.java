/*
 * Draws cells from one image laid out as a grid of equal cells, either one cell by index or a
 * string of characters. It works by clipping the Graphics to a single cell-sized rectangle and
 * drawing the whole image shifted so that the wanted cell lands under that rectangle. The
 * constructor loads the image and sets the grid size; both drawing methods save the caller's clip
 * first and restore it afterwards.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BitmapFont {
	
	protected Image image;
	protected int   cellCount;
	protected int   cellWidth;
	protected int   cellHeight;
	protected boolean    bordered = false;
	protected int      columns;
    public char baseChar;
	
	public BitmapFont(String filename, int count, int aColumns, char aBaseChar, int wdth, int hgt, boolean border){
		cellCount = count;
		cellWidth = wdth;
		cellHeight = hgt;
		bordered = border;
        columns = aColumns;
        baseChar= aBaseChar;
		
		// If loading fails the exception is only printed, and image stays null.
		try {
   	    	image  = Image.createImage(filename);               
		} catch (Exception ex) {
            System.out.println("Exception: " + ex);
            ex.printStackTrace();
        }
	}

	public void drawFrame(Graphics g, int frameNum, int x, int y){
		// Worked example: with 16 columns, frame 35 gives row 2 and col 3, so the image is drawn
		// at x-3*cellWidth, y-2*cellHeight.
		int row = frameNum/columns;
        int col = frameNum - row*columns;
        
        // Store the old clip rectangle
        int clipX0 = g.getClipX();
        int clipY0 = g.getClipY();
        int clipWidth0 = g.getClipWidth();
        int clipHeight0 = g.getClipHeight();
        // Clip to the cell being drawn
        g.setClip(x, y, cellWidth, cellHeight);
        
		g.drawImage(image, (x - cellWidth*col),
				            y - cellHeight*row, Graphics.TOP | Graphics.LEFT);
        
        // Restore the old clipping rectangle
        g.setClip(clipX0, clipY0, clipWidth0, clipHeight0);
        
		// The border is drawn after the clip is restored, so it is not cut to the cell; drawRect
		// with these sizes spans one pixel past the cell's right and bottom edges.
		if(bordered)
			g.drawRect(x, y, cellWidth, cellHeight);
	}
	
	public void drawString(Graphics g, String text, int x, int y){
		int length = text.length();
		char ch;
		int frameNum, row, col;
				
        // Store the old clip rectangle
        int clipX0 = g.getClipX();
        int clipY0 = g.getClipY();
        int clipWidth0 = g.getClipWidth();
        int clipHeight0 = g.getClipHeight();
		        
		for(int i=0; i<length; i++){
            ch = text.charAt(i);
            // The cell index is the character's offset from baseChar; for example, with baseChar '
            // ', 'A' maps to cell 33.
            frameNum= ch-baseChar;
            row= frameNum/columns;   
            col= frameNum-row*columns;

            g.setClip(x+i*cellWidth, y, cellWidth, cellHeight);
            
    		// The image is shifted left by col cells relative to slot i at x+i*cellWidth, so cell
    		// col appears in that slot.
    		g.drawImage(image, (x + cellWidth*(i-col)),
			                   (y - cellHeight*row), Graphics.TOP | Graphics.LEFT);
		}

		// Each iteration replaces the clip, so the caller's clip is restored only once, after the
		// last character.
		g.setClip(clipX0, clipY0, clipWidth0, clipHeight0);
	}
	
	public int getCellHeight(){
		return cellHeight;
	}
	
	public int getCellWidth(){
		return cellWidth;
	}

}
