/*
 * Keeps the board state of one memory game and applies each tap through select(). A first pick is
 * remembered. A second equal pick marks both tiles found and may end the game. A second different
 * pick posts turnBack() on the main thread one second later. Only select() and turnBack() clear
 * the pick state. The listener hears of the delayed turn-backs, which happen outside any tap, and
 * of the finish.
 */
package app.game.screen.memory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The rules of the memory game: a tap turns a tile, two equal pictures stay found, two different
 * ones turn back after a short delay. The listener hears when the board changes on its own and
 * when the last pair is found.
 */
public class MemoryGame {

    public interface Listener {
        void onGameFinished();

        void onBoardChanged();
    }

    private static final long TURN_BACK_DELAY = 1000;

    /**
     * These are static and read only by the constructor, so they must be set before a game is
     * made; an odd product truncates, e.g. 3 by 3 gives a pairCount of 4.
     */
    public static int rows;
    public static int columns;

    public Context context;
    public int[] imageIds;
    public int pairCount;
    public TileList tiles = new TileList();
    public int foundCount;
    public int moveCount;
    public int score;
    public int selectedCount;
    public Tile firstSelected;
    public Tile secondSelected;
    public int lastPosition = -1;
    public int tileBack;

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnBack = new Runnable() {
        @Override
        public void run() {
            turnBack();
        }
    };

    public MemoryGame(Context context, int[] imageIds, int tileBack, Listener listener) {
        this.context = context;
        this.imageIds = imageIds;
        this.tileBack = tileBack;
        this.listener = listener;
        pairCount = rows * columns / 2;
        Tile.setBackImage(tileBack);
    }

    /**
     * Turns the tile at the tapped position. A tile already turned or found is left alone.
     */
    public void select(int position) {
        Tile tile = tiles.get(position);
        if (tile.turned || tile.found) {
            return;
        }
        // A pair that is still shown turns back at once when the next tile is tapped.
        if (selectedCount == 2) {
            // Dropping the pending post keeps it from later turning back the pick being made now.
            handler.removeCallbacks(turnBack);
            turnBack();
        }
        tile.turned = true;
        lastPosition = position;
        selectedCount++;
        if (selectedCount == 1) {
            firstSelected = tile;
            return;
        }
        secondSelected = tile;
        moveCount++;
        if (firstSelected.imageId != tile.imageId) {
            // selectedCount stays at 2 until turnBack() runs, so a tap within that second flushes
            // the pair first.
            handler.postDelayed(turnBack, TURN_BACK_DELAY);
            return;
        }
        firstSelected.found = true;
        tile.found = true;
        foundCount++;
        selectedCount = 0;
        firstSelected = null;
        secondSelected = null;
        if (foundCount == pairCount) {
            listener.onGameFinished();
        }
    }

    private void turnBack() {
        firstSelected.turned = false;
        secondSelected.turned = false;
        selectedCount = 0;
        firstSelected = null;
        secondSelected = null;
        listener.onBoardChanged();
    }
}
