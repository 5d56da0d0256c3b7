/*
 * A figure that fills the 2 by 2 block from (0,0) to (1,1), with a random ball in each of its four
 * cells.
 */
package com.obbevel.quadrix.figure;

import java.util.Vector;

public class Square extends Figure {
	@Override
	protected void initCells() {
		cells = new Vector<Cell>();
		cells.add(new Cell(0, 0, BallGenerator.randomBall()));
		cells.add(new Cell(1, 0, BallGenerator.randomBall()));
		cells.add(new Cell(0, 1, BallGenerator.randomBall()));
		cells.add(new Cell(1, 1, BallGenerator.randomBall()));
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
