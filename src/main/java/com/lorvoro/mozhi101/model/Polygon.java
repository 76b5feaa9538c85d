/*
 * Mutable polygon whose vertices sit in a public, initially empty list.
 */
package com.lorvoro.mozhi101.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    public List<Vertex> points;

    public Polygon() {
        this.points = new ArrayList<Vertex>();
    }
}
