package com.melsarel.sofertaxiromaris1;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class MyAsyncTask<Params, Progress, Result> {
	protected void publishProgress(Progress... progress) {}
	protected void onPreExecute() {}	
	protected abstract Result doInBackground(Params... params); 
	protected void onCancelled() {}
	protected void onProgressUpdate(Progress... progress) {}
	protected void onPostExecute(Result result) {}
	
	/**
	 * Each call starts a new thread and looper, which quit after onPostExecute. Both doInBackground
	 * and onPostExecute run on that background thread, so onPostExecute must not touch views directly.
	 */
	private void startBackground(final Params... params ) {
		HandlerThread ht = new HandlerThread("MyHandlerThread");
		ht.setPriority(Thread.MAX_PRIORITY);
		ht.start();
		Handler handler = new Handler(ht.getLooper());
		handler.post(() -> {
			onPostExecute(doInBackground(params));
			ht.quitSafely();
		});
	}
	
	
	@SafeVarargs
	public final void execute(final Params... params ) {
		startBackground(params);
	}
}
