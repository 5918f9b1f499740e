/*
 * Shows a splash screen in which three logos fade in one after another, then fade out, and then
 * opens Main_Games and closes itself. onCreate starts the fade-in, the end of logo2's fade-in
 * starts fadeOutLogos, and the end of logo2's fade-out launches the game. While it runs, the
 * screen stays on, the system bars stay hidden, the back key is swallowed, and a title sound plays
 * if the sound switch is on.
 */
package com.renrevia.DinosaurKing;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import app.util.AppHelper;

public class Splash_Games extends Activity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Keeps the display awake for the few seconds the splash runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Uses the alpha_one and alpha_two resources for the window transition.
		overridePendingTransition(R.anim.alpha_one, R.anim.alpha_two);
		// A window feature must be requested before the content is set.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.logo_splash);
		setImmersiveMode();
		playTitleSound();

		ImageView logo0 = findViewById(R.id.logo0);
		ImageView logo1 = findViewById(R.id.logo1);
		ImageView logo2 = findViewById(R.id.logo2);

		// The fade-ins are staggered: logo0 runs from 500 to 2500 ms, logo1 from 1000 to 2200 ms
		// and logo2 from 1500 to 2500 ms.
		AlphaAnimation anim0 = new AlphaAnimation(0.0f, 1.0f);
		anim0.setDuration(2000);
		anim0.setStartOffset(500);
		anim0.setFillAfter(true);

		AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
		anim1.setDuration(1200);
		anim1.setStartOffset(1000);
		anim1.setFillAfter(true);

		AlphaAnimation anim2 = new AlphaAnimation(0.0f, 1.0f);
		anim2.setDuration(1000);
		anim2.setStartOffset(1500);
		anim2.setFillAfter(true);

		// The chain is driven by logo2, whose animation ends last (together with logo0), at 2.5 s.
		anim2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fadeOutLogos(Splash_Games.this);
			}
		});

		logo0.startAnimation(anim0);
		logo1.startAnimation(anim1);
		logo2.startAnimation(anim2);
	}

	/**
	 * Takes the activity as a parameter because it is static. It looks the logo views up again and
	 * starts staggered fade-outs that all end 2.5 s after they begin.
	 */
	public static void fadeOutLogos(final Splash_Games activity) {
		ImageView logo0 = activity.findViewById(R.id.logo0);
		ImageView logo1 = activity.findViewById(R.id.logo1);
		ImageView logo2 = activity.findViewById(R.id.logo2);

		AlphaAnimation anim0 = new AlphaAnimation(1.0f, 0.0f);
		anim0.setDuration(2000);
		anim0.setStartOffset(500);
		anim0.setFillAfter(true);

		AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f);
		anim1.setDuration(1500);
		anim1.setStartOffset(1000);
		anim1.setFillAfter(true);

		AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
		anim2.setDuration(1000);
		anim2.setStartOffset(1500);
		anim2.setFillAfter(true);

		// The game screen opens only after the last fade-out. The splash then finishes, so it is
		// not left on the back stack.
		anim2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Intent myIntent = new Intent(activity, Main_Games.class);
				activity.startActivity(myIntent);
				activity.finish();

			}
		});

		logo0.startAnimation(anim0);
		logo1.startAnimation(anim1);
		logo2.startAnimation(anim2);
	}

	/**
	 * Called from onCreate and each time the window regains focus.
	 */
	@SuppressWarnings("deprecation")
	public final void setImmersiveMode() {
		View v = getWindow().getDecorView();
		// API 19 introduced SYSTEM_UI_FLAG_IMMERSIVE_STICKY. Older versions fall back to plain
		// fullscreen flags, their title hidden in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * The hidden-bar state is applied again whenever focus comes back, for example after a dialog
	 * or the notification shade.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setImmersiveMode();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the splash cannot be skipped partway through
		// the sequence.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// Ignore the back key
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/**
	 * Plays the title sound once per onCreate, only if the sound switch is on.
	 */
	public void playTitleSound() {
		if (AppHelper.isSoundSwitchOn(getApplicationContext())) {
			AppHelper.playSoundEffectOne(getApplicationContext(), R.raw.title_game);
		}
	}
}
