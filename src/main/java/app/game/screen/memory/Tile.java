/*
 * Holds one card's picture id and its turned and found flags; getImage() picks which picture the
 * board draws.
 */
package app.game.screen.memory;

/**
 * One card of the board: its picture, and whether it is turned up or already found.
 */
public class Tile {
    /**
     * It is static, so one back picture serves every tile; each new MemoryGame sets it.
     */
    public static int backImage;

    public final int imageId;
    public boolean turned;
    public boolean found;

    public Tile(int imageId) {
        this.imageId = imageId;
    }

    /**
     * Sets the picture that every tile shows until it is turned.
     */
    public static void setBackImage(int imageId) {
        backImage = imageId;
    }

    public int getImage() {
        return turned || found ? imageId : backImage;
    }
}
