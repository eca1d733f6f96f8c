/*
 * Checks whether a booking's boarding-pass images are already in the app cache directory. When it
 * is asked to and the device is online, it hands each missing image to
 * BoardingPassDownloadService. Each URI goes through fetchUri, which builds the cache file name
 * with generateFileNameFromUri, the same name the service writes to. Names of requested downloads
 * stay in a static queue until the service calls removeFromQueue, so repeated checks never start a
 * second download of the same file.
 */
package com.callarix.jet2flightshybrid.Core.Helpers;

import android.content.Context;
import android.text.TextUtils;

import com.callarix.jet2flightshybrid.Core.Entities.BoardingPass;
import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Entities.Flight;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoardingPassDownloadManager {

	private static BoardingPassDownloadManager sBoardingPassManager;

	private Context mApplicationContext;

	/**
	 * Static, so every instance and the service share one queue. Names are added on the caller's
	 * thread and removed from the service's HTTP callback thread.
	 */
	private static CopyOnWriteArrayList<String> mCurrentQueue = new CopyOnWriteArrayList<String>();

	/**
	 * Returns the shared instance, built from the first context passed in; contexts passed on
	 * later calls are ignored.
	 */
	public static BoardingPassDownloadManager getInstance(Context context) {
		if (sBoardingPassManager == null) {
			sBoardingPassManager = new BoardingPassDownloadManager(context);
		}
		return sBoardingPassManager;
	}

	public BoardingPassDownloadManager(Context context) {
		// Only the application context is kept, so the singleton does not hold on to an activity
		// passed in.
		mApplicationContext = context.getApplicationContext();
	}

	public void downloadBoardingPasses(Booking booking) {
		for (Flight flight : booking.flightList) {
			downloadBoardingPasses(booking.bookingID, flight, true);
		}
	}

	/**
	 * Returns true only if every non-empty image URI of the flight already has its cache file, and
	 * an empty pass list also returns true. Missing files are queued for download only when
	 * startDownloadService is true and the device is online.
	 */
	public boolean downloadBoardingPasses(String bookingID, Flight flight, boolean startDownloadService) {

		List<BoardingPass> passList = flight.boardingPassList;

		boolean hasAllPassesDownloaded = true;

		if (!NetworkUtils.isOnline(mApplicationContext)) {
			startDownloadService = false;
		}

		if (passList.size() > 0) {
			String uriString = passList.get(0).coverURI;
			if (uriString != null && uriString.length() > 0) {
				hasAllPassesDownloaded = true;
				// Once fetchUri returns false the flag stays false, because fetchUri only ever
				// sets it to false.
				hasAllPassesDownloaded = fetchUri(bookingID, uriString, hasAllPassesDownloaded, startDownloadService);
			}
			for (BoardingPass bp : passList) {
				uriString = bp.passPNG;
				hasAllPassesDownloaded = fetchUri(bookingID, uriString, hasAllPassesDownloaded, startDownloadService);
			}
		}
		return hasAllPassesDownloaded;
	}

	public List<Booking> getAllBookingsWithDownloadedPasses() {

		List<Booking> bookings = new ArrayList<Booking>();
        List<Booking> savedBookingList = BoardingPassHelper.INSTANCE.getAllBookings();
        for (Booking savedBooking : savedBookingList) {
			boolean hasAllPassesDownloaded = true;
			// only the first flight that has not expired is checked
			for (Flight flight : savedBooking.flightList) {
                if (BoardingPassHelper.INSTANCE.flightNotExpired(flight)) {
					// Passing false checks the files without starting any download. A booking with
					// no unexpired flight keeps the initial true and is still returned.
					hasAllPassesDownloaded = downloadBoardingPasses(savedBooking.bookingID, flight, false);
					break;
				}
			}

			if (hasAllPassesDownloaded) {
				bookings.add(savedBooking);
			}
		}

		return bookings;
	}

	private boolean fetchUri(String bookingID, String uriString, boolean hasAllPassesDownloaded, boolean startDownloadService) {
		if (!TextUtils.isEmpty(uriString)) {
			String fileName = generateFileNameFromUri(bookingID, uriString);

			File file = new File(mApplicationContext.getCacheDir(), fileName);
			if (!file.exists()) {

				hasAllPassesDownloaded = false;
				if (startDownloadService) {
					String downloadFileName = generateFileNameFromUri(bookingID, uriString);
					// A name already in the queue means its download was started and has not
					// reported back, so the service is not started again.
					if (mCurrentQueue.indexOf(downloadFileName) == -1) {
						mCurrentQueue.add(downloadFileName);
						BoardingPassDownloadService.downloadBoardingPass(mApplicationContext, uriString, bookingID);
					}
				}
			}
		}
		return hasAllPassesDownloaded;
	}

	public void removeFromQueue(String fileName) {
		mCurrentQueue.remove(fileName);
	}

	public boolean isDownloadQueueEmpty() {
		return mCurrentQueue.size() == 0;
	}

	public static String generateFileNameFromUri(String bookingID, String uriString) {
		String fileName = bookingID + "__" + uriString;
		return fileName.replaceAll("\\W+", "");
	}

	/**
	 * Deletes a file, or deletes a directory after first deleting its children. It returns false
	 * at the first deletion that fails, and anything not yet deleted stays in place.
	 */
	public static boolean clearDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = clearDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

}
