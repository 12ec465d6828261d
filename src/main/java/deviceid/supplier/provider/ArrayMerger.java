/*
 * Declares one abstract operation that combines two string arrays into a single result array.
 */
package deviceid.supplier.provider;

public abstract class ArrayMerger {

	public abstract String[] mergeArrays(String[] array1, String[] array2);
}
