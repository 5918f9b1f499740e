/*
 * Draws the tiles of the MemoryGame it is given through an adapter that reads the game's tile list
 * on every call. It passes each tapped position to the game's select() and then redraws. Until
 * setMemory() is called, the adapter reports no items.
 */
package com.renrevia.DinosaurKing.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import app.game.screen.memory.MemoryGame;

/**
 * The board: shows every tile of the game (its picture when turned or found, else the back
 * image) and hands a tapped position to the game.
 */
public class MemoryGridView extends GridView implements AdapterView.OnItemClickListener {
    private MemoryGame memoryGame;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return memoryGame == null ? 0 : memoryGame.tiles.size();
        }

        @Override
        public Object getItem(int position) {
            return memoryGame.tiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused and only its picture is reset; a new view keeps its
            // picture's aspect ratio by adjusting its bounds.
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(getContext());
                view.setAdjustViewBounds(true);
            }
            view.setImageResource(memoryGame.tiles.get(position).getImage());
            return view;
        }
    };

    public MemoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Does not redraw; refresh() must follow to show the new game's tiles.
     */
    public void setMemory(MemoryGame memoryGame) {
        this.memoryGame = memoryGame;
    }

    /**
     * Shows the tiles of the game again; the game's list may have been replaced.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        memoryGame.select(position);
        // select() changes flags but draws nothing, so the refresh after it shows the turned tile.
        refresh();
    }
}
