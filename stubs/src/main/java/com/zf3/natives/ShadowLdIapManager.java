// Stand-in for the game engine's native side of com.talvetro.cats.LdIapManager (a Robolectric
// shadow). The engine buys nothing directly: isPurchaseDirectly answers false.
package com.zf3.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talvetro.cats.LdIapManager")
public class ShadowLdIapManager {
    @Implementation
    protected void onRestorePurchasesSucceeded(long nativeInstance) {
        NativeCall.print("onRestorePurchasesSucceeded", nativeInstance);
    }

    @Implementation
    protected void onRestorePurchasesFailed(long nativeInstance, String error) {
        NativeCall.print("onRestorePurchasesFailed", nativeInstance, error);
    }

    @Implementation
    protected void onSetupFinished(long nativeInstance, boolean success) {
        NativeCall.print("onSetupFinished", nativeInstance, success);
    }

    @Implementation
    protected void onRequestProductsSucceeded(long nativeInstance) {
        NativeCall.print("onRequestProductsSucceeded", nativeInstance);
    }

    @Implementation
    protected void onRequestProductsFailed(long nativeInstance, String error) {
        NativeCall.print("onRequestProductsFailed", nativeInstance, error);
    }

    @Implementation
    protected boolean isPurchaseDirectly() {
        NativeCall.print("isPurchaseDirectly");
        return false;
    }

    @Implementation
    protected void onPurchaseSucceeded(long nativeInstance, String sku, String signature, String purchaseData) {
        NativeCall.print("onPurchaseSucceeded", nativeInstance, sku, signature, purchaseData);
    }

    @Implementation
    protected void onPurchaseRestored(long nativeInstance, String sku, String signature, String purchaseData) {
        NativeCall.print("onPurchaseRestored", nativeInstance, sku, signature, purchaseData);
    }

    @Implementation
    protected void onPurchaseFailed(long nativeInstance, String sku, String error) {
        NativeCall.print("onPurchaseFailed", nativeInstance, sku, error);
    }

    @Implementation
    protected void onPurchaseCanceled(long nativeInstance, String sku) {
        NativeCall.print("onPurchaseCanceled", nativeInstance, sku);
    }

    @Implementation
    protected void onConsumeFailed(long nativeInstance, String sku, String error) {
        NativeCall.print("onConsumeFailed", nativeInstance, sku, error);
    }

    @Implementation
    protected void onConsumeSucceeded(long nativeInstance, String sku) {
        NativeCall.print("onConsumeSucceeded", nativeInstance, sku);
    }
}
