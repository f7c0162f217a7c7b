/**
 * Stand-in for the ZXing library's QR scanner activity so the project runs on a host: a camera
 * cannot run here, so it is a plain Activity with nothing in it. A run or test delivers the scanned
 * text as the camera would: result code -951085792 with the extra "codedContent".
 */
package com.zxing.zxinglibrary.android;

import android.app.Activity;

/**
 * Exists only so it can be started by class.
 */
public class CaptureActivity extends Activity {
}
