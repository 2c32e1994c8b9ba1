/*
 * Hosts one tutorial in a ViewPager driven by TutorialViewModel: swipes report the slide to the
 * model, the buttons call next or finish, and the activity mirrors the model's state and closes
 * once the finished flag turns true.
 */
package com.obrera.library.activity.tutorial;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.obrera.library.R;
import com.obrera.library.application.Application;

/**
 * Shows the pages of one tutorial (EXTRA_TUTORIAL); "next" goes on and finishes on the last
 * page, "skip" finishes at once. A finished tutorial is stored and this screen closes.
 */
public class Tutorial extends AppCompatActivity {

	public static final String EXTRA_TUTORIAL = "tutorial";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);

		final TutorialViewModel model = new ViewModelProvider(this, Application.getComponent().getViewModelFactory()).get(TutorialViewModel.class);
		final ViewPager pager = findViewById(R.id.pager);

		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				model.slideChanged(position);
			}
		});
		findViewById(R.id.button_next).setOnClickListener(v -> model.next());
		findViewById(R.id.button_skip).setOnClickListener(v -> model.finish());

		model.getState().observe(this, state -> {
			if (state != null) {
				// The adapter is built once from the first state's pages; later states only move
				// the slide.
				if (pager.getAdapter() == null) {
					pager.setAdapter(new TutorialPagerAdapter(state.getPages()));
				}
				// Comparing first avoids a second setCurrentItem when the change came from the
				// user's own swipe.
				if (pager.getCurrentItem() != state.getSlide()) {
					pager.setCurrentItem(state.getSlide());
				}
			}
		});
		model.getFinished().observe(this, finished -> {
			if (Boolean.TRUE.equals(finished)) {
				finish();
			}
		});

		// load runs only on a fresh start; after a configuration change the ViewModel keeps its
		// state, and observing it restores the pager.
		if (savedInstanceState == null) {
			model.load(getIntent().getStringExtra(EXTRA_TUTORIAL));
		}
	}
}
