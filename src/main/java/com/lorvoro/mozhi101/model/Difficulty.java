/*
 * Difficulty levels picked on the main menu and saved in preferences.
 */
package com.lorvoro.mozhi101.model;

public enum Difficulty {

	EASY, NORMAL, FREESTYLE;
}
