/*
 * Keeps a process-wide registry of product SKUs, each identified by its name string. `create`
 * works out a `ProductSkuType` for a name and appends a new entry to a static list, holding a
 * shared lock while it does so. It asks `ProductSkuNameV2Parser` first and falls back to prefix
 * rules. The static getters read the same list under that lock and return copies. Instance methods
 * derive subscription period, anonymous or unlimited flags, and a numeric amount from the name
 * text or from the parsed result.
 */
package com.obrera.library.model.payments;

import android.content.Context;

import com.obrera.library.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ProductSku {

	private static final String PREFIX_SUBSCRIPTION = "subscription_";
	public static final String PREFIX_MONTHLY = "monthly";
	public static final String PREFIX_YEARLY = "yearly";
	public static final String PREFIX_WEEKLY = "weekly";
	public static final String PART_SUBSCRIPTION = "subscription";

	private static final String SUFFIX_UNLIMITED = "_unlimited";
	private static final String SUFFIX_ANONYMOUS = "_anonymous";
	private static final String SUFFIX_ANONYMOUS_UNLIMITED = "_anonymous_unlimited";

	/**
	 * Guards every read and write of `list`; `create` calls `getInternal` while already holding
	 * it, which works because Java monitors are reentrant.
	 */
	private static final Object lock = new Object();
	private final static List<ProductSku> list = new ArrayList<>();
	/**
	 * Null when the parser did not recognise the name; every check then falls back to the plain
	 * prefix and suffix tests on `name`.
	 */
	private final ProductSkuNameV2Parser.ParsedName nameParsed;

	public final ProductSkuType type;
	public final boolean active, hidden;
	public final String priceFromServer;
	public final Integer trialDaysFromServer;
	public final String name;

	private ProductSku(@NotNull final ProductSkuType type, @NotNull final String name, @Nullable ProductSkuNameV2Parser.ParsedName parsedName,
		final boolean active, final boolean hidden, @Nullable final String priceFromServer, @Nullable final Integer trialDaysFromServer) {

		this.type = type;
		this.name = name;
		this.nameParsed = parsedName;
		this.active = active;
		this.hidden = hidden;
		this.priceFromServer = priceFromServer;
		this.trialDaysFromServer = trialDaysFromServer;
	}

	/**
	 * Registers the name as inactive and not hidden, with no server price or trial days; does
	 * nothing if the name is already registered or unrecognised.
	 */
	public static void create(@NotNull final String name) {
		create(name, false, false, null, null);
	}

	public static ProductSku get(final String name) throws MissingSkuException {
		final ProductSku sku = getInternal(name);

		if (sku == null) {
			throw new MissingSkuException(name);
		}

		return sku;
	}

	@NotNull
	public static ProductSku[] getAll() {
		// Each call returns a fresh array, so later registrations do not show up in an array
		// already returned.
		return get(false);
	}

	@NotNull
	public static ProductSku[] getAllActive() {
		return get(true);
	}

	@NotNull
	public static List<String> getAllActiveNames() {
		final ProductSku[] skus = get(true);
		final List<String> names = new ArrayList<>();
		for (final ProductSku sku : skus) {
			names.add(sku.name);
		}
		return names;
	}

	@NotNull
	public static List<String> getAllNames() {
		final ProductSku[] skus = getAll();
		final List<String> names = new ArrayList<>();
		for (final ProductSku sku : skus) {
			names.add(sku.name);
		}
		return names;
	}

	@Nullable
	private static ProductSku getInternal(@NotNull final String name) {
		synchronized (lock) {
			for (final ProductSku sku : list) {
				if (sku.name.equals(name)) {
					return sku;
				}
			}
		}

		return null;
	}

	private String getNameRaw() {
		// The combined suffix is tested first because a name ending in `_anonymous_unlimited` also
		// satisfies both single-suffix checks.
		String suffix = "";
		if (isAnonymous() && isUnlimited()) {
			suffix = SUFFIX_ANONYMOUS_UNLIMITED;
		}
		else if (isAnonymous()) {
			suffix = SUFFIX_ANONYMOUS;
		}
		else if (isUnlimited()) {
			suffix = SUFFIX_UNLIMITED;
		}

		String name = this.name.substring(0, this.name.length() - suffix.length());

		if (isSubscription()) {
			// For example, "subscription_catalog30_anonymous" loses its suffix, then this prefix,
			// leaving "catalog30".
			name = name.substring(PREFIX_SUBSCRIPTION.length());
		}

		return name;
	}

	@Nullable
	public Integer getNumber() {

		try {
			// Fixed day counts for recognised subscription periods; a subscription with no
			// recognised period falls through to the parsed or textual number.
			if (isSubscription()) {

				if (isSubscriptionWeekly()) {
					return 7;
				}

				if (isSubscriptionMonthly()) {
					return 31;
				}

				if (isSubscriptionYearly()) {
					return 366;
				}
			}

			if (nameParsed != null && nameParsed.number != null) {
				return nameParsed.number;
			}

			// Reads the digits after the type name, e.g. "catalog30" gives 30, while a bare
			// "catalog" yields an empty string and ends up as null via the catch.
			return Integer.valueOf(getNameRaw().substring(type.getName().length()));
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	public String getSubscriptionPeriodName(final @NotNull Context context) {
		// Yearly is checked first; any name matching no period gets "?".
		final int stringRes;
		if (isSubscriptionYearly()) {
			stringRes = R.string.product_subscription_yearly_catalog_anonymous;
		}
		else if (isSubscriptionMonthly()) {
			stringRes = R.string.product_subscription_monthly_catalog_anonymous;
		}
		else if (isSubscriptionWeekly()) {
			stringRes = R.string.product_subscription_weekly_catalog_anonymous;
		}
		else {
			return "?";
		}

		return context.getString(stringRes);
	}

	public boolean isAndroidOnly() {
		return isAnonymous() || isUnlimited();
	}

	public boolean isAnonymous() {
		return name.endsWith(SUFFIX_ANONYMOUS) || name.endsWith(SUFFIX_ANONYMOUS_UNLIMITED);
	}

	public boolean isCatalogForever() {
		// Only catalog SKUs qualify, and only with a number of at least 720 (30 × 24). A yearly
		// catalog subscription yields 366, so it does not qualify.
		final Integer number = type == ProductSkuType.TYPE_CATALOG ? getNumber() : null;
		return number != null && number >= 30 * 24;
	}

	public boolean isConsumable() {
		// True only for names that are neither anonymous, unlimited nor subscriptions.
		return !isAndroidOnly() && !isSubscription();
	}

	public boolean isSubscription() {
		return name.startsWith(PREFIX_SUBSCRIPTION) || (nameParsed != null && nameParsed.subscription);
	}

	public boolean isSubscriptionMonthly() {
		return name.startsWith(PREFIX_SUBSCRIPTION + ProductSku.PREFIX_MONTHLY) ||
			(nameParsed != null && nameParsed.isSubscriptionPeriod(PREFIX_MONTHLY));
	}

	public boolean isSubscriptionWeekly() {
		return name.startsWith(PREFIX_SUBSCRIPTION + ProductSku.PREFIX_WEEKLY) ||
			(nameParsed != null && nameParsed.isSubscriptionPeriod(PREFIX_WEEKLY));
	}

	public boolean isSubscriptionYearly() {
		return name.startsWith(PREFIX_SUBSCRIPTION + ProductSku.PREFIX_YEARLY) ||
			(nameParsed != null && nameParsed.isSubscriptionPeriod(PREFIX_YEARLY));
	}

	public boolean isUnlimited() {
		// Also true for `_anonymous_unlimited` names.
		return name.endsWith(SUFFIX_UNLIMITED);
	}

	public static void create(@NotNull final String name, final boolean active, final boolean hidden,
		@Nullable final String priceFromServer, @Nullable final Integer trialDaysFromServer) {
		// The first registration of a name wins; later calls with other active, hidden, price or
		// trial values leave the existing entry untouched.
		synchronized (lock) {
			if (getInternal(name) == null) {
				ProductSkuType type;

				final ProductSkuNameV2Parser.ParsedName parsed = ProductSkuNameV2Parser.parse(name);
				if (parsed != null) {
					type = parsed.type;
				}
				else if (name.startsWith(PREFIX_SUBSCRIPTION) && name.contains(ProductSkuType.TYPE_CATALOG.getName())
					|| name.startsWith(ProductSkuType.TYPE_CATALOG.getName()) || name.startsWith("test_" + ProductSkuType.TYPE_CATALOG.getName())) {
					type = ProductSkuType.TYPE_CATALOG;
				}
				else if (name.startsWith(ProductSkuType.TYPE_SNAPSHOT.getName())) {
					type = ProductSkuType.TYPE_SNAPSHOT;
				}
				else {
					// Names matching no rule are dropped without any signal to the caller.
					return;// unknown product
				}

				list.add(new ProductSku(type, name, parsed, active, hidden, priceFromServer, trialDaysFromServer));
			}
		}
	}

	private static ProductSku[] get(final boolean activeOnly) {
		final List<ProductSku> result = new ArrayList<>();

		// Filters into a local copy under the lock; the array is built after the lock is released.
		synchronized (lock) {
			for (final ProductSku sku : list) {
				if (activeOnly && !sku.active) {
					continue;
				}

				result.add(sku);
			}
		}

		return result.toArray(new ProductSku[0]);
	}

	/**
	 * Checked exception thrown by `get` so callers must handle unregistered names instead of
	 * receiving null.
	 */
	public static class MissingSkuException extends Exception {
		private MissingSkuException(@NotNull final String sku) {
			super("Missing sku: " + sku);
		}
	}
}
