/**
 * Holds one grid square's mode byte, the entity occupying it and any item lying there.
 */
public class Cell
{
	public byte mode;
	public Entity occupant;
	public Entity item;
}
