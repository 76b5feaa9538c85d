/*
 * Point on a 500-unit grid, scaled to a target size.
 */
package com.lorvoro.mozhi101.model;

public class Vertex {

	// Vector position from origin
	public float x;
	public float y;

	public Vertex(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Maps 0..500 onto 0..dim; x=250 with dim=1000 gives 500.
	 */
	public float getScaledX(int dim) {
		return this.x * dim / 500f;
	}

	public float getScaledY(int dim) {
		return this.y * dim / 500f;
	}
}
