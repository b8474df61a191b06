/*
 * Holds one shared, mutable sort mode that the newspaper list queries read.
 */
package com.fenvonex.netherlandsnewspapers;

public class Newspaper {

	// "az" sorts the lists by name, "usage" by counter; any other value keeps the custom order.
	public static String sortOrder = "custom";

}
