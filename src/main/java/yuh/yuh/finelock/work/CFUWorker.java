package yuh.yuh.finelock.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.settings.Translations;

import java.util.Locale;

import yuh.yuh.finelock.abst.BaseCFUWorker;

/**
 * The periodic module update check that settings schedules under tag "CFU". It runs without a
 * screen, so it loads the texts of its notification itself.
 */
public class CFUWorker extends BaseCFUWorker {

	public CFUWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override
	public Result doWork() {
		Translations.loadTranslations(appContext, Locale.getDefault().getLanguage());
		return super.doWork();
	}
}
