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
		int direction = -1;
		dx *= dx;
		dy *= dy;
		int distanceSquared = dx + dy;
		if (dx> dy)
		{
			if (Game.getPlayerX() < pixelX)
			{
				direction = 3;
			}
			else
			{
				direction = 6;
			}
		}
		else
		{
			if (Game.getPlayerY() < pixelY)
			{
				direction = 9;
			}
			else
			{
				direction = 0;
			}
		}
		int distance = Game.roll();
		Cell c = null;
		switch (getType())
		{
			case 4:
			
			if (distance <= 9 && distanceSquared<=1024&&pixelX>64&&pixelY>64)
			{
				setDirection((byte)direction);
				step ((byte)7);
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
						case 3:
							dir = 6;
						break;
						case 6:
							dir = 3;
						break;
						case 9:
							dir = 0;
						break;
						case 0:
							dir = 9;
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
						if (dir > 9)
						{
							dir = 0;
						}
					}
					
				}
				ticks = 2;
			}
			else if (distance <= 10)
			{
				if (distance==7)
				{
					setDirection((byte)9);
				}
				else if (distance==8)
				{
					setDirection((byte)0);
				}
				else if (distance==9)
				{
					setDirection((byte)3);
				}
				else if (distance==10)
				{
					setDirection((byte)6);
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
				placeBomb ((byte)13);
			}
			else if (distanceSquared <= 5000 && distance <=5 && pixelX>64&&pixelY>64)
			{
				setDirection((byte)direction);
				animation.setSequence(direction);
				step ((byte)7);
				ticks = 10;
			}
			else if (distance <= 6)
			{
				if (getDirection()!=direction)
				{
					setDirection((byte)direction);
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
						case 3:
							dir = 6;
						break;
						case 6:
							dir = 3;
						break;
						case 9:
							dir = 0;
						break;
						case 0:
							dir = 9;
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
						if (dir > 9)
						{
							dir = 0;
						}
					}
					
				}
				ticks = 1;
			}
			else if (distance <= 14)
			{
				if (distance==11)
				{
					setDirection((byte)9);
				}
				else if (distance==12)
				{
					setDirection((byte)0);
				}
				else if (distance==13)
				{
					setDirection((byte)3);
				}
				else if (distance==14)
				{
					setDirection((byte)6);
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
