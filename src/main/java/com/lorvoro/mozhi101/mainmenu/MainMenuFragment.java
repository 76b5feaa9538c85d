/*
 * Builds the main menu screen. Three difficulty options save the chosen difficulty in app
 * preferences and re-highlight the selection. A play button logs the difficulty and opens the
 * lessons menu, a settings button opens settings, and an info button's context menu opens web
 * pages or a share chooser. onCreate sets up the tracker before onCreateView binds the views, and
 * refreshDifficultyHighlight depends on bindOptionViews having stored the option views first.
 */
package com.lorvoro.mozhi101.mainmenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.AnalyticsParams;
import com.lorvoro.mozhi101.app.AppRater;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.base.BaseFragment;
import com.lorvoro.mozhi101.lessonsmenu.LessonsMenuActivity;
import com.lorvoro.mozhi101.model.Difficulty;
import com.lorvoro.mozhi101.settings.SettingsActivity;
import com.lorvoro.mozhi101.shared.MPAppSession;

public class MainMenuFragment extends BaseFragment {
	/**
	 * Option labels and their surrounding layouts, set by bindOptionViews and read by
	 * refreshDifficultyHighlight, which gives the selected label a wood background and its layout
	 * a light shadow.
	 */
	private TextView easyOption;
	private TextView normalOption;
	private TextView freestyleOption;
	private View easyLayout;
	private View normalLayout;
	private View freestyleLayout;

	/**
	 * Finds the TextView by id in the inflated container, styles it, and attaches a listener that
	 * plays a click sound, saves optionDiff and repaints the highlights, so one tap updates both
	 * the preference and the UI.
	 */
	private TextView createOptionButton(int viewId, View container, final Difficulty optionDiff) {
		TextView option = (TextView) container.findViewById(viewId);
		UiHelper.applySemiBoldFont(getActivity(), option);

		option.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Select option
				MPAppSession session = MPAppSession.getSession(getActivity());
				session.getEventTracker().playClickSound();
				session.getAppPreferences().setDifficulty(optionDiff);
				refreshDifficultyHighlight();
			}
		});
		return option;
	}

	private void shareApp() {
		// Any exception from building the intent or starting the chooser is caught, so a failed
		// share leaves the menu as it was.
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(
					R.string.share_body));
			intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getResources().getString(
					R.string.share_subject));
			startActivity(Intent.createChooser(intent, getContext().getResources().getString(
					R.string.invite_title)));
		} catch (Exception e) {
			// Silently ignore any errors thrown while opening the share chooser.
		}
	}

	private void openUrl(String url) {
		// The system chooses which activity handles the ACTION_VIEW intent for the parsed URL.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	private void bindOptionViews(View v) {
		this.easyOption = createOptionButton(R.id.easy_option, v, Difficulty.EASY);
		this.normalOption = createOptionButton(R.id.normal_option, v,
				Difficulty.NORMAL);
		this.freestyleOption = createOptionButton(R.id.freestyle_option, v,
				Difficulty.FREESTYLE);

		// The layouts are looked up separately from the option texts so the highlight can style
		// both.
		easyLayout = v.findViewById(R.id.easy_layout);
		normalLayout = v.findViewById(R.id.normal_layout);
		freestyleLayout = v.findViewById(R.id.freestyle_layout);
	}

	private void setupSettingsAndInfo(View v) {
		View settingsView = v.findViewById(R.id.settingsView);
		UiHelper.setViewAlpha(settingsView, 0.7f);
		settingsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.logEvent("settings");
				MPAppSession.getSession(getActivity()).getEventTracker().playClickSound();
				Intent intent = new Intent(getContext(), SettingsActivity.class);
				startActivity(intent);
			}
		});

		final View infoView = v.findViewById(R.id.infoView);
		UiHelper.setViewAlpha(infoView, 0.7f);
		// Registering lets showContextMenu in the click handler open the menu built by
		// onCreateContextMenu.
		registerForContextMenu(infoView);
		infoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.logEvent("info");
				MPAppSession.getSession(getActivity()).getEventTracker().playClickSound();
				infoView.showContextMenu();
			}
		});
	}

	private void setupPlayButton(View v) {
		View playButtonBgView = v.findViewById(R.id.play_button_bg_layout);
		UiHelper.setWoodBackground32(getActivity(), playButtonBgView);

		TextView tv = (TextView) v.findViewById(R.id.play_button_text);
		UiHelper.applyHeadingFont(getActivity(), tv);

		View playButtonLayout = v.findViewById(R.id.play_layout);
		playButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MPAppSession session = MPAppSession.getSession(getActivity());
				session.getEventTracker().playClickSound();
				// The tracker maps the saved difficulty to a name, which is sent as the play
				// event's difficulty parameter.
				String difficulty = tracker
						.getDifficultyName(session.getAppPreferences().getDifficulty());
				tracker.logEventWithParams("play",
						AnalyticsParams.of("difficulty", difficulty));
				Intent intent = new Intent(getActivity(), LessonsMenuActivity.class);
				startActivity(intent);
			}
		});

		UiHelper.addPressAlphaEffect(playButtonLayout);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each known item logs its own analytics event, then opens a page or the share chooser and
		// returns true to mark it handled; other ids go to the framework.
		switch (item.getItemId()) {
			case R.id.send_menu_item: {
				tracker.logEvent("feedback");
				openUrl("https://studio.example/english/android/contact");
				return true;
			}
			case R.id.website_menu_item: {
				tracker.logEvent("website");
				openUrl("https://studio.example/english");
				return true;
			}
			case R.id.facebook_menu_item: {
				tracker.logEvent("facebook");
				openUrl("https://facebook.com/0000000000000000");
				return true;
			}
			case R.id.more_languages_menu_item: {
				tracker.logEvent("more_lang");
				openUrl("https://studio.example/apps?la=english&pf=a");
				return true;
			}
			case R.id.invite_friend_menu_item: {
				tracker.logEvent("invite");
				shareApp();
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setupScreen replaces super.onCreate here: it makes that call itself and also sets the
		// tracker and the main_menu screen name used in onResume.
		super.setupScreen(savedInstanceState, "main_menu");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_menu, container, false);
		bindOptionViews(v);
		setupPlayButton(v);
		setupSettingsAndInfo(v);
		// Runs after bindOptionViews so the option fields are set when the highlight is applied.
		refreshDifficultyHighlight();

		MPAppSession session = MPAppSession.getSession(getActivity());
		// The session event tracker is turned on each time the menu view is created.
		session.getEventTracker().setEnabled(true);

		new AppRater(getActivity()).showIfNeeded(getContext());
		return v;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getActivity().getMenuInflater();
		// Inflates the info menu whose item ids onContextItemSelected dispatches on.
		inflater.inflate(R.menu.menu_info, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public void refreshDifficultyHighlight() {
		Difficulty selectedDifficulty = MPAppSession.getSession(getActivity())
				.getAppPreferences().getDifficulty();

		// Reset current background
		easyOption.setBackgroundResource(0);
		easyLayout.setBackgroundResource(0);
		normalOption.setBackgroundResource(0);
		normalLayout.setBackgroundResource(0);
		freestyleOption.setBackgroundResource(0);
		freestyleLayout.setBackgroundResource(0);

		View optionView = null;
		View optionLayoutView = null;
		switch (selectedDifficulty) {
			case EASY:
				optionView = easyOption;
				optionLayoutView = easyLayout;
				break;
			case NORMAL:
				optionView = normalOption;
				optionLayoutView = normalLayout;
				break;
			case FREESTYLE:
				optionView = freestyleOption;
				optionLayoutView = freestyleLayout;
				break;
			// A value outside the three cases returns after the reset, leaving no option
			// highlighted.
			default:
				return;
		}

		UiHelper.setWoodBackground30(getActivity(), optionView);
		optionLayoutView.setBackgroundResource(R.drawable.shadow_light);
	}
}
