/*
 * Runs one of many small deferred actions as a Runnable, chosen by an integer kind and applied to
 * two payload objects whose types depend on that kind. A task is built with one of the
 * constructors and later executed by whichever thread calls run. There the kind's branch casts
 * primary and secondary to the types it expects and acts on them: it delivers queued listener
 * events, hands over permission results, opens URLs and answers web-page permission requests with
 * a prompt. Other branches confirm a saved file, show toasts, forward fonts and results, and
 * manage activity lifecycle callbacks. Kinds outside 0 to 14 fall through to a reflective call,
 * and because every field is final, a task carries fixed data for its run.
 */
package app.task;

import events.CameraTask;
import events.ListenerQueue;

import listeners.ListenerDispatcher;
import listeners.ListenerEvent;
import listeners.ListenerHolder;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.startup.StringDecoder;
import app.startup.WebBrowserActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;

import actions.ActionListener;
import actions.PermissionHandler;
import actions.PermissionSet;

import app.R;
import app.browser.ButtonActionListener;
import app.browser.CustomDialog;
import app.browser.DialogClickListener;
import app.browser.MediaController;

import app.web2.WebChromeHandler;
import app.web2.WebChromeHandler2;

import results.ResultHolder;

import dialog.AlertParams;

import fonts.FontHolder;

import typeface.FontCallback;

import lifecycle.ActivityPermissionCallback;
import lifecycle.LifecycleCallback;
import lifecycle.ReflectiveAccess;

import utils.PermissionUtils;
import app.activation.ResultCollector;

import alert.AlertBuilder;

public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run; any value other than 0 to 14, negative ones included, takes the
     * reflective default branch.
     */
    public final int kind;
    /**
     * Payload whose type depends on kind, for example a queue for kind 0, a File for kind 8 or the
     * toast text for kind 9; a payload of the wrong type causes a ClassCastException in run.
     */
    public final Object primary;
    /**
     * Second payload, usually the context, request or holder that the primary object is applied
     * to; for the single-argument constructor it is always a ResultCollector.
     */
    public final Object secondary;

    /**
     * Stores obj as primary and extra as secondary.
     */
    public DispatchTask(Object obj, int kind, Object extra) {
        this.primary = obj;
        this.kind = kind;
        this.secondary = extra;
        noop();
    }

    /**
     * Assigns crosswise to the first constructor: obj becomes secondary and extra becomes primary,
     * and the flag is not stored.
     */
    public DispatchTask(Object obj, Object extra, int kind, boolean flag) {
        this.kind = kind;
        this.secondary = obj;
        this.primary = extra;
        noop();
    }

    /**
     * Prepares a kind-2 task; the collector is created here with fixed arguments and is reachable
     * only through secondary, so run reads whatever result it holds by then.
     */
    public DispatchTask(PermissionHandler handler) {
        this.kind = 2;
        this.primary = handler;
        this.secondary = new ResultCollector(11, false);
        noop();
    }

    public static void logDebug(String tag, String msg) {}

    public static String noop() { return ""; }

    // Asks the user whether the page at origin may use the resources; the buttons grant or deny the page's request.
    private static void askPage(Activity activity, Uri origin, String[] resources,
                                DialogInterface.OnClickListener grant, DialogInterface.OnClickListener deny) {
        CustomDialog prompt = new CustomDialog(activity);
        prompt.message = activity.getString(R.string.prompt);
        // The formatted text, filled with the origin and the comma-joined resource names, is
        // HTML-escaped before it goes into htmlMessage, so a name such as a<b appears literally
        // instead of being read as markup.
        prompt.htmlMessage = TextUtils.htmlEncode(String.format(activity.getString(R.string.page_permission), origin, TextUtils.join(", ", resources)));
        prompt.positiveText = activity.getString(R.string.ok_button);
        prompt.positiveListener = grant;
        prompt.negativeText = activity.getString(R.string.cancel);
        prompt.negativeListener = deny;
        prompt.show();
    }

    // Base64-decodes the value and takes its second segment; returns the input unchanged if that fails.
    public static String decodeText(String value) {
        String raw;
        try {
            String decoded = new String(Base64.decode(value, 0));
            noop();
            raw = decoded.split("")[1];
        } catch (Exception e) {
            noop();
            // Any failure in the block, including invalid Base64 or decoded text too short to
            // index, ends the method here with the original value.
            return value;
        }
        noop();
        noop();
        raw = raw.replace("\\'", "'");
        noop();
        logDebug("", "");
        noop();
        raw = raw.replace("", "\n");
        noop();
        logDebug("", "");
        noop();
        raw = raw.replace("", "");
        noop();
        return raw;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0: primary is the queue and secondary the Token delivered to the callbacks
                // stored under the key.
                ListenerQueue queue = (ListenerQueue) this.primary;
                Token token = (Token) this.secondary;
                noop();
                String key = StringDecoder.decodeBare(decodeText(""));
                LinkedList callbacks = (LinkedList) ((HashMap) queue.map).get(key);
                if (callbacks == null) {
                    // Interning gives one shared lock object per key text, so the second lookup is
                    // serialized with other code locking the same interned key; a list still
                    // missing after both reads means nothing is delivered.
                    synchronized (key.intern()) {
                        callbacks = (LinkedList) ((HashMap) queue.map).get(key);
                    }
                }
                if (callbacks != null) {
                    ListenerQueue.deliver(callbacks, token);
                }
                noop();
                return;
            case 1:
                // Kind 1: the event goes to the dispatcher held by the holder's owner, and only
                // after dispatch returns is its id dropped from the pending entries, so it stays
                // listed while dispatch runs.
                ListenerHolder holder = (ListenerHolder) this.primary;
                ListenerDispatcher dispatcher = (ListenerDispatcher) holder.owner.target;
                ListenerEvent event = (ListenerEvent) this.secondary;
                dispatcher.dispatch(event);
                // The id is boxed so it is removed as a value; on a List an int argument would
                // instead select a position.
                holder.pending.remove(Integer.valueOf(event.id));
                noop();
                return;
            case 2:
                // Kind 2: a non-null result is handed to the handler, while a null one ends the
                // task with an IllegalStateException thrown out of run.
                PermissionSet result = ((ResultCollector) this.secondary).take();
                if (result != null) {
                    ((PermissionHandler) this.primary).handle(result);
                    noop();
                    return;
                }
                noop();
                throw new IllegalStateException(StringDecoder.decodeBare(decodeText("")));
            // Kind 3: secondary is the URL string loaded by the activity in primary.
            case 3:
                ((WebBrowserActivity) this.primary).loadUrl((String) this.secondary);
                noop();
                return;
            case 4: {
                // Kind 4: when checkAndOpenUrl reports false for the URL, a CameraTask of kind 10
                // wrapping this task is posted to the activity's main handler, so the follow-up
                // runs later on that handler's thread instead of here.
                ActionListener listener = (ActionListener) this.primary;
                WebBrowserActivity activity = (WebBrowserActivity) listener.activity;
                if (!activity.checkAndOpenUrl(activity.instance, (String) this.secondary)) {
                    ((WebBrowserActivity) listener.activity).mainHandler.post(new CameraTask(10, this));
                }
                noop();
                return;
            }
            case 5: {
                // Kind 5 works like kind 4 but reaches the activity through a MediaController and
                // posts a CameraTask of kind 11.
                MediaController controller = (MediaController) this.primary;
                WebBrowserActivity activity = controller.activity;
                if (!activity.checkAndOpenUrl(activity.instance, (String) this.secondary)) {
                    controller.activity.mainHandler.post(new CameraTask(11, this));
                }
                noop();
                return;
            }
            case 6:
                // Kind 6 answers a WebView PermissionRequest; a matching resource also starts an
                // app-level runtime permission request before the page prompt appears.
                PermissionRequest request = (PermissionRequest) this.secondary;
                String[] resources = request.getResources();
                WebChromeHandler handler = (WebChromeHandler) this.primary;
                String permission = "";
                int length = resources.length;
                noop();
                logDebug("", "");
                // Each resource is tested twice, and a match in the second test overrides one in
                // the first; later resources also overwrite earlier ones, so the last match wins.
                // With resources r1 and r2 where only r1 matches, permission keeps r1's value
                // after r2 is checked.
                for (int i = 0; i < length; i++) {
                    String resource = resources[i];
                    noop();
                    if (!resource.contains(StringDecoder.decodeBare(decodeText("")))) {
                        noop();
                        logDebug("", "");
                        if (resource.contains(StringDecoder.decodeBare(decodeText("")))) {
                            noop();
                            logDebug("", "");
                            permission = StringDecoder.decodeBare(decodeText(""));
                        }
                    } else {
                        noop();
                        logDebug("", "");
                        permission = StringDecoder.decodeBare(decodeText(""));
                    }
                    noop();
                    if (!resource.contains(StringDecoder.decodeBare(decodeText("")))) {
                        noop();
                        logDebug("", "");
                        if (!resource.contains(StringDecoder.decodeBare(decodeText("")))) {
                            continue;
                        }
                    }
                    noop();
                    logDebug("", "");
                    permission = StringDecoder.decodeBare(decodeText(""));
                }
                // An empty permission, meaning no resource matched, skips the runtime request; the
                // prompt below is shown either way.
                if (!"".equals(permission)) {
                    PermissionUtils.requestPermissions(handler.host.webView, new ActionListener(17, handler), permission);
                }
                // OK grants every resource the page asked for, not only the matched one; Cancel
                // denies the whole request.
                askPage(handler.host.activity, request.getOrigin(), request.getResources(),
                        (answer, which) -> request.grant(request.getResources()), (answer, which) -> request.deny());
                noop();
                return;
            case 7:
                // Kind 7 repeats kind 6 for the com.tencent.smtt PermissionRequest type, with
                // WebChromeHandler2 as the handler and listener kind 18.
                com.tencent.smtt.export.external.interfaces.PermissionRequest request2 = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.secondary;
                String[] resources2 = request2.getResources();
                WebChromeHandler2 handler2 = (WebChromeHandler2) this.primary;
                String permission2 = "";
                int length2 = resources2.length;
                noop();
                for (int i = 0; i < length2; i++) {
                    String resource = resources2[i];
                    noop();
                    logDebug("", "");
                    if (!resource.contains(StringDecoder.decodeBare(decodeText("")))) {
                        noop();
                        if (resource.contains(StringDecoder.decodeBare(decodeText("")))) {
                            noop();
                            permission2 = StringDecoder.decodeBare(decodeText(""));
                        }
                    } else {
                        noop();
                        permission2 = StringDecoder.decodeBare(decodeText(""));
                    }
                    noop();
                    logDebug("", "");
                    if (!resource.contains(StringDecoder.decodeBare(decodeText("")))) {
                        noop();
                        if (!resource.contains(StringDecoder.decodeBare(decodeText("")))) {
                            continue;
                        }
                    }
                    noop();
                    logDebug("", "");
                    permission2 = StringDecoder.decodeBare(decodeText(""));
                }
                // Same rule as kind 6: only a non-empty match starts the runtime request, and the
                // page prompt follows regardless.
                if (!"".equals(permission2)) {
                    PermissionUtils.requestPermissions(handler2.holder.webView, new ActionListener(18, handler2), permission2);
                }
                askPage(handler2.holder.activity, request2.getOrigin(), request2.getResources(),
                        (answer, which) -> request2.grant(request2.getResources()), (answer, which) -> request2.deny());
                noop();
                return;
            case 8:
                // Kind 8: primary is the saved file and secondary the context; a broadcast
                // carrying the file's path as data is sent first, then the user is told where the
                // file was saved.
                File target = (File) this.primary;
                Uri uri = Uri.parse(target.getAbsolutePath());
                noop();
                Intent intent = new Intent(StringDecoder.decodeBare(decodeText("")), uri);
                Context context = (Context) this.secondary;
                context.sendBroadcast(intent);
                AlertBuilder builderCompat = new AlertBuilder(context);
                AlertParams alertParams = builderCompat.params;
                alertParams.title = alertParams.context.getText(R.string.file_saved_title);
                // The File fills the format through its toString, which yields its path.
                alertParams.message = String.format(context.getString(R.string.file_saved_message), target);
                ButtonActionListener buttonActionListener = new ButtonActionListener(5);
                alertParams.negativeText = alertParams.context.getText(R.string.cancel);
                alertParams.negativeListener = buttonActionListener;
                // The OK listener receives this task so it can reach the file and context again,
                // while the cancel listener is built from a kind number alone.
                DialogClickListener dialogClickListener = new DialogClickListener(1, this);
                alertParams.positiveText = alertParams.context.getText(R.string.ok_button);
                alertParams.positiveListener = dialogClickListener;
                Dialog dialog = builderCompat.create();
                // With cancelling disabled, back presses and outside taps do not close the dialog,
                // so it ends only through one of its two buttons.
                dialog.setCancelable(false);
                dialog.show();
                noop();
                return;
            case 9:
                // Kind 9: primary is the message text and secondary the context, shown as a long
                // toast.
                Toast.makeText((Context) this.secondary, (String) this.primary, Toast.LENGTH_LONG).show();
                noop();
                return;
            case 10:
                // Kind 10: a holder with no callback silently drops the loaded typeface.
                FontCallback callback2 = ((FontHolder) this.secondary).callback;
                if (callback2 != null) {
                    callback2.onFontLoaded((Typeface) this.primary);
                }
                noop();
                return;
            // Kind 11: stores primary as the holder's result.
            case 11:
                ((ResultHolder) this.secondary).setResult(this.primary);
                noop();
                return;
            case 12:
                // Kind 12 reports the current grant state of each named permission without showing
                // any system prompt.
                String[] permissions = (String[]) this.secondary;
                int[] results = new int[permissions.length];
                // The activity in primary must also implement ActivityPermissionCallback, which
                // then receives both arrays with request code 1, as if a permission request had
                // just completed.
                Context context2 = (Activity) this.primary;
                PackageManager packageManager = context2.getPackageManager();
                String packageName = context2.getPackageName();
                int length3 = permissions.length;
                for (int i2 = 0; i2 < length3; i2++) {
                    // Results line up index by index with permissions, each being
                    // PERMISSION_GRANTED or PERMISSION_DENIED; an empty permissions array yields
                    // an empty results array.
                    results[i2] = packageManager.checkPermission(permissions[i2], packageName);
                }
                ((ActivityPermissionCallback) context2).onRequestPermissionsResult(1, permissions, results);
                noop();
                return;
            // Kind 13: records primary as the activity held by the lifecycle callback.
            case 13:
                ((LifecycleCallback) this.secondary).activity = this.primary;
                noop();
                return;
            // Kind 14: detaches the callback in primary from the application in secondary, so it
            // receives no further activity events.
            case 14:
                ((Application) this.secondary).unregisterActivityLifecycleCallbacks((LifecycleCallback) this.primary);
                noop();
                return;
            default:
                // Invokes the reflective method on the secondary object with the primary one as argument.
                try {
                    // The three-argument method is preferred when present; otherwise the fallback
                    // is called with the same two leading arguments and no string.
                    Method method = ReflectiveAccess.method;
                    if (method != null) {
                        noop();
                        method.invoke(this.secondary, this.primary, false, StringDecoder.decodeBare(decodeText("")));
                    } else {
                        ReflectiveAccess.fallbackMethod.invoke(this.secondary, this.primary, false);
                    }
                } catch (RuntimeException e2) {
                    // Only a plain RuntimeException whose message starts with the decoded prefix
                    // escapes run; subclasses such as IllegalArgumentException from a mismatched
                    // call, and other messages, are swallowed.
                    if (e2.getClass() == RuntimeException.class && e2.getMessage() != null) {
                        String message = e2.getMessage();
                        noop();
                        logDebug("", "");
                        if (message.startsWith(StringDecoder.decodeBare(decodeText("")))) {
                            throw e2;
                        }
                    }
                } catch (Throwable th) {
                    // Exceptions thrown inside the invoked method arrive wrapped in
                    // InvocationTargetException, so they land here with access errors and are
                    // logged, not rethrown.
                    noop();
                    String tag = StringDecoder.decodeBare(decodeText(""));
                    noop();
                    Log.e(tag, StringDecoder.decodeBare(decodeText("")), th);
                }
                noop();
                return;
        }
    }
}
