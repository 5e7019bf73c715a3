package com.belvalor.photomixer;

public class Styleable {

	/**
	 * Attribute id arrays for custom views; the order of entries sets the index each attribute is
	 * read from. obtainStyledAttributes needs the ids in ascending order.
	 */
	public static final int[] MaskableLayout = { 0x7f04002e, 0x7f0401c9, 0x7f040209 };

	public static final int[] HorizontalListView = { 0x010100e0, 0x01010129, 0x010103a5, 0x7f04010e };
};
