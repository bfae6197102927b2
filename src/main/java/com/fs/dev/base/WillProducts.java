package com.fs.dev.base;

/**
 * To Inherit by All Products Type
 */
public interface WillProducts {
	/**
	 * Shared product and program names for implementing classes.
	 */
	public static final String START_UP="Start";
	public static final String PRODUCT_CUSTOMER="Customer";
	public static final String PRODUCT_REFERENCE="Reference";

	public static final String PROGRAM_LISTING="Programs";
}
