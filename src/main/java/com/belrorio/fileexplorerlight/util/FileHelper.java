package com.belrorio.fileexplorerlight.util;

import java.io.File;
import java.util.ArrayList;

public class FileHelper
{
	/**
	 * Adds every file and folder below dir, at any depth, to list.
	 * @return list
	 */
	public static ArrayList<File> getGlobalList(File dir, ArrayList<File> list)
	{
		File[] files = dir.listFiles();
		if(files != null)
		{
			for(File file : files)
			{
				list.add(file);
				if(file.isDirectory())
					getGlobalList(file, list);
			}
		}
		return list;
	}

	/**
	 * @return The path of dir below external storage under "Home", e.g. "Home/DCIM/Camera".
	 */
	public static String getFormattedPath(File dir, int mode)
	{
		return getFormattedPath(dir.getAbsolutePath(), dir, null, mode);
	}

	/**
	 * @return The path below external storage under "Home"; a path outside it is returned whole.
	 */
	public static String getFormattedPath(String path, File dir, String dirName, int mode)
	{
		if(path.equals(Constants.EXTERNAL_STORAGE) || path.startsWith(Constants.EXTERNAL_STORAGE + File.separator))
			return "Home" + path.substring(Constants.EXTERNAL_STORAGE.length());
		return path;
	}

	/**
	 * Formats a size, e.g. 1536 bytes as "1.5 kB" with SI units, or as "1.5 KiB" without.
	 */
	public static String getReadableByteCount(long bytes, boolean si)
	{
		int unit = si ? 1000 : 1024;
		if(bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
	}

	/**
	 * @return The typed name without its surrounding spaces.
	 */
	public static String getCleanPath(String name)
	{
		return name.trim();
	}

	/**
	 * @return The folder path/name (path alone when name is null), made with its parents if
	 * missing.
	 */
	public static File getMediaStorageDirectory(String path, String name)
	{
		File directory = name == null ? new File(path) : new File(path, name);
		directory.mkdirs();
		return directory;
	}

	/**
	 * @return true when target is dir or lies inside it.
	 */
	public static boolean isSubDirectory(File dir, File target)
	{
		File directory = dir.getAbsoluteFile();
		for(File file = target.getAbsoluteFile(); file != null; file = file.getParentFile())
		{
			if(file.equals(directory))
				return true;
		}
		return false;
	}
}
