/*
 * Turns the bundled lessons JSON into sections of letters with their stroke points. For a chosen
 * letter it also fills in the neighbour links from the section's free flags and the session's
 * owned SKUs. It shows a one-time rating dialog gated by remote config and stored counters. Each
 * load reads and parses the whole asset again, so every call returns new Letter objects that
 * callers may change freely.
 */
package com.lorvoro.mozhi101.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorvoro.mozhi101.model.Letter;
import com.lorvoro.mozhi101.model.Polygon;
import com.lorvoro.mozhi101.model.Section;
import com.lorvoro.mozhi101.model.Vertex;
import com.lorvoro.mozhi101.shared.LessonCatalog;
import com.lorvoro.mozhi101.shared.MPAppSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;

/**
 * Loads the lessons from assets/lessons.json and shows the rate-this-app prompt.
 */
public class AppRater {

	private static final String LESSONS_FILE = "lessons.json";

	/**
	 * Only the app-wide session is kept; the context passed to the constructor is not stored.
	 */
	private MPAppSession session;

	public AppRater(Context context) {
		session = MPAppSession.fromApplication((Application) context.getApplicationContext());
	}

	public ArrayList<Section> loadCategories(Context context) {
		ArrayList<Section> sections = new ArrayList<Section>();
		try {
			// Expects a top-level "sections" array of objects with "title", "free" and "letters";
			// a missing key or a wrong type throws JSONException.
			JSONArray sectionArray = new JSONObject(readLessons(context)).getJSONArray("sections");
			for (int i = 0; i < sectionArray.length(); i++) {
				JSONObject sectionObject = sectionArray.getJSONObject(i);
				String title = sectionObject.getString("title");
				ArrayList<Letter> letters = new ArrayList<Letter>();
				JSONArray letterArray = sectionObject.getJSONArray("letters");
				for (int j = 0; j < letterArray.length(); j++) {
					letters.add(parseLetter(title, letterArray.getJSONObject(j)));
				}
				sections.add(new Section(title, sectionObject.getBoolean("free"), letters));
			}
		} catch (IOException | JSONException e) {
			// A missing asset or malformed JSON becomes an unchecked failure, so callers never get
			// a partial list.
			throw new IllegalStateException("Cannot read " + LESSONS_FILE, e);
		}
		return sections;
	}

	/**
	 * The letter with its neighbours in the same section. A neighbour opens without a purchase
	 * when its section or the letter itself is free, and is locked unless that holds or the
	 * section's SKU is owned. Returns null for an unknown letter.
	 */
	public Letter loadLetter(Context context, String category, String letterName) {
		for (Section section : loadCategories(context)) {
			if (!section.title.equals(category)) {
				continue;
			}
			Set<String> owned = session.getBillingManager().getPurchasedSkus();
			// Example: a paid section whose SKU key is owned is open; an unowned paid section
			// opens only at its free letters.
			boolean sectionOpen = section.free || owned.contains(LessonCatalog.displayToKey.get(category));
			ArrayList<Letter> letters = section.items;
			for (int i = 0; i < letters.size(); i++) {
				Letter letter = letters.get(i);
				if (!letter.name.equals(letterName)) {
					continue;
				}
				// The first letter has no previous and the last has no next; those fields keep
				// their defaults of null and false.
				if (i > 0) {
					Letter previous = letters.get(i - 1);
					letter.previousLetter = previous.name;
					// Completed depends only on the free flags, never on ownership: in a paid
					// section, a non-free previous letter gives false even when the section is
					// owned.
					letter.prevCompleted = section.free || previous.free;
					// Locked is the negation of open-section-or-free-letter, so owning the section
					// unlocks every neighbour.
					letter.prevLocked = !sectionOpen && !previous.free;
				}
				if (i + 1 < letters.size()) {
					Letter next = letters.get(i + 1);
					letter.nextLetter = next.name;
					letter.nextCompleted = section.free || next.free;
					letter.nextLocked = !sectionOpen && !next.free;
				}
				return letter;
			}
		}
		return null;
	}

	/**
	 * Asks for a rating under the same rules as the review request: requests enabled, more than
	 * 25 letters finished and no earlier request. Showing it counts as a request.
	 */
	public void showIfNeeded(final Context context) {
		AppPreferences preferences = session.getAppPreferences();
		// Example: with requests enabled, 25 finished letters returns here and 26 shows the
		// dialog; after that the stored count of 1 blocks it.
		if (!session.getRemoteConfigHelper().isReviewRequestEnabled()
				|| preferences.getLetterFinishedCount() <= 25
				|| preferences.getReviewRequestCount() >= 1) {
			return;
		}
		// The request is counted before the dialog appears, so closing it with Later still uses up
		// the single request.
		preferences.incrementReviewRequestCount();
		new AlertDialog.Builder(context)
				.setTitle("Enjoying the app?")
				.setMessage("Please rate it in the store.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the store listing for this app's own package through a market URI;
						// startActivity throws if no activity handles that URI.
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNegativeButton("Later", null)
				.show();
	}

	private String readLessons(Context context) throws IOException {
		// e reads the stream to its end and closes it.
		return new String(d.a.a.a.a_2.e(context.getAssets().open(LESSONS_FILE)), StandardCharsets.UTF_8);
	}

	private Letter parseLetter(String category, JSONObject letterObject) throws JSONException {
		Letter letter = new Letter();
		letter.category = category;
		letter.name = letterObject.getString("name");
		letter.free = letterObject.getBoolean("free");
		letter.startsGroup = letterObject.getBoolean("startsGroup");
		JSONArray strokeArray = letterObject.getJSONArray("strokes");
		for (int i = 0; i < strokeArray.length(); i++) {
			Polygon stroke = new Polygon();
			JSONArray pointArray = strokeArray.getJSONArray(i);
			for (int j = 0; j < pointArray.length(); j++) {
				JSONArray point = pointArray.getJSONArray(j);
				// Each point is a two-int array of x then y; extra entries are ignored, and a
				// shorter array throws.
				stroke.points.add(new Vertex(point.getInt(0), point.getInt(1)));
			}
			// Strokes keep their file order, which getDots follows as the tracing order.
			letter.strokes.add(stroke);
		}
		return letter;
	}
}
