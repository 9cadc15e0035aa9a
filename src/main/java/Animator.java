import javax.microedition.lcdui.Graphics;

/**
 * Animator for an animatable entity sprite.
 */
public class Animator {

    /**
     * sprite sheet containing the sprites
     */
    private SpriteSheet sheet;

    /**
     * base index into the sprite sheet that corresponds to the 0th frame of
     * the first animation sequence of this animator
     */
    private int baseIndex;

    /**
     * number of frames in each sequence
     */
    private int frameCount;

    /**
     * current frame
     */
    private int frame;

    /**
     * current sequence offset, added to the base index
     */
    private int sequence;

    /**
     * draw offsets normal x, y offsets on screen
     */
    private int offsetX, offsetY;

    /**
     * Constructor
     *
     * @param sheet     sprite sheet
     * @param baseIndex index into the sheet of first frame of
     *                  first sequence
     * @param frames    number of frames per sequence
     */
    public Animator(SpriteSheet sheet, int baseIndex, int frames) {
        this.baseIndex = baseIndex;
        this.sheet = sheet;
        this.frameCount = frames;
    }

    /**
     * offsets the draw from the normal x, y coordinates
     *
     * @param x amount of pixels to offset from coordinate positon horizontally
     * @param y amount of pixels to offset from coordinate position vertically
     */
    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * draws the animator
     *
     * @param g Graphics context to draw to
     * @param x x coordinate
     * @param y y coordinate
     */
    public final void draw(Graphics g, int x, int y) {
        // Sheet index is base + sequence + frame; with base 12, sequence RIGHT (6) and frame 2
        // this draws sheet frame 20. Offsets are subtracted, so an offset of (0, 8) draws the
        // sprite 8 pixels higher.
        sheet.drawFrame(g, baseIndex + sequence + frame, x - offsetX, y - offsetY);
    }

    /**
     * progress the animattor to the next frame
     */
    public void nextFrame() {
        frame++;
        // The equality test needs a frame count of at least 1; each sequence then cycles through
        // frames 0 to frameCount - 1.
        if (frame == frameCount) {
            frame = 0;
        }
    }

    /**
     * Set sequence index to play. Sequence index is a way to choose a different
     * animation in a sprite sheet.  Ex. flame looks left; flame looks right.
     * Resets the frame to the first one.
     *
     * @param sequence index of sequence to play (relative to the base index)
     */
    public void setSequence(int sequence) {
        // The sequence is added as it is and is not multiplied by frameCount, so callers pass a
        // frame offset.
        this.sequence = sequence;
        // Restarting at frame 0 keeps the index inside the new sequence.
        this.frame = 0;
    }

    /**
     * return the sprite sheet for this animator
     */
    public SpriteSheet getSheet() {
        return sheet;
    }
}
