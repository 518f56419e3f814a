package com.lannono.android.callsign.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.lannono.android.callsign.RunningBackend;
import com.lannono.android.callsign.Screens;
import com.lannono.android.callsign.ui.activity.MainActivity;
import com.lannono.android.callsign.ui.activity.profile.photo.ZoomAndDragImageActivity;
import com.lannono.android.callsign.ui.activity.registration.DetailsForm;
import com.lannono.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.ids.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the photo: an image picked from the gallery is cropped, confirmed with the PIN and uploaded, and the
 * profile shows the backend's copy as its photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ProfilePhotoTest {

    @Rule
    public final RunningBackend running = new RunningBackend();

    @Before
    public void setUp() {
        Screens.signApp();
    }

    @Test
    public void pickedImageIsCroppedUploadedAndShown() throws Exception {
        MainActivity main = DetailsForm.registerAndOpenMain(running.backend(), "alice7");
        Screens.tap(main.findViewById(R.id.navigation_profile));
        Screens.settle(10);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.documentsui";
        gallery.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), gallery);
        File picked = new File(main.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Screens.tap(main.findViewById(R.id.my_profile_image));
        Screens.settle(2);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_select_photo));
        Screens.settle(2);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Screens.settle(2);

        Intent zoom = shadowOf(main).getNextStartedActivity();
        ZoomAndDragImageActivity cropper = Robolectric.buildActivity(ZoomAndDragImageActivity.class, zoom).setup().get();
        Screens.settle(5);
        Screens.clickMenuItem(cropper, R.id.action_crop_image);
        Screens.settle(5);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(main).receiveResult(zoom, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Screens.settle(2);

        Screens.confirmWithPin(main, DetailsForm.PIN);

        assertTrue(running.backend().getRequestLog().contains("POST /api/profile/image 200"));
        String imageUri = AppController.getUserProfile().getImageUri();
        assertTrue(imageUri, imageUri.startsWith(running.backend().getBaseUrl() + "api/profile/image/"));
        // The profile's picture view loads the backend's copy.
        String fetch = "GET /" + imageUri.substring(running.backend().getBaseUrl().length()) + " 200";
        assertTrue(running.backend().getRequestLog().toString(), running.backend().getRequestLog().contains(fetch));
    }
}
