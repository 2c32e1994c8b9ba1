/*
 * Declares the contract an editor implements on top of directional input events, together with
 * shared constants: Bundle keys for saved state and project arguments, a set of toggleable view
 * options, and highlight colors. Loading a project reports progress as an Observable of
 * LoadingData, and selection and disposal are also exposed as Observables. project returns a 2D
 * point for a 2D point, and unproject returns one for a 3D vector. Rotation and vertical moves are
 * split into separate start, update and end methods, and edits are applied by handing an
 * EditAction, the project and the data manager to execute.
 */
package com.obrera.library.widget.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.R;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.event.directional.OnDirectionalEventListener;

import rx.Observable;

public interface Editor extends OnDirectionalEventListener {

    String KEY = "editor";
    String KEY_EDITOR = "editor_state";
    String KEY_CATALOG = "editor_catalog";

    ViewOption VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION = new ViewOption(R.string.view_option_move_walls_on_one_dimension);
    ViewOption VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR = new ViewOption(R.string.view_option_position_in_3d_first_floor);
    ViewOption VIEW_OPTION_MEASUREMENTS = new ViewOption(R.string.view_option_measurements);
    ViewOption VIEW_OPTION_TARGET_LINES = new ViewOption(R.string.view_option_target_lines);
    ViewOption VIEW_OPTION_TRANSPARENT_WALLS = new ViewOption(R.string.view_option_transparent_walls);
    ViewOption VIEW_OPTION_OBJECTS = new ViewOption(R.string.view_option_objects);
    ViewOption VIEW_OPTION_SNAP_TO_POINTS = new ViewOption(R.string.view_option_snap_to_points);
    ViewOption VIEW_OPTION_SNAP_TO_RULERS = new ViewOption(R.string.view_option_snap_to_rulers);
    ViewOption VIEW_OPTION_LOCK_WALLS = new ViewOption(R.string.view_option_lock_walls);
    ViewOption VIEW_OPTION_VIRTUAL_JOYSTICK = new ViewOption(R.string.view_option_virtual_joystick);

    String ARGUMENT_PROJECT_FROM_GALLERY = "project_from_gallery";
    String ARGUMENT_PROJECT_URI = "project_uri";
    String ARGUMENT_PROJECT_TITLE = "project_title";
    String ARGUMENT_PROJECT_URI_SHARE = "project_uri_share";
    String ARGUMENT_PROJECT_READ_ONLY = "project_read_only";
    String ARGUMENT_PROJECT_DATA = "project_data";
    String ARGUMENT_PROJECT_EVENT_FIELD_SOURCE = "source";
    String ARGUMENT_PROJECT_EVENT_FIELD_CREATED = "created";

    /**
     * Both colors share the same RGB part and differ only in the alpha byte, so the selected tint
     * is partly transparent and the unselected one fully transparent.
     */
    int COLOR_SELECTED = 0x6600B368;
    int COLOR_NOT_SELECTED = 0x0000B368;

    int COLOR_SELECTED_OPAQUE = 0xFF00B368;
    int COLOR_MASK_SELECTED_OPAQUE = 0xFF000000;

    /**
     * The masks carry only an alpha byte with zero RGB, and the selected mask has the higher alpha
     * of the two.
     */
    int COLOR_MASK_SELECTED = 0x66000000;
    int COLOR_MASK_NOT_SELECTED = 0x22000000;

    void setState(Bundle state);

    Bundle getState();

    Observable<LoadingData> setItemProject(ItemProject project);

    Observable<Void> setSelected(Item item);

    Item getSelectedItem();

    PointF unproject(final Vector3 vector);

    PointF project(final PointF point);

    RenderCamera getRenderCamera();

    Observable<Void> disposeObserve();

    Observable<Bitmap> renderToImage();

    void rotateStart(float degrees, boolean rotate3D);
    void rotate(float degrees, boolean rotate3D);
    void rotateEnd(Item source);

    void moveStart();
    void moveUpDown(float value);
    void moveEnd();

    void setHelper(HelperEditor helper);

    void execute(EditAction action, ItemProject project, BuiltInDataManager dataManager);

    /**
     * Holds a string resource id rather than text, so getTitle resolves the title through whatever
     * Context it is given each time.
     */
    class ViewOption {

        @StringRes
        private final int title;

        public ViewOption(@StringRes int title) {
            this.title = title;
        }

        public String getTitle(Context context) {
            return context.getString(title);
        }
    }

    enum VirtualJoystick {
        Left, Right
    }

    /**
     * Progress value carried on the setItemProject stream; the field is a boxed Integer, so it can
     * be null.
     */
    class LoadingData {
        public final Integer progress;

        public LoadingData(Integer progress) {
            this.progress = progress;
        }
    }

}
