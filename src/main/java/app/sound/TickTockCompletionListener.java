package app.sound;

/**
 * Frees the tick-tock player when it has played to its end.
 */
public class TickTockCompletionListener extends EffectOneCompletionListener {
}
