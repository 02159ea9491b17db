package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' result: what a call answered.
 */
public interface Result {
	Status getStatus();
}
