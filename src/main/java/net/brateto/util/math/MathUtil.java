package net.brateto.util.math;

/**
 * Range helpers for float values. NaN inputs are ignored by the array scans.
 */
public final class MathUtil {

    /**
     * Ограничить значение диапазоном
     */
    public static float clamp(float val, float min, float max) {
        // A NaN val fails both comparisons and comes back unchanged.
        return (val < min) ? min : ((val > max) ? max : val);
    }

    /**
     * Разность между минимальным и максимальным значениями в массиве
     */
    public static float spread(float[] values) {
        // An empty array gives positive infinity, because max starts at negative infinity and min
        // at positive infinity.
        return Math.abs(max(values) - min(values));
    }

    /**
     * Максимальное значение в массиве
     */
    public static float max(float[] values) {
        // An empty array returns negative infinity, and a NaN entry never wins.
        float maxValue = Float.NEGATIVE_INFINITY;
        for (float value : values) {
            maxValue = (value > maxValue) ? value : maxValue;
        }
        return maxValue;
    }

    /**
     * Минимальное значение в массиве
     */
    public static float min(float[] values) {
        float minValue = Float.POSITIVE_INFINITY;
        for (float value : values) {
            minValue = (value < minValue) ? value : minValue;
        }
        return minValue;
    }
}
