/*
 * Loads the picture the rest of the program edits and shows, then gives the display to a
 * PreviewCanvas. PreviewCanvas and HueShifter reach the picture through the static midlet field,
 * and both read and replace img on it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet
{
    /**
     * Set in the constructor, so it is valid before startApp creates the canvas that reads it.
     */
    public static Main midlet;
    public Display dsp;
    public Image img;

    public Main()
    {
        midlet = this;
        dsp = Display.getDisplay(this);
    }

    public void startApp()
    {
        // Called again on resume, when the picture is loaded and the canvas's thread already runs.
        if (img != null)
            return;

        try
        {
            // Resource names are tried in the order png, jpg, gif, bmp, and each failure falls
            // through to the next.
            img = Image.createImage("/1.png");
        }
        catch (IOException e)
        {
            try
            {
                img = Image.createImage("/1.jpg");
            }
            catch (IOException e1)
            {
                try
                {
                    img = Image.createImage("/1.gif");
                }
                catch (IOException e2)
                {
                    try
                    {
                        img = Image.createImage("/1.bmp");
                    }
                    catch (IOException e3)
                    {
                       // When no resource loads, a mutable 100x100 image is drawn instead, with
                       // red, green and blue text anchored at its top-left, centre and
                       // bottom-right.
                       img = Image.createImage(100, 100);
                       Graphics g = img.getGraphics();
                       g.setColor(0xFF0000);
                       g.drawString("-_+ Бу-га-га О_о >_<", 0, 0, Graphics.TOP | Graphics.LEFT);
                       g.setColor(0x00FF00);
                       g.drawString("Закинь в меня -_-", 50, 50, Graphics.TOP | Graphics.HCENTER);
                       g.setColor(0x0000FF);
                       g.drawString("картинку 1.png =)", 100, 100, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                }
            }
        }

        dsp.setCurrent(new PreviewCanvas());
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
