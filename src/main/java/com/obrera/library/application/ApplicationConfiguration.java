/*
 * Holds the settings of one app build: catalog id and public key come from the constructor, and
 * the gallery and Facebook flags are read once from resources at construction. Subclasses must
 * answer the abstract feature switches and can override the defaults, such as device rendering on,
 * automatic sign-up off and three navigation modes.
 */
package com.obrera.library.application;

import com.obrera.library.R;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;

abstract public class ApplicationConfiguration {

	public final boolean enableGallery() {
		return gallery;
	}

	public enum Licensing {
		None,
		Google,
	}

	private final int catalogId;
	private final String publicKey;
	private final boolean gallery;
	private final boolean facebook;

	public ApplicationConfiguration(Application context, int catalogId, String publicKey) {
		this.catalogId = catalogId;
		this.publicKey = publicKey;
		this.gallery = context.getResources().getBoolean(R.bool.enable_gallery);
		// Facebook counts as enabled exactly when the facebook_app_id string resource is not
		// empty.
		this.facebook = !context.getResources().getString(R.string.facebook_app_id).isEmpty();
	}

	public final boolean enableFacebook() {
		return facebook;
	}

	public abstract Licensing licensingType();
	public abstract boolean enableWishlistDialog();
	public abstract boolean enableWishlistPdfLinks();
	public abstract boolean enableFacebookEventsLogger();
	public abstract boolean enablePushNotifications();
	public abstract PaymentMethod.Id paymentProvider();
	public abstract boolean allowPurchaseWithFreeUnlocks();
	public abstract boolean purchaseUnlocksItems();
	public abstract boolean isRateUsEnabled();
	public abstract boolean onlyAnonymous();
	public boolean enableRenderOnDevice() {
		return true;
	}
	/**
	 * Follows enableRenderOnDevice unless overridden, so a subclass that turns device rendering
	 * off also turns cloud rendering off.
	 */
	public boolean enableRenderOnCloud() {
		return enableRenderOnDevice();
	}
	public boolean isAutomaticSignUpEnabled() {
		return false;
	}

	public boolean isVrSettingsButtonHidden() {
		return false;
	}

	public Long getGalleryDefaultTag() {
		// Null stands for no default gallery tag.
		return null;
	}

	public boolean purchaseOfCatalogUnlocksRenderOnDevice() {
		return false;
	}

	public Editor3DNavigation.Navigation[] getNavigationModes() {
		// A new array is built on every call, so a caller that edits it does not affect others;
		// the order is Spherical, FirstPerson, Isometric.
		return new Editor3DNavigation.Navigation[]{
			Editor3DNavigation.Navigation.Spherical,
			Editor3DNavigation.Navigation.FirstPerson,
			Editor3DNavigation.Navigation.Isometric
		};
	}

	public boolean allowItemsNotFromCatalog() {
		return true;
	}

	public final int getCatalogId() {
		return catalogId;
	}

	public final String getPublicKey() {
		return publicKey;
	}
}
