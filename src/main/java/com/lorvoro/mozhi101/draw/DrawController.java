/*
 * Wires the drawing screen together. setupViews must run first: it sizes the draw area, stacks the
 * letter, a drawing layer and optional dots, and creates the hand animator. In freestyle
 * difficulty the drawing layer is a FreehandView; otherwise it is a StrokeView with a
 * StrokeController trail and a StarRating, and the StrokeView calls back here as points are hit,
 * strokes change and the letter ends. Completion plays a sound, reports the score to the fragment,
 * shows the stars, and runs a shrink animation whose end calls Callback.onComplete. StarRating's
 * score callback can lead to an in-app review request.
 */
package com.lorvoro.mozhi101.draw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.AppPreferences;
import com.lorvoro.mozhi101.app.StrokeGeometry;
import com.lorvoro.mozhi101.model.Difficulty;
import com.lorvoro.mozhi101.model.Letter;
import com.lorvoro.mozhi101.model.Vertex;
import com.lorvoro.mozhi101.shared.DisplayUtils;
import com.lorvoro.mozhi101.shared.MPAppSession;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;

public class DrawController implements StarRating.StarListener,
        HandAnimator.Listener {
    private Activity activity;
    private View colorPreview;
    private Letter letterData;
    private Callback callback;
    private HandAnimator playback;
    private RelativeLayout root;
    /**
     * After setupViews, either freeCanvas is set or strokeCanvas, trail and progressTracker are,
     * depending on difficulty. The other side stays null.
     */
    private StrokeController trail;
    private StarRating progressTracker;
    private FreehandView freeCanvas;
    private StrokeView strokeCanvas;
    /**
     * Set by sizeView and passed to every view created in setupViews. It is zero before setupViews
     * runs.
     */
    private int gridSize;
    private DrawFragment fragment;

    /**
     * Starts the Play review chain: requestReviewFlow, then onReviewInfo, then launchReview, then
     * onReviewDone. The activity is null when the fragment was detached at construction.
     */
    private void requestReview() {
        if (activity == null) {
            return;
        }
        final ReviewManager manager = ReviewManagerFactory
                .create(activity.getApplicationContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> onReviewInfo(manager, task));
    }

    private void sizeView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int percentage = 95;
        // Multiplying before dividing keeps integer precision; for example, a 1080 px screen gives
        // 1080 * 95 / 100 = 1026 px.
        gridSize = DisplayUtils
                .getScreenWidth(fragment.getContext()) * percentage / 100;
        params.width = gridSize;
        params.height = gridSize;
        view.setLayoutParams(params);
    }

    private void onReviewInfo(final ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            launchReview(manager, reviewInfo);
            return;
        }
        // A failed request logs m_rev_rq_0 without raising the request count, so a later perfect
        // score can try again.
        MPAppSession.getSession(activity).getAnalyticsLogger()
                .logEvent("m_rev_rq_0");
    }

    /**
     * The task result is not inspected, so the count rises on any completion. Once it reaches the
     * limit in onScoreShown, no further request is made.
     */
    private void onReviewDone(Task<Void> task) {
        MPAppSession.getSession(activity).getAppPreferences()
                .incrementReviewRequestCount();
        MPAppSession.getSession(activity).getAnalyticsLogger()
                .logEvent("m_rev_rq_1");
    }

    private void launchReview(final ReviewManager manager, ReviewInfo reviewInfo) {
        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task -> onReviewDone(task));
    }

    private void animateButton() {
        float BUTTON_SCALE = 0.9f;
        // Shrinks the whole draw area from full size to 90% about its center. fillAfter keeps it
        // shrunk after the 3000 ms run ends.
        ScaleAnimation scale = new ScaleAnimation(1.0f, BUTTON_SCALE, 1.0f,
                BUTTON_SCALE, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new LinearInterpolator());
        scale.setFillAfter(true);
        int ANIMATION_DURATION_MS = 3000;
        scale.setDuration(ANIMATION_DURATION_MS);
        scale.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The three-second animation delays onComplete, which in DrawFragment may repeat
                // the pronunciation.
                callback.onComplete();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        root.startAnimation(scale);
    }

    @Override
    public void onStarFilled(int starCount) {
        int MAX_STARS = 5;
        // Only counts below 5 play a sound, so filling the fifth star is silent here.
        if (starCount < MAX_STARS) {
            MPAppSession.getSession(this.activity).getEventTracker()
                    .playStarSound(starCount);
        }
    }

    @Override
    public void onScoreShown(int scorePercent) {
        // A review is requested only if reviews are enabled, the fragment passes isAdded(), the score is
        // exactly 100, more than 25 letters are finished (the 26th onward), and no earlier request
        // was counted.
        if (!MPAppSession.getSession(activity)
                .getRemoteConfigHelper().isReviewRequestEnabled()) {
            return;
        }
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (scorePercent != 100) {
            return;
        }
        AppPreferences prefs = MPAppSession.getSession(activity)
                .getAppPreferences();
        int letterFinishedCount = prefs.getLetterFinishedCount();
        int QUALIFYING_FINISHES_REQUIRED = 25;
        if (letterFinishedCount <= QUALIFYING_FINISHES_REQUIRED) {
            return;
        }
        int reviewRequests = prefs.getReviewRequestCount();
        int MAX_REVIEW_REQUESTS = 1;
        if (reviewRequests < MAX_REVIEW_REQUESTS) {
            requestReview();
        }
    }

    /**
     * Animation hook.
     */
    @Override
    public void onStep() {
        // HandAnimator calls this on each step, and DrawFragment.onRefresh may then pronounce the
        // letter.
        callback.onRefresh();
    }

    /**
     * StrokeView calls this from any draw that is not a replay, passing the index of the next
     * point on the current stroke. Any index above zero calls penalize; the start of a stroke does
     * not.
     */
    public void onProgressUpdated(int pointIndex) {
        if (pointIndex > 0) {
            progressTracker.penalize();
        }
    }

    /**
     * These are the up to seven upcoming points StrokeView just drew, handed to the hand animator
     * to replay.
     */
    public void addPoints(ArrayList<Vertex> vertices) {
        playback.startSequence(vertices);
    }

    public void onLetterComplete() {
        // onLetterFinished runs before showScore. If showScore leads to onScoreShown, the
        // finished-letter count it reads has already been incremented.
        MPAppSession.getSession(activity).getEventTracker()
                .playLetterCompletedSound();
        fragment.onLetterFinished(progressTracker.getScore());
        progressTracker.showScore();
        animateButton();
    }

    public void onPointCollected(Vertex hit) {
        // Any hand replay is stopped first so it does not keep running while the user traces.
        playback.stop();
        trail.addTouchPoint(hit);
        progressTracker.recordHit();
    }

    /**
     * The null checks cover whichever mode's views were not created. colorPreview is not checked,
     * so this needs setupViews to have run.
     */
    public void setStrokeColor(int color) {
        if (trail != null) {
            trail.setStrokeColor(color);
        }
        if (strokeCanvas != null) {
            strokeCanvas.setColor(color);
        }
        if (freeCanvas != null) {
            freeCanvas.setPaintColor(color);
        }
        colorPreview.setBackgroundColor(color);
    }

    public interface Callback {
        void onRefresh();

        void onComplete();
    }

    public DrawController(DrawFragment fragment, Letter letter,
                          Callback monitor) {
        this.fragment = fragment;
        // Captured once here; if the fragment is not attached yet, this is null.
        activity = fragment.getActivity();
        letterData = letter;
        callback = monitor;
    }

    public void setupViews(View view) {
        root = (RelativeLayout) view.findViewById(R.id.draw_view);
        root.setClipChildren(false);
        AppPreferences settings = MPAppSession.getSession(activity)
                .getAppPreferences();
        sizeView(root);
        LetterView letterView = new LetterView(activity, gridSize, letterData);
        root.addView(letterView);
        if (settings.getDifficulty() == Difficulty.FREESTYLE) {
            freeCanvas = new FreehandView(activity, settings);
            root.addView(freeCanvas);
        } else {
            strokeCanvas = new StrokeView(activity, this, gridSize, letterData);
            root.addView(strokeCanvas);
            trail = new StrokeController(activity, root, gridSize);
            // Primes the trail with the first stroke's point count, so the letter needs at least
            // one stroke or get(0) fails.
            setPointCount(letterData.strokes.get(0).points.size());
            // The star rating is sized by the letter's dot count.
            progressTracker = new StarRating(activity, view, letterData
                    .getDots().size());
            progressTracker.setListener(this);
        }
        colorPreview = view.findViewById(R.id.color_preview_view);
        colorPreview.setBackgroundColor(settings.getBrushColor());
        StrokeGeometry strokeGeometry = new StrokeGeometry(activity,
                gridSize, settings.getDifficulty());
        // StrokeGeometry decides from the difficulty whether dots are shown. They are added after
        // the drawing layer, so RelativeLayout draws them on top.
        if (strokeGeometry.hasDots()) {
            DotsView dots = new DotsView(activity, gridSize,
                    letterData.getDots());
            root.addView(dots);
        }

        // Created last. StrokeView only calls addPoints from onDraw, which runs after setupViews
        // returns.
        playback = new HandAnimator(activity, root, gridSize,
                this);
    }

    /**
     * StrokeView calls this when the hit index is 0, 40, 80 and so on. It restarts the trail with
     * the whole stroke's point count and seeds it with the hit point.
     */
    public void startStroke(int points, Vertex start) {
        trail.beginStroke(points);
        trail.addTouchPoint(start);
    }

    /**
     * Also called by StrokeView each time tracing moves on to the next stroke.
     */
    public void setPointCount(int points) {
        trail.beginStroke(points);
    }
}
