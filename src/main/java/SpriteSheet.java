import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames sit in a single row at equal width, and each frame is as tall as the whole image.
 */
public class SpriteSheet {

    /**
     * the image that has all the frame
     */
    private Image image;

    /**
     * width in pixels of each frame of the sprite
     */
    private int frameWidth;

    /**
     * Constructor
     *
     * @param path       filename of image
     * @param frameWidth width of the sprite / frame
     */
    public SpriteSheet(String path, int frameWidth) throws IOException {
        image = Image.createImage(path);
        this.frameWidth = frameWidth;
    }

    /**
     * Draws a frame of the sprite at x, y.
     *
     * @param g        Graphics Context to draw to
     * @param frameNum frame number to print. Some frame in the sprite sheet
     * @param x        x position on canvas
     * @param y        y position on canvas
     */
    public void drawFrame(Graphics g, int frameNum, int x, int y) {
        // For example, frame 20 at width 16 starts at pixel 320.
        int frameX = frameNum * frameWidth;

        // clipRect intersects with the current clip, so the caller's clip is saved here and
        // restored after drawing.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        //set clip rectangle so we can only see this specific frame
        g.clipRect(x, y, frameWidth, image.getHeight());
        // Shifting the image left by frameX puts the chosen frame under the clip.
        g.drawImage(image, x - frameX, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * return the height of the sprite in pixels
     */
    public int getHeight() {
        return image.getHeight();
    }
}
