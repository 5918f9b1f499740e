package app.sound;

/**
 * Frees the player of sound effect two when it has played to its end.
 */
public class EffectTwoCompletionListener extends EffectOneCompletionListener {
}
