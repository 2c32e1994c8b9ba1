package com.obrera.library.activity.helper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.menu.MainMenu;
import com.obrera.library.activity.fragment.messages.Messages;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.services.rx.RxSubscriberSafe;

import javax.inject.Inject;

/**
 * Puts the screens into the main activity: the main menu in the drawer, the messages sheet and the
 * requested screen in the content area. The shown request is MenuManager's active event; back goes
 * to its previous request.
 */
public class HelperFragment {

	/**
	 * Tags of the activity's fragments.
	 */
	public enum FragmentId {
		content,
		menu,
		messages,
		dialog
	}

	private final MenuManager menuManager;
	private final UserManager userManager;
	private final StatisticsManager statisticsManager;
	private final ApplicationConfiguration configuration;
	private final DialogLauncher dialogLauncher;

	private AppCompatActivity activity = null;
	private HelperUI helperUI = null;

	@Inject
	public HelperFragment(MenuManager menuManager, UserManager userManager, StatisticsManager statisticsManager, ApplicationConfiguration configuration, DialogLauncher dialogLauncher) {
		this.menuManager = menuManager;
		this.userManager = userManager;
		this.statisticsManager = statisticsManager;
		this.configuration = configuration;
		this.dialogLauncher = dialogLauncher;
	}

	private FragmentControllerProxy getContent() {
		return (FragmentControllerProxy) activity.getSupportFragmentManager().findFragmentByTag(FragmentId.content.name());
	}

	/**
	 * A recreated activity gets its fragments back from the fragment manager and only sets up the
	 * frame of the shown screen; a new one shows request.
	 */
	void onCreate(AppCompatActivity activity, Bundle savedInstanceState, HelperUI helperUI, ContentRequest request) {
		this.activity = activity;
		this.helperUI = helperUI;

		final FragmentManager fragmentManager = activity.getSupportFragmentManager();
		final FragmentControllerProxy content = getContent();
		final ContentRequest active = menuManager.getActiveEvent();

		if (savedInstanceState != null && content != null && active != null) {
			setup(active, content);
			return;
		}

		fragmentManager.beginTransaction()
				.replace(R.id.menu_main, new MainMenu(), FragmentId.menu.name())
				.replace(R.id.messages, new Messages(), FragmentId.messages.name())
				.commitNow();
		show(request);
	}

	/**
	 * The shown screen may delay or refuse to stop; the new one replaces it once it has stopped.
	 */
	void show(ContentRequest request) {
		final FragmentControllerProxy content = getContent();
		if (content == null) {
			replace(request);
			return;
		}
		content.onStopping().first().subscribe(new RxSubscriberSafe<Void>() {
			@Override
			public void onNext(Void value) {
				replace(request);
			}
		});
	}

	private void replace(ContentRequest request) {
		if (activity.isFinishing()) {
			return;
		}
		final FragmentControllerProxy content = FragmentControllerProxy.factory(request.getFragmentClass(), request.getArguments(), null);
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_main, content, FragmentId.content.name())
				.commitNowAllowingStateLoss();
		statisticsManager.trackScreen(request.getFragmentClass());
		setup(request, content);
		helperUI.closeDrawer();
	}

	private void setup(ContentRequest request, FragmentControllerProxy content) {
		menuManager.setActiveEvent(request);
		UiState state = content.getUiState(activity);
		if (state == null) {
			state = new UiState(activity, UiState.DrawerState.Unlocked);
		}
		if (state.title == null) {
			state.title = activity.getString(R.string.app_name);
		}
		helperUI.setup(request, state);
		content.onChanged(state);
		activity.invalidateOptionsMenu();
	}

	/**
	 * Closes the drawer, or lets the screen handle back, or shows the previous screen. False when
	 * there is nothing to go back to.
	 */
	boolean onBackPressed() {
		if (helperUI.closeDrawer()) {
			return true;
		}
		final FragmentControllerProxy content = getContent();
		if (content != null && content.onBackPressed()) {
			return true;
		}
		final ContentRequest active = menuManager.getActiveEvent();
		if (active != null && active.getPrevious() != null) {
			show(active.getPrevious());
			return true;
		}
		return false;
	}
}
