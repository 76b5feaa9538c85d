/*
 * Tracks progress through a tracing exercise as five stars and a percentage score. recordHit
 * counts a move, recomputes score as a share of total, and fills at most one star per call once
 * the next threshold is passed; it tells the listener the new star count. penalize takes moves
 * back. showScore enlarges the stars view, then shows the score out of 100 and reports it.
 */
package com.lorvoro.mozhi101.draw;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.ResourceProvider;
import com.lorvoro.mozhi101.app.UiHelper;

public class StarRating {

	static public interface StarListener {
		void onStarFilled(int stars);

		void onScoreShown(int score);
	}

	private int moves;
	private int filledStars;
	private TextView scoreText;
	private int score;
	private int total;
	private ImageView star5;
	private ImageView star3;
	private ImageView star2;
	private ImageView star1;
	private ImageView star4;
	private Context context;
	private StarListener listener;
	private View starsView;

	public StarRating(Context context, View view, int total) {
		this.context = context;
		star1 = (ImageView) view.findViewById(R.id.star1);
		star2 = (ImageView) view.findViewById(R.id.star2);
		star3 = (ImageView) view.findViewById(R.id.star3);
		star4 = (ImageView) view.findViewById(R.id.star4);
		star5 = (ImageView) view.findViewById(R.id.star5);
		View progressStarsView = view.findViewById(R.id.progress_stars_view);
		progressStarsView.setVisibility(View.VISIBLE);
		scoreText = (TextView) view.findViewById(R.id.score_text_view);
		starsView = view.findViewById(R.id.stars_view);
		scoreText.setTypeface(UiHelper.getSerifBoldTypeface(context));
		scoreText.setVisibility(View.INVISIBLE);
		// Unfilled stars show at 0.2 alpha; fillStar raises a star to 0.6.
		final float alpha = 0.2F;
		UiHelper.setViewAlpha(star1, alpha);
		UiHelper.setViewAlpha(star2, alpha);
		UiHelper.setViewAlpha(star3, alpha);
		UiHelper.setViewAlpha(star4, alpha);
		UiHelper.setViewAlpha(star5, alpha);

		this.total = total;
		moves = 0;
		filledStars = 0;
		score = 0;
	}

	private void fillStar(ImageView star) {
		UiHelper.setViewAlpha(star, 0.6F);
		filledStars++;
		if (listener != null) {
			listener.onStarFilled(filledStars);
		}
	}

	public void showScore() {
		float scaleStart = 1f;
		float scaleEnd = 1.5f;
		float pivotXValue = 0.5f;
		float pivotYValue = 0.5f;
		ScaleAnimation anim = new ScaleAnimation(scaleStart, scaleEnd,
				scaleStart, scaleEnd, Animation.RELATIVE_TO_SELF, pivotXValue,
				Animation.RELATIVE_TO_SELF, pivotYValue);
		// fillAfter keeps the stars at 1.5x size after the 1 s animation; the score text appears
		// only when the animation ends.
		anim.setFillAfter(true);
		anim.setDuration(1000);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				final int maxScore = 100;
				String displayText = new ResourceProvider().getResources(context)
						.getString(R.string.score_label, score, maxScore);
				scoreText.setText(displayText);
				scoreText.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.onScoreShown(score);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		starsView.startAnimation(anim);
	}

	public int getScore() {
		return score;
	}

	public void recordHit() {
		moves++;
		// penalties may leave moves negative; the score never goes below zero
		score = ((moves < 0 ? 0 : moves) * 100) / total;

		// Stars 1 to 4 need scores above 19, 39, 59 and 79, and the fifth needs moves to equal
		// total exactly. Only the next unfilled star is checked, so a jump from 10 to 50 fills one
		// star and the second waits for a later hit.
		switch (filledStars) {
		case 0:
			if (score <= 19) {
				return;
			}
			fillStar(star1);
			break;
		case 1:
			if (score <= 39) {
				return;
			}
			fillStar(star2);
			break;
		case 2:
			if (score <= 59) {
				return;
			}
			fillStar(star3);
			break;
		case 3:
			if (score <= 79) {
				return;
			}
			fillStar(star4);
			break;
		case 4:
			if (moves != total) {
				return;
			}
			fillStar(star5);
			break;
		}
	}

	public void penalize() {
		final int MOVE_PENALTY = 5;
		// The score is not recomputed here; the lower move count takes effect on the next
		// recordHit.
		moves -= MOVE_PENALTY;
	}

	public void setListener(StarListener listener) {
		this.listener = listener;
	}
}
