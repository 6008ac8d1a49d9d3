package com.belrorio.fileexplorerlight.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.belrorio.fileexplorerlight.Item;
import com.belrorio.fileexplorerlight.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Globals
{
	/**
	 * Maps a visible row of a filtered list to its index in the full list.
	 * @param hiddenPositions The indexes in the full list that the filter hides.
	 */
	public static int getOriginalIndex(int position, ArrayList<Integer> hiddenPositions)
	{
		int index = -1;
		for(int visible = -1; visible < position; )
		{
			index++;
			if(!hiddenPositions.contains(index))
				visible++;
		}
		return index;
	}

	/**
	 * @return true when the value is not null and not blank.
	 */
	public static boolean isValidValue(String value)
	{
		return value != null && !value.trim().isEmpty();
	}

	/**
	 * @return true when the list is not null and not empty.
	 */
	public static boolean isValidValue(Collection<?> list)
	{
		return list != null && !list.isEmpty();
	}

	/**
	 * @return The item's value of the field that a Filter names, e.g. "DESCRIPTION".
	 */
	public static String getValueFromField(String fieldName, Item item)
	{
		switch(fieldName)
		{
			case "DESCRIPTION":
				return item.getItemDescription();
			default:
				return null;
		}
	}

	/**
	 * @param criteria 7: the item's value contains the value, ignoring case.
	 */
	public static boolean validate(String itemValue, String value, int criteria, Context context)
	{
		switch(criteria)
		{
			case 7:
				return itemValue != null && itemValue.toLowerCase().contains(value.toLowerCase());
			default:
				return true;
		}
	}

	/**
	 * Checks the value against each of the rules of Validation, and marks the field with an error if
	 * one fails. The int parameters passed as -1 and the Object ones passed as null are not used.
	 * @return true when every rule passes.
	 */
	public static boolean validateConfigurationParameters(EditText field, int firstField, int lastField, Validation validation, int[] rules,
			int minimum, String value, Object pattern, int maximum, Object message, Object target, Context context, Object tag, Object extra)
	{
		for(int rule : rules)
		{
			if(!validation.isValid(rule))
			{
				field.setError(getStringFromResources(R.string.invalid_folder_name, context));
				return false;
			}
		}
		return true;
	}

	public static int loadIntPreferences(String key, String fileName, Context context, int defaultValue)
	{
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public static void saveIntPreferences(String key, String fileName, Context context, int value)
	{
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static String getStringFromResources(int id, Context context)
	{
		return context.getString(id);
	}

	public static void showToastMessage(String text, Context context)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return A positive random number, e.g. for a notification id.
	 */
	public static int getRandomId()
	{
		return new Random().nextInt(Integer.MAX_VALUE) + 1;
	}

	/**
	 * @return args[index], or null when it is out of range.
	 */
	public static String getValueFromIndex(String[] args, int index)
	{
		return args != null && index >= 0 && index < args.length ? args[index] : null;
	}

	public static void hideKeyboard(Context context, View view)
	{
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void copyToClipboard(String text, Context context)
	{
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(text, text));
	}

	/**
	 * Formats a time with the pattern and splits it at "_", e.g. "yyyy-MM-dd_HH:mm:ss" gives the
	 * date and the time of day.
	 * @param locale null for the default locale.
	 */
	public static String[] getTime(long millis, String pattern, Context context, Locale locale)
	{
		return new SimpleDateFormat(pattern, locale != null ? locale : Locale.getDefault()).format(new Date(millis)).split("_");
	}

	/**
	 * @return true when the active network is connected.
	 */
	public static boolean isConnected(Context context)
	{
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Starts the app's screen that has the intent-filter action.
	 * @param extras May be null.
	 */
	public static void startGenericActivity(Activity activity, String action, Bundle extras, int flags)
	{
		Intent intent = new Intent(action).setPackage(activity.getPackageName()).addFlags(flags);
		if(extras != null)
			intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/**
	 * Starts the app's screen of the class.
	 */
	public static void startGenericActivity(Activity activity, Bundle extras, int flags, Context context, Class<?> activityClass)
	{
		activity.startActivity(new Intent(context, activityClass).putExtras(extras).addFlags(flags));
	}

	/**
	 * Opens the URL, e.g. a store link, in the app that handles the action.
	 */
	public static void startExternalActivity(String url, String action, Context context)
	{
		context.startActivity(new Intent(action, Uri.parse(url)));
	}

	/**
	 * Sends the text to an app that the user picks.
	 */
	public static void startExternalActivity(String text, Context context)
	{
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Opens the file in an app that views its MIME type, which its extension gives.
	 */
	public static void startExternalActivity(File file, Context context)
	{
		Uri uri = Uri.fromFile(file);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
		// From target SDK 24 a file:// URI leaving the app is refused unless the VM policy allows it.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType));
	}
}
