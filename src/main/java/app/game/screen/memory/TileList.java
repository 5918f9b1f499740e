/*
 * Stores the board's tiles as a list, turns them into one comma-separated string and back, and
 * finds the tiles picked but not yet matched.
 */
package app.game.screen.memory;

import java.util.ArrayList;

/**
 * The tiles of the board in their order. {@link #serialize()} writes each tile as
 * "picture:turned:found", and the String constructor reads that back.
 */
public class TileList extends ArrayList<Tile> {

    public TileList() {
    }

    public TileList(String serialized) {
        for (String item : serialized.split(",")) {
            // Empty items, as from a doubled comma, are skipped rather than parsed.
            if (item.isEmpty()) {
                continue;
            }
            String[] fields = item.split(":");
            // Every item needs three colon-separated fields with a whole number first, or parsing
            // throws; only "1" reads as true.
            Tile tile = new Tile(Integer.parseInt(fields[0]));
            tile.turned = fields[1].equals("1");
            tile.found = fields[2].equals("1");
            add(tile);
        }
    }

    public String serialize() {
        StringBuilder builder = new StringBuilder();
        for (Tile tile : this) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            // For example, tile 5 turned but not found is written as 5:1:0.
            builder.append(tile.imageId).append(':').append(tile.turned ? 1 : 0).append(':').append(tile.found ? 1 : 0);
        }
        return builder.toString();
    }

    /**
     * The tiles that are turned up but not yet found, in board order.
     */
    public ArrayList<Tile> getSelectedTiles() {
        ArrayList<Tile> selected = new ArrayList<>();
        for (Tile tile : this) {
            if (tile.turned && !tile.found) {
                selected.add(tile);
            }
        }
        return selected;
    }
}
