/*
 * Mutable boolean wrapper whose value starts false until set.
 */
package com.melritix.browser.app.events;

public class BooleanHolder {
    public boolean value = false;
}
