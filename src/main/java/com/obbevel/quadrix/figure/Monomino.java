/*
 * A figure of a single cell at (0,0) holding a random ball, with preview offsets of 2 and 1.
 */
package com.obbevel.quadrix.figure;

import java.util.Vector;

public class Monomino extends Figure {

	@Override
	protected void initCells() {
		cells = new Vector<Cell>();
		cells.add(new Cell(0, 0, BallGenerator.randomBall()));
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
