/**
 * Position and animation frame of one star in BioRhythmScreen's intro.
 */
final class StarSprite {
	public int posX;
	public int posY;
	public int frame;
}
