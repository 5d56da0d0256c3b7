/*
 * A figure made of the 2 by 2 block without its cell at column 1, row 1, leaving three cells with
 * random balls.
 */
package com.obbevel.quadrix.figure;

import java.util.Vector;

public class TrominoNoCell11 extends Figure {

	@Override
	protected void initCells() {
		cells = new Vector<Cell>();
		cells.add(new Cell(0, 0, BallGenerator.randomBall()));
		cells.add(new Cell(1, 0, BallGenerator.randomBall()));
		cells.add(new Cell(0, 1, BallGenerator.randomBall()));
	}

	@Override
	protected int offsetX() {
		return 2;
	}

	@Override
	protected int offsetY() {
		return 1;
	}
}
