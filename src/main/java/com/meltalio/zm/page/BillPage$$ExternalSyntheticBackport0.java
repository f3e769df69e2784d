/*
 * Declares an empty final class with no fields or methods.
 */
package com.meltalio.zm.page;

public final class BillPage$$ExternalSyntheticBackport0 {}
