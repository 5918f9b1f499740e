/*
 * Builds the game screen from its layout and runs a round through one control button. A press
 * while stopped calls the subclass's startGame() and starts the tick-tock sound. A press while
 * running cancels the seconds timer, disables the board and stops the sound. timerRunning is the
 * shared state that picks the branch, and timeOnline grows by one on each timer tick. Subclasses
 * supply the board view and startGame(). onCreate calls startGame() once itself, with the memory
 * flag off, before any press.
 */
package app.game.screen;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.util.AppHelper;

import com.renrevia.DinosaurKing.R;

/**
 * Game screen: sets the game layout, finds its views, makes the clock and starts the game. The
 * control button starts (and resumes) the round, and pauses it while the clock runs.
 */
public abstract class BaseGameActivity extends Activity {
    public RelativeLayout rootLayout;
    public ViewGroup gameLayout;
    public View finishView;
    public Button controlButton;
    public CountDownTimer timer;
    /**
     * Read by the control button to choose between pausing and starting; it is set false on pause
     * and when the timer finishes.
     */
    public boolean timerRunning;
    public int timeOnline;
    public int rowCount = 4;
    public int columnCount = 4;
    public int showAdmob;

    public abstract View getBoardView();

    public abstract void startGame();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_screen);
        rootLayout = findViewById(R.id.root_layout);
        gameLayout = findViewById(R.id.game_layout);
        finishView = findViewById(R.id.finish_view);
        controlButton = findViewById(R.id.control_button);

        // Counts the seconds of play until it is cancelled.
        timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeOnline++;
            }

            @Override
            public void onFinish() {
                timerRunning = false;
            }
        };

        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timerRunning) {
                    timer.cancel();
                    timerRunning = false;
                    // A disabled board takes no taps, so the game cannot change while paused.
                    getBoardView().setEnabled(false);
                    AppHelper.stopTickTock();
                    controlButton.setText(R.string.play);
                } else {
                    startGame();
                    timerRunning = true;
                    if (AppHelper.isSoundSwitchOn(getApplicationContext())) {
                        AppHelper.playTickTock(getApplicationContext());
                    }
                    controlButton.setText(R.string.pause);
                }
            }
        });

        // A new board is built first; later calls of startGame() resume it.
        AppHelper.setMemoryEnabled(getApplicationContext(), false);
        startGame();
        AppHelper.setMemoryEnabled(getApplicationContext(), true);
    }
}
