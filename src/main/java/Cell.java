public class Cell
{
	public byte mode;
	public Entity tile;
	public Entity target;
}
