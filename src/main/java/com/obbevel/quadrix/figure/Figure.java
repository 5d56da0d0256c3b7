/*
 * Defines figures as sets of relative cells, each with its own ball, and keeps a registry that
 * holds one instance of each figure class. Subclass constructors fill the cells through initCells
 * with random balls. randomFigure, prototype and typeIndex treat the order of the registry as
 * figure ids. toIntArray and loadCells save and restore cells as triples of column, row and code.
 * matchesAnyOffset tests placed cells against the shape, and createPreview draws the shape as a
 * grid of scaled images.
 */
package com.obbevel.quadrix.figure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obbevel.common.activity.GameActivityHolder;
import com.obbevel.common.ui.ElementType;
import com.obbevel.common.ui.ElementTypeCodes;
import com.obbevel.quadrix.ThemeResources;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Base of the figures the player places. A figure's cells are relative positions starting at column 0, row
 * 0, and each cell holds its own ball type.
 */
public abstract class Figure {
    Vector<Cell> cells = null;
    /**
     * Every figure is listed under key 4, including those with fewer cells; a figure's position in
     * that list is the id that typeIndex and prototype use.
     */
    static Map<Integer, Vector<Figure>> figureTypes = new TreeMap<Integer, Vector<Figure>>();

    public Figure() {
        super();
        initCells();
    }

    static {

        // Building these instances runs each subclass's initCells, so the registry entries hold
        // random balls of their own.
        Vector<Figure> figures4 = new Vector<Figure>();
        figures4.add(new Monomino());
        figures4.add(new HorizontalDomino());
        figures4.add(new VerticalDomino());
        figures4.add(new TrominoNoCell11());
        figures4.add(new TrominoNoCell01());
        figures4.add(new TrominoNoCell10());
        figures4.add(new TrominoNoCell00());
        figures4.add(new Square());
        figureTypes.put(4, figures4);
    }

    abstract protected void initCells();

    /**
     * Starts from (startX, startY) and lowers each coordinate to the smallest column and row among
     * the cells; the ball of the result is never read.
     */
    private static Cell minimumCorner(Vector<Cell> figureCells, int startX, int startY) {
        Cell result = new Cell(startX, startY, ElementType.BALL_0);
        for (Cell cell : figureCells) {
            if (cell.getRow() < result.getRow()) {
                result.setRow(cell.getRow());
            }
            if (cell.getColumn() < result.getColumn()) {
                result.setColumn(cell.getColumn());
            }
        }
        return result;
    }

    /**
     * Checks whether the given cells match this figure's cells, taken from their top left corner
     * or shifted back by one or two columns or rows.
     *
     * @param figureCells cells to compare with this figure
     * @param startX      initial column of the corner, lowered to the smallest column of the cells
     * @param startY      initial row of the corner, lowered to the smallest row of the cells
     * @return true if all cells match at one of the tried positions
     */
    public boolean matchesAnyOffset(Vector<Cell> figureCells, int startX, int startY) {
        // Example for a horizontal domino with cells (0,0) and (1,0): board cells (5,3) and (6,3)
        // with start 10,10 give the corner (5,3). Shifted back, they land on (0,0) and (1,0), so
        // the first count is 2, equal to the size, and the result is true.
        Cell corner = minimumCorner(figureCells, startX, startY);
        return countOverlaps(figureCells, corner.getColumn(), corner.getRow()) == figureCells.size()
                || countOverlaps(figureCells, corner.getColumn() - 1, corner.getRow()) == figureCells.size()
                || countOverlaps(figureCells, corner.getColumn() - 2, corner.getRow()) == figureCells.size()
                || countOverlaps(figureCells, corner.getColumn(), corner.getRow() - 1) == figureCells.size()
                || countOverlaps(figureCells, corner.getColumn(), corner.getRow() - 2) == figureCells.size();
    }

    private int countOverlaps(Vector<Cell> figureCells, int startX, int startY) {
        // counts the given cells that, shifted by the start position, coincide with this figure's cells
        int count = 0;
        for (Cell figureCell : figureCells) {
            for (Cell thisCell : cells) {
                if (figureCell.getRow() - startY == thisCell.getRow() && figureCell.getColumn() - startX == thisCell.getColumn()) {
                    count++;
                }
            }
        }
        return count;
    }

    public Vector<Cell> getCells() {
        return cells;
    }

    /**
     * Reads triples in cell order, which is the layout toIntArray writes, and turns a code of -1
     * into ROCK. The array needs at least three entries per cell; the number of cells does not
     * change.
     */
    public void loadCells(int[] array) {
        int i = 0;
        for (Cell cell : cells) {
            cell.setColumn(array[i]);
            i++;
            cell.setRow(array[i]);
            i++;
            if (array[i] == -1) {
                cell.setBall(ElementType.ROCK);
            } else {
                cell.setBall(ElementTypeCodes.fromCode(array[i]));
            }
            i++;
        }
    }

    public int cellCount() {
        return cells.size();
    }

    public static Figure randomFigure(int cellCount) {
        // cellCount must be 4, the only registered key. A type is chosen evenly from the list, and
        // a new instance gives fresh cells with random balls; if reflection fails, the shared
        // registry instance is returned.
        int randomTypeIndex = (int) (figureTypes.get(cellCount).size() * Math.random());
        Figure randomFigure = figureTypes.get(cellCount).get(randomTypeIndex);
        try {
            randomFigure = randomFigure.getClass().newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return randomFigure;
    }

    public int[] toIntArray() {
        int[] array = new int[3 * cells.size()];
        int i = 0;
        for (Cell cell : cells) {
            array[i] = cell.getColumn();
            i++;
            array[i] = cell.getRow();
            i++;
            array[i] = ElementTypeCodes.toCode(cell.getBall());
            // The index advances after the code for every cell but the last, so i ends on the
            // final index instead of one past it.
            if (i < 3 * cells.size() - 1) {
                i++;
            }
        }
        return array;
    }

    /**
     * The numbers match the order in which the static block adds the classes, so
     * prototype(typeIndex(f, 4)) builds a figure of f's class; a class not listed gives -1, and
     * prototype turns that into null.
     */
    public static int typeIndex(Figure figure, int cellCount) {
        if (figure instanceof Monomino)
            return 0;
        else if (figure instanceof HorizontalDomino)
            return 1;
        else if (figure instanceof VerticalDomino)
            return 2;
        else if (figure instanceof TrominoNoCell11)
            return 3;
        else if (figure instanceof TrominoNoCell10)
            return 5;
        else if (figure instanceof TrominoNoCell00)
            return 6;
        else if (figure instanceof TrominoNoCell01)
            return 4;
        else if (figure instanceof Square)
            return 7;
        else
            return -1;
    }

    /**
     * An id past the end of the list makes Vector.get throw. The new figure has random balls, so
     * saved cells can be put back with loadCells.
     */
    public static Figure prototype(int figureId) {
        if (figureId < 0) {
            return null;
        }
        // A new instance each call, so two figures of one type keep their own cells.
        try {
            return figureTypes.get(4).get(figureId).getClass().newInstance();
        } catch (ReflectiveOperationException e) {
            return figureTypes.get(4).get(figureId);
        }
    }

    /**
     * Each grid position is shifted back by offsetY() and offsetX() before cellTypeAt is called,
     * and positions without a cell show SHADOW. Every drawable must be a BitmapDrawable, because
     * its bitmap is scaled to cellSizePixels on each side. A new ThemeResources is made on every
     * call, so its drawable cache is not kept between previews.
     */
    public View createPreview(int cellSizePixels) {
        Context context = GameActivityHolder.getInstance().getScreen().getContext();
        ThemeResources themeResources = new ThemeResources(context);

        TableLayout t = new TableLayout(context);
        t.setGravity(Gravity.CENTER);

        for (int iy = 0; iy < gridHeight(); iy++) {
            TableRow row = new TableRow(context);
            row.setGravity(Gravity.CENTER);
            for (int ix = 0; ix < gridWidth(); ix++) {
                ImageView image = new ImageView(context);
                image.setImageDrawable(themeResources.drawableFor(cellTypeAt(iy - offsetY(), ix - offsetX(), false)));

                image.setImageBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) image.getDrawable()).getBitmap(), cellSizePixels, cellSizePixels, true));
                row.addView(image);
            }
            t.addView(row);
        }

        return t;
    }

    protected int gridWidth() {
        return 4;
    }

    protected int gridHeight() {
        return 4;
    }

    /**
     * Every subclass overrides these defaults, using 2 for offsetX and 1 for offsetY.
     */
    protected int offsetX() {
        return 1;
    }

    protected int offsetY() {
        return 1;
    }

    /**
     * Returns the ball of the cell whose column plus shiftX() equals x and whose row plus shiftY()
     * equals y, or SHADOW when no cell matches.
     */
    ElementType cellTypeAt(int x, int y, boolean grayOut) {
        for (Cell cell : cells) {
            if (cell.getColumn() + shiftX() == x && cell.getRow() + shiftY() == y) {
                return cell.getBall();
            }
        }
        return ElementType.SHADOW;
    }

    /**
     * Example: cells (3,2) and (4,2) with both offsets at 10 give the shift (3,2), so the target
     * (4,2) is looked up at (1,0), which is the second cell of a horizontal domino. An offset that
     * is already below every cell coordinate is kept as the shift.
     */
    public ElementType cellTypeAtOffset(Cell targetCell, List<Cell> cells, int offsetTop, int offsetLeft) {
        int shiftX = offsetLeft;
        int shiftY = offsetTop;
        for (Cell cell : cells) {
            if (shiftX > cell.getColumn()) {
                shiftX = cell.getColumn();
            }
            if (shiftY > cell.getRow()) {
                shiftY = cell.getRow();
            }
        }

        return cellTypeAt(targetCell.getColumn() - shiftX,
                targetCell.getRow() - shiftY, false);

    }

    /**
     * Returns zero, and no subclass overrides it, so cellTypeAt compares the stored coordinates
     * unchanged.
     */
    int shiftX() {
        return 0;
    }

    int shiftY() {
        return 0;
    }

    @Override
    public String toString() {
        return "Figure " + cellCount();
    }
}
