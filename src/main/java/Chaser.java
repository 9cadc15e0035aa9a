/**
 * Drives an enemy, built on Player, that reacts to the player's position once per tick. update
 * first counts down the place and shot delays and picks the direction of the larger axis gap to
 * the player. When advance() returns true the tick ends there. Type 12 runs a patrol-and-attack
 * state machine held in state and ticks, walking through tryMove and firing pairs of shurikens.
 * Other types loop through a jump, step, shoot and wait cycle. Both paths write cells[].occupant
 * as they move, marking the body's footprint on the grid.
 */
public class Chaser extends Player
{
	/**
	 * Current step of the state machine: type 12 uses 0 to 3, while the other path runs 0 to 4 and
	 * treats any value above 3, including the 10 set while flashing, as waiting.
	 */
	private byte state;
	/**
	 * Counts type 12's ticks since its last left-facing volley; only that volley resets it, and it
	 * gates attacks while health is 5 or more.
	 */
	private int ticksSinceAttack;
	Chaser (byte type, SpriteSheet sheet)
	{
		super (type, sheet);
	}
	/**
	 * Moves one step only if every cell of the leading edge passes canEnter: length cells are
	 * tested from enterCell, stepping by offset (12 down a column for horizontal moves, 1 along a
	 * row for vertical ones). On success the trailing strip from leaveCell is cleared, the leading
	 * strip is claimed, and cellIndex and the pixel position advance. The outcome is passed to
	 * setMoving and null is returned. Example: a type other than 12 at cellIndex 30 moving RIGHT
	 * tests cells 32, 44 and 56, then clears 30, 42 and 54.
	 */
	public Entity tryMove (byte dir)
	{
		int dx = 0;
		int dy = 0;
		int offset = 0;
		int enterCell = -1;
		int leaveCell = -1;
		int length = 0;
		int speed = 4;
		switch (dir)
		{
			case RIGHT:
				length = getType() != 12 ? 3 : 4;
				enterCell = cellIndex + length - 1;
				leaveCell = cellIndex;
				offset = 12;
				dx = speed;
			break;
			case UP:
			length = getType() != 12 ? 2 : 3;
			enterCell = cellIndex - 12;
			leaveCell = cellIndex + 12 * length;
			offset = 1;
			dy = -speed;
			break;
			case LEFT:
				length = getType() != 12 ? 3 : 4;
				enterCell = cellIndex - 1;
				leaveCell = cellIndex + length - 2;
				offset = 12;
				dx=-speed;
			break;
			case DOWN:
			length = getType() != 12 ? 2 : 3;
			enterCell = cellIndex + 12 * (length + 1);
			leaveCell = cellIndex;
			offset = 1;
			dy = speed;
			break;
		}
		boolean canMove = true;
		int current = enterCell;
		for (int i=0;i<length;i++)
		{
			canMove &= canEnter (current);
			current += offset;
		}
		// Turning updates the facing and animation even when the move is blocked; type 6 picks a
		// sequence from the direction code, while other types show only a left or right pose.
		if (getDirection()!=dir)
		{
			setDirection (dir);
			//animation change
			if (getType()==6)
			{
				animation.setSequence(dir-3);
			}
			else if (getDirection() == LEFT)
			{
				animation.setSequence(0);//faced left
			}
			else
			{
				animation.setSequence(4);//faced right
			}
		}
		if (canMove)
		{
			// Type 6 switches to its moving sequence, one above the facing sequence chosen
			// earlier.
			if (getType()==6)
			{
				animation.setSequence(dir-2);
			}
			current = leaveCell;
			for (int i=0;i<length;i++)
			{
				cells[current].occupant=null;
				current += offset;
			}
			current = enterCell;
			for (int i=0;i<length;i++)
			{
				cells[current].occupant=this;
				current += offset;
			}
			switch (dir)
			{
				case RIGHT:
					cellIndex++;
				break;
				case UP:
					cellIndex -= 16;
				break;
				case LEFT:
					cellIndex --;
				break;
				case DOWN:
					cellIndex += 16;
				break;
			}
			pixelX += dx;
			pixelY += dy;
			
		}
		setMoving (canMove);
		return null;
	}
	public boolean update ()
	{
		if (placeDelay > 0)
		{
			placeDelay--;
		}
		if (shotDelay > 0)
		{
			shotDelay--;
		}
		// Whichever axis has the larger squared gap to the player sets direction; on a tie the
		// vertical axis wins.
		int dx = Game.getPlayerX() - pixelX;
		int dy = Game.getPlayerY() - pixelY;
		int direction = -1;
		dx *= dx;
		dy *= dy;
		int distanceSquared = dx + dy;
		if (dx> dy)
		{
			if (Game.getPlayerX() < pixelX)
			{
				direction = LEFT;
			}
			else
			{
				direction = RIGHT;
			}
		}
		else
		{
			if (Game.getPlayerY() < pixelY)
			{
				direction = UP;
			}
			else
			{
				direction = DOWN;
			}
		}
		// When advance() returns true the tick stops here and no decision is made.
		if (advance ())
		{
			return isAlive();
		}
		else if (getType() ==12)
		{
			int roll = Game.roll();
			ticksSinceAttack++;
			switch (state)
			{
				case 0:
				// Below 5 health the attack check is looser (roll < 9, no cooldown). Otherwise it
				// also needs more than 50 * health ticks since the last attack, e.g. more than 300
				// at health 6. Both checks need the player within the 64 pixels below pixelY.
				if (health < 5)
				{
					if (Game.getPlayerY() >= pixelY && Game.getPlayerY()<=pixelY + 64 && roll < 9)
					{
						state=1;
						ticks=0;
					}
					else if (roll < 6)
					{
						state=2;
						ticks=0;
					}
					else if (roll<14)
					{
						state=3;
						ticks=0;
					}
				}
				else 
				{
					if (Game.getPlayerY() >= pixelY && Game.getPlayerY()<=pixelY + 64 && roll < 3 && ticksSinceAttack > 50 * health)
					{
						state=1;
						ticks=0;
					}
					else if (roll < 6)
					{
						state=2;
						ticks=0;
					}
					else if (roll<13)
					{
						state=3;
						ticks=0;
					}
				}
				break;
				case 1:
				//attack here
				switch (direction)
				{
					case LEFT:
					//start prep
					if (ticks == 0)
					{
						setDirection (LEFT);
						animation.setSequence(3);
						ticks ++;
					}
					//end on tick x
					else if (ticks >= 10)
					{
						ticksSinceAttack=0;
						state=  0;
						ticks = 0;
					}
					//wind up time
					else if (ticks >=5)
					{
						ticks++;
					}
					//launch projectiles on even ticks
					else
					{
						// Within ticks 1 to 4 this fires on ticks 2 and 4, giving two volleys
						// before the wind-down to tick 10.
						if (ticks %2 == 0)
						{
							// Before each shot cellIndex and pixelY move down one row (12 cells,
							// 16 pixels), so the two shurikens leave from the body's second and
							// third rows; both values are restored afterwards.
							int savedCell = cellIndex;
							int savedY = pixelY;
							cellIndex +=12;
							pixelY += 16;
							shoot (NPC_SHURIKEN);
							pixelY += 16;
							cellIndex += 12;
							// Zeroing shotDelay between the calls keeps any delay left by the
							// first shot from applying to the second.
							shotDelay = 0;
							shoot (NPC_SHURIKEN);
							pixelY = savedY;
							cellIndex = savedCell;
							ticks ++;
						}
						else
						{
							ticks ++;
						}
					}
					
					break;
					case RIGHT:
					//start prep
					if (ticks == 0)
					{
						setDirection (RIGHT);
						animation.setSequence(7);
						ticks ++;
					}
					//end on tick x
					else if (ticks >= 10)
					{
						state=  0;
						ticks = 0;
					}
					//wind up time
					else if (ticks >=5)
					{
						ticks++;
					}
					//launch projectiles on even ticks
					else
					{
						if (ticks %2 == 0)
						{
							int savedCell = cellIndex;
							// 14 cells is one row down and two columns right, matched by 32
							// pixels, so right-facing shots start just past the two-column body.
							cellIndex +=14;
							int savedY = pixelY;
							int savedX = pixelX;
							pixelY += 16;
							pixelX += 32;
							shoot (NPC_SHURIKEN);
							pixelY += 16;
							cellIndex +=12;
							shotDelay = 0;
							shoot (NPC_SHURIKEN);
							pixelY = savedY;
							pixelX = savedX;
							cellIndex = savedCell;
							ticks ++;
						}
						else
						{
							ticks ++;
						}
					}
					
					break;
				}
				
				break;
				case 2:
				// A low roll with the player inside the body's vertical span breaks off the walk
				// to attack. Rolls below 7 go back to deciding, so only higher rolls keep walking.
				if (roll<3 && pixelY < Game.getPlayerY() && Game.getPlayerY() < pixelY + 64)
				{
					ticks=0;
					state=1;
					break;
				}
				else if (roll < 7)
				{
					state=0;
					break;
				}
				tryMove (LEFT);
				// When blocked, being at the left edge (pixelX 16 or less) turns the patrol right;
				// any other blockage returns to state 0.
				if (!isMoving())
				{
					if (pixelX <= 16)
					{
						state=3;
					}
					else
					{
						state=0;
					}
				}
				else
				{
					animation.setSequence(0);
				}
				break;
				case 3:
				if (roll<3 && pixelY < Game.getPlayerY() && Game.getPlayerY() < pixelY + 64)
				{
					ticks=0;
					state=1;
					break;
				}
				else if (roll < 7)
				{
					state=0;
					break;
				}
				tryMove (RIGHT);
				// Mirror of the left walk: being blocked at pixelX 176 or more turns the patrol
				// back left.
				if (!isMoving())
				{
					if (pixelX >= 176)
					{
						state=2;
					}
					else
					{
						state=0;
					}
				}
				else
				{
					animation.setSequence(4);
				}
				break;
			}
		}
		else
		{
			// Flashing jumps to state 10, which the final branch treats as a wait of 3 * health
			// ticks.
			if (isFlashing())
			{
				state=10;
			}
			if (state == 0)
			{
				int roll = Game.roll();
				int destinedRow;
				// Destination rows are 1, 5 and 9 (pixel rows 16, 80 and 144). Each roll band
				// names one row, and if the body is already on it a second roll test picks one of
				// the other two.
				if (roll < 5)
				{
					if (pixelY == 16)
					{
						if (roll < 2)
						{
							destinedRow = 5;
						}
						else
						{
							destinedRow = 9;
						}
					}
					else
					{
						destinedRow = 1;
					}
				}
				else if (roll < 10)
				{
					if (pixelY == 80)
					{
						if (roll < 8)
						{
							destinedRow = 1;
						}
						else
						{
							destinedRow = 9;
						}
					}
					else
					{
						destinedRow = 5;
					}
				}
				else
				{
					if (pixelY == 144)
					{
						if (roll < 13)
						{
							destinedRow = 1;
						}
						else
						{
							destinedRow = 5;
						}
					}
					else
					{
						destinedRow = 9;
					}
				}
				// Frees the footprint, 2 cells wide and 3 tall, at the old cellIndex before the
				// jump.
				int index = cellIndex;
				for (int y=0;y<3;y++)
				{
					for (int x=0;x<2;x++)
					{
						cells[index + x].occupant = null;
					}
					index += 12;
				}
				// Marker entities are spawned at both the start and the end of the jump.
				Entity entity = new Entity (ONLINE_TEXT, animation.getSheet());
				entity.setPosition (pixelX, pixelY);
				Game.addEntity(entity);
				entity = new Entity (ONLINE_TEXT, animation.getSheet());
				entity.setPosition (144, destinedRow * 16);
				Game.addEntity(entity);
				// Column 9 at 16 pixels per cell gives the x of 144; e.g. row 5 sets cellIndex 69
				// and claims cells 69, 70, 81, 82, 93 and 94.
				index = destinedRow * 12 + 9;
				
				cellIndex = index;
				for (int y=0;y<3;y++)
				{
					for (int x=0;x<2;x++)
					{
						cells[index + x].occupant = this;
					}
					index += 12;
				}
				setPosition (144, destinedRow * 16);
				state++;
			}
			else if (state==1)
			{
				// After the jump the body takes three leftward steps, one per tick, before facing
				// left.
				if (ticks==3)
				{
					ticks = 0;
					state ++;
				}
				else
				{
					tryMove (LEFT);
					ticks ++;
				}
			}
			else if (state == 2)
			{
				animation.setSequence(0);
				state++;
			}
			else if (state == 3)
			{
				// Tick 0 shows sequence 2. The next tick fires one shuriken from the second row
				// and moves to waiting, with ticks left at 1 by the increment below.
				if (ticks==0)
				{
					animation.setSequence(2);
				}
				else if (ticks==1)
				{
					state++;
					int savedCell = cellIndex;
					int savedY = pixelY;
					cellIndex +=12;
					pixelY += 16;
					shoot (NPC_SHURIKEN);
					pixelY = savedY;
					cellIndex = savedCell;
					ticks = 0;
				}
				ticks ++;
			}
			else
			{
				// Waits until ticks reaches 3 * health, so a body with 4 health idles until tick
				// 12 before jumping again.
				ticks ++;
				if (ticks >= 3 * health)
				{
					state = 0;
					ticks = 0;
				}
			}
		}
		return isAlive();
	}
}
