/*
 * Extension helpers for Android screens: starting another activity from an Activity, Fragment or
 * Context with optional extras, and showing or hiding the soft keyboard. Each start helper first
 * collects its extras into one list, with the single pair ahead of the pairs from the collection.
 * The Fragment variants return null without building anything when the fragment has no host
 * activity. Each $default twin reads a bit mask that marks which arguments the caller left out.
 * The keyboard helpers get the InputMethodManager through SystemServiceKt and skip the
 * input-method call when that manager is null.
 */
package app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import j.ca;
import j.j.a.C;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

// The generic overloads take a reified type parameter; their bodies only do their work when inlined at the call site.
public final class ActivityExtKt {
    /**
     * Bits of mask: 1 marks integer, 2 bundle, 4 pair and 8 collection as omitted. For example,
     * mask 12 clears both pair and collection, so the extras list stays empty.
     */
    public static void startActivity$default(Activity activity, Integer integer, Bundle bundle, Pair pair, Collection collection, int mask, Object marker) {
        // integer and bundle default to null
        int integerDefaulted = mask & 1;
        int bundleDefaulted = mask & 2;
        if ((mask & 4) != 0) {
            pair = null;
        }
        if ((mask & 8) != 0) {
            collection = null;
        }
        C.e(activity, "<this>");
        // Extras keep call order: the lone pair first, then every pair of the collection in its
        // iteration order. A key that appears twice keeps both entries in the list.
        ArrayList extrasList = new ArrayList();
        if (pair != null) Boolean.valueOf(extrasList.add(pair));
        if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

        C.a(4, "T");
        throw null;
    }

    /**
     * Same steps as the $default twin, with each argument taken as passed. A null pair or a null
     * collection simply adds nothing to the extras.
     */
    public static final <T extends Activity> void startActivity(Activity activity, Integer integer, Bundle bundle, Pair<String, ? extends Object> pair, Collection<? extends Pair<String, ? extends Object>> collection) {
        C.e(activity, "<this>");
        ArrayList extrasList = new ArrayList();
        if (pair != null) Boolean.valueOf(extrasList.add(pair));
        if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

        C.a(4, "T");
        throw null;
    }

    /**
     * Uses the same bit layout as the Activity twin. The mask is applied before the host check,
     * and extras are built only after that check passes.
     */
    public static ca startActivity$default(Fragment fragment, Integer integer, Bundle bundle, Pair pair, Collection collection, int mask, Object marker) {
        // integer and bundle default to null
        int integerDefaulted = mask & 1;
        int bundleDefaulted = mask & 2;
        if ((mask & 4) != 0) {
            pair = null;
        }
        if ((mask & 8) != 0) {
            collection = null;
        }
        C.e(fragment, "<this>");
        // A fragment without a host activity has nothing to launch from, so the call returns null
        // and skips the extras.
        if (fragment.getActivity() == null) {
            return null;
        }
        ArrayList extrasList = new ArrayList();
        if (pair != null) Boolean.valueOf(extrasList.add(pair));
        if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

        C.a(4, "T");
        throw null;
    }

    /**
     * Explicit-argument form of the Fragment launcher; the host check and the extras order are the
     * same as in its $default twin.
     */
    public static final <T extends Activity> ca startActivity(Fragment fragment, Integer integer, Bundle bundle, Pair<String, ? extends Object> pair, Collection<? extends Pair<String, ? extends Object>> collection) {
        C.e(fragment, "<this>");
        if (fragment.getActivity() == null) {
            return null;
        }
        ArrayList extrasList = new ArrayList();
        if (pair != null) Boolean.valueOf(extrasList.add(pair));
        if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

        C.a(4, "T");
        throw null;
    }

    /**
     * Context twin with no host check, because the receiver is itself the launching context. Its
     * mask bits match the Activity version.
     */
    public static void startActivity$default(Context context, Integer integer, Bundle bundle, Pair pair, Collection collection, int mask, Object marker) {
        // integer and bundle default to null
        int integerDefaulted = mask & 1;
        int bundleDefaulted = mask & 2;
        if ((mask & 4) != 0) {
            pair = null;
        }
        if ((mask & 8) != 0) {
            collection = null;
        }
        C.e(context, "<this>");
        ArrayList extrasList = new ArrayList();
        if (pair != null) Boolean.valueOf(extrasList.add(pair));
        if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

        C.a(4, "T");
        throw null;
    }

    public static final <T extends Activity> void startActivity(Context context, Integer integer, Bundle bundle, Pair<String, ? extends Object> pair, Collection<? extends Pair<String, ? extends Object>> collection) {
        C.e(context, "<this>");
        ArrayList extrasList = new ArrayList();
        if (pair != null) Boolean.valueOf(extrasList.add(pair));
        if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

        C.a(4, "T");
        throw null;
    }

    /**
     * Every bit moves up one place because requestCode holds bit 1 and is never defaulted: 2 marks
     * integer, 4 bundle, 8 pair and 16 collection. Mask 24 therefore clears both pair and
     * collection.
     */
    public static void startActivityForResult$default(Activity activity, int requestCode, Integer integer, Bundle bundle, Pair pair, Collection collection, int mask, Object marker) {
        // integer and bundle default to null
        int integerDefaulted = mask & 2;
        int bundleDefaulted = mask & 4;
        if ((mask & 8) != 0) {
            pair = null;
        }
        if ((mask & 0x10) != 0) {
            collection = null;
        }
        C.e(activity, "<this>");
        ArrayList extrasList = new ArrayList();
        if (pair != null) Boolean.valueOf(extrasList.add(pair));
        if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

        C.a(4, "T");
        throw null;
    }

    public static final <T extends Activity> void startActivityForResult(Activity activity, int requestCode, Integer integer, Bundle bundle, Pair<String, ? extends Object> pair, Collection<? extends Pair<String, ? extends Object>> collection) {
        C.e(activity, "<this>");
        ArrayList extrasList = new ArrayList();
        if (pair != null) Boolean.valueOf(extrasList.add(pair));
        if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

        C.a(4, "T");
        throw null;
    }

    /**
     * Uses the same bit layout as the Activity result twin. result stays null unless a host
     * activity is present.
     */
    public static ca startActivityForResult$default(Fragment fragment, int requestCode, Integer integer, Bundle bundle, Pair pair, Collection collection, int mask, Object marker) {
        // integer and bundle default to null
        int integerDefaulted = mask & 2;
        int bundleDefaulted = mask & 4;
        ca result = null;
        if ((mask & 8) != 0) {
            pair = null;
        }
        if ((mask & 0x10) != 0) {
            collection = null;
        }
        C.e(fragment, "<this>");
        if (fragment.getActivity() != null) {
            ArrayList extrasList = new ArrayList();
            if (pair != null) Boolean.valueOf(extrasList.add(pair));
            if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

            if (fragment.getActivity() != null) {
                C.a(4, "T");
                throw null;
            }
            fragment.startActivityForResult(null, requestCode);
            result = ca.a;
        }
        return result;
    }

    public static final <T extends Activity> ca startActivityForResult(Fragment fragment, int requestCode, Integer integer, Bundle bundle, Pair<String, ? extends Object> pair, Collection<? extends Pair<String, ? extends Object>> collection) {
        C.e(fragment, "<this>");
        // The host is read once here, and its absence makes the method return null with no extras
        // built.
        FragmentActivity activity = fragment.getActivity();
        ca result = null;
        if (activity != null) {
            ArrayList extrasList = new ArrayList();
            if (pair != null) Boolean.valueOf(extrasList.add(pair));
            if (collection != null) Boolean.valueOf(extrasList.addAll(collection));

            if (fragment.getActivity() != null) {
                C.a(4, "T");
                throw null;
            }
            fragment.startActivityForResult(null, requestCode);
            result = ca.a;
        }
        return result;
    }

    /**
     * Bits 1, 2 and 4 mark integer, bundle and list as omitted. Unlike the start helpers, this
     * builds no extras list of its own.
     */
    public static Intent createIntent$default(Context context, Integer integer, Bundle bundle, List list, int mask, Object marker) {
        // integer, bundle and list default to null
        int integerDefaulted = mask & 1;
        int bundleDefaulted = mask & 2;
        int listDefaulted = mask & 4;
        C.e(context, "<this>");
        C.a(4, "T");
        throw null;
    }

    public static final <T extends Context> Intent createIntent(Context context, Integer integer, Bundle bundle, List<? extends Pair<String, ? extends Object>> list) {
        C.e(context, "<this>");
        C.a(4, "T");
        throw null;
    }

    /**
     * Hides the keyboard in three steps: it asks the input method to close it for the focused
     * window, then updates the window's soft input mode, then takes focus off the current view.
     */
    public static final void hideKeyboard(@NotNull Activity activity) {
        C.e(activity, "<this>");
        InputMethodManager imm = SystemServiceKt.getInputMethodManager(activity);
        if (imm != null) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus == null) {
                // With nothing focused, a new View that is never added to the activity stands in
                // so there is still a view to take a window token from.
                currentFocus = new View(activity);
            }
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        Window window = activity.getWindow();
        C.a(window);
        // This runs after the hide request, and also when no InputMethodManager was found, so the
        // window's input mode is updated either way.
        window.setSoftInputMode(3);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            focusedView.clearFocus();
        }

    }

    public static final void showKeyboard(@NotNull Activity activity, @NotNull EditText et) {
        C.e(activity, "<this>");
        C.e(et, "et");
        // Focus is requested first so that the EditText is the focused view when showSoftInput
        // asks the input method to serve it.
        et.requestFocus();
        InputMethodManager imm = SystemServiceKt.getInputMethodManager(activity);
        if (imm != null) {
            imm.showSoftInput(et, 1);
        }

    }

    /**
     * Works on a known view: it closes the keyboard for that view's window token only and leaves
     * focus and the soft input mode unchanged.
     */
    public static final void hideKeyboard(@NotNull Activity activity, @NotNull View view) {
        C.e(activity, "<this>");
        C.e(view, "view");
        InputMethodManager imm = SystemServiceKt.getInputMethodManager(activity);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }
}
