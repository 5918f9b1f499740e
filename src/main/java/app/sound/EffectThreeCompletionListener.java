package app.sound;

/**
 * Frees the player of sound effect three when it has played to its end.
 */
public class EffectThreeCompletionListener extends EffectOneCompletionListener {
}
