package com.obrera.library.model;

import com.obrera.library.model.payments.PurchasedStatus;
import com.obrera.library.services.utility.CryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in account: the server id, the sign-in hash, the profile and what the account has
 * paid for. The stored form is toJSON; signature protects it against edits on the device.
 */
public class User {
	public final long id;
	public String hash = null;
	public String name = null;
	public String email = null;
	public String image = null;

	private PurchasedStatus purchasedStatus = PurchasedStatus.createEmpty();
	/**
	 * The status as it was read or set. It is stored as is, because PurchasedStatus.toJSON
	 * writes zero counts once the status has expired, which would change the signature of a
	 * stored user.
	 */
	private JSONObject purchasedStatusJson = null;

	public User(long id) {
		this.id = id;
	}

	public User(long id, String hash) {
		this(id);
		this.hash = hash;
	}

	/**
	 * Reads the form written by toJSON.
	 */
	public User(JSONObject json) throws JSONException {
		this(json.getLong("id"));
		hash = json.optString("hash", null);
		name = json.optString("name", null);
		email = json.optString("email", null);
		image = json.optString("image", null);
		if (json.has("purchased")) {
			purchasedStatusJson = json.getJSONObject("purchased");
			purchasedStatus = new PurchasedStatus(purchasedStatusJson);
		}
	}

	public PurchasedStatus getPurchasedStatus() {
		return purchasedStatus;
	}

	public void setPurchasedStatus(PurchasedStatus purchasedStatus) {
		this.purchasedStatus = purchasedStatus;
		this.purchasedStatusJson = null;
	}

	/**
	 * Days left of a membership with an end date; 0 without one and for an unlimited one.
	 */
	public int getDaysRemaining() {
		final PurchasedStatus.Membership membership = purchasedStatus.getMembership();
		return membership == null ? 0 : membership.getDaysLeft();
	}

	public int getPaidSnapshots() {
		return purchasedStatus.getSnapshots();
	}

	public int getPaidTextures() {
		return purchasedStatus.getTextures();
	}

	public boolean isPaid() {
		final PurchasedStatus.Membership membership = purchasedStatus.getMembership();
		return membership != null && membership.getActive();
	}

	public boolean isPaidForever() {
		final PurchasedStatus.Membership membership = purchasedStatus.getMembership();
		return membership != null && membership.getUnlimited();
	}

	/**
	 * Signature of toJSON, kept beside it in the preferences; a stored user whose text no longer
	 * matches it is not loaded.
	 */
	public String getSignature() throws JSONException {
		return CryptUtils.hash(CryptUtils.sign(toJSON().toString()), CryptUtils.ALGORITHM_SHA1);
	}

	public JSONObject toJSON() throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("hash", hash);
		json.put("name", name);
		json.put("email", email);
		json.put("image", image);
		json.put("purchased", purchasedStatusJson != null ? purchasedStatusJson : purchasedStatus.toJSON());
		return json;
	}
}
