package com.lorvoro.mozhi101.model;

import java.util.ArrayList;

// A titled collection of items; accessible when free or purchased
public class Section {

	public String title;
	public boolean free;
	public boolean purchased;
	public ArrayList<Letter> items;

	/**
	 * content is kept as given, not copied.
	 */
	public Section(String sectionTitle, boolean freeFlag, ArrayList<Letter> content) {
		title = sectionTitle;
		free = freeFlag;
		// A new section starts unpurchased, so only the free flag decides access at first.
		purchased = false;
		items = content;
	}

	public boolean isAccessible() {
		return free || purchased;
	}
}
