package com.solsavan.icalindia.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ScrollView;

import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.utils.Consts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a screenshot of a whole scrolling page, including the part scrolled out of sight, and
 * prepares shareIntent to send it to WhatsApp.
 */
public class ShareScreenShot {

    private static final String SHARE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ICAL/Share/";

    public static Intent shareIntent;

    /**
     * Draws the scroll view's content over the background of view into SHARE_DIR/screenshot.png;
     * shareIntent is left as it was when the image cannot be written.
     */
    public void shareScreenShotM(View view, ScrollView scrollView, Context context) {
        View content = scrollView.getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        content.draw(canvas);

        File dir = new File(SHARE_DIR);
        dir.mkdirs();
        File file = new File(dir, "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Messages.debugOnLog("ShareScreenShot", e.getMessage());
            return;
        }

        Uri uri = Consts.versionCheck()
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage("com.whatsapp");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent = intent;
    }
}
