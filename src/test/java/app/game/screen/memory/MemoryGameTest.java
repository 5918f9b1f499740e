/*
 * Checks MemoryGame's rules on a 2 by 2 board, counting the listener's calls for board changes and
 * finishes.
 */
package app.game.screen.memory;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {
    private int changes;
    private int finishes;

    @Test
    public void aTapWhileAPairIsShownTurnsThePairBackAtOnce() {
        MemoryGame.rows = 2;
        MemoryGame.columns = 2;
        // With rows and columns at 2, pairCount is 2 * 2 / 2 = 2, and 9 becomes the back picture.
        MemoryGame game = new MemoryGame(RuntimeEnvironment.getApplication(), new int[]{1, 2}, 9, new MemoryGame.Listener() {
            @Override
            public void onGameFinished() {
                finishes++;
            }

            @Override
            public void onBoardChanged() {
                changes++;
            }
        });
        for (int id : new int[]{1, 2, 1, 2}) {
            game.tiles.add(new Tile(id));
        }
        game.select(0);
        game.select(1);
        // Tiles 0 and 1 hold pictures 1 and 2, a mismatch, so this third tap turns them back at
        // once and leaves tile 2 as the only pick.
        game.select(2);
        assertFalse(game.tiles.get(0).turned);
        assertFalse(game.tiles.get(1).turned);
        assertEquals(9, game.tiles.get(1).getImage());
        assertEquals(1, game.selectedCount);
        assertEquals(1, changes);

        // The turn-back that was waiting is dropped: the new pick stays up.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, changes);
        // Tile 0 matches the picked tile 2 as move 2; tiles 1 and 3 then match as move 3, which
        // reaches pairCount and gives one finish.
        game.select(0);
        game.select(1);
        game.select(3);
        assertEquals(2, game.foundCount);
        assertEquals(3, game.moveCount);
        assertEquals(1, finishes);
        assertTrue(game.tiles.getSelectedTiles().isEmpty());
    }
}
