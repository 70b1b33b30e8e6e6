import javax.microedition.lcdui.Image;

/**
 * Rotates the hue of Main.midlet.img and stores the result back there, so calls accumulate: called
 * every 100 ms with step 2, the hue turns 20 degrees a second.
 */
public final class HueShifter
{
    private int pixels[];
    private int width, height;

    /**
     * Превращает RGB в HSV, меняет Hue и обратно.
     * @param shiftH сдвиг оттенка в градусах
     */
    public final void shiftHue(final int shiftH)
    {
        final Image image = Main.midlet.img;

        width = image.getWidth();
        height = image.getHeight();

        pixels = new int[width * height];

        int line[] = new int[width];

        for(int y = 0; y < height; y++)
        {
            // Reads one row at a time, then copies it into pixels at offset y * width.
            image.getRGB(line, 0, width, 0, y, width, 1);
            System.arraycopy(line, 0, pixels, y * width, line.length);
        }

        float hsv[] = new float[3];
        for (int i = 0; i < pixels.length; i++)
        {
            final int A = pixels[i] >>> 24;
            final int R = pixels[i] >> 16 & 0xFF;
            final int G = pixels[i] >> 8 & 0xFF;
            final int B = pixels[i] & 0xFF;

            // hsv is not null, so RGBtoHSB fills and returns the same array, with no allocation
            // per pixel.
            hsv = RGBtoHSB(R, G, B, hsv);

            // Hue can leave 0..360 here (350 + 30 = 380), and HSBtoRGB wraps it. A grey pixel has
            // hue -1, so with shiftH in 1..30 it goes through the sector formulas, where
            // saturation 0 makes p, q and t equal brightness.
            hsv[0] = hsv[0] + shiftH;

            int RGB = HSBtoRGB(hsv[0], hsv[1], hsv[2]);
            pixels[i] = (A << 24) | RGB;
        }

        Main.midlet.img = Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Converts a RGB value to a HSB value. If <code>hsb</code> is <code>null</code>, then a new array is
     * allocated to return the result; otherwise, the method returns the array <code>hsb</code> with the values
     * in it. Returned elements are: <ul> <li><code>hsb[0]</code> - the hue of the color in degrees, or -1 if
     * the saturation is zero <li><code>hsb[1]</code> - the saturation component of the color
     * <li><code>hsb[2]</code> - the brightness component of the color </ul>
     *
     * @param r the red component of the color
     * @param g the green component of the color
     * @param b the blue component of the color
     * @param hsb a reference to an array of floats to return the result. If <code>hsb</code> is <code>null</code>,
     *            then a new array is allocated.
     * @return an array of floats containing the HSB representation of the color
     */
    private float[] RGBtoHSB(final int r, final int g, final int b, float hsb[])
    {
        if (hsb == null)
            hsb = new float[3];
        float red = r / 255f, green = g / 255f, blue = b / 255f;
        //применение формул определения Hue [0..360], Saturation[0..1], и Brightness[0..1] по RGB
        final float   max = (red > green) ? ((red > blue) ? red : blue) : ((green > blue) ? green : blue),
                min = (red < green) ? ((red < blue) ? red : blue) : ((green < blue) ? green : blue);

        // Sector is chosen by the largest channel. When red is largest and green is below blue,
        // 360 is added to keep hue non-negative, so (255,0,128) gives about 330.
        float   H = (max == min) ? 0 : (max == red && green >= blue) ? 60 * ((green - blue) / (max - min)) : (max == red && green < blue) ? 60 * ((green - blue) / (max - min)) + 360
                    : (max == green) ? 60 * ((blue - red) / (max - min)) + 120 : (max == blue) ? 60 * ((red - green) / (max - min)) + 240 : 0f,
                S = (max != 0) ? ((max - min) / max) : 0,
                B = max;

        // -1 marks a grey with no defined hue and matches the check in HSBtoRGB.
        if (S == 0) H = -1;

        hsb[0] = H;
        hsb[1] = S;
        hsb[2] = B;
        return hsb;
    }

    /**
     * Converts a color given as hue in degrees, saturation and brightness (both 0.0-1.0) to an RGB value
     * packed into bits 0-23 of an integer. A hue of -1 with zero saturation is treated as an achromatic color.
     *
     * @param hue the hue component of the color
     * @param saturation the saturation of the color
     * @param brightness the brightness of the color
     * @return the RGB value of the color with the specified hue, saturation and brightness.
     */
    private int HSBtoRGB(final float hue, final float saturation, final float brightness)
    {
        int R = 0, G = 0, B = 0;

        if (saturation == 0 && hue == -1)
        {
            R = G = B = (int) brightness;
        }
        else
        {
            // Dividing by 60 picks one of six sectors, and % 6 folds hues past 360: 380 gives 6.33
            // % 6 = 0.33, so sector 0 with f = 0.33.
            float h = (hue / 60f) % 6;
            final int i = (int) h;
            final float   f = (hue / 60f) - (float) Math.floor(hue / 60f),
                          p = brightness * (1 - saturation),
                          q = brightness * (1 - (f * saturation)),
                          t = (float) (brightness * (1.0 - (saturation * (1.0 - f))));
            float r = 0f, g = 0f, b = 0f;

            switch (i)
            {
            case (0): r = brightness; g = t; b = p; break;
            case (1): r = q; g = brightness; b = p; break;
            case (2): r = p; g = brightness; b = t; break;
            case (3): r = p; g = q; b = brightness; break;
            case (4): r = t; g = p; b = brightness; break;
            case (5): r = brightness; g = p; b = q; break;
            }

            // Components are rounded, not truncated, so the error of one pass does not carry into
            // the next and the colours keep their brightness.
            R = (int) (255 * r + 0.5f); G = (int) (255 * g + 0.5f); B = (int) (255 * b + 0.5f);
        }
        return (R << 16) | (G << 8) | B;
    }
}
