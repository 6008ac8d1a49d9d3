package com.belrorio.fileexplorerlight.util;

import android.os.Environment;

public class Constants
{
	/**
	 * The root of the file lists: the absolute path of the external storage directory.
	 */
	public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
}
