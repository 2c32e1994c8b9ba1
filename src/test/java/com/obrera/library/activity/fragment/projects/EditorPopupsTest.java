/*
 * Drives the editor's popups and dialogs under Robolectric with the main looper paused. Each test
 * starts Main, opens a new project in the 2D editor from the new-project row, then works one
 * feature with clicks, touches and typed text: the floors popup, project settings, painting and
 * the texture chooser, room properties, item info or the wish list. Static helpers poll through
 * waitFor until a view, the dialog fragment or a popup row exists, and tap toolbar actions and
 * popup menu items. The PdfDocument shadow lets the wish list export write a file whose drawn text
 * can be read back. Checks read the model, the database or that file.
 */
package com.obrera.library.activity.fragment.projects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.FloorEdit;
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo;
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.activity.fragment.dialog.wishlist.WishList;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.Application;
import com.obrera.library.model.Project;
import com.obrera.library.model.Texture;
import com.obrera.library.model.editorcollection.EditorCollection;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.PropertiesInputView;
import com.obrera.library.widget.colorpicker.ColorPickerView;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.ProjectLoadId;
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView;
import com.obrera.library.widget.editor.popup.floors.view.FloorButtonView;
import com.obrera.library.widget.editor.popup.floors.view.FloorView;
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.view.AddButtonView;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;
import com.obrera.library.widget.editor.popup.properties.view.TextureChooserView;
import com.obrera.library.widget.editor.projectsettings.ListBackgrounds;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView;
import com.obrera.library.widget.listitem.ListItemNewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obrera.library.AppHost.content;
import static com.obrera.library.AppHost.field;
import static com.obrera.library.AppHost.screen;
import static com.obrera.library.AppHost.views;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's floors popup, project settings and wish list on a new project opened from Main.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = EditorPopupsTest.ShadowPdfDocument.class)
public class EditorPopupsTest extends ServerTest {

	/**
	 * The host's PDF writer, which Robolectric lacks: each page is drawn on a bitmap and written
	 * as a page object followed by the text drawn on it.
	 */
	@Implements(PdfDocument.class)
	public static class ShadowPdfDocument {
		/**
		 * One canvas per started page, kept in start order so that writeTo emits the pages in the
		 * same order.
		 */
		private final List<Canvas> pages = new ArrayList<>();

		/**
		 * Replaces the platform's page start with a canvas backed by a bitmap, so the exporter's
		 * drawing calls land somewhere the shadow canvas can record them.
		 */
		@Implementation
		protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
			// The bitmap takes its width and height from the page info. ARGB_8888 gives it a full
			// pixel format to draw into.
			final Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
			pages.add(canvas);
			// Page has no public constructor, so the one taking a canvas and page info is reached
			// by reflection and opened with setAccessible before newInstance.
			final Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
			page.setAccessible(true);
			return page.newInstance(canvas, info);
		}

		/**
		 * Left empty: the page's content already sits on its canvas and is only read when writeTo
		 * runs.
		 */
		@Implementation
		protected void finishPage(PdfDocument.Page page) {
		}

		@Implementation
		protected void writeTo(OutputStream out) throws Exception {
			// Only the header, a page marker per page and the trailer are written, because the
			// test looks for nothing more than "%PDF", "/Type /Page" and the item names.
			final StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
			for (Canvas page : pages) {
				pdf.append("<< /Type /Page >>\n");
				// The shadow canvas records every drawText call. Each recorded text is written on
				// its own line, so a name drawn on any page shows up as a substring of the output.
				for (int i = 0; i < shadowOf(page).getTextHistoryCount(); i++) pdf.append(shadowOf(page).getDrawnTextEvent(i).text).append('\n');
			}
			// Written as UTF-8, the same charset the test decodes the file with.
			out.write(pdf.append("%%EOF\n").toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Gives waitFor the first view of the type that views collects under root, or null while there
	 * is none, so the caller gets a view that exists.
	 */
	private static <T extends View> T view(View root, Class<T> type) throws Exception {
		return waitFor(() -> views(root, type, new ArrayList<>()).isEmpty() ? null : views(root, type, new ArrayList<>()).get(0));
	}

	/**
	 * Waits for the fragment under the dialog tag. It is returned only when it is of the wanted
	 * type and already has its view, so callers can look up its widgets straight away; the cast
	 * follows the isInstance check.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Dialog<?>> T dialog(Main main, Class<T> type) throws Exception {
		return waitFor(() -> {
			final Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name());
			return type.isInstance(fragment) && fragment.getView() != null ? (T) fragment : null;
		});
	}

	/**
	 * Types the title into the dialog's fragment view, then presses save on its window. This is
	 * how both adding and renaming a floor go through FloorEdit.
	 */
	private static void enterTitle(Dialog<?> dialog, String title) {
		((EditText) dialog.getView().findViewById(R.id.input_title)).setText(title);
		dialog.getDialog().findViewById(R.id.button_save).performClick();
	}

	/**
	 * A tap on the toolbar's action, or on its entry in the overflow.
	 */
	private static void action(Main main, int id) {
		// An action shown on the toolbar has a view with its id and is clicked. An action in the
		// overflow has no such view and is run through the menu instead, with no flags.
		final Toolbar toolbar = HelperUI.getToolbar(main);
		final View view = toolbar.findViewById(id);
		if (view != null) view.performClick();
		else toolbar.getMenu().performIdentifierAction(id, 0);
	}

	/**
	 * Main with a new project open in the 2D editor; the editor's helper.
	 */
	private static HelperEditor openEditor(Main main) throws Exception {
		// A tap on the new-project row, then two waits: one for the content to become Project2D
		// and one for its helper to accept menu actions, so the toolbar actions that follow reach
		// the editor.
		view(content(main).getView(), ListItemNewView.class).performClick();
		waitFor(() -> content(main).contentInstanceOf(Project2D.class));
		final HelperEditor helper = ((Project2D) screen(main)).helper;
		waitFor(() -> helper.canExecuteMenuListener());
		return helper;
	}

	/**
	 * The popup's row of the floor, the clock running on so that the list lays out its rows anew.
	 */
	private static FloorView floor(FloorsPopupView popup, String title) throws Exception {
		// Each attempt moves the paused clock on by 20 ms, which lets the ListView lay out its
		// rows again after a change before they are searched for the title.
		return waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (FloorView view : views(popup, FloorView.class, new ArrayList<>())) {
				if (title.contentEquals(((TextView) view.findViewById(R.id.floor_title)).getText())) return view;
			}
			return null;
		});
	}

	/**
	 * The row's menu button shows a PopupMenu. Robolectric draws no menu to tap, so the latest
	 * popup's click listener is called directly with the item for the action.
	 */
	private static void menu(FloorView floor, int action) {
		floor.findViewById(R.id.button_menu).performClick();
		final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
	}

	/**
	 * A chair added to the editor and selected.
	 */
	private static Item chair(HelperEditor helper) throws Exception {
		// The helper's builtInDataManager is read by field name. The chair is added with a null
		// position, and the item the editor then selects is returned.
		final BuiltInDataManager data = field(HelperEditor.class, helper, "builtInDataManager");
		helper.addItem(data.getCatalogItem("chair_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		return waitFor(() -> helper.getEditor().getSelectedItem());
	}

	/**
	 * The chair, unlocked as a watched ad does, painted: its first material's textures are shown.
	 */
	private static ItemPropertiesPopupView textures(Main main) throws Exception {
		// Unlocking chair_1 before the paint action skips the purchase dialog that a locked item
		// opens, as the paint test shows.
		final UnlockedItemManager unlocked = field(UserManager.class, Application.getComponent().getUserManager(), "unlockedItemManager");
		unlocked.unlock("chair_1");
		action(main, R.id.action_item_paint);
		final ItemPropertiesPopupView popup = view(main.getWindow().getDecorView(), ItemPropertiesPopupView.class);
		// A tap on the first material view opens the texture chooser; the wait lasts until the
		// chooser is shown.
		view(popup, MaterialView.class).performClick();
		waitFor(() -> view(popup, TextureChooserView.class).isShown());
		return popup;
	}

	/**
	 * A tap on the texture group with the title.
	 */
	private static void group(TextureChooserView chooser, String title) throws Exception {
		// A group matches when it is shown and any of its TextViews reads exactly the title. The
		// first match found is clicked.
		waitFor(() -> {
			for (MaterialView group : views(chooser, MaterialView.class, new ArrayList<>())) {
				for (TextView text : views(group, TextView.class, new ArrayList<>())) {
					if (group.isShown() && title.contentEquals(text.getText())) return group;
				}
			}
			return null;
		}).performClick();
	}

	@Test
	public void floors() throws Exception {
		final Main main = AppHost.startMain();
		final HelperEditor helper = openEditor(main);
		final ItemProject project = helper.getItemProject();
		// A new project starts with exactly one floor.
		assertEquals(1, project.getFloors(false).size());

		// add one through the add row and FloorEdit, drag it by its handle to the top, rename it,
		// then delete it
		action(main, R.id.action_floors);
		final FloorsPopupView floors = view(main.getWindow().getDecorView(), FloorsPopupView.class);
		view(floors, FloorButtonView.class).performClick();
		enterTitle(dialog(main, FloorEdit.class), "Upper");
		// The added floor goes after the existing one, at index 1.
		waitFor(() -> project.getFloors(false).size() == 2 && "Upper".equals(project.getFloor(1).title));

		final FloorView upper = floor(floors, "Upper");
		final View grab = upper.findViewById(R.id.grab_button);
		// The point is the grab handle's centre in ListView coordinates: row left plus handle left
		// plus half the handle width, at the row's vertical middle. For example, a row with top
		// 100 and height 60 gives y = 130.
		final float x = upper.getLeft() + grab.getLeft() + grab.getWidth() / 2f, y = upper.getTop() + upper.getHeight() / 2f;
		final ListView list = view(floors, ListView.class);
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// The finger goes down at y, then moves and lifts one row height higher. With a
			// 60-pixel row at y = 130 that is y = 70, the row above, which puts Upper first.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, action == MotionEvent.ACTION_DOWN ? y : y - upper.getHeight(), 0));
		}
		// After the drop, Upper has become floor 0.
		waitFor(() -> "Upper".equals(project.getFloor(0).title));

		// the top row, renamed, is deleted through its own menu
		final FloorView top = floor(floors, "Upper");
		// The same row view is used after the drag, now holding the top floor.
		menu(top, R.id.action_rename);
		enterTitle(dialog(main, FloorEdit.class), "Attic");
		waitFor(() -> "Attic".equals(project.getFloor(0).title));

		menu(top, R.id.action_remove);
		// Removing the renamed floor leaves the single original floor.
		waitFor(() -> project.getFloors(false).size() == 1);
	}

	@Test
	public void projectSettings() throws Exception {
		final Main main = AppHost.startMain();
		final HelperEditor helper = openEditor(main);
		final Project model = helper.getProject();
		action(main, R.id.action_settings);
		final ProjectSettings settings = dialog(main, ProjectSettings.class);

		// the title is stored at once
		waitFor(() -> {
			for (TextView text : views(settings.getView(), TextView.class, new ArrayList<>())) {
				if (main.getString(R.string.project_title).contentEquals(text.getText())) return (View) text.getParent();
			}
			return null;
		}).performClick();
		// The title editor is the latest shown platform dialog. Its first EditText takes the new
		// title and the positive button confirms it.
		final android.app.Dialog edit = ShadowDialog.getLatestDialog();
		views(edit.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("Cottage");
		((AlertDialog) edit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> {
			// The Project row is read back from the database by id, so the wait passes only once
			// the title is stored and not just shown.
			final Project stored = new Select().from(Project.class).where("id = ?", model.getId()).executeSingle();
			return stored != null && "Cottage".equals(stored.title);
		});

		// a view option reaches the editor as the dialog closes
		assertTrue(helper.getViewOptions().objects);
		final boolean measurements = helper.getViewOptions().measurements;
		waitFor(() -> {
			for (ProjectSettingCheckboxView row : views(settings.getView(), ProjectSettingCheckboxView.class, new ArrayList<>())) {
				// The row is picked by its first TextView matching the view_option_objects string;
				// clicking it toggles the option.
				if (views(row, TextView.class, new ArrayList<>()).get(0).getText().toString().equals(main.getString(R.string.view_option_objects))) return row;
			}
			return null;
		}).performClick();

		// a background from the list below them goes on the project's earth at once
		final ListView list = view(settings.getView(), ListView.class);
		// Selecting the last position scrolls the settings list to its end so the backgrounds row
		// is laid out.
		list.setSelection(list.getCount() - 1);
		final ListBackgrounds backgrounds = view(settings.getView(), ListBackgrounds.class);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The clock is advanced until the backgrounds list has a second child; that child at
			// index 1 is tapped.
			return backgrounds.getChildCount() > 1 ? backgrounds.getChildAt(1) : null;
		}).performClick();
		final ItemMaterial chosen = backgrounds.getSelected();
		// The earth's material changes at the tap, before the dialog is dismissed.
		assertEquals(chosen, helper.getItemProject().getEarth().getMaterial());
		settings.dismiss();
		// The view option reaches the editor only after dismiss, so this is a wait and not an
		// immediate check.
		waitFor(() -> !helper.getViewOptions().objects);
		assertEquals(measurements, helper.getViewOptions().measurements);

		// it is saved with the project: there when the project is opened in a new process
		AppHost.newProcess();
		final Main again = AppHost.launch();
		waitFor(() -> content(again) != null && content(again).contentInstanceOf(Projects.class));
		final Bundle id = new Bundle();
		id.putLong(ProjectLoadId.KEY_ID, model.getId());
		// The project is requested by id through ProjectLoadId.KEY_ID, and the wait that follows
		// lasts until the new screen's helper is ready.
		new ContentRequestBuilder(Project2D.class, id).request();
		final HelperEditor reopened = waitFor(() -> screen(again) instanceof Project2D && ((Project2D) screen(again)).helper.canExecuteMenuListener() ? ((Project2D) screen(again)).helper : null);
		assertEquals(chosen, reopened.getItemProject().getEarth().getMaterial());
	}

	@Test
	public void paint() throws Exception {
		final Main main = AppHost.startMain();
		final Item item = chair(openEditor(main));

		// an unpaid user's catalog item is locked for painting
		action(main, R.id.action_item_paint);
		// Painting a catalog item before unlocking it opens PurchaseDialog. Dismissing it leaves
		// the editor for the unlocked attempt that follows.
		dialog(main, PurchaseDialog.class).dismiss();

		// a texture from a group, then a colour typed, are made on the material and recently used
		final ItemPropertiesPopupView popup = textures(main);
		group(view(popup, TextureChooserView.class), "Wood");
		waitFor(() -> {
			// The first shown, unselected texture is picked, so the click really changes the
			// material.
			for (MaterialView texture : views(view(popup, TextureChooserView.class), MaterialView.class, new ArrayList<>())) {
				if (texture.isShown() && !texture.isSelected()) return texture;
			}
			return null;
		}).performClick();
		final long user = Application.getComponent().getUserManager().getLoggedInId();
		// The texture just applied is expected first among the user's recently used textures.
		final Texture texture = waitFor(() -> EditorCollection.Companion.usedLastTextures(user).get().stream().findFirst().orElse(null));
		view(view(popup, ColorPickerView.class), EditText.class).setText("#123456");
		// The typed "#123456" carries no alpha, so it is expected as 0xFF123456, fully opaque, on
		// the same material as the texture.
		waitFor(() -> Arrays.stream(item.getMaterials()).anyMatch(material -> texture.equals(material.texture) && Integer.valueOf(0xFF123456).equals(material.colorTexture)));
		popup.findViewById(R.id.editor_button_close).performClick();
		// The colour only enters the recent colours after the popup is closed.
		waitFor(() -> EditorCollection.Companion.usedLastColors(user).get().stream().anyMatch(color -> color.getColor() == 0xFF123456));
	}

	@Test
	public void uploadTexture() throws Exception {
		final Main main = AppHost.startMain();
		chair(openEditor(main));

		// signed out, my textures offer the sign-in link, which opens the sign-in screen
		TextureChooserView chooser = view(textures(main), TextureChooserView.class);
		group(chooser, main.getString(R.string.textures_my));
		final TextView message = chooser.findViewById(R.id.message);
		waitFor(message::isShown);
		((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
		waitFor(() -> content(main).contentInstanceOf(Login.class));

		// signed in (a sign-up goes to the projects) but unpaid, the add button asks to buy a slot
		final UserManager users = Application.getComponent().getUserManager();
		// The sign-up is started by subscribing. The wait covers the login, the return to Projects
		// and the end of synchronization, with a false value meaning it is done.
		users.signUp("ann@example.com", "secret1").subscribe(new RxSubscriberSafe<>());
		waitFor(() -> users.getIsLoggedIn() && content(main).contentInstanceOf(Projects.class) && Boolean.FALSE.equals(Events.synchronization.getValue()));
		// A new project and chair are opened because the sign-up left the editor for the projects
		// list.
		chair(openEditor(main));
		chooser = view(textures(main), TextureChooserView.class);
		group(chooser, main.getString(R.string.textures_my));
		view(chooser, AddButtonView.class).performClick();
		// The purchase dialog's "type" argument names the texture SKU, which shows the add button
		// asks to buy a texture slot.
		assertEquals(ProductSkuType.TYPE_TEXTURE.getName(), dialog(main, PurchaseDialog.class).requireArguments().getString("type"));
		assertFalse(users.hasAvailableTextureSlot());
	}

	@Test
	public void roomProperties() throws Exception {
		final Main main = AppHost.startMain();
		final HelperEditor helper = openEditor(main);
		final BuiltInDataManager data = field(HelperEditor.class, helper, "builtInDataManager");
		helper.addItem(data.getCatalogItem("room/0"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		final ItemRoom room = (ItemRoom) waitFor(() -> helper.getEditor().getSelectedItem());
		// The thickness is recorded so the test can show that editing the height leaves it
		// unchanged.
		final float thickness = room.getWallsThickness();

		// the title, the height and the wall thickness as typed are made on the room
		action(main, R.id.action_item_paint);
		final ItemRoomPropertiesPopupView popup = view(main.getWindow().getDecorView(), ItemRoomPropertiesPopupView.class);
		final EditText title = view(popup, EditText.class);
		title.setText("Kitchen");
		// The DONE editor action commits the typed title to the room.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "Kitchen".equals(room.getTitle()));
		// The first properties input sets the height and the second the wall thickness, as the
		// checks after each entry show.
		final List<PropertiesInputView> inputs = views(popup, PropertiesInputView.class, new ArrayList<>());
		view(inputs.get(0), EditText.class).setText("250");
		waitFor(() -> room.height == 250);
		assertEquals(thickness, room.getWallsThickness(), 0);
		view(inputs.get(1), EditText.class).setText("25");
		waitFor(() -> room.getWallsThickness() == 25);
	}

	@Test
	public void itemInfo() throws Exception {
		final Main main = AppHost.startMain();
		final HelperEditor helper = openEditor(main);
		final BuiltInDataManager data = field(HelperEditor.class, helper, "builtInDataManager");
		helper.addItem(data.getCatalogItem("sofa_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		waitFor(() -> helper.getEditor().getSelectedItem());

		action(main, R.id.action_item_info);
		final ItemInfo info = dialog(main, ItemInfo.class);
		final List<String> texts = new ArrayList<>();
		// Every TextView text in the info dialog's window is collected, and the list is printed if
		// the check fails.
		for (TextView text : views(info.getDialog().getWindow().getDecorView(), TextView.class, new ArrayList<>())) texts.add(text.getText().toString());
		assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Sofa")));

		// a window, which has nothing to buy, has its info too
		info.dismiss();
		helper.addItem(data.getCatalogItem("window_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		waitFor(() -> helper.getEditor().getSelectedItem() instanceof ItemWindow);
		action(main, R.id.action_item_info);
		// The wait lasts for an ItemInfo instance other than the dismissed one, so the texts read
		// are the window's.
		final ItemInfo window = waitFor(() -> dialog(main, ItemInfo.class) != info ? dialog(main, ItemInfo.class) : null);
		texts.clear();
		for (TextView text : views(window.getDialog().getWindow().getDecorView(), TextView.class, new ArrayList<>())) texts.add(text.getText().toString());
		// The window's info holds exactly "Window", not merely a text that starts with it.
		assertTrue(texts.toString(), texts.contains("Window"));
	}

	@Test
	public void wishList() throws Exception {
		final Main main = AppHost.startMain();
		final HelperEditor helper = openEditor(main);
		final BuiltInDataManager data = field(HelperEditor.class, helper, "builtInDataManager");
		// Distinct positions for each item.
		helper.addItem(data.getCatalogItem("chair_1"), new PointF(100, 100), StatisticsEventEditor.ItemAddSource.catalog_click);
		helper.addItem(data.getCatalogItem("chair_1"), new PointF(200, 100), StatisticsEventEditor.ItemAddSource.catalog_click);
		helper.addItem(data.getCatalogItem("sofa_1"), new PointF(300, 300), StatisticsEventEditor.ItemAddSource.catalog_click);
		helper.addItem(data.getCatalogItem("window_1"), null, StatisticsEventEditor.ItemAddSource.catalog_click);
		// The window is added last, so it being selected means all four additions are done.
		waitFor(() -> helper.getEditor().getSelectedItem() instanceof ItemWindow);

		action(main, R.id.action_wishlist_items);
		final WishList wishList = dialog(main, WishList.class);
		final List<String> lines = new ArrayList<>();
		for (TextView text : views(wishList.getView(), TextView.class, new ArrayList<>())) lines.add(text.getText().toString());
		// The expected count is 3 although four items were added, matching two chairs and one sofa
		// in the lines checked next.
		assertTrue(lines.toString(), lines.contains(main.getResources().getQuantityString(R.plurals.wish_list_count, 3, 3)));
		assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("2 x Chair")));
		assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("1 x Sofa")));

		// the export writes a PDF with a page that lists them
		views(wishList.getView(), Button.class, new ArrayList<>()).get(0).performClick();
		// The export target is the public Downloads folder, under the file name from
		// wish_list_file_name.
		final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), main.getString(R.string.wish_list_file_name));
		// Waits until the writer has put bytes into the file.
		waitFor(() -> file.length() > 0);
		final String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// These markers and names come from the PdfDocument shadow's writeTo, which writes each
		// page's drawn text as plain lines.
		assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("/Type /Page"));
		assertTrue(pdf, pdf.contains("Chair") && pdf.contains("Sofa"));
	}

}
