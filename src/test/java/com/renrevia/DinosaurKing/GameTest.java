/*
 * Runs the app's activities under Robolectric from launch to the end of a game. It drives the grid
 * with real touch events and advances the main looper by set amounts so that timers, delayed
 * turn-backs and animations run. Helpers find a tile's view, the picture it shows and the
 * positions of each pair, so tests can play without knowing the shuffled layout. The saved
 * preferences are read straight back to check what the game stored.
 */
package com.renrevia.DinosaurKing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.game.screen.memory.Tile;
import app.util.AppHelper;

import com.renrevia.DinosaurKing.shadow.MemoryGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The app driven as Android drives it, from the splash to the end of a game. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private final List<MediaPlayer> created = new ArrayList<>();

    @Before
    public void knowTheMedia() {
        // Each media source is 1000 ms long, and every player made is kept in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
    }

    /**
     * Runs main-looper work due within the given time, advancing the clock by that much.
     */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a tile of the grid with a touch down and up at its centre. */
    static void tap(MemoryGridView grid, int position) {
        // Lets pending main-looper work run before the touch.
        idle(50);
        // Child views are indexed from the first visible position, so the position is shifted to a
        // child index.
        View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the main looper time to run the work that the touch posts, such as the click.
        idle(200);
    }

    static int shownImage(MemoryGridView grid, int position) {
        ImageView child = (ImageView) grid.getChildAt(position - grid.getFirstVisiblePosition());
        // Robolectric records the resource id a drawable was made from, which is the id the grid
        // passed to setImageResource.
        return shadowOf(child.getDrawable()).getCreatedFromResId();
    }

    /** Positions of the two tiles of each picture, in picture order. */
    static List<int[]> pairs(Main_Games game) {
        // Each picture is dealt twice, so checking every later tile for an equal picture finds
        // each pair once, ordered by its first tile.
        List<int[]> pairs = new ArrayList<>();
        List<Tile> tiles = game.memoryGame.tiles;
        for (int i = 0; i < tiles.size(); i++) {
            for (int j = i + 1; j < tiles.size(); j++) {
                if (tiles.get(i).imageId == tiles.get(j).imageId) {
                    pairs.add(new int[]{i, j});
                }
            }
        }
        return pairs;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
    }

    @Test
    public void splashFadesTheLogosAndOpensTheGame() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.renrevia.DinosaurKing", "com.renrevia.DinosaurKing.Splash_Games");
        Splash_Games splash = Robolectric.buildActivity(Splash_Games.class, launch).setup().get();

        // The splash keeps the screen on, and its first player is already playing.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(created.get(0).isPlaying());
        View decor = splash.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        // Clearing the flags and then giving focus back shows that the splash sets immersive mode
        // again on focus.
        decor.setSystemUiVisibility(0);
        splash.onWindowFocusChanged(true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        // Back is consumed and does not finish the splash.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // At 2600 ms nothing has started; by 5200 ms the game screen has been started and the
        // splash is finishing.
        idle(2600);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(2600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main_Games.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Below API 19 the title is hidden and the window made fullscreen, also when focus returns.
        int sdk = Build.VERSION.SDK_INT;
        // Pretending to be API 18 takes the older path; the real value is restored in finally so
        // later tests see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            Splash_Games old = Robolectric.buildActivity(Splash_Games.class, launch).setup().get();
            old.onWindowFocusChanged(true);
            assertTrue(old.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
            assertTrue((old.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void newGameDealsEachPictureTwiceFaceDown() {
        // setup() runs the activity up to resumed, and the idle lets posted startup work run.
        Main_Games game = Robolectric.buildActivity(Main_Games.class).setup().get();
        idle(100);

        // There are rowCount times columnCount tiles, 16 with the defaults; each picture from
        // pictureIds appears in exactly one pair, and there are pairCount pairs.
        assertEquals(game.rowCount * game.columnCount, game.memoryGame.tiles.size());
        List<int[]> pairs = pairs(game);
        assertEquals(game.memoryGame.pairCount, pairs.size());
        List<Integer> pictures = new ArrayList<>();
        for (int[] pair : pairs) {
            int picture = game.memoryGame.tiles.get(pair[0]).imageId;
            assertTrue(Arrays.stream(game.pictureIds).anyMatch(id -> id == picture));
            assertFalse(pictures.contains(picture));
            pictures.add(picture);
        }
        assertSame(game.gridView, game.getBoardView());
        // Before the control button is pressed, the board is disabled and every tile shows the
        // playground back.
        assertFalse(game.gridView.isEnabled());
        assertEquals(game.memoryGame.tiles.size(), game.gridView.getChildCount());
        for (int i = 0; i < game.gridView.getChildCount(); i++) {
            assertEquals(R.drawable.playground, shownImage(game.gridView, i));
        }
        // The memory flag is on once onCreate has finished.
        assertTrue(AppHelper.isMemoryEnabled(game));
    }

    @Test
    public void aWholeGameIsPlayedToItsFinish() {
        ActivityController<Main_Games> controller = Robolectric.buildActivity(Main_Games.class).setup();
        Main_Games game = controller.get();
        idle(100);
        MemoryGridView grid = game.gridView;
        List<int[]> pairs = pairs(game);

        // A tap on the disabled grid reaches no tile, so nothing is picked.
        tap(grid, pairs.get(0)[0]);
        assertEquals(0, game.memoryGame.selectedCount);

        game.controlButton.performClick();
        // The first press starts the clock, enables the grid and starts the tick-tock player.
        idle(500);
        assertTrue(grid.isEnabled());
        assertTrue(game.timerRunning);
        assertTrue(AppHelper.tickTockPlayer.isPlaying());
        int clock = game.timeOnline;
        idle(3000);
        // Three seconds of idling add exactly three ticks.
        assertEquals(clock + 3, game.timeOnline);

        // Paused and started again by the control button.
        game.controlButton.performClick();
        assertFalse(game.timerRunning);
        assertFalse(grid.isEnabled());
        game.controlButton.performClick();
        assertTrue(grid.isEnabled());

        // Two different pictures turn back and the grid shows their backs again.
        int first = pairs.get(0)[0];
        int other = pairs.get(1)[0];
        tap(grid, first);
        // The second tap on the same tile is ignored because the tile is already turned.
        tap(grid, first);
        assertEquals(1, game.memoryGame.selectedCount);
        tap(grid, other);
        assertEquals(game.memoryGame.tiles.get(other).imageId, shownImage(grid, other));
        // Two different pictures make one move and stay visible until the one-second turn-back.
        assertEquals(1, game.memoryGame.moveCount);
        // 1100 ms passes the 1000 ms turn-back delay.
        idle(1100);
        assertFalse(game.memoryGame.tiles.get(first).turned);
        assertEquals(R.drawable.playground, shownImage(grid, first));
        assertEquals(R.drawable.playground, shownImage(grid, other));

        // Equal pictures stay found; a found tile ignores taps.
        for (int[] pair : pairs.subList(0, pairs.size() - 1)) {
            tap(grid, pair[0]);
            tap(grid, pair[1]);
        }
        // A tap on a found tile picks nothing and leaves its picture showing.
        tap(grid, first);
        assertEquals(pairs.size() - 1, game.memoryGame.foundCount);
        assertEquals(0, game.memoryGame.selectedCount);
        assertEquals(game.memoryGame.tiles.get(first).imageId, shownImage(grid, first));

        int[] last = pairs.get(pairs.size() - 1);
        tap(grid, last[0]);
        tap(grid, last[1]);
        // One failed move plus one per pair gives pairs.size() + 1 moves.
        assertEquals(pairs.size() + 1, game.memoryGame.moveCount);
        // Finishing stops the timer, stores timeOnline, empties the game layout and shows the
        // finish view.
        assertFalse(game.timerRunning);
        assertEquals(game.timeOnline, prefs(game).getInt("timeOnline", -1));
        assertEquals(0, game.gameLayout.getChildCount());
        assertEquals(View.VISIBLE, game.finishView.getVisibility());

        // The sea has risen and handed over to the suck animation; the dinosaur's set has ended.
        idle(6000);
        View sea = game.rootLayout.getChildAt(game.rootLayout.getChildCount() - 1);
        // The animation now on the sea has a 2000 ms start offset.
        assertEquals(2000, sea.getAnimation().getStartOffset());
        assertTrue(game.isFinishing());
        controller.pause();
        // After the finished game is paused, no board is stored under "list".
        assertNull(prefs(game).getString("list", null));
    }

    @Test
    public void aGameLeftHalfwayComesBackTheSame() {
        ActivityController<Main_Games> controller = Robolectric.buildActivity(Main_Games.class).setup();
        Main_Games game = controller.get();
        idle(100);
        List<int[]> pairs = pairs(game);
        // Starts the round, matches the first pair, then picks one tile of the second pair,
        // leaving one pick open.
        game.controlButton.performClick();
        tap(game.gridView, pairs.get(0)[0]);
        tap(game.gridView, pairs.get(0)[1]);
        tap(game.gridView, pairs.get(1)[0]);
        String board = game.memoryGame.tiles.serialize();
        // A fresh activity after this must rebuild the same board, counts and open pick.
        controller.pause().stop().destroy();

        Main_Games back = Robolectric.buildActivity(Main_Games.class).setup().get();
        idle(100);
        assertEquals(board, back.memoryGame.tiles.serialize());
        assertEquals(1, back.memoryGame.moveCount);
        assertEquals(1, back.memoryGame.foundCount);
        assertEquals(1, back.memoryGame.selectedCount);
        // The open pick comes back as the same tile object in the restored list, so a next tap can
        // complete it.
        assertSame(back.memoryGame.tiles.get(pairs.get(1)[0]), back.memoryGame.firstSelected);
        for (int i = 0; i < back.memoryGame.tiles.size(); i++) {
            assertEquals(back.memoryGame.tiles.get(i).getImage(), shownImage(back.gridView, i));
        }
        // The open pick shows its picture, not the back.
        assertNotEquals(R.drawable.playground, shownImage(back.gridView, pairs.get(1)[0]));
    }

    @Test
    public void playMusicRunsOnResumeAndPausesWhenTheUserLeaves() {
        ActivityController<Main_Games> controller = Robolectric.buildActivity(Main_Games.class).setup();
        // Setup starts the play music.
        assertTrue(AppHelper.playMusicPlaying);
        assertTrue(AppHelper.playMusicPlayer.isPlaying());

        // Leaving by user action pauses the play music.
        controller.userLeaving();
        assertFalse(AppHelper.playMusicPlaying);
        assertFalse(AppHelper.playMusicPlayer.isPlaying());

        // With sound switched off, a pause and resume does not start it again.
        AppHelper.setSoundSwitch(controller.get(), false);
        controller.pause().resume();
        assertFalse(AppHelper.playMusicPlaying);
    }
}
