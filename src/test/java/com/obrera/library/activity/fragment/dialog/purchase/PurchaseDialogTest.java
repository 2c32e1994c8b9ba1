package com.obrera.library.activity.fragment.dialog.purchase;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obrera.library.AppHost;
import com.obrera.library.ServerTest;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.dialog.about.About;
import com.obrera.library.activity.fragment.dialog.message.UserMessage;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Message;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.Payment;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.CryptUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

import static com.obrera.library.AppHost.openFromDrawer;
import static com.obrera.library.AppHost.privacy;
import static com.obrera.library.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Purchases, ads, server messages and the rate prompt, from Main against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = "com.obrera.library.services.utility.CryptUtils", shadows = PurchaseDialogTest.ShadowCryptUtils.class)
public class PurchaseDialogTest extends ServerTest {

	/**
	 * The test's own keys: the store's, which signs purchases, and the payment server's, which
	 * signs its replies (the app's built-in key pairs with a private key we do not have).
	 */
	private static KeyPair storeKeys, serverKeys;

	/**
	 * The app's reply check with the server's test key in place of the built-in one.
	 */
	@Implements(CryptUtils.class)
	public static class ShadowCryptUtils {
		@Implementation
		protected static String decrypt(String data) throws Exception {
			final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, serverKeys.getPublic());
			return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The server's admin files, which it reads at each request: the products, the payment keys and
	 * a message.
	 */
	@BeforeClass
	public static void adminFiles() throws Exception {
		Files.write(new File(data, "products.json").toPath(), "{\"products\":[{\"name\":\"catalog1_anonymous\",\"active\":true,\"hidden\":false,\"price\":\"1.99\"},{\"name\":\"android.textures.5\",\"active\":true,\"hidden\":false,\"price\":\"0.99\"}]}".getBytes(StandardCharsets.UTF_8));
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		storeKeys = generator.generateKeyPair();
		serverKeys = generator.generateKeyPair();
		Files.write(new File(data, "payments.json").toPath(), ("{\"store\":\"" + Base64.getEncoder().encodeToString(storeKeys.getPublic().getEncoded()) + "\",\"key\":\"" + Base64.getEncoder().encodeToString(serverKeys.getPrivate().getEncoded()) + "\"}").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(data, "messages.json").toPath(), "{\"items\":[{\"id\":\"1\",\"request_update\":\"1\",\"closeable\":true,\"content\":{\"uri\":\"\"}}]}".getBytes(StandardCharsets.UTF_8));
	}

	@Before
	public void setUp() throws Exception {
		BillingClient.skuDetailsSetByTests.add(new SkuDetails("{\"productId\":\"catalog1_anonymous\",\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}"));
		BillingClient.skuDetailsSetByTests.add(new SkuDetails("{\"productId\":\"android.textures.5\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
	}

	@After
	public void tearDown() {
		BillingClient.skuDetailsSetByTests.clear();
		BillingClient.purchasesSetByTests.clear();
	}

	/**
	 * A purchase of the product as the store signs it.
	 */
	private static Purchase bought(String sku, String orderId) throws Exception {
		final String json = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"t" + orderId + "\",\"purchaseState\":0}";
		final Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(storeKeys.getPrivate());
		signature.update(json.getBytes(StandardCharsets.UTF_8));
		return new Purchase(json, Base64.getEncoder().encodeToString(signature.sign()));
	}

	/**
	 * The ads code waits on the main looper's clock (the SDK's warm-up), which moves here only as
	 * the test lets time pass.
	 */
	private static <T> T whileTimePasses(Callable<T> value) throws Exception {
		return waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return value.call();
		});
	}

	private static Fragment dialog(Main main) {
		return main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name());
	}

	/**
	 * Launches Main, agrees to the privacy policy and waits for the projects.
	 */
	private static Main start() throws Exception {
		final Main main = AppHost.startMain();
		// the server's update request comes first; closing it leaves room for the next dialog
		final UserMessage message = (UserMessage) waitFor(() -> dialog(main) instanceof UserMessage ? dialog(main) : null);
		message.dismiss();
		// the app's store key is the test store's
		final Field key = ApplicationConfiguration.class.getDeclaredField("publicKey");
		key.setAccessible(true);
		key.set(Application.getComponent().getApplicationConfiguration(), Base64.getEncoder().encodeToString(storeKeys.getPublic().getEncoded()));
		return main;
	}

	/**
	 * Taps the dialog's first product once the list shows, the store then holding the purchase if
	 * one is given.
	 */
	private static void buyFirst(PurchaseDialog dialog, Purchase purchase) throws Exception {
		final RecyclerView list = dialog.getView().findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		if (purchase != null) BillingClient.purchasesSetByTests.add(purchase);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 1000);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
	}

	private static PurchaseDialog openPurchase(Main main, ProductSkuType type) throws Exception {
		Events.purchase.setValue(new Events.Purchase(type, null));
		return (PurchaseDialog) waitFor(() -> dialog(main) instanceof PurchaseDialog && dialog(main).getView() != null ? dialog(main) : null);
	}

	@Test
	public void serverUpdateRequestPromptsAndRatePromptComesOnTheFifthLaunch() throws Exception {
		// four earlier launches counted by the rate rule
		Application.getComponent().getSharedPreferences().edit().putInt("rateLaunches", 4).apply();
		final Main main = AppHost.launch();
		privacy(main).getDialog().findViewById(R.id.button_cancel).performClick();
		final UserMessage message = (UserMessage) waitFor(() -> dialog(main) instanceof UserMessage ? dialog(main) : null);
		// the update prompt's shown button opens the store
		final TextView update = message.getDialog().findViewById(R.id.button_save);
		assertTrue(update.isShown());
		assertEquals(main.getString(R.string.user_message_update), update.getText().toString());
		update.performClick();
		assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals(Message.Type.Rate, waitFor(() -> Application.getComponent().getMessageManager().getActive().getValue()).getMessage().getType());
		// the message bar's rate button opens the app's store page and closes the prompt
		final TextView rate = waitFor(() -> main.findViewById(R.id.buttonPrimary).isShown() ? main.findViewById(R.id.buttonPrimary) : null);
		assertEquals(main.getString(R.string.rate_button), rate.getText().toString());
		assertEquals(main.getString(R.string.messages_button_dont_ask), ((TextView) main.findViewById(R.id.buttonSecondary)).getText().toString());
		assertTrue(main.findViewById(R.id.buttonSecondary).isShown());
		rate.performClick();
		assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
		waitFor(() -> Application.getComponent().getMessageManager().getActive().getValue() == null);
	}

	@Test
	public void purchaseDialogListsProductsAndAPurchaseEndsUnpaidUntilTheStoreHoldsIt() throws Exception {
		final Main main = start();
		final PurchaseDialog dialog = openPurchase(main, ProductSkuType.TYPE_CATALOG);
		buyFirst(dialog, null);

		final TextView state = dialog.getView().findViewById(R.id.purchase_state);
		waitFor(() -> state.getVisibility() == View.VISIBLE);
		final UserManager userManager = Application.getComponent().getUserManager();
		assertFalse(userManager.getIsPaidFromAnySource(userManager.getLoggedIn()));
		assertTrue(dialog.paymentManager.getPurchaseDialogOpenCount() > 0);

		// the store holds the signed purchase: the server confirms it and the catalog unlocks
		buyFirst(dialog, bought("catalog1_anonymous", "GPA.1"));
		waitFor(() -> main.getString(R.string.purchase_complete).equals(state.getText().toString()));
		assertTrue(userManager.canUseAllCatalogItems(userManager.getLoggedIn()));
	}

	@Test
	public void rewardedAdUnlocksAnItemForItsWindowAndSchedulesTheReminder() throws Exception {
		final Main main = start();
		final AdsManager adsManager = Application.getComponent().getAdsManager();
		// new users see no interstitials: no purchase dialog was opened and less than 2 days passed
		assertFalse(adsManager.canShowInterstitial(AdsManager.Slot.interstitial_editor_open));

		// the unlock is offered once the rewarded ad of the server's slot has loaded
		waitFor(() -> Application.getComponent().getSharedPreferences().getString("remoteConfig", null));
		adsManager.preload(main);
		whileTimePasses(() -> adsManager.isLoadedAdAvailable(AdsManager.Slot.unlock));
		final PurchaseDialog dialog = openPurchase(main, ProductSkuType.TYPE_CATALOG_ITEM);
		final View unlock = waitFor(() -> {
			final View button = dialog.getView().findViewById(R.id.button_unlock);
			return button != null && button.isEnabled() ? button : null;
		});
		unlock.performClick();
		// before the ad the user is asked about personalised ads
		final android.app.AlertDialog consent = (android.app.AlertDialog) whileTimePasses(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		consent.getListView().performItemClick(null, 1, 1);
		final UnlockedItemManager unlocked = dialog.unlockedItemManager.get();
		whileTimePasses(() -> unlocked.getUnlocked(true).length == 1);

		final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		for (int i = 1; i < unlocked.getConfig().getWindowMaxUnlocks(); i++) {
			assertTrue(unlocked.isUnlockAvailable());
			unlocked.unlock("item" + i);
		}
		assertFalse(unlocked.isUnlockAvailable());

		// the alarm's broadcast shows the reminder; signing in takes it away
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification reminder = waitFor(() -> shadowOf(notifications).getNotification(7));
		assertEquals(main.getString(R.string.purchase_unlock_available), shadowOf(reminder).getContentTitle());
		final UserManager users = Application.getComponent().getUserManager();
		users.signUp("unlock@example.com", "secret3").subscribe();
		waitFor(() -> users.getIsLoggedIn() && shadowOf(notifications).getNotification(7) == null);
	}

	@Test
	public void textureSlotsBoughtAreOrdersAboutListsAndRefreshesAndSupportSendsATicket() throws Exception {
		final Main main = start();
		// the orders are a signed-in user's
		final UserManager users = Application.getComponent().getUserManager();
		users.signUp("cid@example.com", "secret3").subscribe();
		waitFor(users::getIsLoggedIn);
		// texture slots: a consumed purchase the server counts for the user
		assertFalse(users.hasAvailableTextureSlot());
		final PurchaseDialog dialog = openPurchase(main, ProductSkuType.TYPE_TEXTURE);
		buyFirst(dialog, bought("android.textures.5", "GPA.2"));
		// the sign-up's own paid refresh may end after the purchase's; the server's count then comes
		// with the next refresh
		waitFor(() -> {
			if (users.hasAvailableTextureSlot()) return true;
			users.refreshPaid(users.getLoggedIn()).subscribe(new RxSubscriberSafe<>());
			Thread.sleep(500);
			return null;
		});
		dialog.dismiss();
		// a consumed payment for a product the app no longer knows is listed too
		final Payment retired = new Payment();
		retired.state = Payment.State.Consumed.id;
		retired.dateStarted = new Date();
		retired.setOrder(new Order(null, "{}", "android.retired.1", "GPA.1"));
		retired.save();
		// the drawer's About entry, which a signed-in user has
		openFromDrawer(main, About.class);
		final About about = waitFor(() -> (About) main.getSupportFragmentManager().findFragmentByTag(HelperFragment.FragmentId.dialog.name()));
		waitFor(() -> about.getView() != null);
		final ViewPager pager = about.getView().findViewById(R.id.pager);
		pager.setCurrentItem(1);
		final RecyclerView orders = waitFor(() -> {
			final RecyclerView list = pager.getChildAt(1) == null ? null : pager.getChildAt(1).findViewById(R.id.list);
			return list != null && list.getAdapter() != null ? list : null;
		});
		// the summary and the header come before the orders
		final int listed = orders.getAdapter().getItemCount();
		assertTrue(listed > 2);
		// a purchase made elsewhere: the summary's refresh link has the server confirm it and lists it
		BillingClient.purchasesSetByTests.add(bought("catalog1_anonymous", "GPA.3"));
		orders.measure(0, 0);
		orders.layout(0, 0, 1000, 1000);
		final TextView summary = orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.column1);
		((Spanned) summary.getText()).getSpans(0, summary.length(), ClickableSpan.class)[0].onClick(summary);
		waitFor(() -> orders.getAdapter().getItemCount() > listed);
		assertTrue(users.canUseAllCatalogItems(users.getLoggedIn()));

		pager.setCurrentItem(0);
		((Spinner) about.getView().findViewById(R.id.dropdown)).setSelection(1);
		((TextView) about.getView().findViewById(R.id.email)).setText("user@mail.example");
		((TextView) about.getView().findViewById(R.id.description)).setText("The app does not open my project");
		shadowOf(Looper.getMainLooper()).idle();
		about.getView().findViewById(R.id.button_send).performClick();
		waitFor(() -> new String(Files.readAllBytes(new File(data, "state.json").toPath()), StandardCharsets.UTF_8).contains("does not open my project"));
	}
}
