/*
 * Receives a tapped letter's category, name and whether it is unlocked.
 */
package com.lorvoro.mozhi101.lessonsmenu;

public interface LetterSelectionListener
{
    void onLetterSelected(final String category, final String letter, final boolean unlocked);
}
