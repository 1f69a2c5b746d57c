package com.talvetro.cats;

/**
 * A product's details as native code receives them.
 */
public class SkuDetails {
}
