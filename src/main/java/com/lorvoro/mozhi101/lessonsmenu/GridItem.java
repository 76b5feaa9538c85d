/*
 * Pairs a cell kind with its letter; separator cells built by LetterGridAdapter carry a null
 * letter.
 */
package com.lorvoro.mozhi101.lessonsmenu;

import com.lorvoro.mozhi101.model.Letter;

public class GridItem
{
    public Letter letter;
    public CellType kind;
    
    GridItem(final CellType kind, final Letter letter) {
        this.kind = kind;
        this.letter = letter;
    }
}
