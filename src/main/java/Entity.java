import javax.microedition.lcdui.Graphics;

/**
 * An entity that can be located on a position in the game window.
 * The entity contains the sprite animator.
 */
public class Entity {

    //====================================================
    //Team numbers and direction enums
    //====================================================

    public static final byte NONE = 0;
    public static final byte PLAYER = 1;

    /**
     * Direction values step by 3 because they are also passed to Animator.setSequence as frame
     * offsets. Walker sequences are 3 frames long, so DOWN, LEFT, RIGHT and UP use frames
     * base+0..2, +3..5, +6..8 and +9..11.
     */
    public static final byte DOWN = 0;
    public static final byte LEFT = 3;
    public static final byte RIGHT = 6;
    public static final byte UP = 9;

    //====================================================
    //Entity types
    //====================================================

    public static final byte MUSHROOM_GREEN = 2;

    public static final byte MUSHROOM_RED = 3;

    public static final byte PROJECTILE_LONG_RANGE = 7;

    public static final byte PROJECTILE_MAGIC = 8;

    public static final byte FLAG = 10;

    public static final byte PROJECTILE_EXPLOSION = 11;

    public static final byte MINE = 13;

    public static final byte POWER_BOMB = 14;

    public static final byte POWER_HEALTH = 15;

    public static final byte POWER_RANGE = 16;

    public static final byte SCORE = 17;

    public static final byte POWER_BONUS = 18;

    public static final byte NPC_SHURIKEN = 19;

    public static final byte ONLINE_TEXT = 20;

    /**
     * grid of cells shared by all entities
     */
    protected static Cell[] cells;

    /**
     * Animator for this entity (null for score)
     */
    protected Animator animation;

    /**
     * Type of this entity
     */
    private byte type;

    /**
     * true if still alive and needs to be drawn
     */
    protected boolean alive;

    /**
     * true if position has been updated and needs redraw
     */
    private boolean changed;

    /**
     * horizontal position on screen
     */
    protected int pixelX;

    /**
     * vertical position on screen
     */
    protected int pixelY;

    /**
     * Matrix position of cell that this entity is located on.
     * -1 indicates that this entity is not in the matrix.
     */
    protected int cellIndex;

    /**
     * health points; for a score entity the range of its blast
     */
    protected int health = -1;

    /**
     * flash timer started when hit; while it runs the sprite is only drawn
     * on every fifth frame
     */
    private byte flashTimer = 0;

    /**
     * timer counting ticks
     */
    protected int ticks = 0;

    /**
     * team to which this entity belongs
     */
    private byte team = Entity.NONE;

    /**
     * Construct the entity with it's animator sequence
     *
     * @param type  entity type
     * @param sheet sprite sheet
     */
    public Entity(byte type, SpriteSheet sheet) {
        this.type = type;

        // Types with no case below keep base 0 and a frame count of 0.
        int base = 0;
        int frames = 0;

        switch (type) {
            case PLAYER:
                base = 0;
                frames = 3;
                // Types that set no health keep -1. takeDamage needs health > 0, so it never
                // damages them.
                health = 1;
                break;
            case MUSHROOM_GREEN:
                base = 0;
                frames = 1;
                break;
            case MUSHROOM_RED:
                base = 1;
                frames = 1;
                break;
            case 4:
                base = 12;
                frames = 3;
                health = 1;
                break;
            case 5:
                base = 24;
                frames = 3;
                health = 3;
                break;
            case 6:
                base = 0;
                frames = 1;
                health = 9;
                break;
            case PROJECTILE_LONG_RANGE:
                base = 1;
                frames = 2;
                // This is the starting range in cells for long-range shots. shoot() overrides it.
                this.ticks = 3;
                this.health = 1;
                break;
            case FLAG:
                base = 2;
                frames = 1;
                break;
            case PROJECTILE_EXPLOSION:
                base = 4;
                frames = 6;
                break;
            case 12:
                base = 0;
                frames = 3;
                health = 15;
                break;
            case MINE:
                base = 10;
                frames = 2;
                break;
            case POWER_BOMB:
                base = 12;
                frames = 1;
                break;
            case POWER_HEALTH:
                base = 13;
                frames = 1;
                break;
            case POWER_RANGE:
                base = 3;
                frames = 1;
                break;
            case POWER_BONUS:
                base = 14;
                frames = 1;
                break;
            case NPC_SHURIKEN:
                base = 15;
                frames = 1;
                break;
            case ONLINE_TEXT:
                base = 3;
                frames = 2;
                break;
        }
        // SCORE is built with a null sheet and gets no animator. The SCORE branch of update()
        // never touches animation.
        if(type != SCORE) {
            this.animation =
                    new Animator(sheet, base, frames);
        }

        switch (type) {
            case PLAYER:
            case 4:
            case 5:
                // These sprites are drawn 8 pixels above their position.
                this.animation.setOffset(0, 8);
                break;
        }
        this.alive = true;
    }

    /**
     * update sprite
     *
     * @return true if alive
     */
    public boolean update() {
        switch (getType()) {
            case PROJECTILE_MAGIC:
                ticks++;
                // After 15 updates the magic projectile bursts with a blast range one more than
                // Game.bombPower.
                if (ticks == 15) {
                    spawnScore(1 + Game.bombPower);
                    die(team, true);
                }
                break;
            case PROJECTILE_EXPLOSION:
                // The frame advances on odd tick values 1, 3, 5, 7 and 9, which gives five steps
                // over the ten-tick life.
                if ((ticks + 1) % 2 == 0) {
                    animation.nextFrame();
                }
                // Damage is dealt only during the first five updates; the rest are animation only.
                // Green mushrooms are destroyed and red ones are not. cellIndex must be a valid
                // grid cell here.
                if (ticks < 5) {
                    if (cells[cellIndex].item != null
                            && cells[cellIndex].item.getType() == MUSHROOM_GREEN) {
                        cells[cellIndex].item.die(team, false);
                    }
                    if (cells[cellIndex].occupant != null) {
                        cells[cellIndex].occupant.takeDamage(3, team);
                    }
                }
                ticks++;
                changed = true;
                // At tick 10 the explosion leaves the grid and update() returns false.
                if (ticks == 10) {
                    cellIndex = -1;
                    alive = false;
                }
                break;
            case MINE:
                ticks++;
                // The mine has a 15-update fuse, followed by a blast of range 2.
                if (ticks == 15) {
                    spawnScore(2);
                    die(team, true);
                }
                break;
            case SCORE:
                // A score grows by one cell every three updates. spawnScore starts ticks at 3, so
                // the first pass already has range 1. With health 3, ticks 3, 6 and 9 give ranges
                // 1, 2 and 3, and the score ends at range 3.
                if (ticks % 3 == 0) {
                    int range = ticks / 3;
                    // The grid is 12 cells wide and 13 high, with 16-pixel cells. A cell index is
                    // row * 12 + column.
                    int centerX = pixelX / 16;
                    int centerY = pixelY / 16;

                    int cx = centerX - range;
                    int cy = centerY - range;
                    int tx = centerX + range;
                    int ty = centerY + range;
                    int index = centerY * 12 + centerX;
                    int x, y;

                    // Clamping keeps the box inside the grid, so the horizontal arms never wrap
                    // into a neighbouring row.
                    if (range > 0) {
                        if (cx < 0) cx = 0;
                        if (tx >= 12) tx = 11;
                        if (cy < 0) cy = 0;
                        if (ty >= 13) ty = 12;
                    }
                    // A blast larger than 1 starts with the whole 3 by 3 square, diagonals and
                    // centre included. Cells holding a red mushroom are skipped.
                    if (health > 1 && range == 1) {
                        for (y = cy; y <= ty; y++) {
                            int rowOffset = y * 12;
                            for (x = cx; x <= tx; x++) {
                                if ((cells[rowOffset + x].item == null
                                        || cells[rowOffset + x].item.getType() != MUSHROOM_RED)) {
                                    Entity exp = new Entity(PROJECTILE_EXPLOSION, Game.getSpriteSheet());
                                    Game.addEntity(exp);
                                    exp.setTeam(team);
                                    exp.setPosition(x * 16,
                                            y * 16);
                                    exp.setCellIndex(rowOffset + x);
                                    exp.setChanged(true);
                                }
                            }
                        }
                    } else {

                        // Otherwise each arm is walked outward from the centre, and only the cell
                        // exactly range away gets an explosion. A red mushroom ends the walk, so
                        // it shields every cell behind it on that arm, in this wave and in later
                        // ones.
                        Entity explosion;

                        y = centerY - 1;
                        index = centerY * 12 + centerX;
                        while (y >= cy) {
                            index -= 12;
                            if (cells[index].item != null
                                    && cells[index].item.getType() == MUSHROOM_RED) {
                                break;
                            }
                            if ((centerY - y) == range) {
                                explosion = new Entity(PROJECTILE_EXPLOSION, Game.getSpriteSheet());
                                Game.addEntity(explosion);
                                explosion.setTeam(team);
                                explosion.setPosition(pixelX, y * 16);
                                explosion.setCellIndex(index);
                                explosion.setChanged(true);
                            }
                            y--;
                        }
                        y = centerY + 1;
                        index = centerY * 12 + centerX;
                        while (y <= ty) {
                            index += 12;
                            if (cells[index].item != null
                                    && cells[index].item.getType() == MUSHROOM_RED) {
                                break;
                            }
                            if ((y - centerY) == range) {
                                explosion = new Entity(PROJECTILE_EXPLOSION, Game.getSpriteSheet());
                                Game.addEntity(explosion);
                                explosion.setTeam(team);
                                explosion.setPosition(pixelX, y * 16);
                                explosion.setCellIndex(index);
                                explosion.setChanged(true);
                            }
                            y++;
                        }
                        x = centerX - 1;
                        index = centerY * 12 + centerX;
                        while (x >= cx) {
                            index--;
                            if (cells[index].item != null
                                    && cells[index].item.getType() == MUSHROOM_RED) {
                                break;
                            }
                            if ((centerX - x) == range) {
                                explosion = new Entity(PROJECTILE_EXPLOSION, Game.getSpriteSheet());
                                Game.addEntity(explosion);
                                explosion.setTeam(team);
                                explosion.setPosition(x * 16, pixelY);
                                explosion.setCellIndex(index);
                                explosion.setChanged(true);
                            }
                            x--;
                        }
                        x = centerX + 1;
                        index = centerY * 12 + centerX;
                        while (x <= tx) {
                            index++;
                            if (cells[index].item != null
                                    && cells[index].item.getType() == MUSHROOM_RED) {
                                break;
                            }
                            if ((x - centerX) == range) {
                                explosion = new Entity(PROJECTILE_EXPLOSION, Game.getSpriteSheet());
                                Game.addEntity(explosion);
                                explosion.setTeam(team);
                                explosion.setPosition(x * 16, pixelY);
                                explosion.setCellIndex(index);
                                explosion.setChanged(true);
                            }
                            x++;
                        }
                    }
                    // health holds the blast range, so the score ends after its last wave.
                    if (range == health) {
                        cellIndex = -1;
                        alive = false;
                    }
                }
                ticks++;
                break;
            case ONLINE_TEXT:
                ticks++;
                if (ticks == 10) {
                    die(NONE, false);
                    break;
                } else {
                    animation.nextFrame();
                    changed = true;
                }
                break;
        }
        return alive;
    }

    /**
     * spawns a score entity at this position that spreads explosions
     * around it
     *
     * @param range range of the blast
     */
    protected void spawnScore(int range) {
        // A null sheet is accepted only for SCORE, which builds no animator.
        Entity score = new Entity(SCORE, null);
        Game.addEntity(score);
        score.setPosition(pixelX, pixelY);
        score.setTeam(getTeam());
        score.health = range;
        // Starting at 3 makes the first update fire range 1 instead of 0.
        score.ticks = 3;
    }

    /**
     * Draw sprite
     *
     * @param g Graphics context
     */
    public final void draw(Graphics g) {
        // The sprite is drawn only when the timer is a multiple of 5. After a hit sets it to 10,
        // it draws at 10 and 5 and then every time from 0 on. The timer counts draw calls, not
        // updates.
        if (flashTimer % 5 == 0) {
            animation.draw(g, pixelX, pixelY);
        }
        if (flashTimer > 0) {
            flashTimer--;
        }
        changed = false;
    }

    /**
     * returns type
     */
    public byte getType() {
        return type;
    }

    /**
     * sets matrix position
     *
     * @param index matrix position
     */
    public void setCellIndex(int index) {
        cellIndex = index;
    }

    /**
     * returns matrix position
     */
    public int getCellIndex() {
        return cellIndex;
    }

    /**
     * set matrix grid
     *
     * @param cells matrix grid
     */
    public static void setCells(Cell[] cells) {
        Entity.cells = cells;
    }

    /**
     * returns true if changed and needs redraw
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * sets changed state
     *
     * @param val new state
     */
    public void setChanged(boolean val) {
        changed = val;
    }

    /**
     * Take amount damage from the entity with team
     *
     * @param amount amount of damage
     * @param team   team damage came from
     * @return true if still alive
     */
    public boolean takeDamage(int amount, byte team) {
        // Damage applies only to the player or from team PLAYER, so other entities never hurt each
        // other. While the flash timer runs, further hits are ignored.
        if (getType() == Entity.PLAYER || team == PLAYER) {
            if (health > 0 && flashTimer == 0) {
                health -= amount;
                if (health <= 0) {
                    die(team, true);
                } else {
                    flashTimer = 10;
                }
            }
        }
        return alive;
    }

    /**
     * kills the sprite . can spawn explosion
     *
     * @param team      team that killed this entity
     * @param explosion true to explode
     */
    protected void die(byte team, boolean explosion) {
        alive = false;
        // Kills are credited only for team PLAYER, and this includes items the player picks up.
        if (team == PLAYER) {
            Game.addKill(getType());
        }
        if (explosion) {
            // The explosion is given no team, so it stays NONE and can damage only the player. It
            // inherits cellIndex, which must be a grid cell.
            Entity entity = new Entity(PROJECTILE_EXPLOSION, Game.getSpriteSheet());
            Game.addEntity(entity);
            entity.setPosition(pixelX, pixelY);
            entity.setCellIndex(cellIndex);
            entity.setChanged(true);
        }
    }

    /**
     * revives the entity
     */
    public void revive() {
        // Only the player gets its health reset.
        alive = true;
        switch (getType()) {
            case PLAYER:
                health = 1;
                break;
        }
    }

    /**
     * returns true if this sprite is alive (not dead)
     */
    public boolean isAlive() {
        return alive;
    }

    /**
     * position entity
     *
     * @param pixelX horizontal position
     * @param pixelY vertical position
     */
    public void setPosition(int pixelX, int pixelY) {
        this.pixelX = pixelX;
        this.pixelY = pixelY;
    }

    /**
     * set team
     *
     * @param team new team
     */
    public void setTeam(byte team) {
        this.team = team;
    }

    /**
     * get team
     *
     * @return team of this entity
     */
    public byte getTeam() {
        return team;
    }

    /**
     * set ticks for life
     *
     * @param ticks tick count
     */
    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    /**
     * true if flashing
     *
     * @return true while the flash timer runs
     */
    public boolean isFlashing() {
        return flashTimer > 0;
    }
}
