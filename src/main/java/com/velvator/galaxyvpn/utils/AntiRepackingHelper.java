/*
 * Checks the app's own signing certificate against expected hex strings and closes the hosting
 * activity when none matches. verifyAppSignature runs isSignatureValid on a background thread,
 * which reaches the package manager, package info, signature and its bytes entirely through
 * reflection, with method and field names Base64-decoded from string constants. The bytes are
 * hashed by digest, rendered by toHexString and compared as text. The reflective helpers swallow
 * every exception and return null, so a failed step surfaces as a later exception caught in
 * isSignatureValid. showRepackDialog builds and shows a dialog the same reflective way and
 * finishes the activity when it is dismissed.
 */
package com.velvator.galaxyvpn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AntiRepackingHelper {
    public static final String TAG = "AntiRepackingHelper";
    private static final String ENCODED_DIALOG_BUILDER_CLASS = "";
    private static final String ENCODED_SET_TITLE = "";
    private static final String ENCODED_SET_MESSAGE = "";
    private static final String ENCODED_SET_POSITIVE_BUTTON = "";
    private static final String ENCODED_SET_ON_DISMISS_LISTENER = "";
    private static final String ENCODED_CREATE = "";
    private static final String ENCODED_GET_WINDOW = "";
    private static final String ENCODED_SET_BACKGROUND = "";
    private static final String ENCODED_SHOW = "";
    private static final String ENCODED_GET_PACKAGE_MANAGER = "";
    private static final String ENCODED_GET_PACKAGE_NAME = "";
    private static final String ENCODED_GET_PACKAGE_INFO = "";
    private static final String ENCODED_SIGNATURES = "";
    private static final String ENCODED_TO_BYTE_ARRAY = "";

    public static void verifyAppSignature(final Context context) {
        // The check runs in doInBackground and its result is applied in onPostExecute on the main
        // thread, where finishing an activity is allowed.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... rubbish) {
                Boolean isOk = isSignatureValid(context);
                return isOk;
            }

            @Override
            protected void onPostExecute(Boolean isOk) {
                // Only an Activity context can be finished; with any other Context a failed check
                // has no visible effect.
                if (!isOk && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        }.execute();
    }

    private static void showRepackDialog(final Context context) {
        // Each reflective call takes the previous result as its target, so every earlier step must
        // succeed for the dialog to appear.
        Object dialogBuilder = newInstanceByName(decodeBase64(ENCODED_DIALOG_BUILDER_CLASS), new Class<?>[]{}, new Object[]{});
        invokeOneArgMethod(dialogBuilder, decodeBase64(ENCODED_SET_TITLE), android.R.string.dialog_alert_title, int.class);
        invokeOneArgMethod(dialogBuilder, decodeBase64(ENCODED_SET_MESSAGE), getDialogMessage(context), CharSequence.class);
        // The positive button gets a null click listener; finishing the activity is left to the
        // dismiss listener set next.
        invokeTwoArgMethod(dialogBuilder, decodeBase64(ENCODED_SET_POSITIVE_BUTTON), android.R.string.ok, int.class, null, DialogInterface.OnClickListener.class);

        final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        };
        invokeOneArgMethod(dialogBuilder, decodeBase64(ENCODED_SET_ON_DISMISS_LISTENER), dismissListener, DialogInterface.OnDismissListener.class);
        Object dialog = invokeNoArgMethod(dialogBuilder, decodeBase64(ENCODED_CREATE));

        Object window = invokeNoArgMethod(dialog, decodeBase64(ENCODED_GET_WINDOW));
        // The window background is set from the platform transparent colour resource id.
        invokeOneArgMethod(window, decodeBase64(ENCODED_SET_BACKGROUND), android.R.color.transparent, int.class);

        invokeNoArgMethod(dialog, decodeBase64(ENCODED_SHOW));
    }

    private static boolean isSignatureValid(Context context) {
        try {
            // The helpers return null rather than throwing when a lookup fails.
            Object packageManager = invokeNoArgMethod(context, decodeBase64(ENCODED_GET_PACKAGE_MANAGER));
            String packageName = (String) invokeNoArgMethod(context, decodeBase64(ENCODED_GET_PACKAGE_NAME));
            // The second argument is typed as int.class so getMethod matches a primitive int
            // parameter rather than Integer.
            Object packageInfo = invokeTwoArgMethod(packageManager, decodeBase64(ENCODED_GET_PACKAGE_INFO), packageName, String.class, 64, int.class);
            Object signatures = getPublicField(packageInfo, decodeBase64(ENCODED_SIGNATURES));
            // Only the first entry is checked; an empty or null array throws and is caught below.
            Object signatureAt0 = ((Object[]) signatures)[0];
            byte[] signatureBytes = (byte[]) invokeNoArgMethod(signatureAt0, decodeBase64(ENCODED_TO_BYTE_ARRAY));
            String signatureMd5 = digestToHex(signatureBytes);

            // The hex text must equal one of four decoded strings exactly; the comparison is
            // case-sensitive and toHexString emits lowercase.
            return (signatureMd5.equals(decodeBase64("")) ||
                    signatureMd5.equals(decodeBase64("")) ||
                    signatureMd5.equals(decodeBase64("")) ||
                    signatureMd5.equals(decodeBase64("")));
        } catch (Exception e) {
        }
        // Any exception in the lookup, including one caused by a null from a helper, makes the
        // check report valid, so the activity stays open.
        return true;
    }

    private static final String decodeBase64(String base644) {
        // Decoded bytes become a String using the platform default charset.
        return new String(Base64.decode(base644, Base64.DEFAULT));
    }

    private static String getDialogMessage(Context context) {
        String language = Locale.getDefault().getLanguage();
        // Picks one of two decoded messages depending on the default locale's language code.
        if (language.equalsIgnoreCase("")) {
            return decodeBase64("");
        } else {
            return decodeBase64("");
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included; any lookup or invocation
     * failure returns null.
     */
    private static Object invokeNoArgMethod(Object instance, String methodName) {
        Class<? extends Object> objectClass = instance.getClass();
        try {
            Method method = objectClass.getMethod(methodName);
            return method.invoke(instance);
        } catch (Exception e) {
        }
        return null;
    }

    private static Object invokeOneArgMethod(Object instance, String methodName, Object parameter, @SuppressWarnings("rawtypes") Class<? extends Object> paramClass) {
        @SuppressWarnings("unchecked")
        Class<? extends Object> objectClass = instance.getClass();
        try {
            // getMethod matches parameter types exactly, so callers pass int.class for primitive
            // parameters instead of the boxed class.
            Method method = objectClass.getMethod(methodName, paramClass);
            return method.invoke(instance, parameter);
        } catch (Exception e) {
        }
        return null;
    }

    private static Object invokeTwoArgMethod(Object instance, String methodName, Object param1, @SuppressWarnings("rawtypes") Class<? extends Object> param1Class, Object param2, @SuppressWarnings("rawtypes") Class<? extends Object> param2Clazz) {
        @SuppressWarnings("unchecked")
        Class<? extends Object> objectClass = instance.getClass();
        try {
            Method method = objectClass.getMethod(methodName, param1Class, param2Clazz);
            return method.invoke(instance, param1, param2);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * getField finds public fields only; any lookup or access failure returns null, as in the
     * invoke helpers.
     */
    private static Object getPublicField(Object instance, String fieldName) {
        {
            @SuppressWarnings("unchecked")
            Class<? extends Object> objectClass = instance.getClass();
            try {
                Field field = objectClass.getField(fieldName);
                return field.get(instance);
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Requires a public constructor matching parameterTypes; returns null if loading the class,
     * finding the constructor or instantiating fails.
     */
    private static Object newInstanceByName(String className, Class<?>[] parameterTypes, Object[] parameters) {

        Object instance = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> cst = clazz.getConstructor(parameterTypes);
            instance = cst.newInstance(parameters);
        } catch (Exception e) {
        }
        return instance;

    }


    private static String digestToHex(byte[] data) {
        return toHexString(digest(data));
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first; a null input, such as a
     * failed digest, gives null.
     */
    private static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            byte[] source = bytes;
            int length = bytes.length;

            for (int index = 0; index < length; ++index) {
                byte aByte = source[index];
                // Masking with 15 after the shift undoes sign extension: byte -1 shifts to -1, and
                // -1 & 15 is 15, so it prints "ff"; 0x3c prints "3c".
                sb.append(digits[aByte >> 4 & 15]);
                sb.append(digits[aByte & 15]);
            }

            return sb.toString();
        }
    }

    /**
     * Returns null when getInstance throws NoSuchAlgorithmException; that null passes through
     * toHexString, and the equals call in isSignatureValid then throws and is caught there.
     */
    private static byte[] digest(byte[] data) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
        }
        if (digest != null) {
            digest.update(data);
            return digest.digest();
        } else {
            return null;
        }
    }
}
