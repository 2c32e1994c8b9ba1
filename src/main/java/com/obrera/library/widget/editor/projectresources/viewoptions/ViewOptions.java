/*
 * Holds the editors' display and snapping options as an immutable value that can cross a Bundle. A
 * change goes through Builder(ViewOptions), a setter and build(). Saving goes through toBundle()
 * and restoring through Builder(Bundle), which match key for key, so a renamed key or field in one
 * must be mirrored in the other. The Builder's field initializers are the defaults both for a new
 * Builder and for any key missing from a Bundle.
 */
package com.obrera.library.widget.editor.projectresources.viewoptions;

import android.os.Bundle;

import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;

/**
 * What the editors show and how they snap. Immutable; a changed copy is made with the Builder.
 * gridSize is in scene units (cm).
 */
public class ViewOptions {

	/**
	 * A Builder has no setters for gridSize, gridSnap or gridRender, so these come only from the
	 * defaults, a copied ViewOptions or a Bundle.
	 */
	public final float gridSize;
	public final boolean gridSnap;
	public final boolean gridRender;
	public final boolean objects;
	public final boolean measurements;
	public final boolean targetLines;
	public final boolean snapToPoints;
	public final boolean snapToRulers;
	public final boolean moveWallsOnOneDimension;
	public final boolean positionIn3dFirstFloor;
	public final boolean transparentWalls;
	public final boolean virtualJoystick;
	public final boolean lockWalls;
	/**
	 * setNavigation3D takes its argument as given, and toBundle calls name() on it, so it must be
	 * non-null by the time the options are saved.
	 */
	public final Editor3DNavigation.Navigation navigation3D;

	/**
	 * Instances come only from Builder.build(), which copies each field once; all fields are
	 * primitives or an enum, so later builder changes never reach a built ViewOptions.
	 */
	private ViewOptions(Builder builder) {
		gridSize = builder.gridSize;
		gridSnap = builder.gridSnap;
		gridRender = builder.gridRender;
		objects = builder.objects;
		measurements = builder.measurements;
		targetLines = builder.targetLines;
		snapToPoints = builder.snapToPoints;
		snapToRulers = builder.snapToRulers;
		moveWallsOnOneDimension = builder.moveWallsOnOneDimension;
		positionIn3dFirstFloor = builder.positionIn3dFirstFloor;
		transparentWalls = builder.transparentWalls;
		virtualJoystick = builder.virtualJoystick;
		lockWalls = builder.lockWalls;
		navigation3D = builder.navigation3D;
	}

	/**
	 * Read back by Builder(Bundle).
	 */
	public Bundle toBundle() {
		final Bundle bundle = new Bundle();
		bundle.putFloat("gridSize", gridSize);
		bundle.putBoolean("gridSnap", gridSnap);
		bundle.putBoolean("gridRender", gridRender);
		bundle.putBoolean("objects", objects);
		bundle.putBoolean("measurements", measurements);
		bundle.putBoolean("targetLines", targetLines);
		bundle.putBoolean("snapToPoints", snapToPoints);
		bundle.putBoolean("snapToRulers", snapToRulers);
		bundle.putBoolean("moveWallsOnOneDimension", moveWallsOnOneDimension);
		bundle.putBoolean("positionIn3dFirstFloor", positionIn3dFirstFloor);
		bundle.putBoolean("transparentWalls", transparentWalls);
		bundle.putBoolean("virtualJoystick", virtualJoystick);
		bundle.putBoolean("lockWalls", lockWalls);
		// Stored by enum constant name so Builder(Bundle) can restore it with valueOf; renaming a
		// Navigation constant makes valueOf throw on bundles saved before the rename.
		bundle.putString("navigation3D", navigation3D.name());
		return bundle;
	}

	public static class Builder {
		/**
		 * Defaults: a 50 cm grid that is shown but not snapped to, objects, measurements and
		 * target lines shown, point and ruler snapping on, the wall, floor and joystick options
		 * off, and spherical 3D navigation.
		 */
		private float gridSize = 50;
		private boolean gridSnap = false;
		private boolean gridRender = true;
		private boolean objects = true;
		private boolean measurements = true;
		private boolean targetLines = true;
		private boolean snapToPoints = true;
		private boolean snapToRulers = true;
		private boolean moveWallsOnOneDimension = false;
		private boolean positionIn3dFirstFloor = false;
		private boolean transparentWalls = false;
		private boolean virtualJoystick = false;
		private boolean lockWalls = false;
		private Editor3DNavigation.Navigation navigation3D = Editor3DNavigation.Navigation.Spherical;

		public Builder() {
		}

		/**
		 * Copies every field, so calling build() right away yields a copy with equal values.
		 */
		public Builder(ViewOptions options) {
			gridSize = options.gridSize;
			gridSnap = options.gridSnap;
			gridRender = options.gridRender;
			objects = options.objects;
			measurements = options.measurements;
			targetLines = options.targetLines;
			snapToPoints = options.snapToPoints;
			snapToRulers = options.snapToRulers;
			moveWallsOnOneDimension = options.moveWallsOnOneDimension;
			positionIn3dFirstFloor = options.positionIn3dFirstFloor;
			transparentWalls = options.transparentWalls;
			virtualJoystick = options.virtualJoystick;
			lockWalls = options.lockWalls;
			navigation3D = options.navigation3D;
		}

		/**
		 * Missing keys keep the defaults.
		 */
		public Builder(Bundle bundle) {
			// Each read falls back to the field's current default. For example, a bundle holding
			// only gridSize 25 yields a grid of 25 with every other option at its default.
			gridSize = bundle.getFloat("gridSize", gridSize);
			gridSnap = bundle.getBoolean("gridSnap", gridSnap);
			gridRender = bundle.getBoolean("gridRender", gridRender);
			objects = bundle.getBoolean("objects", objects);
			measurements = bundle.getBoolean("measurements", measurements);
			targetLines = bundle.getBoolean("targetLines", targetLines);
			snapToPoints = bundle.getBoolean("snapToPoints", snapToPoints);
			snapToRulers = bundle.getBoolean("snapToRulers", snapToRulers);
			moveWallsOnOneDimension = bundle.getBoolean("moveWallsOnOneDimension", moveWallsOnOneDimension);
			positionIn3dFirstFloor = bundle.getBoolean("positionIn3dFirstFloor", positionIn3dFirstFloor);
			transparentWalls = bundle.getBoolean("transparentWalls", transparentWalls);
			virtualJoystick = bundle.getBoolean("virtualJoystick", virtualJoystick);
			lockWalls = bundle.getBoolean("lockWalls", lockWalls);
			// This value is stored as a string, so it gets a null check instead of a fallback. A
			// missing key leaves Spherical, while a name matching no constant makes valueOf throw
			// IllegalArgumentException.
			final String navigation = bundle.getString("navigation3D");
			if (navigation != null) {
				navigation3D = Editor3DNavigation.Navigation.valueOf(navigation);
			}
		}

		/**
		 * Can be called more than once; each call takes the builder's current values into a new
		 * ViewOptions.
		 */
		public ViewOptions build() {
			return new ViewOptions(this);
		}

		/**
		 * Each setter returns this for chaining. For example, new
		 * Builder(options).setObjects(false).build() changes only objects.
		 */
		public Builder setObjects(boolean objects) {
			this.objects = objects;
			return this;
		}

		public Builder setMeasurements(boolean measurements) {
			this.measurements = measurements;
			return this;
		}

		public Builder setTargetLines(boolean targetLines) {
			this.targetLines = targetLines;
			return this;
		}

		public Builder setSnapToPoints(boolean snapToPoints) {
			this.snapToPoints = snapToPoints;
			return this;
		}

		public Builder setSnapToRulers(boolean snapToRulers) {
			this.snapToRulers = snapToRulers;
			return this;
		}

		public Builder setMoveWallsOnOneDimension(boolean moveWallsOnOneDimension) {
			this.moveWallsOnOneDimension = moveWallsOnOneDimension;
			return this;
		}

		public Builder setPositionIn3DFirstFloor(boolean positionIn3dFirstFloor) {
			this.positionIn3dFirstFloor = positionIn3dFirstFloor;
			return this;
		}

		public Builder setTransparentWalls(boolean transparentWalls) {
			this.transparentWalls = transparentWalls;
			return this;
		}

		public Builder setVirtualJoystick(boolean virtualJoystick) {
			this.virtualJoystick = virtualJoystick;
			return this;
		}

		public Builder setLockWalls(boolean lockWalls) {
			this.lockWalls = lockWalls;
			return this;
		}

		public Builder setNavigation3D(Editor3DNavigation.Navigation navigation3D) {
			this.navigation3D = navigation3D;
			return this;
		}
	}
}
