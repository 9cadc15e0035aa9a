/*
 * Starts the MIDlet once for the whole class and keeps its Game screen in static fields, then
 * resets the game to a fresh story stage before every test. The lock rule wraps each test, and its
 * @Before step, in the Game's monitor; tick and paint are synchronized on that same object, so the
 * game thread blocks inside its loop and only the test thread advances the game. Helpers build
 * scenarios by holding keys for a counted number of ticks and by dropping entities onto cells. The
 * tests then assert on cells, on the two entity lists, on Game's counters and on the pixels of the
 * status line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays the game as the phone runs it: MicroEmulator starts the MIDlet
 * without a display, and the tests press keys and tick the game screen.
 * Each test holds the screen's lock, so the game's own loop waits and only
 * the test ticks.
 */
public class ShurikenStormTest {

    /**
     * Static because the MIDlet and its screen are created only once, in startMidlet, and every
     * test reuses them.
     */
    static Game game;
    /**
     * Offscreen image the size of the canvas; tick paints into it so that statusLine can read
     * pixels without a real display.
     */
    static Image screen;
    /**
     * Refreshed in storyStage because Game.init builds a new cell array each time and hands it to
     * Entity.setCells.
     */
    static Cell[] cells;

    @BeforeClass
    public static void startMidlet() throws InterruptedException {
        // 192 by 224 fits the grid exactly: 12 cells of 16 pixels give 192 across, and 13 rows
        // give 208 down, plus a 16-pixel status line below.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "192", "224",
                "ShurikenStorm"});
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Polls for up to 100 times 50 ms, that is 5 seconds, for the MIDlet to set its screen; if
        // it never does, game ends up null and every test fails.
        for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        // The current displayable must be the Game canvas, or the cast throws.
        game = (Game) display.getCurrent();
        screen = Image.createImage(game.getWidth(), game.getHeight());
    }

    @Rule
    public TestRule lock = (base, description) -> new Statement() {
        // JUnit runs @Before inside this statement, so storyStage also holds the lock.
        public void evaluate() throws Throwable {
            // Holding the monitor makes the game thread's synchronized tick wait, so ticks happen
            // only through the tick helper and counts stay deterministic.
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
        // Resets the counters, mode and battle count and empties the lists, but keeps Game.player,
        // which only the constructor creates.
        Game.init();
        // Clears the lists, re-adds the player off the grid with 0 ticks to wait, and places the
        // story map's items and its two shooters.
        game.layout();
        // Drops any action still held from an earlier test, since keyReleased sets the action to 0
        // whatever the code.
        game.keyReleased(0);
        Game.player.revive();
        // Entity.cells is the array init just passed to Entity.setCells, so it is the grid the
        // game now uses.
        cells = Entity.cells;
        // The first tick brings the player onto the grid, and only then are the shooters frozen.
        tick(1);
        // 100000 ticks is far more than any test runs, so the map's shooters neither move nor
        // throw.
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
            // Calls paint directly with the image's Graphics, because repaint would not draw into
            // screen; each tick keeps the status line current.
            game.tick();
            game.paint(screen.getGraphics());
        }
    }

    /** holds the key of a game action for n ticks */
    static void key(int gameAction, int n) {
        // getKeyCode turns the game action into a key code, and keyPressed turns it back with
        // getGameAction; the action stays held until keyReleased.
        game.keyPressed(game.getKeyCode(gameAction));
        tick(n);
        game.keyReleased(game.getKeyCode(gameAction));
    }

    /** holds a direction for as long as a walk of n cells takes */
    static void walk(int direction, int n) {
        // A step takes 3 ticks: moving right from cell 14 at x 32, the player is at x 40 after one
        // tick and at 48, cell 15, after three.
        key(direction, 3 * n);
    }

    /** puts a thing on a free cell the way the game places it */
    static Entity put(Entity thing, int cell) {
        // Uses the same cell-to-pixel rule as layout: cell 50 is column 2, row 4, so x 32 and y
        // 64.
        thing.setPosition(cell % 12 * 16, cell / 12 * 16);
        thing.setCellIndex(cell);
        // Only a Player becomes a cell's occupant in the moving list; anything else, shooters
        // included, becomes the cell's item in placedEntities.
        if (thing instanceof Player) {
            cells[cell].occupant = thing;
            Game.addEntity(thing);
        } else {
            cells[cell].item = thing;
            Game.addPlacedEntity(thing);
        }
        return thing;
    }

    static Entity item(byte type) {
        return new Entity(type, Game.getSpriteSheet());
    }

    /** a type 4 shooter that stands still for the test's length */
    static Shooter idleShooter() {
        Shooter shooter = new Shooter((byte) 4, Game.getSpriteSheet());
        shooter.setTicks(100000);
        return shooter;
    }

    /**
     * Searches only the moving list, where explosions are expected to appear.
     */
    static boolean explosionAt(int cell) {
        for (int i = 0; i < Game.entities.size(); i++) {
            Entity entity = (Entity) Game.entities.elementAt(i);
            if (entity.getType() == Entity.PROJECTILE_EXPLOSION && entity.getCellIndex() == cell) {
                return true;
            }
        }
        return false;
    }

    static int count(Vector list, byte type) {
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
        // Cell 14 is row 1, column 2, the first floor cell after the top-left wall, where the
        // spawn puts the player.
        assertEquals(14, Game.player.getCellIndex());
        assertEquals(Game.player, cells[14].occupant);
        // layout gives '#' cells mode 0; cells 0 to 11 and 144 to 155 are the top and bottom rows.
        for (int i = 0; i < 12; i++) {
            assertEquals(0, cells[i].mode);
            assertEquals(0, cells[144 + i].mode);
        }
        for (int row = 1; row < 12; row++) {
            assertEquals(0, cells[row * 12].mode);
            assertEquals(0, cells[row * 12 + 11].mode);
        }
        // Floor gets mode 2; cell 16, two to the right of the spawn, holds the map's 'g'.
        assertEquals(2, cells[15].mode);
        assertEquals(Entity.MUSHROOM_GREEN, cells[16].item.getType());
        assertEquals(1, count(Game.placedEntities, Entity.FLAG));
        byte[] powerUps = {Entity.POWER_BOMB, Entity.POWER_HEALTH, Entity.POWER_RANGE, Entity.POWER_BONUS};
        for (int i = 0; i < powerUps.length; i++) {
            assertEquals(1, count(Game.placedEntities, powerUps[i]));
        }
        assertTrue(count(Game.placedEntities, Entity.MUSHROOM_RED) > 0);
        assertEquals(1, count(Game.entities, (byte) 4));
        assertEquals(1, count(Game.entities, (byte) 5));
    }

    @Test
    public void aResumeAfterAPauseGoesOnWithTheSameGame() throws Exception {
        walk(Canvas.RIGHT, 1);
        MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        access.pauseApp();
        access.startApp();
        assertSame(game, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        // Pausing and resuming must keep the same Game and the step the player has already taken.
        assertEquals(15, Game.player.getCellIndex());
    }

    @Test
    public void heldDirectionWalksOneCellAndWallsAndMushroomsStopIt() {
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        tick(1);
        // Halfway between x 32 and x 48 after one of the three ticks of a step.
        assertEquals(40, Game.getPlayerX());
        assertTrue(Game.player.isMoving());
        tick(2);
        assertEquals(48, Game.getPlayerX());
        assertEquals(15, Game.player.getCellIndex());
        // Cell 16 holds a green mushroom, so the held key moves the player no further.
        tick(3);
        assertEquals(15, Game.player.getCellIndex());
        assertEquals(48, Game.getPlayerX());
        game.keyReleased(0);
        // Cell 3 above is wall, so the player stays in row 1, at y 16.
        walk(Canvas.UP, 1);
        assertEquals(15, Game.player.getCellIndex());
        assertEquals(16, Game.getPlayerY());
    }

    @Test
    public void fireThrowsAShurikenThatKillsAShooterAndDiesAtAWall() {
        walk(Canvas.RIGHT, 1);
        // Stepping back to 14 leaves the player facing left, so the shuriken starts in cell 13
        // beside the wall at cell 12.
        walk(Canvas.LEFT, 1);
        key(Canvas.FIRE, 1);
        Entity shuriken = cells[13].occupant;
        assertEquals(Entity.PROJECTILE_LONG_RANGE, shuriken.getType());
        tick(1);
        assertFalse(Game.entities.contains(shuriken));
        assertNull(cells[13].occupant);

        walk(Canvas.DOWN, 1);
        // Cell 50 is two rows below the player at 26, with floor at 38 between them.
        Entity shooter = put(idleShooter(), 50);
        key(Canvas.FIRE, 1);
        tick(2);
        assertFalse(Game.entities.contains(shooter));
        assertNull(cells[50].occupant);
        // addKill counts type 4, so this kill raises kills to 1.
        assertEquals(1, Game.kills);
    }

    @Test
    public void bombBlastsACrossThatClearsGreenMushroomsAndKillsEnemiesButNotPastRed() {
        // The player at 26 has the green mushroom at 25 on its left, the shooter at 27 on its
        // right and the red mushroom at 38 below.
        walk(Canvas.DOWN, 1);
        put(item(Entity.MUSHROOM_GREEN), 25);
        Entity shooter = put(idleShooter(), 27);
        Entity red = put(item(Entity.MUSHROOM_RED), 38);
        key(Canvas.GAME_A, 1);
        assertEquals(Entity.PROJECTILE_MAGIC, cells[26].item.getType());
        // Moving to 15 leaves the blast cross around 26; its upper arm reaches 14, beside the
        // player.
        walk(Canvas.UP, 1);
        walk(Canvas.RIGHT, 1);
        tick(8);
        assertTrue(explosionAt(14));
        assertFalse(explosionAt(38));
        tick(1);
        assertNull(cells[25].item);
        assertFalse(Game.entities.contains(shooter));
        assertSame(red, cells[38].item);
        assertEquals(15, Game.player.getCellIndex());
        assertEquals(1, Game.kills);
    }

    @Test
    public void powerUpsRaiseTheirCountersAndAreTaken() {
        Game.bombPower = 2;
        int health = Game.player.health;
        byte[] types = {Entity.POWER_BOMB, Entity.POWER_BOMB, Entity.POWER_HEALTH,
                Entity.POWER_RANGE, Entity.POWER_BONUS};
        // Cell 15 is right of the spawn, then each step down adds 12 along column 3.
        int[] path = {15, 27, 39, 51, 63};
        for (int i = 0; i < path.length; i++) {
            put(item(types[i]), path[i]);
        }
        walk(Canvas.RIGHT, 1);
        walk(Canvas.DOWN, 4);
        tick(1);
        assertEquals(3, Game.bombPower);
        assertEquals(health + 3, Game.player.health);
        assertEquals(1, Game.healthPickups);
        assertEquals(1, Game.shurikenRange);
        assertEquals(1, Game.bonusCount);
        for (int i = 0; i < path.length; i++) {
            assertNull(cells[path[i]].item);
        }
        assertEquals(0, Game.kills);
    }

    /** the player at cell 63 faces the dead end 64-65 between red mushrooms */
    static void walkToTheDeadEnd() {
        // Four steps down from 14 reach 62; one step right reaches 63.
        walk(Canvas.DOWN, 4);
        walk(Canvas.RIGHT, 1);
        assertEquals(63, Game.player.getCellIndex());
    }

    @Test
    public void aShooterNearThePlayerThrowsAtIt() {
        walkToTheDeadEnd();
        put(new Shooter((byte) 4, Game.getSpriteSheet()), 65);
        // Ticks until the player leaves 63; -1 means update took the dead player off the grid to
        // respawn.
        for (int i = 0; i < 500 && Game.player.getCellIndex() == 63; i++) {
            tick(1);
        }
        assertEquals(-1, Game.player.getCellIndex());
    }

    @Test
    public void aMineLayingShooterLaysMinesThatBlowUp() {
        walkToTheDeadEnd();
        put(new Shooter((byte) 5, Game.getSpriteSheet()), 65);
        // Waits for a mine anywhere, then expects it under the shooter at 65.
        for (int i = 0; i < 1000 && count(Game.placedEntities, Entity.MINE) == 0; i++) {
            tick(1);
        }
        Entity mine = cells[65].item;
        assertEquals(Entity.MINE, mine.getType());
        tick(15);
        assertFalse(Game.placedEntities.contains(mine));
        assertTrue(explosionAt(64));
    }

    @Test
    public void aHitKillsThePlayerWhoComesBackAtTheSpawnCell() {
        walk(Canvas.DOWN, 1);
        // The hit kills the player, and update clears cell 26.
        Game.player.takeDamage(1, (byte) 4);
        tick(10);
        assertEquals(-1, Game.player.getCellIndex());
        assertNull(cells[26].occupant);
        // RESPAWN_TICKS is 20, so 25 ticks after the hit are enough for the player to be back at
        // the spawn cell.
        tick(15);
        assertEquals(14, Game.player.getCellIndex());
        assertEquals(1, Game.player.health);
    }

    @Test
    public void theStoryFlagOpensTheDoorToTheBattle() {
        put(item(Entity.FLAG), 15);
        walk(Canvas.RIGHT, 1);
        // Cells 2 and 3 are in the top wall row; a mode above 0 marks them open.
        assertTrue(cells[2].mode > 0 && cells[3].mode > 0);
        walk(Canvas.LEFT, 1);
        assertTrue(Game.isBattleMode());
        assertEquals(13, Game.player.getCellIndex());
        // In the first battle layout the battle count is 0, which is even, so the boss is the type
        // 6 Chaser.
        assertEquals(1, count(Game.entities, (byte) 6));
    }

    /** the boss of the battle stage */
    static Chaser boss() {
        for (int i = 0; i < Game.entities.size(); i++) {
            if (Game.entities.elementAt(i) instanceof Chaser) {
                return (Chaser) Game.entities.elementAt(i);
            }
        }
        return null;
    }

    /** only the player's side hurts a boss; at zero health it dies, counted, and leaves every cell */
    static void killOnlyByThePlayer(Chaser boss, int health) {
        assertTrue(boss.takeDamage(health, (byte) 4));
        assertTrue(boss.takeDamage(health - 1, Entity.PLAYER));
        tick(10);
        assertFalse(boss.takeDamage(1, Entity.PLAYER));
        assertEquals(1, Game.kills);
        tick(1);
        assertFalse(Game.entities.contains(boss));
        // A boss covers several cells, 2 by 3 or 3 by 4 in addEnemy, so every cell must lose it.
        for (int i = 0; i < cells.length; i++) {
            assertFalse(cells[i].occupant == boss);
        }
    }

    @Test
    public void theFirstBossTeleportsShootsAndItsFlagLeadsBack() {
        Chaser boss = firstBoss();
        assertEquals(6, boss.getType());
        assertEquals(9, boss.getCellIndex() % 12);
        assertEquals(2, count(Game.entities, Entity.ONLINE_TEXT));
        for (int i = 0; i < 30 && count(Game.entities, Entity.NPC_SHURIKEN) == 0; i++) {
            tick(1);
        }
        assertEquals(1, count(Game.entities, Entity.NPC_SHURIKEN));
        put(item(Entity.FLAG), 14);
        key(Canvas.RIGHT, 1);
        tick(1);
        assertEquals(0, Game.getMode());
        assertEquals(14, Game.player.getCellIndex());
    }

    @Test
    public void theFirstBossHitLateInItsWaitStillMovesOn() {
        Chaser boss = firstBoss();
        for (int i = 0; i < 30 && count(Game.entities, Entity.NPC_SHURIKEN) == 0; i++) {
            tick(1);
        }
        // it waits 3 ticks for each point of health; the hit lowers that below the ticks waited
        tick(24);
        boss.takeDamage(1, Entity.PLAYER);
        int cell = boss.getCellIndex();
        boolean moved = false;
        for (int i = 0; i < 60; i++) {
            tick(1);
            moved |= boss.getCellIndex() != cell;
        }
        assertTrue(moved);
    }

    /** lays out the first battle and returns its boss */
    static Chaser firstBoss() {
        // changeMode only flips the mode; the next tick sees stageMode differ and lays out the
        // battle.
        Game.changeMode();
        tick(1);
        return boss();
    }

    /** lays out the second battle and returns its boss */
    static Chaser nextBoss() {
        // Three flips go to battle, back to story and to battle again; the battle count is then 1,
        // which is odd, so the boss is the type 12 Chaser.
        for (int i = 0; i < 3; i++) {
            Game.changeMode();
            tick(1);
        }
        return boss();
    }

    @Test
    public void theNextBossWalksAndThrows() {
        Chaser boss = nextBoss();
        assertEquals(12, boss.getType());
        int start = boss.getCellIndex();
        // red mushrooms keep it off column 4, so it cannot come alongside the player and face down
        put(item(Entity.MUSHROOM_RED), 64);
        put(item(Entity.MUSHROOM_RED), 100);
        // out of its rows, the player sees it walk but not attack
        boolean walked = false;
        for (int i = 0; i < 1000 && !walked; i++) {
            tick(1);
            walked = boss.getCellIndex() != start;
        }
        assertTrue(walked);
        // Five steps down from the battle spawn at 13 reach 73.
        walk(Canvas.DOWN, 5);
        for (int i = 0; i < 1000 && Game.player.getCellIndex() == 73; i++) {
            tick(1);
        }
        assertEquals(-1, Game.player.getCellIndex());
    }

    /** the next boss, hurt below 5 health so that it attacks often */
    static void hurtNextBoss() {
        nextBoss().takeDamage(11, Entity.PLAYER);
    }

    /** runs a tick and adds the boss's shots that are new to the list */
    static void tickAndCollectShots(Vector shots) {
        tick(1);
        for (int i = 0; i < Game.entities.size(); i++) {
            Object shot = Game.entities.elementAt(i);
            if (((Entity) shot).getType() == Entity.NPC_SHURIKEN && !shots.contains(shot)) {
                shots.addElement(shot);
            }
        }
    }

    /** the shots from the boss's first volley up to the tick its second volley is due */
    static int shotsOfOneAttack() {
        // Waits up to 1000 ticks for the first shot, then runs two more ticks to collect the rest
        // of the attack.
        Vector shots = new Vector();
        for (int i = 0; i < 1000 && shots.isEmpty(); i++) {
            tickAndCollectShots(shots);
        }
        tickAndCollectShots(shots);
        tickAndCollectShots(shots);
        return shots.size();
    }

    @Test
    public void theNextBossThrowsTwoVolleysAnAttackFacingEitherWay() {
        hurtNextBoss();
        walk(Canvas.DOWN, 4);
        // Cell 61 is column 1, four rows below 13.
        assertEquals(61, Game.player.getCellIndex());
        assertEquals(4, shotsOfOneAttack());

        // Resets the game inside the same test and lock, so the second half starts fresh.
        storyStage();
        hurtNextBoss();
        // a red mushroom keeps it off column 10, where the player goes
        put(item(Entity.MUSHROOM_RED), 106);
        walk(Canvas.RIGHT, 9);
        walk(Canvas.DOWN, 4);
        // Nine steps right from 13 reach 22, and four down reach 70, column 10.
        assertEquals(70, Game.player.getCellIndex());
        assertEquals(4, shotsOfOneAttack());
    }

    @Test
    public void bossesTakeDamageOnlyFromThePlayerAndDieAtZeroHealth() {
        killOnlyByThePlayer(firstBoss(), 9);
        // Reset so that the second boss's kill is again checked as 1.
        Game.kills = 0;
        // Two flips from the first battle return to a battle with the count at 1, which gives the
        // big boss.
        for (int i = 0; i < 2; i++) {
            Game.changeMode();
            tick(1);
        }
        killOnlyByThePlayer(boss(), 15);
    }

    /** the rows of the status line under the grid, as last drawn */
    static int[] statusLine() {
        // The grid fills 13 rows of 16 pixels, 208 in all, so the status line starts at y 208.
        int[] rgb = new int[screen.getWidth() * 16];
        screen.getRGB(rgb, 0, screen.getWidth(), 0, 208, screen.getWidth(), 16);
        return rgb;
    }

    @Test
    public void statusLineFollowsHealthKillsAndBonus() {
        put(item(Entity.POWER_BONUS), 15);
        put(item(Entity.POWER_HEALTH), 27);
        put(idleShooter(), 39);
        int[] line = statusLine();
        walk(Canvas.RIGHT, 1);
        // The left operand is read before the assignment, so this compares the old pixels with the
        // new and keeps the new for the next check.
        assertFalse(Arrays.equals(line, line = statusLine()));
        walk(Canvas.DOWN, 1);
        assertFalse(Arrays.equals(line, line = statusLine()));
        walk(Canvas.DOWN, 1);
        key(Canvas.FIRE, 2);
        assertEquals(1, Game.kills);
        assertFalse(Arrays.equals(line, statusLine()));
    }

    @Test
    public void bombPowerWidensTheBlastButARedMushroomStillStopsIt() {
        // At bombPower 1 the blast from 40 reaches 42, two cells right, while the red mushroom at
        // 39 shields 38.
        Game.bombPower = 1;
        Entity bomb = put(item(Entity.PROJECTILE_MAGIC), 40);
        bomb.setTeam(Entity.PLAYER);
        Entity behindRed = put(item(Entity.MUSHROOM_GREEN), 38);
        put(item(Entity.MUSHROOM_RED), 39);
        put(item(Entity.MUSHROOM_GREEN), 42);
        tick(20);
        assertNull(cells[42].item);
        assertSame(behindRed, cells[38].item);
    }

    @Test
    public void thePlayersShurikenExplodesWhenBombPowerIsAboveZero() {
        Game.bombPower = 1;
        walk(Canvas.DOWN, 1);
        // Cell 62 is three rows below the player at 26, in the shuriken's path.
        put(item(Entity.MUSHROOM_GREEN), 62);
        key(Canvas.FIRE, 1);
        tick(4);
        assertNull(cells[62].item);
        assertEquals(26, Game.player.getCellIndex());
    }

    @Test
    public void aHitPlayerFlashesAndTakesNoDamageUntilTheFlashEnds() {
        // The health pickup first lets the player survive the hits; the test expects health 3
        // after one hit and still 3 during the flash.
        put(item(Entity.POWER_HEALTH), 15);
        walk(Canvas.RIGHT, 1);
        Game.player.takeDamage(1, (byte) 4);
        assertEquals(3, Game.player.health);
        assertTrue(Game.player.isFlashing());
        Game.player.takeDamage(1, (byte) 4);
        assertEquals(3, Game.player.health);
        tick(10);
        Game.player.takeDamage(1, (byte) 4);
        assertEquals(2, Game.player.health);
    }

    @Test
    public void theOpenDoorIsTheEdgeOfTheGrid() {
        put(item(Entity.FLAG), 15);
        walk(Canvas.RIGHT, 1);
        // Two steps up from 15 pass the open door cell at 3, in the top row.
        walk(Canvas.UP, 2);
        assertEquals(3, Game.player.getCellIndex());
        key(Canvas.FIRE, 1);
        assertEquals(3, Game.player.getCellIndex());
        assertEquals(0, count(Game.entities, Entity.PROJECTILE_LONG_RANGE));
        key(Canvas.GAME_A, 1);
        // The bomb dropped at 3 blasts into the door cell at 2, while the player walks down two
        // steps to 27.
        walk(Canvas.DOWN, 2);
        tick(10);
        assertTrue(explosionAt(2));
        assertEquals(27, Game.player.getCellIndex());
    }
}
