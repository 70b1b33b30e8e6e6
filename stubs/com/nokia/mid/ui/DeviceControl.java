package com.nokia.mid.ui;

/**
 * A plain stand-in for Nokia's UI API, which no registry serves: the phone's backlight is a device,
 * so this only keeps the level last asked for and prints a line when it changes.
 */
public class DeviceControl
{
    private static int lastLevel = -1;

    /**
     * Asks for the light num at level 0..100. The canvas's thread calls this every 100 ms while the
     * lights are on, so only a change is printed.
     */
    public static synchronized void setLights(int num, int level)
    {
        if (lastLevel != level)
            System.out.println("DeviceControl: light " + num + " at level " + level);
        lastLevel = level;
    }
}
