package com.obbevel.common.ui;

import android.content.Context;

/**
 * A tile that stays where it is: it cannot be selected.
 */
public class FixedTile extends Tile {

    public FixedTile(Context context, int row, int col, ElementType elementType) {
        super(context, row, col, elementType);
    }
}
