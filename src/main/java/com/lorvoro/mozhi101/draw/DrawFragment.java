/*
 * Runs one letter-tracing screen. onCreateView reads the category and letter arguments, loads the
 * Letter, builds a DrawController and color palette, then wires the back, retry, brush, share,
 * neighbour-letter and play controls. Retrying or moving to another letter replaces this fragment
 * with a fresh one in the same container, so each letter starts with new state. The controller
 * reports back through onLetterFinished and the Callback methods onRefresh and onComplete, which
 * may repeat the pronunciation. Back presses are routed to the palette through isRootScreen.
 */
package com.lorvoro.mozhi101.draw;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.AppPreferences;
import com.lorvoro.mozhi101.app.AppRater;
import com.lorvoro.mozhi101.app.AnalyticsParams;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.base.BaseFragment;
import com.lorvoro.mozhi101.model.Letter;
import com.lorvoro.mozhi101.shared.LessonCatalog;
import com.lorvoro.mozhi101.shared.MPAppSession;

import java.util.Set;

public class DrawFragment extends BaseFragment implements
        DrawController.Callback {
    private DrawController drawController;
    private Letter letterData;
    private TextView shareLinkText;
    /**
     * Kept so onLetterFinished can make the next-letter arrow blink.
     */
    private ImageView rightArrow;
    private ColorPalette colorPalette;

    /**
     * Retry and neighbour navigation both build a new fragment in the current category. It is not
     * added to the back stack, so back ends the activity instead of returning to the previous
     * letter.
     */
    private void showLetter(String letterName) {
        Fragment fragment = new DrawFragment();
        Bundle args = new Bundle();
        args.putString("category", letterData.category);
        args.putString("letter", letterName);
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.draw_activity_layout, fragment, "DRAW_FRAGMENT");
        transaction.commit();
    }

    private void pronounceLetter() {
        // The accent is null when the catalog has no accents. The play button says the letter the
        // same way, but with the last flag true.
        String accent = currentAccent();
        MPAppSession.getSession(getActivity()).getEventTracker()
                .pronounceLetter(letterData.category, letterData.name, accent, false);
    }

    private void setupArrows(View parentView) {
        ImageView leftArrow = (ImageView) parentView
                .findViewById(R.id.left_arrow_icon);
        rightArrow = (ImageView) parentView
                .findViewById(R.id.right_arrow_icon);
        // Owned SKUs are category keys, not display names. A display name with no mapping
        // yields null.
        String category = LessonCatalog.displayToKey
                .get(letterData.category);
        // A neighbour letter that is not completed is offered only when this set contains the
        // category key.
        Set<String> ownedSkus = MPAppSession.getSession(getActivity())
                .getBillingManager().getPurchasedSkus();
        // A null set counts as not owned.
        boolean isOwned = ownedSkus != null && ownedSkus.contains(category);
        // The same setup runs for both neighbours, differing only in view ids, arrow, event name
        // and the letter's prev/next flags.
        setupLetterPreview(parentView, letterData.previousLetter,
                R.id.preview_letter_image_view, R.id.previous_letter_bg_view,
                R.id.preview_letter_view, leftArrow, "prev_letter",
                letterData.prevCompleted, letterData.prevLocked, isOwned);
        setupLetterPreview(parentView, letterData.nextLetter,
                R.id.next_letter_image_view, R.id.next_letter_bg_view,
                R.id.next_letter_view, rightArrow, "next_letter",
                letterData.nextCompleted, letterData.nextLocked, isOwned);
        setupPlayButton(parentView);
    }

    private void setupButtons(final View parentView,
                              final DrawController controller) {
        View backButton = parentView.findViewById(R.id.back_button_view);
        UiHelper.addPressBackgroundEffect(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                MPAppSession.getSession(getActivity()).getEventTracker()
                        .playClickSound();
                tracker.logEvent("back");
                // Back finishes the whole activity directly rather than popping a fragment.
                getActivity().finish();
            }
        });
        View retryButton = parentView
                .findViewById(R.id.retry_button_view);
        UiHelper.addPressBackgroundEffect(retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                MPAppSession.getSession(getActivity()).getEventTracker()
                        .playClickSound();
                tracker.logEvent("retry");
                // Reloads the same letter through a new fragment, discarding all tracing progress
                // and stars.
                showLetter(letterData.name);
            }
        });
        View brushButton = parentView
                .findViewById(R.id.brush_button_view);
        UiHelper.addPressBackgroundEffect(brushButton);
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                MPAppSession.getSession(getActivity()).getEventTracker()
                        .playClickSound();
                tracker.logEvent("brush");
                // Reads the colorPalette field at click time; initLetter sets that field before
                // these listeners are attached.
                colorPalette.show();
            }
        });
        final View shareButton = parentView
                .findViewById(R.id.share_button_view);
        UiHelper.addPressBackgroundEffect(shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                MPAppSession.getSession(getActivity()).getEventTracker()
                        .playClickSound();
                tracker.logEvent("share");
                // The share link layout is looked up in the activity, while the other views come
                // from this fragment's view.
                View shareLinkLayout = getActivity().findViewById(
                        R.id.share_link_layout);
                ShareHelper shareHelper = new ShareHelper();
                shareHelper.share(getActivity(), parentView, shareButton,
                        shareLinkLayout, parentView.findViewById(R.id.nav_bar),
                        letterData.category, tracker);
            }
        });
    }

    private void setupLetterPreview(View parentView, final String letterName,
                                    int previewImageId, int backgroundId, int containerId,
                                    final ImageView arrowView, final String eventName,
                                    boolean isCompleted, boolean isLocked, boolean isOwned) {
        View container = parentView.findViewById(containerId);
        // A neighbour is offered only if it exists, is not locked, and is either completed or in a
        // owned category. INVISIBLE hides the slot but keeps its space, so the layout does not
        // shift.
        if (letterName == null || (!isCompleted && !isOwned) || isLocked) {
            container.setVisibility(View.INVISIBLE);
            return;
        }
        ImageView previewImage = (ImageView) parentView
                .findViewById(previewImageId);
        // Loads the preview for the neighbour's name within the current category.
        Bitmap bitmap = UiHelper.loadSmallLetterBitmap(getActivity(),
                letterData.category, letterName);
        previewImage.setImageBitmap(bitmap);
        UiHelper.setWoodBackground32(getActivity(),
                parentView.findViewById(backgroundId));
        // The preview and its arrow both start half transparent. onLetterFinished later raises the
        // right arrow to full alpha.
        float ALPHA = 0.5f;
        UiHelper.setViewAlpha(previewImage, ALPHA);
        UiHelper.setViewAlpha(arrowView, ALPHA);
        UiHelper.addPressAlphaEffect(container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Logs "prev_letter" or "next_letter", depending on which slot was tapped.
                tracker.logEvent(eventName);
                showLetter(letterName);
            }
        });
    }

    private void setupPlayButton(View parentView) {
        View playBg = parentView.findViewById(R.id.play_bg_view);
        UiHelper.setWoodBackground32(getActivity(), playBg);
        float DIM_ALPHA = 0.6f;
        UiHelper.setViewAlpha(
                parentView.findViewById(R.id.play_image_view), DIM_ALPHA);
        View playButton = parentView.findViewById(R.id.play_view);
        UiHelper.addPressAlphaEffect(playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Said with the flag true, unlike pronounceLetter.
                String accent = currentAccent();
                MPAppSession.getSession(getActivity()).getEventTracker()
                        .pronounceLetter(letterData.category,
                                letterData.name, accent, true);
                tracker.logEvent("play_letter");
            }
        });
    }

    private void setupShareLink(View parentView) {
        shareLinkText = (TextView) parentView
                .findViewById(R.id.share_link_text_view);
        UiHelper.applySemiBoldFont(getActivity(), shareLinkText);
    }

    private void initLetter(String category, String letterName,
                            View parentView) {
        // The letter must load first: the controller, palette and arrows all read letterData or
        // objects built from it.
        letterData = new AppRater(getActivity())
                .loadLetter(getContext(), category, letterName);
        drawController = new DrawController(this, letterData, this);
        drawController.setupViews(parentView);
        // The palette needs the controller so that a picked color reaches the live drawing views.
        colorPalette = new ColorPalette(getActivity(),
                drawController, parentView, tracker);
        setupShareLink(parentView);
        setupButtons(parentView, drawController);
        setupArrows(parentView);
    }

    /**
     * Returns null when the catalog lists no accents. Otherwise it returns the saved accent, or
     * the catalog's first accent if none is saved.
     */
    private String currentAccent() {
        String accent = null;
        if (LessonCatalog.getAccents().size() > 0) {
            accent = MPAppSession.getSession(getActivity())
                    .getAppPreferences().getAccent();
            if (accent == null) {
                accent = LessonCatalog.getAccents().get(0);
            }
        }
        return accent;
    }

    /**
     * Logs the finished letter and, when there is a next letter, makes its arrow blink.
     */
    public void onLetterFinished(int score) {
        AppPreferences preferences = MPAppSession.getSession(
                getActivity())
                .getAppPreferences();
        // Logged in lower case; for example, FREESTYLE is sent as "freestyle".
        String difficulty = preferences.getDifficulty().name()
                .toLowerCase();
        // The incremented total is logged as fin_count. It is the same count
        // DrawController.onScoreShown compares against 25 before asking for a review.
        int finCount = preferences.incrementLetterFinishedCount();
        tracker.logEventWithParams("fin_letter",
                AnalyticsParams.of("score", String.valueOf(score),
                        "difficulty", difficulty,
                        "letter_name", letterData.category + "_" + letterData.name,
                        "fin_count", String.valueOf(finCount)));
        if (letterData.nextLetter == null) {
            return;
        }

        float VISIBLE_ALPHA = 1.0f;
        // Starts from full alpha because setupLetterPreview dimmed the arrow to 0.5.
        UiHelper.setViewAlpha(rightArrow, VISIBLE_ALPHA);
        AlphaAnimation blink = new AlphaAnimation(1.0f, 0.0f);
        int ANIMATION_DURATION_MS = 600;
        blink.setDuration(ANIMATION_DURATION_MS);
        int INFINITE_REPEAT = 20000;
        // An AlphaAnimation plays repeatCount + 1 times, so this is 20001 fades of 600 ms each:
        // about 12,000,600 ms, or roughly 3.3 hours.
        blink.setRepeatCount(INFINITE_REPEAT);
        rightArrow.startAnimation(blink);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so letterData is already loaded when the letter is first
        // spoken.
        pronounceLetter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setupScreen(savedInstanceState, "draw");
    }

    /**
     * Called from DrawController.onStep. It says the letter only when isAdded() holds and the
     * preference is on, the same as onComplete.
     */
    @Override
    public void onRefresh() {
        // The callback can arrive after retry or navigation has replaced this fragment. At that
        // point getActivity may be null, so nothing is done.
        if (!isAdded()) {
            return;
        }
        AppPreferences settings = MPAppSession.getSession(
                getActivity()).getAppPreferences();
        if (settings.isRepProEnabled()) {
            pronounceLetter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        // The arguments come from DrawActivity or showLetter and must be present.
        String category = getArguments().getString("category");
        String letterName = getArguments().getString("letter");
        View view = inflater.inflate(R.layout.fragment_draw, container,
                false);
        initLetter(category, letterName, view);
        return view;
    }

    @Override
    public void onComplete() {
        // Reached at the end of the three-second completion animation, which can outlive this
        // fragment. The same guard as onRefresh applies.
        if (!isAdded()) {
            return;
        }
        AppPreferences settings = MPAppSession.getSession(
                getActivity()).getAppPreferences();
        if (settings.isRepProEnabled()) {
            pronounceLetter();
        }
    }

    @Override
    public boolean isRootScreen() {
        // Reports whatever the palette's handleBackPress returns. DrawActivity ignores the back
        // press when this is false.
        return colorPalette.handleBackPress();
    }
}
