/*
 * Shows the shared picture full-screen and animates it by shifting its hue on a background thread,
 * while keys adjust the shift. The constructor crops an oversized picture and starts the thread.
 * run replaces Main.midlet.img about every 100 ms, and paint draws whatever image is current. Key
 * handlers only set fields that run and paint read.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PreviewCanvas extends Canvas implements Runnable
{
    private int w, h;
    /**
     * Hue shift in degrees per frame, kept in 1..30 by the key handlers and starting at 2.
     */
    private int step;
    private boolean showStep, showLights, showAuthor;
    private boolean lightsOn;
    private long lastInputTime;
    private HueShifter h_shifter;
    private Thread t;

    public PreviewCanvas()
    {
        setFullScreenMode(true);
        w = getWidth();
        h = getHeight();
        showStep = false;
        step = 2;

        Image img = Main.midlet.img;
        // Cropping happens only when both sides exceed the screen. Drawing centred keeps the
        // middle: a 400x500 picture on a 240x320 screen loses 80 px left and right and 90 px top
        // and bottom.
        if (img.getWidth() > w && img.getHeight() > h)
        {
            Image croppedImg = Image.createImage(w, h);
            Graphics croppedG = croppedImg.getGraphics();
            croppedG.drawImage(img, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
            Main.midlet.img = croppedImg;
        }
        h_shifter = new HueShifter();
        t = new Thread(this);
        t.start();
    }

    public final void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.drawImage(Main.midlet.img, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);

        if (showStep)
        {
            drawOverlay(g);
            g.setColor(0xE8E8E8);
            g.drawString("Step " + step, w / 2, h - 2, Graphics.BOTTOM | Graphics.HCENTER);
            // The label hides once 3000 ms pass since the last key, and repaint asks for another
            // frame so this check runs again.
            if (System.currentTimeMillis() - lastInputTime >= 3000)
                showStep = false;
            repaint();
        }

        if (showLights)
        {
            drawOverlay(g);
            g.setColor(0xE8E8E8);
            g.drawString("Lights " + lightsOn, w / 2, h - 2, Graphics.BOTTOM | Graphics.HCENTER);
            if (System.currentTimeMillis() - lastInputTime >= 3000)
                showLights = false;
            repaint();
        }

        if (showAuthor)
        {
            drawOverlay(g);
            g.setColor(0xE8E8E8);
            g.drawString("Author: PixelSmith", w / 2, h - 2, Graphics.BOTTOM | Graphics.HCENTER);
            if (System.currentTimeMillis() - lastInputTime >= 3000)
                showAuthor = false;
            repaint();
        }
    }

    private void drawOverlay(Graphics g)
    {
        final Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        int bgHeight = f.getHeight() + 4;
        // A semi-transparent grey bar (alpha 0xAA), 5 px in from each side and one font line plus
        // 4 px tall, along the bottom edge.
        final int bg[] = new int[(w - 10) * bgHeight];
        for (int i = 0; i < bg.length; i++)
            bg[i] = 0xAA555555;
        g.drawRGB(bg, 0, w - 10, 5, h - bgHeight, w - 10, bgHeight, true);
    }

    protected final void keyPressed(int keyCode)
    {
        final int key = getGameAction(keyCode);
        if (key == Canvas.UP)
        {
            step++;
            // UP wraps 31 to 1; DOWN wraps 0 to 30.
            if (step > 30) step = 1;
            showStep = true;
        }

        if (key == Canvas.DOWN)
        {
            step--;
            if (step <= 0) step = 30;
            showStep = true;
        }

        if (key == Canvas.FIRE)
        {
            lightsOn = !lightsOn;
            showLights = true;
        }

        if (keyCode == Canvas.KEY_STAR)
            showAuthor = true;

        if (keyCode == Canvas.KEY_NUM0)
            Main.midlet.destroyApp(true);

        // Any key, even an unhandled one, restarts the 3 s timeout of every label being shown.
        lastInputTime = System.currentTimeMillis();
    }

    protected final void keyRepeated(int keyCode)
    {
        keyPressed(keyCode);
    }

    public final void run()
    {
        while (true)
        {
            // Each pass shifts the already shifted image, so the hue keeps rotating: at step 2
            // with a 100 ms pause, at most 20 degrees a second.
            h_shifter.shiftHue(step);
            repaint();
            if (lightsOn)
            {
                DeviceControl.setLights(0, 100);
            }
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

}
