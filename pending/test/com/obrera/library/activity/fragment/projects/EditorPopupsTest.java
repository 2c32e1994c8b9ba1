package com.obrera.library.activity.fragment.projects;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.FragmentControllerProxy;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FloorEdit;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage;
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings;
import com.obrera.library.activity.fragment.dialog.wishlist.WishList;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.api.support.Builder;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView;
import com.obrera.library.widget.editor.popup.floors.view.FloorButtonView;
import com.obrera.library.widget.editor.popup.floors.view.FloorView;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView;
import com.obrera.library.widget.listitem.ListItemNewView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's floors popup, project settings and wish list on a new project opened from Main.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditorPopupsTest {

	private static Server server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new Server(Files.createTempDirectory("server").toFile());
		System.setProperty(Builder.PROPERTY_API, server.start(0) + "/api");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static <T> T waitFor(Callable<T> value) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			final T result = value.call();
			if (result != null && !Boolean.FALSE.equals(result)) return result;
		}
		throw new AssertionError("timed out");
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object object, Class<?> type, String name) throws Exception {
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Dialog<?>> T dialog(Main main, Class<T> type) throws Exception {
		return waitFor(() -> {
			final Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name());
			return type.isInstance(fragment) && fragment.getView() != null ? (T) fragment : null;
		});
	}

	private static void enterTitle(Dialog<?> dialog, String title) {
		((EditText) dialog.getView().findViewById(R.id.input_title)).setText(title);
		dialog.getDialog().findViewById(R.id.button_save).performClick();
	}

	/**
	 * Main with a new project open in the 2D editor; the editor's helper.
	 */
	private static HelperEditor openEditor(Main[] main) throws Exception {
		HelperActivityMainStartup.clear();
		main[0] = Robolectric.buildActivity(Main.class, new Intent()).setup().get();
		dialog(main[0], PrivacyMessage.class).getDialog().findViewById(R.id.button_cancel).performClick();
		final FragmentControllerProxy content = waitFor(() -> (FragmentControllerProxy) main[0].getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.content.name()));
		waitFor(() -> views(content.getView(), ListItemNewView.class, new ArrayList<>()).isEmpty() ? null : views(content.getView(), ListItemNewView.class, new ArrayList<>()).get(0)).performClick();
		waitFor(() -> content.contentInstanceOf(Project2D.class));
		final HelperEditor helper = ((Project2D) field(content, FragmentControllerProxy.class, "content")).helper;
		waitFor(() -> helper.getItemProject() != null && helper.getEditor() != null);
		return helper;
	}

	private static FloorView floor(FloorsPopupView popup, String title) throws Exception {
		return waitFor(() -> {
			for (FloorView view : views(popup, FloorView.class, new ArrayList<>())) {
				if (title.contentEquals(((TextView) view.findViewById(R.id.floor_title)).getText())) return view;
			}
			return null;
		});
	}

	private static void menu(FloorView floor, int action) {
		floor.findViewById(R.id.button_menu).performClick();
		final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
	}

	@Test
	public void floorsAndProjectSettings() throws Exception {
		final Main[] main = new Main[1];
		final HelperEditor helper = openEditor(main);
		final ItemProject project = helper.getItemProject();
		assertEquals(1, project.getFloors(false).size());

		// floors: add one through the add row and FloorEdit, rename it, then delete it
		final FloorsPopupView floors = new FloorsPopupView(main[0], helper, project, false, helper.helperStatistics);
		((ViewGroup) main[0].findViewById(android.R.id.content)).addView(floors);
		waitFor(() -> views(floors, FloorButtonView.class, new ArrayList<>()).get(0)).performClick();
		enterTitle(dialog(main[0], FloorEdit.class), "Upper");
		waitFor(() -> project.getFloors(false).size() == 2 && "Upper".equals(project.getFloor(1).title));

		menu(floor(floors, "Upper"), R.id.action_rename);
		enterTitle(dialog(main[0], FloorEdit.class), "Attic");
		waitFor(() -> "Attic".equals(project.getFloor(1).title));
		floor(floors, "Attic");

		menu(floor(floors, "Attic"), R.id.action_remove);
		waitFor(() -> project.getFloors(false).size() == 1);

		// project settings: the title is stored at once, a view option comes back as the result
		final Project model = helper.getProject();
		final Bundle arguments = new Bundle();
		arguments.putString("id", String.valueOf(model.getId()));
		arguments.putBundle("viewOptions", helper.getViewOptions().toBundle());
		final ViewOptions[] result = new ViewOptions[1];
		final DialogLauncher dialogLauncher = field(helper, HelperEditor.class, "dialogLauncher");
		dialogLauncher.create(ProjectSettings.class).setArguments(arguments).setListener(options -> result[0] = options).launch();
		final ProjectSettings settings = dialog(main[0], ProjectSettings.class);

		waitFor(() -> {
			for (TextView text : views(settings.getView(), TextView.class, new ArrayList<>())) {
				if (main[0].getString(R.string.project_title).contentEquals(text.getText())) return (View) text.getParent();
			}
			return null;
		}).performClick();
		final android.app.Dialog edit = ShadowDialog.getLatestDialog();
		views(edit.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("Cottage");
		((AlertDialog) edit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Cottage".equals(new Select().from(Project.class).where("id = ?", model.getId()).<Project>executeSingle().title));

		assertTrue(helper.getViewOptions().objects);
		waitFor(() -> {
			for (ProjectSettingCheckboxView row : views(settings.getView(), ProjectSettingCheckboxView.class, new ArrayList<>())) {
				if (views(row, TextView.class, new ArrayList<>()).get(0).getText().toString().equals(main[0].getString(R.string.view_option_objects))) return row;
			}
			return null;
		}).performClick();
		settings.dismiss();
		waitFor(() -> result[0]);
		assertFalse(result[0].objects);
		assertEquals(helper.getViewOptions().measurements, result[0].measurements);
	}

	@Test
	public void wishList() throws Exception {
		final Main[] main = new Main[1];
		final HelperEditor helper = openEditor(main);
		final BuiltInDataManager data = field(helper, HelperEditor.class, "builtInDataManager");
		helper.addItem(data.getCatalogItem("chair_1"), new PointF(100, 100), StatisticsEventEditor.ItemAddSource.catalog_click);
		helper.addItem(data.getCatalogItem("chair_1"), new PointF(200, 100), StatisticsEventEditor.ItemAddSource.catalog_click);
		helper.addItem(data.getCatalogItem("sofa_1"), new PointF(300, 300), StatisticsEventEditor.ItemAddSource.catalog_click);

		final DialogLauncher dialogLauncher = field(helper, HelperEditor.class, "dialogLauncher");
		WishList.show(dialogLauncher, helper.getItemProject());
		final WishList wishList = dialog(main[0], WishList.class);
		final List<TextView> texts = views(wishList.getView(), TextView.class, new ArrayList<>());
		final List<String> lines = new ArrayList<>();
		for (TextView text : texts) lines.add(text.getText().toString());
		assertTrue(lines.toString(), lines.contains(main[0].getResources().getQuantityString(R.plurals.wish_list_count, 3, 3)));
		assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("2 x Chair")));
		assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("1 x Sofa")));

		// the export writes a PDF with a page that lists them
		views(wishList.getView(), android.widget.Button.class, new ArrayList<>()).get(0).performClick();
		final File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), main[0].getString(R.string.wish_list_file_name));
		waitFor(() -> file.length() > 0);
		final String pdf = new String(Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
		assertTrue(pdf.startsWith("%PDF"));
		assertTrue(pdf.contains("/Type /Page"));
	}
}
