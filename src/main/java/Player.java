/**
 * Entity that moves on the grid and can shoot; used for the player and
 * for the shots it fires.
 */
public class Player extends Entity {

    /**
     * Holds DOWN, LEFT, RIGHT or UP (0, 3, 6, 9). The value is also passed to the animator as its
     * sequence offset, so each direction selects its own run of three frames. It defaults to 0,
     * which is DOWN.
     */
    private byte direction;
    /**
     * True while a step between two cells is under way. tryMove sets it after claiming the target
     * cell, and advance clears it once both pixel coordinates are multiples of 16 again.
     */
    private boolean moving = false;

    /**
     * Cooldowns that update counts down by one each tick. shoot sets shotDelay to 2 after a shot,
     * and placeBomb sets placeDelay to 15 after placing.
     */
    protected byte shotDelay = 0;
    protected byte placeDelay = 0;

    /**
     * Constructor
     *
     * @param type  Entity Type
     * @param sheet sprite sheet
     */
    public Player(byte type, SpriteSheet sheet) {
        super(type, sheet);
    }

    /**
     * Advance forward
     *
     * @return true if advanced
     */
    protected boolean advance() {
        // An entity with cellIndex -1 is off the grid (for example a player waiting to respawn),
        // so it never advances even if moving is still set.
        if (moving && cellIndex >= 0) {
            // tryMove covers the first 4 pixels of a 16-pixel cell and advance covers the
            // remaining three steps, so a walker needs four ticks per cell. Projectiles step 8
            // pixels, so they need two ticks per cell.
            int hStep = 4;
            int vStep = 4;
            switch (getType()) {
                case PROJECTILE_LONG_RANGE:
                case NPC_SHURIKEN:
                    hStep = 8;
                    vStep = 8;
                    break;
            }
            switch (direction) {
                case DOWN:
                    pixelY += vStep;
                    break;
                case UP:
                    pixelY -= vStep;
                    break;
                case LEFT:
                    pixelX -= hStep;
                    break;
                case RIGHT:
                    pixelX += hStep;
                    break;
                default:
                    break;
            }
            // For a player walking right from x=32: tryMove gives 36, then advance gives 40, 44
            // and 48. At 48 both remainders are 0, so moving becomes false.
            int remX = pixelX % 16;
            int remY = pixelY % 16;

            if (remX == 0 && remY == 0) {
                moving = false;
            }

            // Returning true makes update skip the per-type logic, so no new move or collision
            // check happens until the entity is aligned on a cell.
            animation.nextFrame();
            return true;
        }
        return false;
    }


    /**
     * Update Player
     *
     * @return true if alive
     */
    public boolean update() {
        // Both cooldowns tick down on every update, including ticks spent mid-step.
        if (placeDelay > 0) {
            placeDelay--;
        }
        if (shotDelay > 0) {
            shotDelay--;
        }
        if (!advance()) {
            switch (getType()) {
                case PLAYER:
                    // While off the grid, ticks serves as a respawn countdown. At zero the player
                    // appears at cell 13 (row 1, column 1, pixels 16,16) in battle mode, or at
                    // cell 14 (pixels 32,16) otherwise. If that cell is occupied, ticks stays 0
                    // and the spawn is retried on the next update.
                    if (cellIndex == -1) {
                        if (ticks > 0) {
                            ticks--;
                        } else {
                            int spawnCell = 13;
                            int spawnX = 16;
                            int spawnY = 16;
                            if (!Game.isBattleMode()) {
                                spawnX = 32;
                                spawnCell++;
                            }
                            if (cells[spawnCell].occupant == null) {
                                pixelX = spawnX;
                                pixelY = spawnY;
                                cellIndex = spawnCell;
                                cells[cellIndex].occupant = this;
                            }
                            moving = false;
                        }
                    }
                    break;
                case PROJECTILE_LONG_RANGE:
                    // For this type, ticks is the remaining flight length, counted once per update
                    // in which the projectile sits aligned on a cell. When it reaches zero, a
                    // player shot with bombPower above zero leaves a blast of that range, and the
                    // projectile vanishes without its own explosion.
                    ticks--;
                    if (ticks == 0) {
                        if (getTeam() == PLAYER && Game.bombPower > 0) {
                            spawnScore(Game.bombPower);
                        }
                        die(NONE, false);
                    } else {
                        // If tryMove could not enter the next cell, moving stays false and
                        // collidedWith holds what blocked it. A player shot with bombPower above
                        // zero spawns a blast instead of dealing the single point of direct
                        // damage.
                        Entity collidedWith = tryMove(direction);
                        if (!isMoving()) {
                            if (getTeam() == PLAYER && Game.bombPower > 0) {
                                spawnScore(Game.bombPower);
                            } else {
                                if (collidedWith != null) {
                                    collidedWith.takeDamage(1, getTeam());
                                }
                            }
                            die(NONE, false);
                        }
                    }
                    break;
                case NPC_SHURIKEN:
                    // This projectile keeps flying until it is blocked, then explodes and spawns a
                    // range-1 blast.
                    tryMove(direction);
                    if (!isMoving()) {
                        die(NONE, true);
                        spawnScore(1);
                    }
                    break;
            }
        }
        return alive;
    }

    /**
     * Checks whether a walker may step onto the given cell.
     *
     * @param targetCell index of the cell
     * @return true if the cell is free and passable
     */
    public static boolean canEnter(int targetCell) {
        // Only negative indices are rejected here. A cell must also be empty, have a mode above
        // Game.getMode(), and hold no mushroom; any other item is passable so that the player can
        // step on it and pick it up.
        if (targetCell < 0) return false;
        if (cells[targetCell].occupant != null) return false;
        if (cells[targetCell].mode <= Game.getMode()) return false;
        if (cells[targetCell].item != null) {
            if (cells[targetCell].item.getType() == MUSHROOM_GREEN ||
                    cells[targetCell].item.getType() == MUSHROOM_RED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Try to move
     *
     * @param dir direction to try
     * @return entity if collision or null
     */
    public Entity tryMove(byte dir) {
        // Cleared first so that a blocked attempt leaves the entity stationary; callers read
        // isMoving afterwards to learn whether it moved.
        moving = false;
        Entity collision = null;
        int targetCell = 0;
        int dx = 0, dy = 0;
        int speedY = 4;
        int speedX = 4;
        if (getType() == PROJECTILE_LONG_RANGE || getType() == NPC_SHURIKEN) {
            speedY = 8;
            speedX = 8;
        }

        // The grid is 12 cells wide, so the cell above or below is 12 indices away.
        switch (dir) {
            case LEFT:
                targetCell = cellIndex - 1;
                dx = -speedX;
                break;
            case RIGHT:
                targetCell = cellIndex + 1;
                dx = speedX;
                break;
            case DOWN:
                targetCell = cellIndex + 12;
                dy = speedY;
                break;
            case UP:
                targetCell = cellIndex - 12;
                dy = -speedY;
                break;
            default:
                break;
        }

        // An unknown dir produces no delta, and a negative target is ignored. In both cases
        // nothing moves and null is returned.
        if ((dx != 0 || dy != 0) && targetCell >= 0) {
            switch (getType()) {
                case PROJECTILE_LONG_RANGE:
                case NPC_SHURIKEN:
                    // Projectiles do not use canEnter. A passable cell (mode above the game mode)
                    // with an occupant or mushroom becomes the collision; any other item lets them
                    // fly on.
                    Cell cell = cells[targetCell];
                    if (cell.mode > Game.getMode()) {
                        if (cell.occupant != null) {
                            collision = cell.occupant;
                        } else
                        if (cell.item != null) {
                            if (cell.item.getType() == MUSHROOM_GREEN
                                    || cell.item.getType() == MUSHROOM_RED) {
                                collision = cell.item;
                            }
                            else {
                                moving = true;
                            }
                        } else {
                            moving = true;
                        }
                    }
                    break;
                default:
                    if (canEnter(targetCell)) {
                        moving = true;
                    }
                    // Walkers turn to face dir even when the move is blocked, which restarts the
                    // animation at frame 0 of the new sequence.
                    if (direction != dir) {
                        direction = dir;
                        animation.setSequence(direction);
                    }
            }

            // The entity takes over the target cell's occupant slot immediately, so no other
            // entity can enter that cell while advance finishes the step.
            if (moving) {
                animation.nextFrame();
                pixelX += dx;
                pixelY += dy;
                cells[cellIndex].occupant = null;
                cellIndex = targetCell;
                cells[cellIndex].occupant = this;
                moving = true;

                // When the player lands on a cell with any item other than a mushroom, the item's
                // effect is applied and the item is then killed with team PLAYER. Through die,
                // this is also reported to Game.addKill.
                if (getType() == PLAYER) {
                    if (cells[cellIndex].item != null) {
                        switch (cells[cellIndex].item.getType()) {
                            case FLAG:
                                if (!Game.isBattleMode()) {
                                    // Outside battle mode the flag rewrites the modes of cells 2,
                                    // 3, 14 and 15. Stepping later onto a cell whose mode is 16
                                    // calls Game.changeMode.
                                    cells[2].mode = 14;
                                    cells[3].mode = 15;
                                    cells[14].mode = 16;
                                    cells[15].mode = 19;
                                } else {
                                    Game.changeMode();
                                }
                                break;
                            case POWER_BOMB:
                                // bombPower is capped at 3.
                                if (Game.bombPower < 3) {
                                    Game.bombPower++;
                                }
                                break;
                            case POWER_HEALTH:
                                health += 3;
                                Game.healthPickups++;
                                break;
                            case POWER_RANGE:
                                Game.shurikenRange++;
                                break;
                            case POWER_BONUS:
                                Game.bonusCount++;
                                break;
                            default:
                                break;
                        }
                        cells[cellIndex].item.die(getType(), false);
                    }
                    if (!Game.isBattleMode() && cells[cellIndex].mode == 16) {
                        Game.changeMode();
                    }
                }
            } else {
                // When blocked, the reported collision is whatever occupies the target cell, or
                // null if it is empty.
                collision = cells[targetCell].occupant;
            }
        }
        return collision;
    }

    /**
     * Shoots a projectile of the given type in the current direction.
     *
     * @param type type of the projectile
     */
    public void shoot(byte type) {
        // A call made during cooldown also counts the delay down, in addition to the decrement in
        // update.
        if (shotDelay > 0) {
            shotDelay--;
        } else {
            int px = pixelX, py = pixelY;
            int targetCell = -1;
            boolean targetFree = false;

            // 176 and 192 are the pixel origins of the last column and last row, so no shot is
            // made toward an edge. The new shot starts half a cell (8 pixels) ahead of the
            // shooter.
            switch (direction) {
                case Entity.RIGHT:
                    if (pixelX < 176) {
                        px += 8;
                        targetCell = cellIndex + 1;
                    }
                    break;
                case Entity.LEFT:
                    if (pixelX > 0) {
                        px -= 8;
                        targetCell = cellIndex - 1;
                    }
                    break;
                case Entity.DOWN:
                    if (pixelY < 192) {
                        py += 8;
                        targetCell = cellIndex + 12;
                    }
                    break;
                case Entity.UP:
                    if (pixelY > 0) {
                        py -= 8;
                        targetCell = cellIndex - 12;
                    }
                    break;
            }
            if (targetCell != -1) {
                // An adjacent occupant is damaged directly, with the shooter's type as the team,
                // and no projectile is created.
                if (cells[targetCell].occupant != null) {
                    cells[targetCell].occupant.takeDamage(1, getType());
                } else if (cells[targetCell].item != null) {
                    switch (cells[targetCell].item.getType()) {
                        case MUSHROOM_GREEN:
                        case MUSHROOM_RED:
                            break;
                        default:
                            targetFree = true;
                            break;
                    }
                } else {
                    targetFree = true;
                }
                // The projectile is placed as the target cell's occupant right away. Its team is
                // the shooter's type, so a player's shot carries team PLAYER and takeDamage will
                // accept its hits.
                if (targetFree && cells[targetCell].mode > Game.getMode()) {
                    Player shuriken = new Player(type, Game.getSpriteSheet());
                    shuriken.setPosition(px, py);
                    shuriken.setCellIndex(targetCell);
                    shuriken.direction = getDirection();
                    shuriken.setChanged(true);
                    shuriken.setMoving(true);
                    shuriken.setTeam(getType());

                    Game.addEntity(shuriken);

                    // A player's shot flies 3 + shurikenRange cells; any other shooter's flies 3.
                    if (getType() == Entity.PLAYER) {
                        shuriken.setTicks(3 + Game.shurikenRange);
                    } else {
                        shuriken.setTicks(3);
                    }

                    cells[targetCell].occupant = shuriken;
                    shotDelay = 2;
                }
            }
        }
    }

    /**
     * Places an entity of the given type on the current cell.
     *
     * @param type type of the placed entity
     */
    public void placeBomb(byte type) {
        // Placement needs no cooldown and no item on the current cell. The new entity becomes that
        // cell's item, which blocks a second placement until the item is removed.
        if (placeDelay == 0 &&
                (cells[cellIndex].item == null)) {
            Entity entity = new Entity(type, Game.getSpriteSheet());
            cells[cellIndex].item = entity;
            entity.setPosition(pixelX, pixelY);
            entity.setCellIndex(cellIndex);
            entity.setTeam(getType());

            Game.addPlacedEntity(entity);
            placeDelay = 15;
        }
    }

    /**
     * Besides storing the direction, this restarts the animation at frame 0 of the matching
     * sequence.
     */
    protected void setDirection(byte direction) {
        this.direction = direction;
        animation.setSequence(direction);
    }

    public byte getDirection() {
        return direction;
    }

    /**
     * shoot uses this to start a new shot mid-step, so the first advance closes its 8-pixel offset
     * and aligns it on the target cell.
     */
    protected void setMoving(boolean val) {
        moving = val;
    }

    public boolean isMoving() {
        return moving;
    }
}
