public class Shooter extends Player
{
	public Shooter (byte t, SpriteSheet s)
	{
		super (t, s);
	}
	public boolean update ()
	{
		if (placeDelay > 0)
		{
			placeDelay--;
		}
		if (stepDelay > 0)
		{
			stepDelay--;
		}
		if (advance ())
		{
			return alive;
		}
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
		int distance = Game.roll();
		switch (getType())
		{
			case 4:
			
			if (distance <= 9 && distanceSquared<=1024&&pixelX>64&&pixelY>64)
			{
				setDirection(direction);
				step (PROJECTILE_LONG_RANGE);
				ticks = 3;
			}
			else if (distance <= 6)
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
				ticks = 2;
			}
			else if (distance <= 10)
			{
				if (distance==7)
				{
					setDirection(UP);
				}
				else if (distance==8)
				{
					setDirection(DOWN);
				}
				else if (distance==9)
				{
					setDirection(LEFT);
				}
				else if (distance==10)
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
			if (distanceSquared <= 1024 && distance <= 5 && placeDelay == 0 && pixelX>64&&pixelY>64)
			{
				placeBomb (MINE);
			}
			else if (distanceSquared <= 5000 && distance <=5 && pixelX>64&&pixelY>64)
			{
				setDirection(direction);
				animation.setSequence(direction);
				step (PROJECTILE_LONG_RANGE);
				ticks = 10;
			}
			else if (distance <= 6)
			{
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
			else if (distance <= 10)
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
			else if (distance <= 14)
			{
				if (distance==11)
				{
					setDirection(UP);
				}
				else if (distance==12)
				{
					setDirection(DOWN);
				}
				else if (distance==13)
				{
					setDirection(LEFT);
				}
				else if (distance==14)
				{
					setDirection(RIGHT);
				}
			}
			else
			{
				ticks = 5;
			}
			break;			
		}
		return alive;
	}
}
