/**
 * Runs an enemy that, once per tick, picks shooting, walking, turning or idling from a random roll
 * and its distance to the player. update counts down the place and shot delays and ends early when
 * advance() returns true. A positive ticks acts as a cooldown that skips the decision. Type 4 only
 * shoots and wanders; type 5 also lays mines and turns toward the player before walking.
 */
public class Shooter extends Player
{
	public Shooter (byte type, SpriteSheet sheet)
	{
		super (type, sheet);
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
		if (advance ())
		{
			return alive;
		}
		// Each positive tick value skips one decision, so setting ticks = 3 leaves the next three
		// ticks idle.
		if (ticks > 0)
		{
			ticks--;
			return alive;
		}
		int dx = Game.getPlayerX() - pixelX;
		int dy = Game.getPlayerY() - pixelY;
		byte direction = -1;
		dx *= dx;
		dy *= dy;
		int distanceSquared = dx + dy;
		// The larger squared axis gap picks the direction toward the player; ties go vertical.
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
		int roll = Game.roll();
		switch (getType())
		{
			case 4:
			
			// Shoots only within 32 pixels (1024 is 32 squared) while both pixelX and pixelY
			// exceed 64. Failing that, rolls up to 6 walk, rolls 7 to 10 turn to a fixed
			// direction, and the rest idle for 6 ticks.
			if (roll <= 9 && distanceSquared<=1024&&pixelX>64&&pixelY>64)
			{
				setDirection(direction);
				shoot (PROJECTILE_LONG_RANGE);
				ticks = 3;
			}
			else if (roll <= 6)
			{
				
				tryMove (getDirection());
				//if face an obstacle
				if (!isMoving())
				{
					// When the walk is blocked, the search starts from the reverse direction and
					// steps the direction code by 3, wrapping to DOWN once it passes UP. It stops
					// at the first direction that moves, or when it comes back to the current
					// facing.
					byte dir = -1;
					switch (getDirection())
					{
						case LEFT:
							dir = RIGHT;
						break;
						case RIGHT:
							dir = LEFT;
						break;
						case UP:
							dir = DOWN;
						break;
						case DOWN:
							dir = UP;
						break;
					}
					//search
					byte current = getDirection();
					while (dir != current)
					{
						tryMove (dir);
						if (isMoving())
						{
							break;
						}
						dir +=3;
						if (dir > UP)
						{
							dir = DOWN;
						}
					}
					
				}
				ticks = 2;
			}
			else if (roll <= 10)
			{
				if (roll==7)
				{
					setDirection(UP);
				}
				else if (roll==8)
				{
					setDirection(DOWN);
				}
				else if (roll==9)
				{
					setDirection(LEFT);
				}
				else if (roll==10)
				{
					setDirection(RIGHT);
				}
			}
			else
			{
				ticks = 6;
			}
			break;
			case 5:
			// Mines need the 32-pixel range and a zero placeDelay. Shots reach out to a
			// distanceSquared of 5000, about 70 pixels, and are followed by a 10-tick pause.
			if (distanceSquared <= 1024 && roll <= 5 && placeDelay == 0 && pixelX>64&&pixelY>64)
			{
				placeBomb (MINE);
			}
			else if (distanceSquared <= 5000 && roll <=5 && pixelX>64&&pixelY>64)
			{
				setDirection(direction);
				animation.setSequence(direction);
				shoot (PROJECTILE_LONG_RANGE);
				ticks = 10;
			}
			else if (roll <= 6)
			{
				// Turning to face the player costs a 4-tick pause; once already facing it, the
				// body steps forward instead.
				if (getDirection()!=direction)
				{
					setDirection(direction);
					ticks = 4;
				}
				else
				{
					tryMove (getDirection());
				}
			}
			else if (roll <= 10)
			{
				
				tryMove (getDirection());
				//if face an obstacle
				if (!isMoving())
				{
					byte dir = -1;
					switch (getDirection())
					{
						case LEFT:
							dir = RIGHT;
						break;
						case RIGHT:
							dir = LEFT;
						break;
						case UP:
							dir = DOWN;
						break;
						case DOWN:
							dir = UP;
						break;
					}
					//search
					byte current = getDirection();
					while (dir != current)
					{
						tryMove (dir);
						if (isMoving())
						{
							break;
						}
						dir +=3;
						if (dir > UP)
						{
							dir = DOWN;
						}
					}
					
				}
				ticks = 1;
			}
			else if (roll <= 14)
			{
				if (roll==11)
				{
					setDirection(UP);
				}
				else if (roll==12)
				{
					setDirection(DOWN);
				}
				else if (roll==13)
				{
					setDirection(LEFT);
				}
				else if (roll==14)
				{
					setDirection(RIGHT);
				}
			}
			else
			{
				// Rolls above 14 idle for 5 ticks.
				ticks = 5;
			}
			break;			
		}
		return alive;
	}
}
