import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet wrapper for the game.
 */
public class ShurikenStorm extends MIDlet {

    /**
     * The game screen
     */
    private Game screen;

    //=======================================================================
    //GETTING STARTED
    //=======================================================================

    /**
     * initializes the game on the first start and shows its screen
     * @throws javax.microedition.midlet.MIDletStateChangeException
     */
    protected void startApp() throws MIDletStateChangeException {
        Display display = Display.getDisplay(this);
        // startApp runs again on resume after a pause. The null check keeps Game.init and the
        // screen from being created twice, and the existing screen is shown again.
        if (screen == null) {
            // Static setup runs before the Game constructor.
            Game.init();
            screen = new Game(this);
        }
        display.setCurrent(screen);
    }

    //=======================================================================
    //MIDLET DEFAULT METHODS
    //=======================================================================

    /**
     * MIDlet default method
     */
    protected void pauseApp() {
        this.notifyPaused();
    }

    /**
     * MIDlet default method
     *
     * @param unconditional default parameter
     */
    protected void destroyApp(boolean unconditional) throws
            MIDletStateChangeException {
        this.notifyDestroyed();
    }

    /**
     * closes the game
     */
    public void quit() {
        try {
            // The destroy is unconditional, and the declared exception is swallowed, so quit never
            // throws.
            destroyApp(true);
        } catch (MIDletStateChangeException ex) {
        }
    }
}
