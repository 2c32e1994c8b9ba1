package com.obrera.library.model;

import android.content.Context;

import androidx.annotation.StringRes;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.obrera.library.R;

/**
 * A support request from the About dialog, kept until the server accepts it.
 */
@Table(name = "support_requests")
public class SupportRequest extends Model {

	/**
	 * The topics offered; id is what the server receives as the request's tag.
	 */
	public enum Type {
		Question(1, R.string.support_type_question),
		Problem(2, R.string.support_type_problem),
		Suggestion(3, R.string.support_type_suggestion),
		Payment(4, R.string.support_type_payment);

		public final int id;
		private final @StringRes int title;

		Type(int id, @StringRes int title) {
			this.id = id;
			this.title = title;
		}

		public String getTitle(Context context) {
			return context.getString(title);
		}
	}

	@Column(name = "type")
	public int type;

	@Column(name = "description")
	public String description;

	@Column(name = "notes")
	public String notes;

	@Column(name = "email")
	public String email;

	/**
	 * Whether the user's projects go with the request as a zip.
	 */
	@Column(name = "attachment")
	public boolean attachment;

	public SupportRequest() {
	}
}
