package com.anjlab.android.iab.v3;

/** Marks products owned in the billing stand-in (test code only). */
public class Owned {
    public static void set(String productId, boolean owned) {
        if (owned) BillingProcessor.OWNED.add(productId);
        else BillingProcessor.OWNED.remove(productId);
    }
}
