/*
 * Onboarding screen built on the AppIntro library. It shows a welcome slide followed by five help
 * fragments in the order added. The skip button is hidden, so the user must page through to Done.
 * Done closes the activity.
 */
package com.ralvonia.aibitcoin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides are shown in the order they are added here.
        addSlide(AppIntroFragment.newInstance("Welcome to AI Bitcoin.", getString(R.string.intro_first_slide), R.mipmap.welcome, Color.BLACK));

        addSlide(new HelpVideoFragment());
        addSlide(new HelpVideoFragment3());
        addSlide(new VideoHelpFragment());
        addSlide(new HelpVideoFragment2());
        addSlide(new HelpLinksFragment());

        setBarColor(Color.parseColor("#111111"));
        setSeparatorColor(Color.parseColor("#333333"));

        showSkipButton(false);
        setProgressButtonEnabled(true);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Finishes the activity so the user returns to the screen that launched it.
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
