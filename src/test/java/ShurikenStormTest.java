import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays the game as the phone runs it: MicroEmulator starts the MIDlet
 * without a display, and the tests press keys and tick the game screen.
 * Each test holds the screen's lock, so the game's own loop waits and only
 * the test ticks.
 */
public class ShurikenStormTest {

    static Game game;
    static Image screen;
    static Cell[] cells;

    @BeforeClass
    public static void startMidlet() throws InterruptedException {
        Headless.main(new String[] {"--usesystemclassloader", "ShurikenStorm"});
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        game = (Game) display.getCurrent();
        screen = Image.createImage(game.getWidth(), game.getHeight());
    }

    @Rule
    public TestRule lock = (base, description) -> new Statement() {
        public void evaluate() throws Throwable {
            synchronized (game) {
                base.evaluate();
            }
        }
    };

    /**
     * a fresh story stage, as the MIDlet starts it, with the player spawned
     * and the map's shooters held still
     */
    @Before
    public void storyStage() {
        Game.init();
        game.layout();
        game.keyReleased(0);
        Game.player.revive();
        cells = Entity.cells;
        tick(1);
        for (int i = 0; i < Game.entities.size(); i++) {
            if (Game.entities.elementAt(i) instanceof Shooter) {
                ((Entity) Game.entities.elementAt(i)).setTicks(100000);
            }
        }
        tick(20);
    }

    /** runs n ticks of the game loop, each with its repaint */
    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            game.tick();
            game.paint(screen.getGraphics());
        }
    }

    /** holds the key of a game action for n ticks */
    static void key(int gameAction, int n) {
        game.keyPressed(game.getKeyCode(gameAction));
        tick(n);
        game.keyReleased(game.getKeyCode(gameAction));
    }

    /** holds a direction for as long as a walk of n cells takes */
    static void walk(int direction, int n) {
        key(direction, 3 * n);
    }

    /** puts a thing on a free cell the way the game places it */
    static Entity put(Entity thing, int cell) {
        thing.setPosition(cell % 12 * 16, cell / 12 * 16);
        thing.setCellIndex(cell);
        if (thing instanceof Player) {
            cells[cell].tile = thing;
            Game.addEntity(thing);
        } else {
            cells[cell].target = thing;
            Game.addPlacedEntity(thing);
        }
        return thing;
    }

    static Entity item(byte type) {
        return new Entity(type, Game.getSpriteSheet());
    }

    /** a shooter that stands still for the test's length */
    static Shooter idleShooter(int type) {
        Shooter shooter = new Shooter((byte) type, Game.getSpriteSheet());
        shooter.setTicks(100000);
        return shooter;
    }

    /** the entity of a type that stands on a cell, or null */
    static Entity at(int cell, byte type) {
        for (int i = 0; i < Game.entities.size(); i++) {
            Entity entity = (Entity) Game.entities.elementAt(i);
            if (entity.getType() == type && entity.getCellIndex() == cell) {
                return entity;
            }
        }
        return null;
    }

    static int count(java.util.Vector list, byte type) {
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            if (((Entity) list.elementAt(i)).getType() == type) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startShowsTheStoryStageWithThePlayerAtTheDoor() {
        assertSame(game, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertEquals(0, Game.getMode());
        assertEquals(14, Game.player.getCellIndex());
        assertEquals(Game.player, cells[14].tile);
        for (int i = 0; i < 12; i++) {
            assertEquals(0, cells[i].mode);
            assertEquals(0, cells[144 + i].mode);
        }
        for (int row = 1; row < 12; row++) {
            assertEquals(0, cells[row * 12].mode);
            assertEquals(0, cells[row * 12 + 11].mode);
        }
        assertEquals(2, cells[15].mode);
        assertEquals(Entity.MUSHROOM_GREEN, cells[16].target.getType());
        assertEquals(1, count(Game.placedEntities, Entity.FLAG));
        byte[] powerUps = {Entity.POWER_BOMB, Entity.POWER_HEALTH, Entity.POWER_RANGE, Entity.POWER_BONUS};
        for (int i = 0; i < powerUps.length; i++) {
            assertEquals(1, count(Game.placedEntities, powerUps[i]));
        }
        assertTrue(count(Game.placedEntities, Entity.MUSHROOM_RED) > 0);
        assertEquals(1, count(Game.entities, (byte) 4));
        assertEquals(1, count(Game.entities, (byte) 5));
    }
}
