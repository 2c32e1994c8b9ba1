/*
 * Snapshot of purchase progress that purchase pages hand to PurchaseDialog. Three constructors
 * build an in-progress state (a message and a caller-chosen closability), a failed state (an
 * error) and a succeeded state (no error); both finished states allow closing. A fourth
 * constructor rebuilds a state from the Bundle written by toBundle. Success is finished with no
 * error, since isFailed only checks the error.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.exceptions.ErrorMessageException;

public class PurchasePaymentState {
    final boolean canCloseDialog;
    final ProductSkuType type;
    final Product product;
    private final boolean finished;
    private final int progressMessage;
    private final Throwable error;

    /**
     * In-progress state: never finished, never failed, and getProgressMessage loads the given
     * string resource.
     */
    PurchasePaymentState(ProductSkuType type, @StringRes int progressMessage, Product product, boolean canCloseDialog) {
        this.canCloseDialog = canCloseDialog;
        this.type = type;
        this.progressMessage = progressMessage;
        this.product = product;

        error = null;
        finished = false;
    }

    /**
     * Failed state; progressMessage is 0, so only in-progress states have a string for
     * getProgressMessage to load.
     */
    PurchasePaymentState(ProductSkuType type, Product product, Throwable error) {
        this.type = type;
        this.error = error;
        this.progressMessage = 0;
        this.finished = true;
        this.canCloseDialog = true;
        this.product = product;
    }

    /**
     * Succeeded state: finished with a null error, so isFailed is false.
     */
    PurchasePaymentState(ProductSkuType type, Product product) {
        this.type = type;
        this.error = null;
        this.progressMessage = 0;
        this.finished = true;
        this.canCloseDialog = true;
        this.product = product;
    }

    /**
     * Keys must match toBundle; a missing "product" entry restores a null product, and the type is
     * looked up by the name toBundle stored.
     */
    PurchasePaymentState(Bundle bundle) {
        final Bundle registration = bundle.getBundle("product");
        this.type = ProductSkuType.getByName(bundle.getString("type"));
        // an error is only stored when the saved state had one
        this.error = bundle.containsKey("error") ? new Exception(bundle.getString("error")) : null;
        this.progressMessage = bundle.getInt("message");
        this.finished = bundle.getBoolean("finished");
        this.canCloseDialog = bundle.getBoolean("canCloseDialog");
        this.product = registration == null ? null : new Product(registration);
    }

    /**
     * Names the unlocked catalog item when the product has an item id, otherwise uses the generic
     * completion text; product must be non-null here.
     */
    String getCompleteMessage(Context context) {
        final String catalogItemId = this.product.catalogItemId;
        return  catalogItemId != null ? context.getString(R.string.catalog_item_unlocked, catalogItemId) : context.getString(R.string.purchase_complete);
    }

    Throwable getError() {
        return error;
    }

    String getProgressMessage(Context context) {
        return context.getString(progressMessage);
    }

    boolean isFailed() {
        return error != null;
    }

    boolean isFinished() {
        return finished;
    }

    /**
     * The error is saved only as display text, using ErrorMessageException's message and falling
     * back to getMessage when that is null. The "error" key is written only when an error exists,
     * which is what the restoring constructor checks with containsKey.
     */
    Bundle toBundle(Context context) {
        Bundle bundle = new Bundle();

        bundle.putBoolean("canCloseDialog", canCloseDialog);
        bundle.putString("type", type.getName());
        bundle.putInt("message", progressMessage);
        bundle.putBoolean("finished", finished);
        bundle.putBundle("product", product == null ? null : product.toBundle());

        if (error != null) {
            String message = ErrorMessageException.getError(context, error);
            bundle.putString("error", message == null ? error.getMessage() : message);
        }

        return bundle;
    }
}
