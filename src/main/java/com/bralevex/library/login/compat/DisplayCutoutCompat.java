/*
 * Wraps any non-null object so that equals, hashCode and toString all defer to it; wrap turns null
 * into null, so every instance holds a non-null value.
 */
package com.bralevex.library.login.compat;

public final class DisplayCutoutCompat {
    private final Object value;

    private DisplayCutoutCompat(Object value) {
        this.value = value;
    }

    static DisplayCutoutCompat wrap(Object v) {
        return v == null ? null : new DisplayCutoutCompat(v);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, which matches instanceof here because the class is final.
        if (o == null || o.getClass() != DisplayCutoutCompat.class) {
            return false;
        }
        DisplayCutoutCompat other = (DisplayCutoutCompat) o;

        return value == null ? other.value == null : value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" + value + "}";
    }
}
