/*
 * Declares a single callback, makeItNull, with no parameters or result.
 */
package com.drarato.blackjack;

public interface DialogCloseInterface {
    void makeItNull();
}
