/*
 * An ImageView for one board cell that keeps the row, column and element type it was built with
 * and shows whatever drawable it is given, scaled to fit inside the view. The element type never
 * changes after construction, so a different type means a new Tile; the disabled flag is the state
 * callers flip afterwards. Grids of tiles come out square because the measured height is forced to
 * match the measured width.
 */
package com.obbevel.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A square board cell at a row and column, showing the image of what it holds.
 */
public class Tile extends ImageView {

    private final int row;
    private final int col;
    private final ElementType elementType;
    private boolean locked;
    private boolean disabled;

    public Tile(Context context, int row, int col, ElementType elementType) {
        super(context);
        this.row = row;
        this.col = col;
        this.elementType = elementType;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Copies the width the parent allowed into the height, so a tile given 48 pixels of width
        // is measured 48 by 48 whatever height spec arrived.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public ElementType getElementType() {
        return elementType;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setImage(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
