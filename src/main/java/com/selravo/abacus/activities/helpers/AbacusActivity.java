/*
 * Shares a screenshot of the current screen together with a number supplied by the subclass.
 * share() first renders the root view into a PNG in app-private storage and records its directory
 * and the number in SharedPreferences, then checks the external-storage write permission. Once it
 * is granted, at once or through the permission callback, shareOk reloads that PNG, copies it to
 * external storage, clears the stored keys and opens a share chooser; a denial shows a snackbar
 * instead. Subclasses provide the views and the number through the abstract methods.
 */
package com.selravo.abacus.activities.helpers;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.selravo.abacus.R;
import com.selravo.abacus.utils.UtilInfos;
import com.selravo.abacus.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public abstract class AbacusActivity extends ActivityManagePermission {

    public abstract View getSnackbarPosition();
    public abstract View getRoot();
    public abstract String getNumber();
    public abstract Context getContext();

    /**
     * Capturing before the permission request ties the picture to the screen as it was when share
     * was called; the stored path and number carry it over to the callback.
     */
    public void share() {
        writeBitmapToInternalStorage();

        boolean isGranted = isPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (isGranted) {
            shareOk();
        } else {
            askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    shareOk();
                }

                @Override
                public void permissionDenied() {
                    shareKo();
                }
            });
        }
    }

    private void writeBitmapToInternalStorage() {
        View v = getRoot().getRootView();
        v.setDrawingCacheEnabled(true);
        // Copies the drawing cache, so the bitmap stays valid after the cache is destroyed on the
        // next line.
        Bitmap bitmapToShare = Bitmap.createBitmap(v.getDrawingCache());
        v.destroyDrawingCache();

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("abacus", Context.MODE_PRIVATE);

        File path = new File(directory, "abacus.png");

        FileOutputStream fos = null;

        // A failed write removes the file, so no older picture is shared; the path is still
        // recorded below, and shareOk then finds no picture.
        try {
            fos = new FileOutputStream(path);
            bitmapToShare.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            path.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // commit writes synchronously, so shareOk can read both values even when it runs right
        // away within this same call.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("pathForBitmap", directory.getAbsolutePath()).putString("number", getNumber()).commit();
    }

    /**
     * Returns null when the file is absent or cannot be decoded; only a missing file is logged.
     */
    private Bitmap loadBitmapFromStorage() {
        Bitmap bitmap = null;

        String path = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("pathForBitmap", "");
        FileInputStream fis = null;

        try {
            File f = new File(path, "abacus.png");

            fis = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
        }

        return bitmap;
    }

    private void shareKo() {
        Utils.showSnackbar(getSnackbarPosition(), R.string.msg_permission_ko, Snackbar.LENGTH_SHORT);
    }

    private void shareOk() {
        Bitmap bitmap = loadBitmapFromStorage();
        File file = null;

        boolean error = false;


        if (bitmap != null) {
            // Copied to external storage so the app receiving the file URI can read it; each share
            // overwrites the same file.
            File shareDirectory = new File(Environment.getExternalStorageDirectory(), "abacus/share");

            shareDirectory.mkdirs();
            file = new File(shareDirectory, "abacus.png");
            try (FileOutputStream fout = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
            } catch (Exception e) {
                error = true;
            }
        }

        // file stays null when no bitmap could be loaded, so a missing picture and a failed write
        // both end in the error snackbar.
        if (error || file == null) {
            Utils.showSnackbar(getSnackbarPosition(), R.string.error_sharing, Snackbar.LENGTH_SHORT);
        } else {
            SharedPreferences sharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // Falls back to "0" if no number was stored; both keys are then removed so a later
            // share starts from a new capture.
            String numberToShare = sharedPrefs.getString("number", "0");

            sharedPrefs.edit().remove("number").remove("pathForBitmap").commit();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
            // The #val# placeholder in the text resource is replaced by the shared number.
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content).replace("#val#", numberToShare));
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            startActivity(Intent.createChooser(share, UtilInfos.INTENT_SHARE));
        }
    }

}
