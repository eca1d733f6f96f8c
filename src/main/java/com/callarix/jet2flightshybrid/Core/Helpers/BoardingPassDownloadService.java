/*
 * Downloads one boarding-pass image per start intent into the app cache directory and reports each
 * outcome as a local broadcast. Start intents are handled one at a time on a background
 * HandlerThread, and each one enqueues an asynchronous OkHttp call. The call's callback writes the
 * response body to the file named by BoardingPassDownloadManager.generateFileNameFromUri, then
 * calls broadcastResult. broadcastResult also removes that name from the manager's queue, and this
 * is how the manager learns that a download ended, whether it succeeded or failed.
 */
package com.callarix.jet2flightshybrid.Core.Helpers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dynatrace.android.callback.OkCallback;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class BoardingPassDownloadService extends Service {

	private static final String TAG = "BoardingPassDownload";

	private static final int CONNECTION_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	/**
	 * Action and extra keys of the result broadcast: the success flag, the cache file name and the
	 * error message. The message is null for a successful download and for a response that is not
	 * 2xx.
	 */
	public static final String BROADCAST_ACTION = "BoardingPassDownloadService";
	public static final String BROADCAST_EXTRA_FILE_NAME = "FileName";
	public static final String BROADCAST_EXTRA_RESULT = "Result";
	public static final String BROADCAST_EXTRA_ERROR_MESSAGE = "Error";

	private static final String DOWNLOAD_BOARDING_PASS = "com.callarix.app.services.boardingpasses.download";
	private static final String BOARDING_PASS_URI = "com.callarix.app.services.boardingpasses.URI";
	private static final String BOARDING_PASS_BOOKING_REF = "com.callarix.app.services.boardingpasses.booking_ref";

	private BoardingPassDownloadManager mBoardingPassManager;

	/**
	 * The connect timeout is 30 s and the read and write timeouts are 60 s. The response cache is
	 * off, and the interceptor adds a Cache-Control no-cache header to every request.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
			.writeTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
			.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
			.addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					final okhttp3.Request original = chain.request();

					final okhttp3.Request.Builder requestBuilder = original
							.newBuilder()
							.addHeader("Cache-Control",
									"no-cache");

					final Request request = requestBuilder.build();

					return chain.proceed(request);
				}
			}).cache(null) // Disable caching.
			.build();

	/**
	 * Helper method to start the service.
	 */
	public static void downloadBoardingPass(Context context, String uriString, String bookingID) {

		Intent intent = new Intent(context, BoardingPassDownloadService.class);
		intent.setAction(DOWNLOAD_BOARDING_PASS);
		intent.putExtra(BOARDING_PASS_URI, uriString);
		intent.putExtra(BOARDING_PASS_BOOKING_REF, bookingID);
		context.startService(intent);
	}

	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;

	/**
	 * Handles each start intent on the service's own thread, then calls stopSelf with that
	 * intent's start ID. By then the download has only been enqueued, not finished. stopSelf(int)
	 * stops the service only if no later start ID has arrived.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			Intent intent = (Intent) msg.obj;
			onHandleIntent(intent);

			stopSelf(msg.arg1);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread(BROADCAST_ACTION);
		thread.start();

		mServiceLooper = thread.getLooper();
		// Messages posted to this handler run on the HandlerThread, so onStartCommand returns at
		// once on the main thread.
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mBoardingPassManager = BoardingPassDownloadManager.getInstance(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);

		// If the process is killed before stopSelf runs, the system restarts the service and
		// delivers this intent again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Ends the HandlerThread's loop, and any messages still queued are dropped unprocessed.
		mServiceLooper.quit();
	}

	private void onHandleIntent(Intent intent) {

		// A null intent, or an intent with any other action, is ignored.
		if (intent != null) {

			final String action = intent.getAction();

			if (DOWNLOAD_BOARDING_PASS.equals(action)) {
				final String uriString = intent.getStringExtra(BOARDING_PASS_URI);
				final String bookingID = intent.getStringExtra(BOARDING_PASS_BOOKING_REF);
				handleDownloadAction(uriString, bookingID);
			}
		}
	}

	private void handleDownloadAction(final String uriString,
                                      final String bookingID) {

		Request request = new Request.Builder()
				.url(uriString)
				.build();

		final String fileName = BoardingPassDownloadManager.generateFileNameFromUri(bookingID, uriString);
		final File file = new File(getCacheDir(), fileName);
		// OkCallback.enqueue starts the call. Each callback pairs an ENTER call with an EXIT call
		// placed in finally, so EXIT still runs if the body throws.
		OkCallback.enqueue(client.newCall(request),new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			   OkCallback.onFailure_ENTER(call, e);
			   try {
				   e.printStackTrace();
				   BoardingPassDownloadService.this.broadcastResult(false, fileName, e.getLocalizedMessage());
			   }finally {
				   OkCallback.onFailure_EXIT();
			   }
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				OkCallback.onResponse_ENTER(call, response);
				try {
					// Only a 2xx response writes the file. Any other status is broadcast as a
					// failure with no message and no file, so a later check by the manager finds
					// the file missing again.
					if (response.isSuccessful()) {
						BufferedSink sink = Okio.buffer(Okio.sink(file));
						sink.writeAll(response.body().source());
						sink.close();
						BoardingPassDownloadService.this.broadcastResult(true, fileName, null);
					} else {
						BoardingPassDownloadService.this.broadcastResult(false, fileName, null);
					}
				} catch (IOException e) {
					// A failed write is a failed download: no partial file stays, and the queue entry goes.
					file.delete();
					BoardingPassDownloadService.this.broadcastResult(false, fileName, e.getLocalizedMessage());
				}finally {
					OkCallback.onResponse_EXIT();
				}
			}
		});
	}

	private void broadcastResult(boolean result, String fileName, String errorMessage) {
		Intent localIntent = new Intent(BROADCAST_ACTION);
		localIntent.putExtra(BROADCAST_EXTRA_RESULT, result);
		localIntent.putExtra(BROADCAST_EXTRA_FILE_NAME, fileName);
		localIntent.putExtra(BROADCAST_EXTRA_ERROR_MESSAGE, errorMessage);
		// The queue entry is removed before the broadcast is sent, so a receiver that calls
		// isDownloadQueueEmpty already sees this file gone.
		mBoardingPassManager.removeFromQueue(fileName);
		LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(localIntent);
	}

}
