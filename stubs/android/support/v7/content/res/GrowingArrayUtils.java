// Stand-in for the support library's GrowingArrayUtils (not served): appends to an array that grows
// when it is full.
package android.support.v7.content.res;

import java.util.Arrays;

final class GrowingArrayUtils {

    /**
     * Puts element at index size, first copying the array into a larger one when it is full, and
     * returns the array that holds it.
     */
    static int[] append(int[] array, int size, int element) {
        if (size >= array.length) {
            array = Arrays.copyOf(array, (size + 1) * 2);
        }
        array[size] = element;
        return array;
    }

    static <T> T[] append(T[] array, int size, T element) {
        if (size >= array.length) {
            array = Arrays.copyOf(array, (size + 1) * 2);
        }
        array[size] = element;
        return array;
    }
}
