/*
 * Provides one shared object for code that synchronizes on it.
 */
package app.util;

/**
 * The lock that guards lazy initialisation in {@link AppHelper}.
 */
public final class InitLock {

    public static final Object lock = new Object();
}
