package yuh.yuh.finelock.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import yuh.yuh.finelock.abst.BaseCFUWorker;

/**
 * The periodic module update check that settings schedules under tag "CFU".
 */
public class CFUWorker extends BaseCFUWorker {

	/**
	 * WorkManager creates the worker by class name through this (Context, WorkerParameters)
	 * constructor.
	 */
	public CFUWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}
}
