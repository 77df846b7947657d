/*
 * Turns ad events into numeric codes in the static state field, shared by every instance: 1
 * loaded, 2 opened, 3 closed, 4 left application. Load failures give -1 to -4, and the error field
 * gets matching text.
 */
package org.libsdl.app;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class ToastAdListener extends AdListener {

  public static int state = 0;
  public static String error;
  public Context mContext;

  public ToastAdListener(Context context) {
    mContext = context;
  }

  @Override
  public void onAdLoaded() {
    state = 1;
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    // An unrecognised error code keeps -1 and leaves error at its previous text.
    state = -1;//Internal Error
    switch(errorCode){
      case AdRequest.ERROR_CODE_INTERNAL_ERROR: error ="Internal error";state = -1;break;
      case AdRequest.ERROR_CODE_INVALID_REQUEST: error ="Invalid request";state = -2;break;
      case AdRequest.ERROR_CODE_NETWORK_ERROR:  error ="Network Error";state = -3;break;
      case AdRequest.ERROR_CODE_NO_FILL:  error ="No fill";state = -4;break;
    }
  }

  @Override
  public void onAdOpened() {
    state = 2;
  }

  @Override
  public void onAdClosed() {
    // A close that follows leaving the application keeps state 4, so that event is not
    // overwritten.
    if(state != 4) state = 3;//onAdLeftApplication
  }

  @Override
  public void onAdLeftApplication() {
    state = 4;
  }
}
