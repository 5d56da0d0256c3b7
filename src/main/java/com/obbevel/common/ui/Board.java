package com.obbevel.common.ui;

/**
 * The grid of tiles, by row and column.
 */
public class Board {

    private final Tile[][] tiles;

    public Board(int rows, int columns) {
        tiles = new Tile[rows][columns];
    }

    public int getRowCount() {
        return tiles.length;
    }

    public int getColumnCount() {
        return tiles[0].length;
    }

    public Tile get(int row, int col) {
        return tiles[row][col];
    }

    public void set(int row, int col, Tile tile) {
        tiles[row][col] = tile;
    }

    /**
     * True when the position is on the board and holds a tile.
     */
    public boolean exists(int row, int col) {
        return row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount()
                && tiles[row][col] != null;
    }

    /**
     * True when the position holds a tile of another type than the empty one.
     */
    public boolean isFilled(int row, int col, ElementType emptyType) {
        return exists(row, col) && tiles[row][col].getElementType() != emptyType;
    }
}
