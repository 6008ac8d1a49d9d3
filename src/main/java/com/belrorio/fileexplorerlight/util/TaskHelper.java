package com.belrorio.fileexplorerlight.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class TaskHelper
{
	/**
	 * Runs the task on one of AsyncTask's executors.
	 * @param executorName The name of the executor field of AsyncTask, e.g. "SERIAL_EXECUTOR".
	 * @param params Handed on to doInBackground.
	 */
	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, String executorName, P... params)
	{
		try
		{
			task.executeOnExecutor((Executor) AsyncTask.class.getField(executorName).get(null), params);
		}
		catch(ReflectiveOperationException e)
		{
			throw new IllegalArgumentException(executorName, e);
		}
	}
}
