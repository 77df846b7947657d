/*
 * Connects an SDL-based Android activity to a native program. At creation it reads named string
 * resources for settings (analog keys, dead zone, tilt, audio, orientation) and passes file paths,
 * a TV flag and the battery level down through native calls. It also sets up audio and
 * interstitial ads. Afterwards the native side calls glb_JAVACALL with colon-separated commands to
 * copy assets into the files directory, query the device and drive the audio object. The static
 * input methods turn axes, hats, tilt, touches and keys into key-down and key-up codes. onCreate
 * must run first, since the statics rely on mSingleton, dataDir and the resource-driven settings.
 */
package org.libsdl.app;

import android.Manifest.permission;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class SDLGlbasic extends SDLActivity {
	
	private Display mDisplay;
	/**
	 * Mean of the display's xdpi and ydpi, set in onCreate and returned by the "dpi" command.
	 */
	private static int m_DPI;
	/**
	 * Starts from the screen aspect, is forced false on TV, and is overridden by the
	 * screenOrientation resource.
	 */
	private static boolean isPortrait = false;
	public int Keyboard = 0;
	/**
	 * Shared reply slot of glb_JAVACALL; CreateDir also writes it, and commands that return it
	 * without setting it hand back whatever an earlier call left there.
	 */
	private static String result;
	private static String AndroidId;
	/**
	 * True between onPause and onResume; reported by the "PauseState" command.
	 */
	public static boolean mIsPaused;
	/**
	 * Created only when the "androidAudio" resource is 1, otherwise null; every audio command in
	 * glb_JAVACALL dereferences it.
	 */
	public static AndroidAudio androidAudio;
	public static Interstitial InterstitialAds;

	private static int screenOrientation;
	private static int useFullScreen;
	public static boolean UseTilt = false;
	/**
	 * Copied from SDLActivity.mSingleton in onCreate; the static methods use it for assets, the
	 * package manager and the window.
	 */
	public static SDLActivity mSingleton;
	/**
	 * Highest finger index seen plus one; it only grows, and each growth is pushed to the native
	 * side.
	 */
	public static int MaxTouches = 1;
	/**
	 * When true, TiltSensor releases codes 240 to 254 instead of reporting tilt.
	 */
	public static boolean KEYWAIT = false;
	public static int JoySetDefault = 0;
	/**
	 * Non-zero requests an interstitial, which the next TiltSensor call shows before clearing this
	 * back to 0.
	 */
	public static int AdsShown = 0;
	/**
	 * One-shot flag: after a "CallUrl" command, the next glb_JAVACALL message is taken whole as a
	 * URL.
	 */
	public static int callURL = 0;
	public static boolean isTV=false;
	public static String urlsend;
	/**
	 * Last axis value and negated axis index written by RemapJoyAxes.
	 */
	public static float joyvalue = 0.0f;
	public static int joyaxes = -1;
	/**
	 * The JoyDeadZone resource divided by 1000, so the default 500 gives 0.5.
	 */
	public static float JoyDeadZone;
	/**
	 * 0 means tilt is thresholded to -1, 0 or 1; any other value passes raw tilt through.
	 */
	public static int Analog_Keys = 0;
	/**
	 * Lowercased name of the device behind the latest key or axis event; returned by the "joyname"
	 * command.
	 */
	public static String LastJoyname="";
	public static String JoyMicrosoftProfile ="";
	public static File dataDir;
	/**
	 * Absolute destination of the most recent copyAsset attempt.
	 */
	public static String LastcopyAsset="";
	/**
	 * Both are set by the "setPath" command: the first call fills setMainPath, and later calls
	 * store paths with the main path removed.
	 */
	public static String setPath = "";
	public static String setMainPath = "";
	/**
	 * "|"-joined names of devices whose trigger axes reported negative values.
	 */
	public static String wrongtriggerrange = "";
	/**
	 * True while BUTTON_B is held; it stops a BACK release from being turned into native code 1.
	 */
	public static boolean secondbutton = false;
	public static String platform = "keyboard";


	public static native void nativeSetup();
	public static native void isAndroidTV(int value);

	public static native void onGlbasicKeyDown(int key,float value);
	public static native void onGlbasicKeyUp(int key);
	public static native void setNumberMouse(int max);
	public static native void glbmultimouseevent(int finger, int action, int x, int y);
	public static native void glbasicsetscreensize(int width,int height);
	public static native void glbasicOnPause(int state);
	public static native void setFilesPath(String mfdata,String externalfilesdir,String cachedir,String localefiledir,String externalpath);
	public static native void setCurrentPath(String Path);
	public static native void setBatteryLevel(int level);

	/**
	 * One-shot reading: the receiver gets the sticky ACTION_BATTERY_CHANGED intent, unregisters
	 * itself and sends a percentage, e.g. level 45 with scale 50 gives 90; missing extras give -1.
	 */
	private void batteryLevel() {
	  BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      // Unregistering first keeps later battery broadcasts from reaching the native side.
	      context.unregisterReceiver(this);
	      int rawlevel = intent.getIntExtra("level", -1);
	      int scale = intent.getIntExtra("scale", -1);
	      int level = -1;
	      if (rawlevel >= 0 && scale > 0) {
	        level = (rawlevel * 100) / scale;
	      }
			setBatteryLevel(level);
	    }
	  };
	  IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	  registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}

	/**
	 * Resolves Path against dataDir and creates every missing parent directory, e.g.
	 * "Media/a/b.png" creates dataDir/Media/a.
	 */
	public static void CreateDir(String Path)
{
	Path.replace("//", "/"); 
	File file =new File(dataDir.getAbsolutePath().concat(File.separator).concat(Path));
	File parent = new File(file.getParent());
	String parentPath = parent.toString();
	// result receives the parent path with its last character dropped.
	result = parentPath.substring(0, parentPath.length() - 1);
	File dir = new File(parentPath);
	dir.mkdirs();
}

	/**
	 * Normalises a file name into an asset path, copies that asset into dataDir and returns 1 on
	 * success, 0 on skip or failure, or -1 when the destination equals the previous one and
	 * already exists. Example with an empty setPath: "gfx.png" becomes asset "Media/gfx.png",
	 * written to dataDir + "/Media/gfx.png".
	 */
	public static int copyAsset(String fileName) {
		Log.i("glbasic", "Unformatted File: " + fileName);
		String path;
		String dstPath;
		InputStream in = null;

		dstPath = "";
		String filesPath = dataDir.getAbsolutePath();

		// Strips the files-dir prefix, doubled slashes and the main path, so absolute and relative
		// names end up in the same form.
		path = fileName.replace(filesPath, "");
		path = path.replace("//", "/");
		path = path.replace("/.glbasic/", ".glbasic/");
		path = path.replace(setMainPath, "");
		path = path.replace("Media//", "Media/");
		// A bare "/" left after stripping has no file name, so nothing is copied.
		if (path.equals("/")) {
			return 0;
		}
		String dPath = "";
		// Paths under ".glbasic/" only get their directories created and report 0.
		if (path.contains(".glbasic/")) {
			CreateDir(path);
			return 0;
		}

		// With no setPath, assets are looked up under "Media/"; otherwise setPath is the prefix.
		if (setPath.equals("")) {
			dPath = "Media/" + path;
			dPath = dPath.replace("Media//", "Media/");
		} else {
			dPath = setPath + "/" + path;
			dPath = dPath.replace("//", "/");
			dPath = dPath.replace("Media//", "Media/");
		}

		Log.i("glbasic", "CopyAsset: " + dPath);
		CreateDir(dPath);
		File delFile = new File(dPath);
		delFile.delete();
		dstPath = dataDir.getAbsolutePath() + "/" + dPath;
		// A repeat request for the same destination skips the copy when the file is still on disk.
		if (LastcopyAsset.equals(dstPath)) {
			String inFile = dataDir.getAbsolutePath().concat(File.separator).concat(dPath);
			File f = new File(inFile);
			if (f.exists()) {
				Log.i("glbasic", "found physical");
				return -1;
			}
		}
		// Before a new copy, the previous destination is deleted when its path contains png, jpg
		// or wav.
		if (LastcopyAsset.contains("png") || LastcopyAsset.contains("jpg") || LastcopyAsset.contains("wav")) {
			File dfile = new File(LastcopyAsset);
			dfile.delete();
		}

		try {
			in = mSingleton.getAssets().open(dPath);

			// The destination is recorded before the copy, so a copy that fails after the asset
			// opened is still remembered as the last one.
			LastcopyAsset = dstPath;
			OutputStream out = new FileOutputStream(dstPath);

			// Copies in 4 KiB chunks until read returns 0 or -1.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}

			out.close();
			in.close();

		} catch (Exception e) {
			Log.i("glbasic", "in File: " + dPath);
			Log.i("glbasic", "outfile File: " + dstPath);
			Log.i("glbasic", "Copy Failed");
			return 0;
		}
		Log.i("glbasic", "in File: " + dPath);
		Log.i("glbasic", "outfile File: " + dstPath);
		Log.i("glbasic", "Copy Success");
		return 1;
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and getString(0) then throws, so any missing
	 * resource falls back to def.
	 */
	public static String getStringResourceByName(String aString, String def) {
		String packageName = SDLActivity.mSingleton.getPackageName();
		int resId = 0;
		try {
			resId = SDLActivity.mSingleton.getResources()
					.getIdentifier(aString, "string", packageName);
			return SDLActivity.mSingleton.getString(resId);
		} catch (Exception ex) {
			return def;
		}
	}

	/**
	 * The leanback feature marks TV devices.
	 */
	private boolean isDirectToTV() {
		return getPackageManager().hasSystemFeature("android.software.leanback");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Glbasic","---------------------------------------------"); 
		Log.i("Glbasic","---         Glbasic Start                 ---"); 
		Log.i("Glbasic","---------------------------------------------"); 
				

		Context ctx = getApplicationContext();
		// Devices below API 23 only see a toast; start-up continues.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) Toast.makeText(ctx, "This Android device is to old!\nUse Android 6 or better!", Toast.LENGTH_LONG).show();
		// The title feature must be requested before super.onCreate builds the window content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		File externalFilesDir;

		String externalPath;
		String mfdata;
		WindowManager wm;
		DisplayMetrics metrics;

		// super.onCreate has just set SDLActivity.mSingleton, so the copy is taken after it.
		mSingleton = SDLActivity.mSingleton;

		View dView = mSingleton.getWindow().getDecorView();
		dView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		dView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		ActionBar actionBar = mSingleton.getActionBar();
		if (null != actionBar) {
			actionBar.hide();
		}

		AndroidId = "";

		// The battery level is sent only when BATTERY_STATS is granted; otherwise this start-up
		// never calls setBatteryLevel.
		if (getContext().checkCallingOrSelfPermission(permission.BATTERY_STATS) == PackageManager.PERMISSION_GRANTED) {
				batteryLevel();
			}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		dataDir = getFilesDir();
		File cacheDir = getCacheDir();
		getContext().checkCallingPermission(permission.READ_EXTERNAL_STORAGE);
		getContext().checkCallingPermission(permission.WRITE_EXTERNAL_STORAGE);

		mfdata = dataDir.toString() + "/";
		externalFilesDir = this.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, so internal storage
		// stands in.
		if (externalFilesDir == null) externalFilesDir = getFilesDir();
		externalPath = externalFilesDir.toString() + "/";
		// Every directory path is handed down with a trailing slash, together with the locale's
		// language code.
		setFilesPath(mfdata, AndroidId, cacheDir.toString(), Locale.getDefault().getLanguage(), externalPath);
		metrics = new DisplayMetrics();
		wm = this.getWindowManager();
		wm.getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels < metrics.heightPixels)
			isPortrait = true;

		// Averages both densities, e.g. xdpi 400 and ydpi 420 give 410.
		m_DPI = (int) ((metrics.xdpi + metrics.ydpi) / 2.0);
		// TV devices are told to the native side as 1 and treated as landscape.
		if (isDirectToTV()) {
			isTV = true;
			isAndroidTV(1);
			isPortrait = false;
		} else {
			isTV = false;
			isAndroidTV(0);
		}
		String AnaKeys;
		String JoyDZ;
		String UseTiltValue;
		String Androidaudio;
		String ScreenOri;

		AnaKeys = getStringResourceByName("Analog_Keys", "0");
		// parseInt throws on a non-numeric resource, which ends onCreate with an exception.
		Analog_Keys = Integer.parseInt(AnaKeys);

		JoyDZ = getStringResourceByName("JoyDeadZone", "500");

		int deadZone = Integer.parseInt(JoyDZ);
		//TiltSensor
		UseTiltValue = getStringResourceByName("UseTilt", "0");
		int val = Integer.parseInt(UseTiltValue);
		if (val == 0) UseTilt = false;
		else UseTilt = true;


		// A zero dead zone falls back to 500, and the value is then scaled by 1/1000, e.g. "250"
		// gives 0.25.
		if (deadZone == 0) deadZone = 500;

		JoyDeadZone = deadZone / 1000f;
		Androidaudio = getStringResourceByName("androidAudio", "0");


		// Audio is built only for resource value 1.
		if (Integer.parseInt(Androidaudio) == 1) {
			androidAudio = new AndroidAudio(this);
			androidAudio.initialise();
			mIsPaused = false;

		} else {
			androidAudio = null;
		}

		setWindowStyle(true);
		// The ad object is always created, since TiltSensor and the "ads_status" command use it.
		InterstitialAds = new Interstitial();
		InterstitialAds.init(this);
		ScreenOri = getStringResourceByName("screenOrientation", "");
		// Only these two exact resource values change the requested orientation; any other value
		// leaves it as it was.
		if (ScreenOri.equals("sensoeLandScape")) {
			isPortrait = false;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		if (ScreenOri.equals("sensorPortrait")) {
			isPortrait = true;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Native code -2 marks destruction, after audio resources are released.
		super.onDestroy();

		Log.i("glbasic","onDestroy()");
		if (androidAudio != null) androidAudio.release();
		glbasicOnPause(-2);
	}

	@Override
	protected void onPause ()
	{
		Log.i("glbasic","OnPause()");
		// Native code 1 is sent and music is paused before the superclass pauses.
		mIsPaused = true;
		if (androidAudio != null) {
			androidAudio.pauseMusic ();
		}
		glbasicOnPause(1);
		super.onPause ();


	}

	@Override
	protected void onResume ()
	{
		Log.i("glbasic","OnResume()");
		// Native code 0 is sent and the window style re-applied before music resumes.
		glbasicOnPause(0);
		setWindowStyle(true);
		mIsPaused = false;
		if (androidAudio != null) {
			androidAudio.resumeMusic ();
		}
		super .onResume ();
	}

	// Copies a whole asset directory and its subfolders into the files dir
	private static void recursiveCopy(String filePathRaw, int recursive) {

		// With recursive 0 the path is always treated as a folder; deeper down, only entries that
		// list children count as folders and everything else is copied as a file.
		try {
			String[] fileNames = mSingleton.getAssets().list(filePathRaw);
			// An asset folder, at the top or inside another, is copied entry by entry.
			if (recursive == 0 || fileNames.length > 0) {
				// mkdir creates only the last level; the copy branch creates the deeper parents.
				File dir = new File(dataDir.getAbsolutePath().concat(File.separator).concat(filePathRaw));
				dir.mkdir();
				for (String fileName : fileNames) {
					// Nested entries recurse with flag 1, so their own kind is decided by whether
					// they list children.
					if ("" != filePathRaw) recursiveCopy(filePathRaw.concat(File.separator).concat(fileName), 1);
					else {
						File sub = new File(fileName);
						sub.mkdir();
					}
				}
			} else {
				InputStream in = null;
				File fp = new File(mSingleton.getFilesDir().getAbsolutePath().concat(File.separator).concat(filePathRaw));
				File relativePathOnDiskRaw = new File(filePathRaw);
				// The second file is resolved against the process working directory, and a copy
				// happens when either file is missing.
				if (!fp.exists() || !relativePathOnDiskRaw.exists()) {
					in = mSingleton.getAssets().open(filePathRaw);
					File f = new File(mSingleton.getFilesDir().getAbsolutePath().concat(File.separator).concat(filePathRaw));
					File dirs = new File(f.getParent());
					dirs.mkdirs();
					OutputStream out = new FileOutputStream(f);
					byte[] buf = new byte[4096];
					int read;
					while ((read = in.read(buf)) > 0) {
						out.write(buf, 0, read);
					}
					out.close();
					in.close();
					return;
				}
				// When both exist and their lengths differ, or the working-directory file is
				// empty, the dataDir copy is deleted and not copied again in this call.
				if (fp.length() != relativePathOnDiskRaw.length() || relativePathOnDiskRaw.length() < 1) {
					fp.delete();
				}
			}
		} catch (IOException e) {
			// An IOException is only printed; a partly written file stays.
			e.printStackTrace();
		}
	}


	// strips all non-ASCII characters
	public static String glb_UNICODECONVERT(String source) {
		// Example: "Café" becomes "Caf".
		return source.replaceAll("[^\\x00-\\x7F]", "");
	}

//GLBASIC funcs
	public static String glb_JAVACALL(String msg) {
		// Splits the message on ':' into a command and its arguments, e.g.
		// "playMusic:song.ogg:0.8:1". Commands that need more fields than were sent throw
		// ArrayIndexOutOfBoundsException to the caller. "keywait", "ads_show" and "dircopy" fall
		// through and return result.
		String[] splitted;

		// In URL mode the whole message, colons included, is parsed as the URI, and the flag is
		// cleared.
		if (callURL==1){
			final Intent gotoUrl = new Intent(Intent.ACTION_VIEW);
			SDLGlbasic.urlsend=msg;
			gotoUrl.setData(Uri.parse(urlsend));
			callURL=0;
			try{
				// The view intent starts only when an activity resolves it; "1" is returned either
				// way unless starting throws.
				if (gotoUrl.resolveActivity(mSingleton.getPackageManager()) != null)
				mSingleton.startActivity(gotoUrl);

				return "1";
			}catch(ActivityNotFoundException e){
				return "0";
			}
		}
		// split drops trailing empty strings, so "copy" with no colon gives a one-element array.
		splitted = msg.split(":");
		if (splitted[0].equals("getOrientation") || splitted[0].equals("screenOrientation")) {
			WindowManager wm=(WindowManager) mSingleton.getSystemService(Context.WINDOW_SERVICE);
			// Returns the display rotation constant, 0 to 3.
			screenOrientation = wm.getDefaultDisplay().getRotation();
			result = Integer.toString(screenOrientation);
			return result;
		}

		if (splitted==null){
			return "No function/params supplied";
		} else {
			if (splitted.length == 0) {
				return "No function/params supplied";
			}
		}

		if (splitted[0].equals("copy")) {
			// Returns copyAsset's code as text: "1", "0" or "-1".
			result = (Integer.toString(copyAsset(splitted[1])));
			return result;
		}

		if (splitted[0].equals("CallUrl")) {
			callURL = 1;
			return "1";
		}

		if (splitted[0].equals("keywait")) {
			// "keywait:1" enables key-wait mode; any other argument disables it.
			if (splitted.length > 1 && splitted[1].equals("1")) KEYWAIT = true;
			else KEYWAIT = false;
		}

		if (splitted[0].equals("dpi")) {
			return Integer.toString(m_DPI);
		}

		if (splitted[0].equals("ads_status")) {
			result = InterstitialAds.AdsStatus;
			return result;
		}

		if (splitted[0].equals("ads_show")) {
			// The ad itself is shown on the next TiltSensor call.
			AdsShown = 1;
		}

		if (splitted[0].equals("dircopy")) {
			int fromMedia;
			result = "0";

			// An absolute path is trimmed to begin at "Media/", e.g. "/sdcard/x/Media/lvl" becomes
			// "Media/lvl"; a relative path gets "Media/" prefixed. Paths with "Media/Media" are
			// refused, and all paths return "0".
			if (splitted[1].startsWith("/")) {
				fromMedia = splitted[1].indexOf("/Media/");
				if (fromMedia>0) {
					splitted[1]=splitted[1].substring(fromMedia+1);
				}
				if (splitted[1].contains("Media/Media")) return (result);

				Log.i("glbasic", "copydir " + splitted[1]);
				recursiveCopy(splitted[1], 0);
			} else {
				splitted[1] = "Media/" + splitted[1];
				if (splitted[1].contains("Media/Media")) return (result);
				Log.i("glbasic", "copydir " + splitted[1]);
				recursiveCopy(splitted[1], 0);
			}
		}

		if (splitted[0].equals("memory")) {
			File path = mSingleton.getFilesDir();
			StatFs stat = new StatFs(path.getPath());
			long blockSize;
			long availableBlocks;

			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();

			// Converts free bytes to MiB, e.g. 1,000,000 blocks of 4096 bytes give 3906.
			long free = availableBlocks * blockSize;
			long freeKiB = free / 1024;
			free = freeKiB / 1024;

			result = Long.toString(free);
			return result;
		}

		if (splitted[0].equals("getdevice")) {
			String ret;
			ret = "OSVersion=" + System.getProperty("os.version") + "|";
			ret = ret + "OSDevice=" + Build.DEVICE + "|";
			ret = ret + "OSModel=" + Build.MODEL + "|";
			ret = ret + "OSProduct=" + Build.PRODUCT + "|";
			ret = ret + "OSManufacturer=" + Build.MANUFACTURER + "|";

			ret = ret + "DisplayMetrics=" + mSingleton.getResources().getDisplayMetrics().density + "|";
			ret = ret + "AndroidVersion=" + Integer.toString(Build.VERSION.SDK_INT) + "|";
			ret = ret + "AndroidSDK=" + Build.VERSION.SDK_INT + "|";

			// "|"-separated key=value pairs, reduced to ASCII for the native side.
			return glb_UNICODECONVERT(ret);
		}

		if (splitted[0].equals("size")) {
			result = "-1";
			int size = -2;

			try {
				InputStream in = mSingleton.getAssets().open(splitted[1]);
				if (in != null) {
					// The asset's available() count is reported as its size; -1 when the asset
					// cannot be opened.
					size = in.available();
					in.close();
					result = Integer.toString(size);
				}
			} catch (Exception e) {
				size = -1;
			}
			result = Integer.toString(size);
			return result;
		}

		if (splitted[0].equals("joyname")) {
			result = LastJoyname;
			return result;
		}

		if (splitted[0].equals("addSound")) {
			return String.valueOf(androidAudio.addSound(Integer.parseInt(splitted[1]), splitted[2]));
		}

		if (splitted[0].equals("playSound")) {
			int playResult;
			// The fifth field "1" makes the sound loop; the message needs all five fields.
			if (null != splitted[4] && splitted[4].length() != 0 && splitted[4].equals("1")) {
				playResult = androidAudio.playSound(Integer.parseInt(splitted[1]), Integer.parseInt(splitted[2]), Float.parseFloat(splitted[3]), true);
			} else {
				playResult = androidAudio.playSound(Integer.parseInt(splitted[1]), Integer.parseInt(splitted[2]), Float.parseFloat(splitted[3]), false);
			}
			return String.valueOf(playResult);
		}

		if (splitted[0].equals("stopSound")) {
			androidAudio.stopSound(Integer.parseInt(splitted[1]), Integer.parseInt(splitted[2]));
			return result;
		}

		if (splitted[0].equals("pauseSound")) {
			androidAudio.pauseSound(Integer.parseInt(splitted[1]), Integer.parseInt(splitted[2]));
			return result;
		}

		if (splitted[0].equals("resumeSound")) {
			androidAudio.resumeSound(Integer.parseInt(splitted[1]), Integer.parseInt(splitted[2]));
			return result;
		}

		if (splitted[0].equals("setSoundVolume")) {
			androidAudio.setVolume(Integer.parseInt(splitted[1]), Integer.parseInt(splitted[2]), Float.parseFloat(splitted[3]));
			// Echoes the requested volume text back.
			return splitted[3];
		}

		if (splitted[0].equals("playMusic")) {
			Log.i ("glbasic", "playMusic()");
			// "playMusic:file:volume:loop", where a loop field of "1" repeats the track.
			if (null != splitted[3] && splitted[3].length() != 0 && splitted[3].equals("1")) {
				androidAudio.playMusic(splitted[1], Float.parseFloat(splitted[2]), true);
			} else {
				androidAudio.playMusic(splitted[1], Float.parseFloat(splitted[2]), false);
			}
			return result;
		}

		if (splitted[0].equals("stopMusic")) {
			androidAudio.stopMusic ();
			return result;
		}

		if (splitted[0].equals("pauseMusic")) {
			androidAudio.pauseMusic ();
			return result;
		}

		if (splitted[0].equals("resumeMusic")) {
			androidAudio.resumeMusic ();
			return result;
		}

		if (splitted[0].equals("setMusicVolume")) {
			if (splitted[1]!=null && splitted[1].length()>0){
				androidAudio.setMusicVolume (Float.parseFloat(splitted[1]));
			}
			return result;
		}

		if (splitted[0].equals("isMusicPlaying")) {
			boolean isPlay = androidAudio.isMusicPlaying();
			if (isPlay) return ("true");
			else return ("false");
		}

		if (splitted[0].equals("musicSeekTo")) {
			if (splitted[1]!=null && splitted[1].length() > 0){
				androidAudio.musicSeekTo(Integer.parseInt(splitted[1]));
			}
			return result;
		}

		if (splitted[0].equals("musicGetDuration")) {
			return String.valueOf(androidAudio.getDuration());
		}

		if (splitted[0].equals("musicGetCurrentPosition")) {
			return String.valueOf(androidAudio.getCurrentPosition());
		}

		if (splitted[0].equals("sampleCount")) {
			return String.valueOf(androidAudio.getSampleCount());
		}

		if (splitted[0].equals("PauseState")) {
			if (mIsPaused) return ("1");
			else return ("0");
		}

		if (splitted[0].equals("LockScreen")) {
			// "1" or "true" keeps the screen on; anything else clears that flag.
			if (splitted[1].equals("1")|| splitted[1].equals("true")) mSingleton.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else mSingleton.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			return result;
		}

		if (splitted[0].equals("setPath")) {
			// The first call fills setMainPath and leaves setPath empty; later calls strip it,
			// e.g. "setPath:/a" then "setPath:/a/b" give main "/a" and path "/b".
			setPath = splitted[1];
			if (setMainPath.equals("")) {
				setMainPath = setPath;
				Log.i("glbasic", "mainpath: " + setMainPath);
				setPath = "";
			}
			setPath = setPath.replace(setMainPath, "");
			Log.i("glbasic", "path: " + setPath);
			return result;
		}

		if (splitted[0].equals("CallUrl")) {

			callURL=1;
			return "1";
		}
		// Unknown commands return whatever result already holds.
		return result;
	}

	public static int GetJoyaxes() 
	{
		return joyaxes;
	}

	/**
	 * IDs above 5 only store the value and the negated ID. IDs 0 to 5 may be remapped per pad, are
	 * rescaled when they are triggers, and are then reported as a key pair. The method returns the
	 * negated final axis.
	 */
	public static int RemapJoyAxes (int callID,float value,float rawvalue,MotionEvent event)
	{
		int jaxesback;
		int axis;
		int keycode;
		String joyname;
		String[] buttonmap;
		String keymap;
		if (callID>5) {
			joyvalue=value;
			jaxesback=-callID;
			joyaxes=jaxesback;
			return 0;
		}
		axis=callID;
		joyname = GetDeviceName (event);
		LastJoyname = joyname.toLowerCase();
		keymap = "";

		// A device name containing the listed substring, or a profile field containing either
		// listed substring, selects the remap table, which sends axis 2 to 4, 3 to 2 and 4 to 3.
		if (LastJoyname.contains("ouya")) {
			keymap = "0:1:4:2:3:5:9:9:9:9:";
		}

		if (JoyMicrosoftProfile.contains("xbox")) { //PC Gamepad check
			keymap = "0:1:4:2:3:5:9:9:9:9:";
		}

		if (JoyMicrosoftProfile.contains("x-box")) { //PC Gamepad check
			keymap = "0:1:4:2:3:5:9:9:9:9:";
		}

		if (callID> -1 && callID<6) {
			if (!(keymap.equals(""))) {  //Remap
				buttonmap = keymap.split(":");

				jaxesback = Integer.parseInt(buttonmap[axis]);
				axis = jaxesback;
			}
		}


		// trigger axes: pads once seen reporting negative values are remembered and rescaled to 0..1
		if (axis>3) {
			// A negative raw value maps -1..1 onto 0..1, e.g. -0.5 becomes 0.25. A new pad's first
			// negative value records its name and reports 0; later values from recorded pads are
			// rescaled.
			if (rawvalue<0.0) {
				value=(value+1.0f)/2;
			} else if (value<0.0f && !wrongtriggerrange.contains(LastJoyname)) {
				wrongtriggerrange = wrongtriggerrange + "|" + LastJoyname;
				value = 0.0f;
			} else if (wrongtriggerrange.contains(LastJoyname)) {
				value=(value+1.0f)/2;
			}
		}
		joyvalue = value;
		jaxesback = -axis;
		joyaxes = jaxesback;
		// Axis 0 uses codes 244/245, axis 1 246/247, and so on up to axis 5 at 254/255.
		keycode=axis*2+244;
		reportkeycode(keycode,value);
		return jaxesback;
	}


	/**
	 * Each axis uses a pair of codes: keycode for the positive direction and keycode+1 for the
	 * negative one. Values within ±0.001 release both.
	 */
	public static void reportkeycode(int keycode,float value) 
	{
		if (value > 0.001) { //key a down
			onGlbasicKeyDown (keycode,value);
			keycode=keycode+1;
			// The opposite direction is released so that switching sides never leaves both codes
			// pressed.
			onGlbasicKeyUp (keycode);
			return;
		}
		if (value < -0.001) { //key b down
			// The negative direction is sent with its magnitude, so -0.7 presses keycode+1 with 0.7.
			onGlbasicKeyDown (keycode+1,-value);
			onGlbasicKeyUp (keycode);
			return;
		}
		// Values near zero release both directions.
		onGlbasicKeyUp(keycode);
		keycode=keycode+1;
		onGlbasicKeyUp(keycode);
	}


	/**
	 * Hat positions become DPAD codes sent as key-down with 1.0 or 0.0, so releases also go
	 * through onGlbasicKeyDown. -1 means left or up, 0 centred, and any other value right or down.
	 */
	public static void JoyHat (int xHat,int yHat) 
	{
		if (xHat==-1) {
			onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_LEFT,1.0f);
			onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_RIGHT,0.0f);
		} else
		{
			if (xHat==0) {
				onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_LEFT,0.0f);
				onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_RIGHT,0.0f);
			} else {
				onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_LEFT,0.0f);
				onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_RIGHT,1.0f);
			}
		}

		if (yHat==-1) {
			onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_UP,1.0f);
			onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_DOWN,0.0f);
		}	else {
			if (yHat==0) {
				onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_UP,0.0f);
				onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_DOWN,0.0f);
			} else {
				onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_UP,0.0f);
				onGlbasicKeyDown (KeyEvent.KEYCODE_DPAD_DOWN,1.0f);
			}
		}
	}

	public static void TiltSensor (float x,float y,float z)
	{
		float X =0.0f;
		float Y =0.0f;

		// Pending ads are shown here, even when tilt is disabled, because this runs on each sensor
		// update.
		if (AdsShown > 0) {
			InterstitialAds.show(AdsShown);
			AdsShown = 0;
		}

		if (!UseTilt) return;

		if (KEYWAIT) {
			for (int i = 240; i < 255; i++) {
				onGlbasicKeyUp(i);
			}
		} else {
			if (Analog_Keys==0) {
				// Digital mode compares against a third of the dead zone, e.g. 0.5 gives a 0.1667
				// threshold, so x of 0.2 becomes 1.
				if (x>JoyDeadZone/3) X=1.0f;
				if (x<-JoyDeadZone/3) X=-1.0f;
				if (y>JoyDeadZone/3) Y=1.0f;
				if (y<-JoyDeadZone/3) Y=-1.0f;

			} else {
				X = x;
				Y = y;
			}
			// Tilt x drives codes 240/241 and y drives 242/243.
			reportkeycode(240,X);
			reportkeycode(242,Y);
		}
	}

	/**
	 * Map fields are a name, a hide flag and, from field 2 on, source keycodes whose position
	 * picks the target button. Maps need more than 8 fields, and the last field is never matched.
	 * In the KeyDown map, keycode 99 sits at field 3 and becomes 97.
	 */
	private static int KeyRemap(int keycode,String keymap)
	{
		String[] buttonmap;
		int buttons;
		String hideFlag;

		buttonmap = keymap.split(":");
		buttons = buttonmap.length;
		if (buttons > 8) {
			for (int lv_Button = 2; lv_Button < buttons - 1; lv_Button++) {
				if (keycode == Integer.parseInt(buttonmap[lv_Button])) {

					if (lv_Button == 2) return 96; 	//Button_A
					if (lv_Button == 3) return 97; 	//Button_B
					if (lv_Button == 4) return 99; 	//Button_X
					if (lv_Button == 5) return 100; //Button_Y
					if (lv_Button == 6) return 102; //Button_L1
					if (lv_Button == 7) return 103; //Button_R1

					if (lv_Button == 8) return 21; //Button_Left
					if (lv_Button == 9) return 19; //Button_Up
					if (lv_Button == 10) return 22; //Button_Right
					if (lv_Button == 11) return 20; //Button_Down

					if (lv_Button == 12) return 106; //ThumbLeft
					if (lv_Button == 13) return 107; //ThumbRight

					// Position 14 yields 1, which KeyDown sends as the menu code.
					if (lv_Button == 14) return 1; //Button MENU from Game
				}
			}
		}

		hideFlag = buttonmap[1];
		// With hide flag "1", unmatched keys return -1 so that KeyDown drops them.
		if (hideFlag.equals("1")) {
			keycode = -1; //hide undefined keys
		}
		return keycode;
	}


	public static void MouseEvent(int finger, int action, float fX, float fY) 
	{
		int mouseAction;
		mouseAction = -1;

		// Move, outside and hover-enter report 1; every other action reports -1.
		switch (action) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_HOVER_ENTER:mouseAction = 1;break;
		}



		// A new highest finger raises the count, e.g. finger 2 first seen sets MaxTouches to 3.
		if (MaxTouches-1 < finger) {
			MaxTouches = finger + 1;
			setNumberMouse(MaxTouches);
		}

		// Coordinates are truncated to whole pixels.
		glbmultimouseevent(finger,mouseAction,(int) (fX),(int) (fY));

	}


	public static int KeyDown(int keycode, KeyEvent event) 
	{
		String joyname;

		// Returns the keycode for search and home, and -1 for keys consumed here, including hidden
		// keys and menu code 1.
		if ((keycode == KeyEvent.KEYCODE_SEARCH) || (keycode == KeyEvent.KEYCODE_HOME)) return (keycode);

		if (keycode == KeyEvent.KEYCODE_BACK && event.isAltPressed()) keycode=KeyEvent.KEYCODE_BUTTON_B;
		// A BACK release while B is not held is sent as native code 1.
		if (keycode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !secondbutton) {
			onGlbasicKeyDown (1,1.0f);
			return -1;
		}


		joyname = GetDeviceName(event);
		LastJoyname = joyname.toLowerCase();
		// Keys from devices whose lowercased name contains the listed substring are remapped
		// through KeyRemap.
		if (LastJoyname.contains("ouya")) {
			keycode = KeyRemap(keycode,"ouya:1:96:99:97:98:100:101:109:104:108:105:102:103:107:0:"); //"JoyKeys:FireForce" 1=disable undef keys,0=enable undef keys
		}
		if (keycode == -1) return -1; //its our MAP

		if (keycode == 1) {
			onGlbasicKeyDown(1, 1.0f);
			return -1;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Tracks B so that a BACK release during a B press is not also sent as code 1.
			if (KeyEvent.KEYCODE_BUTTON_B == keycode) {secondbutton = true;}
			onGlbasicKeyDown(keycode, 1.0f);
		}

		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (KeyEvent.KEYCODE_BUTTON_B == keycode) {secondbutton = false;}

			onGlbasicKeyUp(keycode);// send the important ACTION_UP events

		}

		return keycode;
	}


	public static String GetDeviceName (InputEvent joy)
	{
		// Events without a device, or devices without a name, report "unknown", so callers can
		// always lowercase the result.
		InputDevice inpDev = joy.getDevice();
		if (inpDev == null) {
			return "unknown";
		}
		String name = inpDev.getName();
		if (name == null) {
			return "unknown";
		}
		return name;
	}


}
