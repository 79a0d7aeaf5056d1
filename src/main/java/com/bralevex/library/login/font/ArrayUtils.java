/*
 * Append helpers for arrays that are tracked with a separate element count, growing the storage
 * when it is full. growSize sets the new capacity for both the generic and the int version.
 */
package com.bralevex.library.login.font;

import java.lang.reflect.Array;

final class ArrayUtils {

    public static int growSize(int currentSize) {
        // Sizes up to 4 jump to 8 and larger sizes double, so 4 gives 8 and 10 gives 20.
        return currentSize <= 4 ? 8 : currentSize * 2;
    }

    /**
     * Callers must keep the returned array, because it may be a new copy. currentSize must not
     * exceed array.length.
     */
    public static <T> T[] append(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            // Array.newInstance keeps the runtime component type, so the result can still be
            // assigned to the caller's array type.
            @SuppressWarnings("unchecked") T[] newArray = (T[]) Array.newInstance(
                    array.getClass().getComponentType(), growSize(currentSize));

            System.arraycopy(array, 0, newArray, 0, currentSize);
            array = newArray;
        }
        array[currentSize] = element;
        return array;
    }

    public static int[] append(int[] array, int currentSize, int element) {
        if (currentSize + 1 > array.length) {
            int[] newArray = new int[growSize(currentSize)];

            System.arraycopy(array, 0, newArray, 0, currentSize);
            array = newArray;
        }
        array[currentSize] = element;
        return array;
    }
}
