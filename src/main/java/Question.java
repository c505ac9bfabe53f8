/*
 * Holds one question built from a binary stream, reading text, image index, hint and number in
 * that order; the answer is assigned later through setAnswer.
 */
import java.io.DataInputStream;

public class Question {
    private String text;
    private byte number;
    private byte imageIndex;
    private String hint;
    private String answer;

    public int getNumber()
    {   return number;          }
    
    public String getText()
    {   return text;   }
    
    public byte getImageIndex()
    {   return imageIndex;  }
    
    public String getAnswer()
    {   return answer; }

    public void setAnswer(String anwr)
    {   answer= anwr;  }
    
    public Question(DataInputStream stream){
    	try {
    		text = stream.readUTF();
    		imageIndex = stream.readByte();
    		hint = stream.readUTF();
    		number= stream.readByte();
    	} catch (Exception ex) {
            // A failed read is only printed, leaving the remaining fields at their defaults.
            System.out.println("Exception: " + ex);
            ex.printStackTrace();
        }
    }
}
