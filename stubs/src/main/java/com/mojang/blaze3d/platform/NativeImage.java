// Stand-in for the game's CPU-side image: ARGB pixels read from a PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = javax.imageio.ImageIO.read(in);
        if (image == null) throw new IOException("not an image");
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight());
        image.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixel(int x, int y) {
        return pixels[y * width + x];
    }

    public void setPixel(int x, int y, int argb) {
        pixels[y * width + x] = argb;
    }

    /** Writes the image as a PNG. */
    public void writeToFile(java.nio.file.Path path) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        if (!javax.imageio.ImageIO.write(image, "png", path.toFile())) throw new IOException("no PNG writer");
    }

    /**
     * Closing frees nothing, since the pixels are a heap array. The game's image holds native
     * memory that close releases.
     */
    @Override
    public void close() {
    }
}
