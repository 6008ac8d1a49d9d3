package com.belrorio.fileexplorerlight.util;

import android.content.Context;

/**
 * Checks a typed value, such as a file name, against numbered rules.
 */
public class Validation
{
	private String value;

	public Validation(Context context, String value)
	{
		this.value = value;
	}

	/**
	 * @param rule 0: not empty; 1: no character that a file name can't hold; 5: 255 characters at
	 * most.
	 */
	public boolean isValid(int rule)
	{
		switch(rule)
		{
			case 0:
				return value != null && !value.isEmpty();
			case 1:
				return value != null && !value.matches(".*[/\\\\:*?\"<>|].*");
			case 5:
				return value != null && value.length() <= 255;
			default:
				return true;
		}
	}
}
