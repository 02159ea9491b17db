package com.evvolia.util;

import android.app.Activity;

/**
 * The player's status that StatusManager keeps. Every value is stored encoded by VarEncode.
 */
public class Status extends VarEncode {

	public Status(Activity in_pActivity) {
		super();
	}

	private static final long serialVersionUID = 2934188706349113011L;
}
