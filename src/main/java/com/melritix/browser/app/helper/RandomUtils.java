/*
 * Returns a random int as a double, so the result can be any int value including negatives, not a
 * fraction from 0 to 1.
 */
package com.melritix.browser.app.helper;

import java.util.Random;

public class RandomUtils {

    private static Random random = new Random();

    public static double nextRandom() {
        return random.nextInt();
    }
}
