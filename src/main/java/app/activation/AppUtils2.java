/*
 * Static helpers shared by the browser screens: byte-count formatting, a lazily built shared
 * ActionListener, a short device hash shown in the activation dialog, runtime-permission checks
 * and requests, status-bar colouring with icon contrast chosen from luminance, and toast display.
 * Most labels, patterns and permission names are produced at call time by passing decodeString
 * output through StringDecoder.decode. showEditDialog builds on getDeviceHash, and showToast
 * reuses the single static toast across calls. The static fields such as textZoom and prefs hold
 * process-wide state rather than per-activity state.
 */
package app.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ActionListener;
import app.compat.PermissionRequester;
import app.content.PermissionHelper;
import app.graphics.ColorHelper;
import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class AppUtils2 {

    public static String emptyKey() {
        return "";
    }

    public static void logNoop(String param1, String param2) {
    }

    /**
     * Scales the size by powers of 1024 and formats the quotient with the decoded DecimalFormat
     * pattern. Example: 1536 is below 1048576, so it becomes 1536 / 1024.0 = 1.5 before
     * formatting. Negative sizes fall into the first branch and are formatted without scaling.
     */
    public static String formatFileSize(long size) {
        NumberFormat f = new DecimalFormat(StringDecoder.decode(decodeString("")));
        String hrSize 		= "";

        // Zero returns straight away, before any formatting.
        if(size == 0) return "";
        if (size < 1024) 				hrSize = f.format((double) size) + "";
        else if (size < 1048576) 		hrSize = f.format(size / 1024.0) + "";
        else if (size < 1073741824) 	hrSize = f.format(size / 1048576.0) + "";
        else 							hrSize = f.format(size / 1073741824.0) + "";
        return hrSize;
    }

    /**
     * Created on first use by getSharedLruCache, so reading the field directly can still see null
     * before that.
     */
    public static ActionListener sharedLruCache;
    /**
     * Guards the lazy creation so that concurrent first calls build only one instance.
     */
    public static final Object lock = new Object();

    public static ActionListener getSharedLruCache() {
        synchronized (lock) {
            if (sharedLruCache == null) {
                sharedLruCache = new ActionListener(20, false);
            }
            return sharedLruCache;
        }
    }

    /**
     * Joins a secure setting with Build.SERIAL, digests the bytes, hex-encodes each byte with zero
     * padding and keeps the first six hex characters, which are the first three digest bytes. The
     * same inputs therefore always give the same short id in the activation dialog.
     */
    public static String getDeviceHash(Activity c) {
        String myAndroidDeviceId = "";
        String hash = Settings.Secure.getString(c.getContentResolver(), StringDecoder.decode(decodeString(""))) + Build.SERIAL;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] id = digest.digest(hash.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < id.length; i++) {
                // Masking with 0xff turns negative bytes into 0..255, so -1 gives "ff" rather than
                // "ffffffff"; a byte of 0x0A gives "a", which the next line pads to "0a".
                String hex = Integer.toHexString(id[i] & 0xff);
                if (hex.length() < 2) sb.append(0);
                sb.append(hex);
            }
            myAndroidDeviceId = sb.toString().substring(0, 6);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without the digest the raw id is handed back
            return hash;
        }
        return myAndroidDeviceId;
    }

    /**
     * Base64-decodes the input with the platform default charset, keeps the second piece of the
     * split and unescapes it. Any failure, such as invalid Base64 or a split yielding fewer than
     * two pieces, hands back the input unchanged.
     */
    public static String decodeString(String encodedString){
        try {
            byte[] valueDecoded = Base64.decode(encodedString, Base64.DEFAULT);
            String base64Str = new String(valueDecoded);

            String str = base64Str.split("")[1];
            return str.replace("\\'", "'")
                    .replace("","\n")
                    .replace("","");
        }catch (Exception e){
            return encodedString;
        }
    }

    /**
     * Only on API levels above 21, checks four decoded permissions and, if any one is missing,
     * asks for all four in a single request; on older levels it does nothing.
     */
    public static void requestStoragePermissions(Activity activityCompat){
        if (Build.VERSION.SDK_INT > 21) {
            String first = StringDecoder.decode(decodeString(""));
            int result = PermissionHelper.checkSelfPermission(activityCompat, first);
            String second = StringDecoder.decode(decodeString(""));
            String third = StringDecoder.decode(decodeString(""));
            String fourth = StringDecoder.decode(decodeString(""));
            if (result != PackageManager.PERMISSION_GRANTED
                    || PermissionHelper.checkSelfPermission(activityCompat, fourth) != PackageManager.PERMISSION_GRANTED
                    || PermissionHelper.checkSelfPermission(activityCompat, third) != PackageManager.PERMISSION_GRANTED
                    || PermissionHelper.checkSelfPermission(activityCompat, second) != PackageManager.PERMISSION_GRANTED
            ){
                // All four are requested even when only one is missing, so a partial grant still
                // leads to a full request.
                PermissionRequester.requestPermissions(activityCompat,new String[]{
                        third,
                        second,
                        first,
                        fourth
                });
            }
        }
    }

    /**
     * Returns true only when at least one non-null, non-empty permission is checked and every
     * checked one is granted, since the loop stops at the first denial. A null context, an empty
     * array or an array holding only empty entries gives false. Example: {"", A} with A granted
     * returns true.
     */
    public static boolean checkPermissions(Context context, String[] permissions){
        boolean granted = false;
        if(context != null) {
            for (String permission : permissions) {
                if (permission != null && !permission.equals("")) {
                    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
                        granted = true;
                    else
                        granted = false;
                    // Each checked permission and its result are logged, up to and including the
                    // first denial.
                    Log.i(StringDecoder.decode(decodeString("")),permission + ":"+ granted);
                    if (!granted) break;
                }
            }
        }
        return granted;
    }

    /**
     * Reports to the listener at most once: false right after requesting the whole array at the
     * first missing permission, otherwise true. Below API 23 the listener gets true without any
     * check, and a null activity returns without calling the listener at all.
     */
    public static void requestPermissions(Activity activity, ActionListener listener, String... permissions){
        if(activity == null){
            return;
        }
        boolean granted = true;
        if(Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                int result;
                result = PermissionHelper.checkSelfPermission(activity, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // The whole array is requested, not just the missing entry, and the break
                    // keeps the request to a single call.
                    PermissionRequester.requestPermissions(activity,permissions);
                    listener.setValue(false);
                    break;
                }
            }
        }
        if(granted){
            listener.setValue(true);
        }
    }

    /**
     * Sets the status bar to the given colour, then picks dark or light icons from the colour's
     * CIE Y value so they stay readable. Example: white gives r = g = b = 1 and Y = (0.0722 +
     * 0.7152 + 0.2126) * 100 = 100, so the light-status-bar flag is set; pure blue gives Y = 7.22
     * and the flags are cleared for white icons.
     */
    public static void applyStatusBarColor(Activity activity, int color){
        //status bar color
        Window window = activity.getWindow();
        //clear FLAG_TRANSLUCENT_STATUS
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        // Convert the color to CIE XYZ in a per-thread scratch array
        ThreadLocal<double[]> local = ColorHelper.tempArray;
        double[] doubles = local.get();
        if (doubles == null) {
            doubles = new double[3];
            local.set(doubles);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The thread-local array comes from ColorHelper, so a slot holding an array of another
        // length is rejected rather than overwritten.
        if (doubles.length != 3) {
            throw new IllegalArgumentException(StringDecoder.decode(decodeString("")));
        }
        double r = red / 255.0;
        // Undoes the sRGB gamma: values below 0.04045 are linear, the rest follow the 2.4 power
        // curve.
        r = r < 0.04045 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);
        double g = green / 255.0;
        g = g < 0.04045 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);
        double b = blue / 255.0;
        b = b < 0.04045 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);
        doubles[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0;
        doubles[1] = (0.0722 * b + (0.7152 * g + 0.2126 * r)) * 100.0;
        doubles[2] = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0;

        // When the Y value is greater than or equal to 50,
        // set the icon color to black, otherwise set it to white.
        if (doubles[1] / 100 >= 0.5) {
            // setSystemUiVisibility replaces every visibility flag, so any other flags on the
            // decor view are cleared in both branches.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(0);
        }
    }
    /**
     * One toast shared by showToast, so a new message replaces the shown one instead of queueing
     * behind it.
     */
    public static Toast toast;


    /**
     * Builds a non-cancelable activation dialog with a message, a read-only selectable field
     * holding getDeviceHash and an input field. The positive button hands both fields and the key
     * to ActivationDialogHandler, the negative button goes to MediaPickerListener, and key events
     * go to SearchKeyBlocker. It creates and shows views, so it must run on the UI thread.
     */
    public static void showEditDialog(WebBrowserActivity activity, String msg, String key){
        LinearLayout dialog_layout = new LinearLayout(activity);
        TextView t = new TextView(activity);
        t.setText(msg.concat(StringDecoder.decode(decodeString(""))));
        dialog_layout.addView(t);

        TextView deviceHashkey = new TextView(activity);
        deviceHashkey.setText(StringDecoder.decode(decodeString("")));
        dialog_layout.addView(deviceHashkey);

        EditText textEdit = new EditText(activity);
        textEdit.setText(getDeviceHash(activity));
        // -1 is MATCH_PARENT for both width and height.
        textEdit.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // TYPE_NULL and a null key listener keep the hash from being edited, while
        // setTextIsSelectable still lets it be copied.
        textEdit.setInputType(InputType.TYPE_NULL);
        textEdit.setKeyListener(null);
        textEdit.setTextIsSelectable(true);
        textEdit.setOnClickListener(new app.browser.ClickHandler(activity, textEdit, 1));

        dialog_layout.addView(textEdit);

        TextView t2 = new TextView(activity);
        t2.setText(StringDecoder.decode(decodeString("")));
        dialog_layout.addView(t2);

        EditText editText = new EditText(activity);
        editText.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        dialog_layout.addView(editText);

        dialog_layout.setOrientation(LinearLayout.VERTICAL);
        dialog_layout.setPadding(10, 10, 10, 10);
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = dlg.create();
        alertDialog.setTitle(StringDecoder.decode(decodeString("")));
        alertDialog.setView(dialog_layout);
        DialogInterface.OnClickListener alertListener = new ActivationDialogHandler(editText, activity, textEdit,key);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, StringDecoder.decode(decodeString("")), alertListener);
        DialogInterface.OnClickListener alertListenerNo = new app.browser.MediaPickerListener(activity,4);

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringDecoder.decode(decodeString("")), alertListenerNo);
        // Outside touches and the back key do not dismiss the dialog by default; the buttons close
        // it.
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new SearchKeyBlocker(1));
        alertDialog.show();
    }

    /**
     * Default text zoom as a percentage, where 100 means unscaled.
     */
    public static int textZoom = 100;
    public static final TrustAllX509Manager helperInstance = new TrustAllX509Manager();

    public static SharedPreferences prefs;

    /**
     * Posts the toast to the UI thread, so this can be called from a background thread.
     */
    public static void showToastOnUi(Activity activity,String msg){
        activity.runOnUiThread(new app.ui.ToastRunnable(activity, msg, 1));
    }

    /**
     * Reuses the shared toast so rapid calls update a single message, and the toast keeps the
     * context it was first created with. If anything throws, such as creating a toast on a thread
     * without a Looper, a fresh toast is posted to the main thread instead.
     */
    public static void showToast(Context context,String msg){
        try {
            if (toast != null) {
                toast.setText(msg);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
        }
        catch(Exception e){
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }

}
