package com.google.android.gms.plus;

/**
 * Stand-in for Google+'s +1 button: the type only, as the game no longer shows one.
 */
public class PlusOneButton {
}
