/*
 * Runs the memory-match game screen on top of BaseGameActivity, with MemoryGame holding the tiles
 * and counters and MemoryGridView drawing them. startGame either resumes a board marked as saved
 * or deals a new one. onPause writes the tile list and counters to the app's private
 * SharedPreferences, and onResume reads them back into memoryGame. When the game ends,
 * onGameFinished plays a layered set of view animations whose end calls finish(). That sets
 * finishing, so the next onPause deletes the saved keys instead of writing them.
 */
package com.renrevia.DinosaurKing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import app.game.screen.BaseGameActivity;
import app.game.screen.SeaAnimationListener;
import app.game.screen.memory.MemoryGame;
import app.game.screen.memory.Tile;
import app.game.screen.memory.TileList;
import app.util.AppHelper;

import com.renrevia.DinosaurKing.shadow.MemoryGridView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class Main_Games extends BaseGameActivity implements MemoryGame.Listener {
    /**
     * Twenty drawable ids that the new-game setup draws its distinct pair images from.
     */
    public int[] pictureIds = {R.drawable.pic1, R.drawable.pic2, R.drawable.pic3, R.drawable.pic4, R.drawable.pic5, R.drawable.pic6, R.drawable.pic7, R.drawable.pic8, R.drawable.pic9, R.drawable.pic10, R.drawable.pic11, R.drawable.pic12, R.drawable.pic13, R.drawable.pic14, R.drawable.pic15, R.drawable.pic16, R.drawable.pic17, R.drawable.pic18, R.drawable.pic19, R.drawable.pic20};
    /**
     * Both rows point to the same array, and startGame reads only row 0.
     */
    public int[][] tileImages = {pictureIds, pictureIds};
    /**
     * Only index 0 is read by startGame. The back image restored in onResume defaults to the same
     * drawable.
     */
    public int[] tileBacks = {R.drawable.playground, R.drawable.playground};
    public MemoryGridView gridView;
    public MemoryGame memoryGame;
    /**
     * Set only by finish(). onPause reads it to decide between saving and erasing the stored game.
     */
    public boolean finishing;

    /**
     * Supplies the grid as the board view for the base activity.
     */
    @Override
    public View getBoardView() {
        return gridView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startGame() {
        // Reads the "memory" flag from the same preference file that onPause and onResume use.
        // When the flag is absent it defaults to false, so a new game is dealt.
        SharedPreferences myPrefs = getApplicationContext().getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE);
        boolean savedInstanceExists = myPrefs.getBoolean("memory", false);

        if (savedInstanceExists) {
            // Recover and resume the game configuration
            gridView.refresh();
            timer.start();
            gridView.setEnabled(true);
            controlButton.setEnabled(true);

        } else {
            // Initializes the new game
            MemoryGame.rows = rowCount;
            MemoryGame.columns = columnCount;

            memoryGame = new MemoryGame(getApplicationContext(), tileImages[0], tileBacks[0], this);
            // Zeroes the counters and empties the tile list so that no state carries over from an
            // earlier game.
            memoryGame.foundCount = 0;
            memoryGame.moveCount = 0;
            memoryGame.score = 0;
            memoryGame.tiles.clear();

            // Pick distinct images, then place each one twice at random positions
            List<Integer> images = new ArrayList<>();
            // Draws random ids until pairCount distinct ones are found. The loop ends only if
            // imageIds holds at least pairCount distinct values.
            while (images.size() < memoryGame.pairCount) {
                int imageId = memoryGame.imageIds[(int) (Math.random() * memoryGame.imageIds.length)];
                if (!images.contains(imageId)) {
                    images.add(imageId);
                }
            }
            for (int imageId : images) {
                // The index is drawn from 0 to size-1. On an empty list it is 0, and otherwise
                // each new tile goes before an existing one. With three images, for example, the
                // two inserts per image leave six shuffled tiles.
                memoryGame.tiles.add((int) (Math.random() * memoryGame.tiles.size()), new Tile(imageId));
                memoryGame.tiles.add((int) (Math.random() * memoryGame.tiles.size()), new Tile(imageId));
            }

            //GridView
            gridView = findViewById(R.id.gridview);
            // The grid starts disabled. The resume branch above enables it together with the timer
            // and the control button.
            gridView.setEnabled(false);
            gridView.setNumColumns(columnCount);
            gridView.setMemory(memoryGame);
            gridView.refresh();
        }
    }

    @Override
    public void onGameFinished() {

        // Passes the base activity's showAdmob value to AppHelper before the end sequence starts.
        AppHelper.setShowAdmob(getApplicationContext(), showAdmob);

        if (AppHelper.isSoundSwitchOn(getApplicationContext())) {
            AppHelper.stopTickTock();
            AppHelper.playSoundEffectTwo(getApplicationContext(), R.raw.sea_sound);
            AppHelper.playSoundEffectTwo(getApplicationContext(), R.raw.fire);
        }
        // The online time is stored before the timer is cancelled. The flag is cleared so this
        // block cannot run twice.
        if (timerRunning) {
            AppHelper.setTimeOnline(getApplicationContext(), timeOnline);
            timer.cancel();
            timerRunning = false;
        }

        // Empties the board container, so only finishView and the views added below remain on
        // screen.
        gameLayout.removeAllViews();
        rootLayout.setBackgroundResource(R.drawable.background_play);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        final int height = size.y;
        // On a 1080x1920 display, marginTop is 480, startPosition is 960, hCentre is 540 and
        // suckViewHeight is 1080 / 0.75 = 1440.
        final int marginTop = height / 4;
        final int startPosition = height / 2;
        final int hCentre = width / 2;
        final int suckViewHeight = (int) (width / 0.75);

        finishView.setVisibility(View.VISIBLE);
        // Slides the finish view up from off-screen (y = height) to a quarter of the height over 2
        // s, and holds it there.
        final TranslateAnimation animFinish = new TranslateAnimation(0.0f, 0.0f, height, marginTop);
        animFinish.setDuration(2000);
        animFinish.setFillAfter(true);
        finishView.startAnimation(animFinish);

        final GifImageView dinosaur = new GifImageView(this);
        dinosaur.setImageResource(R.drawable.dynamite_finish);
        rootLayout.addView(dinosaur);

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GifImageView gifImageSea = new GifImageView(this);
        gifImageSea.setBackgroundResource(R.drawable.background_water);
        rootLayout.addView(gifImageSea, relParams);

        // Runs from height to suckViewHeight over 1 s after a 2 s offset. It is not started here
        // but handed to SeaAnimationListener.
        final TranslateAnimation animSuck = new TranslateAnimation(0, 0, height, suckViewHeight);
        animSuck.setDuration(1000);
        animSuck.setStartOffset(2000);
        animSuck.setFillAfter(true);

        final TranslateAnimation animSea = new TranslateAnimation(0.0f, 0.0f, height, startPosition);
        animSea.setDuration(3000);
        animSea.setFillAfter(true);

        // The listener receives this activity and animSuck together.
        animSea.setAnimationListener(new SeaAnimationListener(this, animSuck));

        gifImageSea.startAnimation(animSea);

        // The set lasts as long as its longest child, animDrop at 5 s. Its end closes the activity
        // through finish().
        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);

        animSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });

        // Moves the dinosaur right by half the screen width over 3 s.
        final TranslateAnimation anim = new TranslateAnimation(0.0f, hCentre, 0, 0);
        anim.setDuration(3000);
        anim.setFillAfter(true);

        // Drops the dinosaur by a full screen height over 5 s, which sets the length of the whole
        // set.
        final TranslateAnimation animDrop = new TranslateAnimation(0.0f, 0.0f, 0, height);
        animDrop.setDuration(5000);
        animDrop.setFillAfter(true);

        // Rotates the dinosaur from 360 to 0 degrees about its own centre over 3 s, the same span
        // as the sideways move.
        final RotateAnimation ranim = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ranim.setDuration(3000);
        ranim.setFillAfter(true);

        ranim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });


        animSet.addAnimation(ranim);
        animSet.addAnimation(anim);
        animSet.addAnimation(animDrop);

        dinosaur.startAnimation(animSet);

    }

    /**
     * finish() only schedules the teardown, so the flag is still set in time for the onPause that
     * follows.
     */
    @Override
    public void finish() {
        super.finish();

        finishing = true;
    }

    @Override
    public void onPause() {
        super.onPause();


        // Saves the game when the activity is only pausing. After finish(), every saved key is
        // erased instead, so a finished game is never restored.
        if (!finishing) {
            // Save the current game configuration
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().putString("list", memoryGame.tiles.serialize()).apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().putInt("move_count", memoryGame.moveCount).apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().putInt("seleted_count", memoryGame.selectedCount).apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().putInt("found_count", memoryGame.foundCount).apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().putInt("last_position", memoryGame.lastPosition).apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().putInt("tile_verso", memoryGame.tileBack).apply();
        } else {

            // Removing "list" is what makes onResume skip restoring, because that method checks
            // only that key.
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().remove("list").apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().remove("move_count").apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().remove("seleted_count").apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().remove("found_count").apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().remove("last_position").apply();
            memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE).edit().remove("tile_verso").apply();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restore game if possible
        SharedPreferences myPrefs = memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", MODE_PRIVATE);
        // The tile list is the only key checked. Every other value falls back to its default when
        // it is missing.
        String serializedMemoryGame = myPrefs.getString("list", null);

        if (serializedMemoryGame != null) {
            memoryGame.tiles = new TileList(serializedMemoryGame);
            memoryGame.moveCount = memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE).getInt("move_count", 0);
            // The selection is rebuilt from the flags inside the restored tiles, and the stored
            // "seleted_count" is not read back. For example, with two tiles selected, both
            // firstSelected and secondSelected are set.
            ArrayList<Tile> selected = memoryGame.tiles.getSelectedTiles();
            memoryGame.selectedCount = selected.size();
            memoryGame.firstSelected = memoryGame.selectedCount > 0 ? selected.get(0) : null;
            memoryGame.secondSelected = memoryGame.selectedCount > 1 ? selected.get(1) : null;
            memoryGame.foundCount = memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE).getInt("found_count", 0);
            // A default of -1 is used when no position has been saved.
            memoryGame.lastPosition = memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE).getInt("last_position", -1);
            memoryGame.tileBack = memoryGame.context.getSharedPreferences("com.renrevia.DinosaurKing", Context.MODE_PRIVATE).getInt("tile_verso", R.drawable.playground);

            // Sets the back image on the Tile class rather than on each tile, so every tile shows
            // the restored back.
            Tile.setBackImage(memoryGame.tileBack);
        }

        // Redraws whether or not anything was restored.
        gridView.refresh();

        if (AppHelper.isSoundSwitchOn(getApplicationContext())) {
            AppHelper.playPlayMusic(getApplication());
        }

    }

    /**
     * MemoryGame calls this back whenever tiles change, and the grid is redrawn from its current
     * state.
     */
    @Override
    public void onBoardChanged() {
        gridView.refresh();
    }

    /**
     * Pauses the music when the user leaves the activity, as long as the sound switch is on.
     * onResume starts it again.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (AppHelper.isSoundSwitchOn(getApplicationContext())) {
            AppHelper.pausePlayMusic();
        }
    }

}
