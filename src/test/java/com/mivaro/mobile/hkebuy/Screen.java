package com.mivaro.mobile.hkebuy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** What a user sees of a screen: the texts laid out in its window, and a screenshot of it. */
public final class Screen {

    private Screen() {
    }

    /** The non-empty texts of the shown views that lie, at least in part, inside the window, one a line. */
    public static String visibleTexts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** The same for a dialog's window. */
    public static String visibleTexts(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Saves the window as build-dir/screen-NAME.png (the test needs @GraphicsMode(NATIVE)); returns the file. */
    public static File shot(Activity activity, String name) throws IOException {
        return shot(activity.getWindow().getDecorView(), name);
    }

    /** The same for a dialog's window. */
    public static File shot(Dialog dialog, String name) throws IOException {
        return shot(dialog.getWindow().getDecorView(), name);
    }

    /** The same for a popup's window. */
    public static File shot(PopupWindow popup, String name) throws IOException {
        return shot(popup.getContentView().getRootView(), name);
    }

    private static File shot(View root, String name) throws IOException {
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File(System.getProperty("backend.dir", "target"), "../screen-" + name + ".png").getCanonicalFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Under native graphics the first decode from a file descriptor sets up Robolectric's native class references,
     * which aborts the JVM when the app's image threads race to do it: this does it first, on the test's thread.
     */
    public static void prepareNativeDecoding() throws IOException {
        try (FileInputStream none = new FileInputStream(File.createTempFile("none", ".png"))) {
            BitmapFactory.decodeFileDescriptor(none.getFD());
        }
    }
}
