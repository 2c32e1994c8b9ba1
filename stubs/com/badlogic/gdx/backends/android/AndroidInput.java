// Stands in for com.badlogic.gdx.backends.android.AndroidInput (libGDX Android backend): touch and key events from the view, queued and handed to the input processor once per frame.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Listens to the view's touches and keys. Events are queued as they arrive and passed to the
 * processor by processEvents() on the render thread; pointer state is kept for the queries.
 */
public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
	private static final int MAX_POINTERS = 20;

	/** Whether a hardware keyboard is available. */
	public boolean keyboardAvailable;

	private final List<Consumer<InputProcessor>> events = new ArrayList<>();
	private final List<Consumer<InputProcessor>> eventsRun = new ArrayList<>();
	private final int[] touchX = new int[MAX_POINTERS], touchY = new int[MAX_POINTERS];
	private final int[] deltaX = new int[MAX_POINTERS], deltaY = new int[MAX_POINTERS];
	private final boolean[] touched = new boolean[MAX_POINTERS];
	private final float[] pressure = new float[MAX_POINTERS];
	private boolean justTouched;
	private long currentEventTime;
	private InputProcessor processor;

	/**
	 * Ignores every argument and registers nothing on the view, while libGDX's AndroidInput
	 * attaches itself to the view as its touch and key listener.
	 */
	public AndroidInput(Application application, Context context, Object view, AndroidApplicationConfiguration config) {
	}

	/** Queues an event for the processor. */
	protected void postEvent(Consumer<InputProcessor> event) {
		synchronized (events) {
			events.add(event);
		}
	}

	/** Hands the queued events to the processor; run once per frame on the render thread. */
	public void processEvents() {
		synchronized (events) {
			eventsRun.addAll(events);
			events.clear();
		}
		justTouched = false;
		for (Consumer<InputProcessor> event : eventsRun) {
			if (processor != null) event.accept(processor);
		}
		eventsRun.clear();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		currentEventTime = event.getEventTime() * 1000000L;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL: {
				boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
				// A cancel lifts every pointer; the other actions concern the one at the action index.
				boolean cancel = action == MotionEvent.ACTION_CANCEL;
				for (int i = cancel ? 0 : index, end = cancel ? event.getPointerCount() : index + 1; i < end; i++) {
					// Android's pointer ID is used as the pointer number, while libGDX maps each
					// ID to the lowest free pointer slot.
					int pointer = event.getPointerId(i);
					if (pointer >= MAX_POINTERS) continue;
					int x = (int) event.getX(i), y = (int) event.getY(i);
					set(pointer, x, y, down, event.getPressure(i));
					if (down) {
						justTouched = true;
						postEvent(p -> p.touchDown(x, y, pointer, Buttons.LEFT));
					} else {
						postEvent(p -> p.touchUp(x, y, pointer, Buttons.LEFT));
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++) {
					int pointer = event.getPointerId(i);
					if (pointer >= MAX_POINTERS) continue;
					int x = (int) event.getX(i), y = (int) event.getY(i);
					set(pointer, x, y, true, event.getPressure(i));
					postEvent(p -> p.touchDragged(x, y, pointer));
				}
				break;
		}
		return true;
	}

	private void set(int pointer, int x, int y, boolean down, float pressure) {
		deltaX[pointer] = touched[pointer] ? x - touchX[pointer] : 0;
		deltaY[pointer] = touched[pointer] ? y - touchY[pointer] : 0;
		touchX[pointer] = x;
		touchY[pointer] = y;
		touched[pointer] = down;
		this.pressure[pointer] = down ? pressure : 0;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		currentEventTime = event.getEventTime() * 1000000L;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			postEvent(p -> p.keyDown(keyCode));
			char character = (char) event.getUnicodeChar();
			if (character != 0) postEvent(p -> p.keyTyped(character));
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			postEvent(p -> p.keyUp(keyCode));
		}
		return false;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	@Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
	@Override public InputProcessor getInputProcessor() { return processor; }
	@Override public int getMaxPointers() { return MAX_POINTERS; }
	@Override public int getX() { return touchX[0]; }
	@Override public int getX(int pointer) { return touchX[pointer]; }
	@Override public int getDeltaX() { return deltaX[0]; }
	@Override public int getDeltaX(int pointer) { return deltaX[pointer]; }
	@Override public int getY() { return touchY[0]; }
	@Override public int getY(int pointer) { return touchY[pointer]; }
	@Override public int getDeltaY() { return deltaY[0]; }
	@Override public int getDeltaY(int pointer) { return deltaY[pointer]; }
	@Override public boolean isTouched() { for (boolean t : touched) if (t) return true; return false; }
	@Override public boolean justTouched() { return justTouched; }
	@Override public boolean isTouched(int pointer) { return touched[pointer]; }
	@Override public float getPressure() { return pressure[0]; }
	@Override public float getPressure(int pointer) { return pressure[pointer]; }
	@Override public boolean isButtonPressed(int button) { return button == Buttons.LEFT && isTouched(); }
	@Override public boolean isButtonJustPressed(int button) { return button == Buttons.LEFT && justTouched; }
	@Override public long getCurrentEventTime() { return currentEventTime; }
	/**
	 * Always false, while libGDX tracks the keys held down and those pressed this frame.
	 */
	@Override public boolean isKeyPressed(int key) { return false; }
	@Override public boolean isKeyJustPressed(int key) { return false; }
	/**
	 * Sensor readings are always 0, while libGDX reads them from the device sensors when its
	 * configuration enables them.
	 */
	@Override public float getAccelerometerX() { return 0; }
	@Override public float getAccelerometerY() { return 0; }
	@Override public float getAccelerometerZ() { return 0; }
	@Override public float getGyroscopeX() { return 0; }
	@Override public float getGyroscopeY() { return 0; }
	@Override public float getGyroscopeZ() { return 0; }
	@Override public float getAzimuth() { return 0; }
	@Override public float getPitch() { return 0; }
	@Override public float getRoll() { return 0; }
	@Override public void getRotationMatrix(float[] matrix) { }
	/**
	 * Cancels at once, while libGDX shows a text input dialog and calls input or canceled from the
	 * user's answer.
	 */
	@Override public void getTextInput(TextInputListener listener, String title, String text, String hint) { listener.canceled(); }
	@Override public void getTextInput(TextInputListener listener, String title, String text, String hint, OnscreenKeyboardType type) { listener.canceled(); }
	@Override public void setOnscreenKeyboardVisible(boolean visible) { }
	@Override public void setOnscreenKeyboardVisible(boolean visible, OnscreenKeyboardType type) { }
	/**
	 * Does nothing, while libGDX runs the device vibrator.
	 */
	@Override public void vibrate(int milliseconds) { }
	@Override public void vibrate(long[] pattern, int repeat) { }
	@Override public void cancelVibrate() { }
	@Override public void setCatchBackKey(boolean catchBack) { }
	@Override public boolean isCatchBackKey() { return false; }
	@Override public void setCatchMenuKey(boolean catchMenu) { }
	@Override public boolean isCatchMenuKey() { return false; }
	@Override public void setCatchKey(int keycode, boolean catchKey) { }
	@Override public boolean isCatchKey(int keycode) { return false; }
	@Override public boolean isPeripheralAvailable(Peripheral peripheral) { return peripheral == Peripheral.MultitouchScreen || peripheral == Peripheral.HardwareKeyboard && keyboardAvailable; }
	/**
	 * A fixed rotation of 0 and portrait, while libGDX reads the display's current rotation and
	 * works out the native orientation from it.
	 */
	@Override public int getRotation() { return 0; }
	@Override public Orientation getNativeOrientation() { return Orientation.Portrait; }
	@Override public void setCursorCatched(boolean catched) { }
	@Override public boolean isCursorCatched() { return false; }
	@Override public void setCursorPosition(int x, int y) { }
}
