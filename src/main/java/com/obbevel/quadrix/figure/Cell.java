/*
 * Holds one position, as a column and a row, together with the ball type placed there.
 */
package com.obbevel.quadrix.figure;

import com.obbevel.common.ui.ElementType;

public class Cell implements Comparable {
	int column;
	int row;
	ElementType ball;
	
	/**
	 * The argument is cast to Cell, so an object of any other type throws ClassCastException.
	 */
	@Override
	public int compareTo(Object other) {
		return compareCell((Cell)other);
	}
	
	public Cell(int column, int row, ElementType ball) {
		super();
		this.column = column;
		this.row = row;
		this.ball = ball;
	}
	
	public int getColumn() {
		return column;
	}
	
	public void setColumn(int column) {
		this.column = column;
	}
	
	public int getRow() {
		return row;
	}
	
	public void setRow(int row) {
		this.row = row;
	}

	public ElementType getBall() {
		return ball;
	}

	public void setBall(ElementType ball) {
		this.ball = ball;
	}
	
	@Override
	public String toString() {
		return "P[" + getColumn() + "," + getRow() + "," + ball + "]";
	}

	public boolean sameCell(Cell point) {
		return column == point.getColumn() 
			&& row == point.getRow();
	}

	/**
	 * The ball is ignored: two cells with the same column and row give 0, and any other pair gives
	 * -1 whichever way round they are compared.
	 */
	public int compareCell(Cell point) {
		return sameCell(point) ? 0 : -1;
	}
}
