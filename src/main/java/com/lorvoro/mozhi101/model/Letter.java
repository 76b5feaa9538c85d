package com.lorvoro.mozhi101.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One letter of a section with its strokes on the 500-unit grid. The neighbour fields are filled
 * only when the letter is loaded for the draw screen.
 */
public class Letter {

	public String category;
	public String name;
	public List<Polygon> strokes = new ArrayList<Polygon>();
	public boolean free;
	public boolean startsGroup;
	public String previousLetter;
	public String nextLetter;
	/**
	 * The neighbour opens without a purchase.
	 */
	public boolean prevCompleted;
	public boolean nextCompleted;
	/**
	 * The neighbour cannot be opened.
	 */
	public boolean prevLocked;
	public boolean nextLocked;

	/**
	 * Every point of every stroke, in order.
	 */
	public List<Vertex> getDots() {
		List<Vertex> dots = new ArrayList<Vertex>();
		for (Polygon stroke : strokes) {
			dots.addAll(stroke.points);
		}
		return dots;
	}
}
