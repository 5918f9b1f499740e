/*
 * Chains two animations: when the one it listens to ends, it starts the given second animation on
 * whatever view is last in the activity's root layout at that moment.
 */
package app.game.screen;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Listens to the rising sea, the last view added to the activity's root layout, and once the sea
 * is up starts the handed-on suck animation on it.
 */
public class SeaAnimationListener implements AnimationListener {
    private final BaseGameActivity activity;
    private final Animation animSuck;

    public SeaAnimationListener(BaseGameActivity activity, Animation animSuck) {
        this.activity = activity;
        this.animSuck = animSuck;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The sea must still be the last child when the first animation ends, or another view gets
        // animSuck.
        activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 1).startAnimation(animSuck);
    }
}
