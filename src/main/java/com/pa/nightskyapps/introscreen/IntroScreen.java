/*
 * Shows three introduction slides that share one background and button color, then records that
 * the intro is done and moves on to the map screen.
 */
package com.pa.nightskyapps.introscreen;

import app.preferences.AppPrefs;

import android.content.Intent;
import android.os.Bundle;

import com.pa.nightskyapps.MapsActivityT;

import app.ui.ColorIds;
import app.ui.DrawableIds;
import app.ui.StringRes;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;
import io.github.dreierf.materialintroscreen.SlideFragmentBuilder;

public class IntroScreen extends MaterialIntroActivity {

	/**
	 * Slides appear in the order they are added. Only the first has a title, and the first and
	 * third join the intro prefix string and the slide text with a single space.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableLastSlideAlphaExitTransition(true);

		// Intro Screen
		addSlide(new SlideFragmentBuilder().backgroundColor(ColorIds.introBackground).buttonsColor(ColorIds.introButtons)
				.image(DrawableIds.introSlideOne).title("Welcome!")
				.description(getString(StringRes.introPrefix) + " " + getString(StringRes.introSlideOneText)).build());
		// Intro Screen
		addSlide(new SlideFragmentBuilder().backgroundColor(ColorIds.introBackground).buttonsColor(ColorIds.introButtons)
				.image(DrawableIds.introSlideTwo).description(getString(StringRes.introSlideTwoText)).build());
		// Intro Screen
		addSlide(new SlideFragmentBuilder().backgroundColor(ColorIds.introBackground).buttonsColor(ColorIds.introButtons)
				.image(DrawableIds.introSlideThree)
				.description(getString(StringRes.introPrefix) + " " + getString(StringRes.introSlideThreeText)).build());

	}

	@Override
	public void onFinish() {
		super.onFinish();
		// The intro is marked done before the map screen is launched, so the preference is already
		// written when that screen starts.
		new AppPrefs(this).setIntroDone();
		Intent intent = new Intent(this, MapsActivityT.class);
		startActivity(intent);
		// Finishing takes the intro off the back stack, so Back from the map screen does not
		// return to these slides.
		finish();
	}

}
