package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.obrera.library.R;
import com.obrera.library.services.rx.RxSchedulers;

import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

/**
 * Lets the user pick an image from the gallery or take one with the camera. The main activity
 * hands its results to onActivityResult.
 */
@Singleton
public class HelperImageChooser {

	private static final int REQUEST_CODE = 7301;

	private AppCompatActivity activity = null;
	private Subscriber<? super Bitmap> waiting = null;

	@Inject
	public HelperImageChooser() {
	}

	public void onCreate(AppCompatActivity activity) {
		this.activity = activity;
	}

	/**
	 * Emits the chosen image, or completes empty when the user cancels.
	 */
	public Observable<Bitmap> request() {
		return Observable.<Bitmap>create(subscriber -> {
			waiting = subscriber;
			final Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
			final Intent chooser = Intent.createChooser(pick, activity.getString(R.string.choose_image))
					.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
			activity.startActivityForResult(chooser, REQUEST_CODE);
		}).subscribeOn(RxSchedulers.mainThread);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || waiting == null) {
			return;
		}
		final Subscriber<? super Bitmap> subscriber = waiting;
		waiting = null;
		if (resultCode != Activity.RESULT_OK || data == null) {
			subscriber.onCompleted();
			return;
		}
		// The camera returns a small image in the extras, the gallery a uri to read.
		final Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		final Uri uri = data.getData();
		Observable.fromCallable(() -> {
			if (photo != null) {
				return photo;
			}
			try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
				return BitmapFactory.decodeStream(stream);
			}
		}).subscribeOn(RxSchedulers.threadPool).subscribe(subscriber);
	}
}
