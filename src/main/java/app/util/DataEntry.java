package app.util;

/**
 * One entry of a data list; {@link AppHelper#getEmptyEntries()} hands out the shared empty list.
 */
public final class DataEntry {
}
