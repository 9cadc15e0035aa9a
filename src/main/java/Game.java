import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen. Lays out the story and battle stages on the grid of
 * cells, runs the game loop and draws the entities.
 */
public class Game extends Canvas implements Runnable, CommandListener {

    /**
     * story stage (mode 0), one letter a cell: # wall, . floor, g and r
     * green and red mushroom, F flag, b h s $ bomb, health, range and bonus
     * power-up, 4 and 5 shooters
     */
    private static final String[] STORY = {
            "############",
            "#...g..r..h#",
            "#.....gr...#",
            "#.......rg.#",
            "#...rr.g..s#",
            "#r....r.g..#",
            "#.g.rr..r..#",
            "#.r...g.r.g#",
            "#.rrb..g..r#",
            "#....r.4...#",
            "#.$.g..r.5.#",
            "#...r..g.gF#",
            "############"
    };

    /**
     * battle stage (mode 1); C is the top-left cell of the boss
     */
    private static final String[] BATTLE = {
            "############",
            "#..........#",
            "#..........#",
            "#..........#",
            "#..........#",
            "#......C...#",
            "#..........#",
            "#..........#",
            "#..........#",
            "#..........#",
            "#..........#",
            "#.........F#",
            "############"
    };

    /**
     * map letters of the items that lie in a cell
     */
    private static final String PLACED_LETTERS = "grFbhs$";

    /**
     * entity types of the placed letters
     */
    private static final byte[] PLACED_TYPES = {
            Entity.MUSHROOM_GREEN, Entity.MUSHROOM_RED, Entity.FLAG,
            Entity.POWER_BOMB, Entity.POWER_HEALTH, Entity.POWER_RANGE,
            Entity.POWER_BONUS
    };

    /**
     * ticks the player stays off the grid after dying
     */
    private static final int RESPAWN_TICKS = 20;

    /**
     * key code of the left soft key, which MicroEmulator hands to a
     * full-screen canvas instead of its commands
     */
    private static final int LEFT_SOFT_KEY = -6;

    /**
     * counters raised by the power-ups
     */
    public static int bombPower, shurikenRange, healthPickups, bonusCount;

    /**
     * enemies killed
     */
    static int kills;

    /**
     * current mode: 0 story stage, 1 battle stage
     */
    private static int mode;

    /**
     * mode whose stage is laid out
     */
    private static int stageMode;

    /**
     * battle stages laid out so far; the bosses take turns
     */
    private static int battles;

    /**
     * sprite sheets
     */
    private static SpriteSheet characters, items, smallBoss, bigBoss;

    /**
     * grid of 12 x 13 cells
     */
    private static Cell[] cells;

    /**
     * entities that move or act, updated and drawn over the placed ones
     */
    static Vector entities;

    /**
     * entities that lie in a cell as its item
     */
    static Vector placedEntities;

    /**
     * random generator
     */
    private static Random random;

    /**
     * the player
     */
    static Player player;

    /**
     * the MIDlet
     */
    private ShurikenStorm midlet;

    /**
     * game action of the held key, 0 for none
     */
    private int action;

    /**
     * true while the game loop runs
     */
    private boolean running = true;

    /**
     * loads the sprite sheets and creates the cells, the lists and the
     * random generator; sets the counters and the mode to 0
     */
    public static void init() {
        // init cannot throw a checked exception, so a missing or unreadable sheet stops the game
        // here rather than leaving a sheet null for the first draw.
        try {
            characters = new SpriteSheet("/characters.png", 16);
            items = new SpriteSheet("/items.png", 16);
            smallBoss = new SpriteSheet("/boss6.png", 32);
            bigBoss = new SpriteSheet("/boss12.png", 48);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        // Cell i is row i / 12, column i % 12, at pixel (column * 16, row * 16). For example, cell
        // 16 is row 1, column 4, at (64, 16). The 13 rows fill 208 pixels, and the status line is
        // drawn from there.
        cells = new Cell[12 * 13];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new Cell();
        }
        // Entities share this array, so it must be set before layout creates any of them; each
        // init replaces it.
        Entity.setCells(cells);
        entities = new Vector();
        placedEntities = new Vector();
        random = new Random();
        bombPower = 0;
        shurikenRange = 0;
        healthPickups = 0;
        bonusCount = 0;
        kills = 0;
        battles = 0;
        mode = 0;
    }

    /**
     * Constructor: creates the player, lays out the story stage and starts
     * the game loop
     *
     * @param midlet the MIDlet
     */
    public Game(ShurikenStorm midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        addCommand(new Command("Exit", Command.EXIT, 1));
        setCommandListener(this);
        // The player must exist before layout, which puts it first in the entity list.
        player = new Player(Entity.PLAYER, characters);
        layout();
        // The loop starts only after the first layout, so it never ticks an empty stage.
        new Thread(this).start();
    }

    /**
     * lays out the stage of the current mode: clears the cells and the
     * lists, puts the player off the grid to spawn and places the map's
     * things
     */
    void layout() {
        String[] map = mode == 0 ? STORY : BATTLE;
        entities.removeAllElements();
        placedEntities.removeAllElements();
        for (int i = 0; i < cells.length; i++) {
            cells[i].occupant = null;
            cells[i].item = null;
            // Walls get mode 0 and every other cell gets 2. This pass covers all cells before
            // anything is placed, so nothing from the previous stage survives.
            cells[i].mode = (byte) (map[i / 12].charAt(i % 12) == '#' ? 0 : 2);
        }
        // Cell -1 keeps the player off the grid until it spawns; 0 ticks means no wait, unlike the
        // RESPAWN_TICKS after a death.
        player.setCellIndex(-1);
        player.setTicks(0);
        entities.addElement(player);
        for (int i = 0; i < cells.length; i++) {
            char letter = map[i / 12].charAt(i % 12);
            int placed = PLACED_LETTERS.indexOf(letter);
            if (placed >= 0) {
                Entity thing = new Entity(PLACED_TYPES[placed], items);
                thing.setPosition(i % 12 * 16, i / 12 * 16);
                thing.setCellIndex(i);
                cells[i].item = thing;
                placedEntities.addElement(thing);
            } else if (letter == '4' || letter == '5') {
                // The letter becomes type 4 or 5, which are among the types addKill counts.
                addEnemy(new Shooter((byte) (letter - '0'), characters), i, 1, 1);
            } else if (letter == 'C') {
                // Battle layouts alternate bosses. The first gets type 6 over 2 x 3 cells, the
                // next type 12 over 3 x 4 cells. From C at cell 67 (column 7), the larger one
                // reaches column 9 and row 8, still inside the walls.
                if (battles++ % 2 == 0) {
                    addEnemy(new Chaser((byte) 6, smallBoss), i, 2, 3);
                } else {
                    addEnemy(new Chaser((byte) 12, bigBoss), i, 3, 4);
                }
            }
        }
        // Set last. tick compares it with mode to know when a switch still needs a layout.
        stageMode = mode;
    }

    /**
     * puts an enemy on every cell it covers and into the entity list
     *
     * @param enemy  the enemy
     * @param index  its top-left cell
     * @param width  cells it covers across
     * @param height cells it covers down
     */
    private static void addEnemy(Entity enemy, int index, int width, int height) {
        enemy.setPosition(index % 12 * 16, index / 12 * 16);
        enemy.setCellIndex(index);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Cells are not bounds-checked, so width and height must keep the enemy on the
                // grid. Any occupant already there is overwritten. For example, 67 with 2 x 3
                // covers 67, 68, 79, 80, 91 and 92.
                cells[index + y * 12 + x].occupant = enemy;
            }
        }
        entities.addElement(enemy);
    }

    /**
     * game loop, about ten ticks a second
     */
    public void run() {
        while (running) {
            tick();
            repaint();
            try {
                // 100 ms a tick. An interrupt only cuts one sleep short.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * one tick: lays out a new stage, applies the held key and updates the
     * placed entities, then the others
     */
    synchronized void tick() {
        // The layout happens inside the synchronized tick, so paint never sees a half-built stage.
        if (stageMode != mode) {
            layout();
        }
        // Keys act only while the player is on the grid and between moves. A held key repeats as
        // soon as a move ends.
        if (player.getCellIndex() >= 0 && !player.isMoving()) {
            switch (action) {
                case UP:
                    player.tryMove(Entity.UP);
                    break;
                case DOWN:
                    player.tryMove(Entity.DOWN);
                    break;
                case LEFT:
                    player.tryMove(Entity.LEFT);
                    break;
                case RIGHT:
                    player.tryMove(Entity.RIGHT);
                    break;
                case FIRE:
                    player.shoot(Entity.PROJECTILE_LONG_RANGE);
                    break;
                case GAME_A:
                    player.placeBomb(Entity.PROJECTILE_MAGIC);
                    break;
            }
        }
        // Placed entities update first, then the moving ones, led by the player.
        update(placedEntities);
        update(entities);
    }

    /**
     * updates the entities of a list; a dead one leaves the list and its
     * cells, but the dead player goes off the grid to spawn again
     *
     * @param list entities to update
     */
    private static void update(Vector list) {
        // size() is read on every pass, so entities added during an update are updated in the same
        // tick.
        for (int i = 0; i < list.size(); i++) {
            Entity entity = (Entity) list.elementAt(i);
            if (!entity.update()) {
                // Every cell is scanned because an enemy may cover several cells.
                for (int c = 0; c < cells.length; c++) {
                    if (cells[c].occupant == entity) {
                        cells[c].occupant = null;
                    }
                    if (cells[c].item == entity) {
                        cells[c].item = null;
                    }
                }
                // The player never leaves the list. It revives off the grid and waits
                // RESPAWN_TICKS, about two seconds.
                if (entity == player) {
                    player.setCellIndex(-1);
                    player.setTicks(RESPAWN_TICKS);
                    player.revive();
                } else {
                    // i-- keeps the element that shifts into this slot from being skipped.
                    list.removeElementAt(i--);
                }
            }
        }
    }

    /**
     * draws the cells, the placed entities, the others and the status line
     *
     * @param g Graphics context
     */
    protected synchronized void paint(Graphics g) {
        for (int i = 0; i < cells.length; i++) {
            // A cell is light when its mode is above the current mode. A mode 1 cell is therefore
            // light in the story stage and dark in battle.
            g.setColor(cells[i].mode > mode ? 0xB0C890 : 0x303830);
            g.fillRect(i % 12 * 16, i / 12 * 16, 16, 16);
        }
        draw(g, placedEntities);
        draw(g, entities);
        g.setColor(0x000000);
        // The area under the grid is cleared each frame before the text is drawn.
        g.fillRect(0, 208, getWidth(), getHeight() - 208);
        g.setColor(0xFFFFFF);
        g.drawString("Health " + player.health + "  Kills " + kills
                + "  Bonus " + bonusCount, 2, 208, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * draws the entities of a list that are on the grid and have a sprite
     *
     * @param g    Graphics context
     * @param list entities to draw
     */
    private static void draw(Graphics g, Vector list) {
        for (int i = 0; i < list.size(); i++) {
            Entity entity = (Entity) list.elementAt(i);
            // SCORE entities and entities off the grid (cell -1) are not drawn.
            if (entity.getType() != Entity.SCORE && entity.getCellIndex() >= 0) {
                entity.draw(g);
            }
        }
    }

    /**
     * records the held game action; the left soft key is Exit
     *
     * @param keyCode key pressed
     */
    protected void keyPressed(int keyCode) {
        if (keyCode == LEFT_SOFT_KEY) {
            // commandAction ignores its arguments, so a null command still exits.
            commandAction(null, this);
        }
        // Only one action is held; a new press replaces the old one.
        action = getGameAction(keyCode);
    }

    /**
     * clears the held game action
     *
     * @param keyCode key released
     */
    protected void keyReleased(int keyCode) {
        // Any release clears the action, even for a key other than the one held.
        action = 0;
    }

    /**
     * Exit: stops the loop and closes the game
     *
     * @param c command
     * @param d this screen
     */
    public void commandAction(Command c, Displayable d) {
        running = false;
        midlet.quit();
    }

    /**
     * returns the player's horizontal position
     */
    public static int getPlayerX() {
        return player.pixelX;
    }

    /**
     * returns the player's vertical position
     */
    public static int getPlayerY() {
        return player.pixelY;
    }

    /**
     * returns a random number from 0 to 15
     */
    public static int roll() {
        // The result runs from 0 to 15, both ends included.
        return random.nextInt(16);
    }

    /**
     * adds an entity that moves or acts
     *
     * @param entity new entity
     */
    public static void addEntity(Entity entity) {
        entities.addElement(entity);
    }

    /**
     * adds an entity that lies in a cell as its item
     *
     * @param entity new entity
     */
    public static void addPlacedEntity(Entity entity) {
        placedEntities.addElement(entity);
    }

    /**
     * returns the sprite sheet of the items
     */
    public static SpriteSheet getSpriteSheet() {
        return items;
    }

    /**
     * returns the mode: 0 story stage, 1 battle stage
     */
    public static int getMode() {
        return mode;
    }

    /**
     * returns true in the battle stage
     */
    public static boolean isBattleMode() {
        return mode == 1;
    }

    /**
     * switches to the other mode; the loop lays out its stage on the next
     * tick
     */
    public static void changeMode() {
        // Two calls between ticks leave mode equal to stageMode, so no new stage is laid out.
        mode = 1 - mode;
    }

    /**
     * counts a kill if the type is an enemy
     *
     * @param type type of the killed entity
     */
    public static void addKill(byte type) {
        // These are the shooter and boss types that layout creates.
        switch (type) {
            case 4:
            case 5:
            case 6:
            case 12:
                kills++;
                break;
        }
    }
}
