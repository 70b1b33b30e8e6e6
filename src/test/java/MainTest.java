import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.ui.DeviceControl;

/**
 * Starts the real MIDlet once in MicroEmulator with no window and drives the PreviewCanvas that Main
 * made current with its own key codes. The names run in order, so the exit key comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest
{
    private static PreviewCanvas canvas;

    @BeforeClass
    public static void start() throws Exception
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        // The display takes the canvas through the emulator's event thread.
        long end = System.currentTimeMillis() + 5000;
        while (Main.midlet.dsp.getCurrent() == null && System.currentTimeMillis() < end)
            Thread.sleep(10);
        canvas = (PreviewCanvas) Main.midlet.dsp.getCurrent();
    }

    @Test
    public void authorKeyPaintsTheOverlay() throws Exception
    {
        canvas.keyPressed(Canvas.KEY_STAR);
        assertTrue((Boolean) field(canvas, "showAuthor"));
        assertTrue(bandPainted());
    }

    @Test
    public void fireTogglesTheLights() throws Exception
    {
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertTrue((Boolean) field(canvas, "lightsOn"));
        long end = System.currentTimeMillis() + 2000;
        while ((Integer) field(DeviceControl.class, "lastLevel") != 100 && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertEquals(100, field(DeviceControl.class, "lastLevel"));

        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertFalse((Boolean) field(canvas, "lightsOn"));
    }

    @Test(timeout = 5000)
    public void hueShifterTurnsTheHueAndKeepsAlpha() throws Exception
    {
        // With the lights on the canvas's thread calls DeviceControl on every pass: holding its lock
        // keeps that thread from replacing Main.midlet.img while HueShifter runs here.
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        try
        {
            synchronized (DeviceControl.class)
            {
                Thread t = (Thread) field(canvas, "t");
                while (t.getState() != Thread.State.BLOCKED || !t.getStackTrace()[0].getMethodName().equals("setLights"))
                    Thread.sleep(10);

                Image shown = Main.midlet.img;
                Main.midlet.img = Image.createRGBImage(new int[] {0xFFFF0000, 0x80808080, 0xFF123456}, 3, 1, true);
                HueShifter shifter = new HueShifter();
                shifter.shiftHue(120);
                int[] out = new int[3];
                Main.midlet.img.getRGB(out, 0, 3, 0, 0, 3, 1);
                // Three turns of 120 degrees come back to the colour they started from.
                shifter.shiftHue(120);
                shifter.shiftHue(120);
                int[] turned = new int[3];
                Main.midlet.img.getRGB(turned, 0, 3, 0, 0, 3, 1);
                Main.midlet.img = shown;
                assertEquals(0xFF00FF00, out[0]);
                assertEquals(0x80, out[1] >>> 24);
                assertEquals(out[1] & 0xFF, out[1] >> 8 & 0xFF);
                assertEquals(out[1] & 0xFF, out[1] >> 16 & 0xFF);
                assertEquals(0xFF123456, turned[2]);
            }
        }
        finally
        {
            canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        }
    }

    @Test
    public void startCropsTheGifToTheScreen() throws Exception
    {
        // 1.png and 1.jpg are missing, and the test's 1.gif is larger than the screen on both sides.
        assertEquals(canvas.getWidth(), Main.midlet.img.getWidth());
        assertEquals(canvas.getHeight(), Main.midlet.img.getHeight());

        // Resuming calls startApp again, as the window does when it is restored.
        MIDletAccess access = MIDletBridge.getMIDletAccess(Main.midlet);
        access.pauseApp();
        access.startApp();
        int hueThreads = 0;
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : trace)
                if (frame.getClassName().equals("PreviewCanvas") && frame.getMethodName().equals("run"))
                    hueThreads++;
        assertEquals(1, hueThreads);
    }

    @Test
    public void stepKeysWrapWithinOneToThirty() throws Exception
    {
        int up = canvas.getKeyCode(Canvas.UP);
        while ((Integer) field(canvas, "step") != 30)
            canvas.keyPressed(up);
        canvas.keyPressed(up);
        assertEquals(1, field(canvas, "step"));
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        assertEquals(30, field(canvas, "step"));
        assertTrue((Boolean) field(canvas, "showStep"));
        assertTrue(bandPainted());
    }

    @Test
    public void zeroKeyExits() throws Exception
    {
        canvas.keyPressed(Canvas.KEY_NUM0);
        assertNull(MIDletBridge.getMIDletContext(Main.midlet));
    }

    /** Paints the canvas and tells whether the bottom band, inset 5 px, stands out from its edge. */
    private static boolean bandPainted()
    {
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        int[] edge = new int[6];
        screen.getRGB(edge, 0, 6, 0, canvas.getHeight() - 1, 6, 1);
        return edge[0] != edge[5];
    }

    private static Object field(Object owner, String name) throws Exception
    {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }
}
