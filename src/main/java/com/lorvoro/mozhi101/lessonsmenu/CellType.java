/*
 * Kinds of cell a letter grid can hold, set on each GridItem.
 */
package com.lorvoro.mozhi101.lessonsmenu;

enum CellType
{
    LETTER,
    SEPARATOR,
    EMPTY;
}
