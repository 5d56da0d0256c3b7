package com.obbevel.common.ui;

import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ScoreCounter;

/**
 * A tile holding an element, drawn with the game's image for that element type.
 */
public class ElementTile extends Tile {

    public ElementTile(ObbevelActivity activity, ScoreCounter scoreCounter, int row, int col,
                       ElementType elementType) {
        super(activity, row, col, elementType);
        setImage(activity.getElementDrawable(elementType));
    }
}
