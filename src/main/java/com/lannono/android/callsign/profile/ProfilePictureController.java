/*
 * Lets a PictureHost pick a profile picture from the gallery or the camera, then handles the
 * results of picking, capture and cropping. showPictureDialog attaches a PhotoPickerDialog to the
 * host's current fragment. The dialog's choice reaches PictureSourceCallbacks, which starts the
 * matching intent from that fragment with request code 100 for the gallery or 200 for the camera.
 * For the camera, a file is made in an images directory and exposed through a FileProvider uri,
 * which the camera apps are allowed to write. The uri and path are kept in fields so
 * onActivityResult can pass them to the host; a result with code 300 deletes the directory's
 * files.
 */
package com.lannono.android.callsign.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lannono.android.callsign.ui.profile.dialog.PhotoPickerDialog;
import com.lannono.app.R;
import com.lannono.core.helper.Messenger;
import com.lannono.core.util.CreatorUtil;
import com.lannono.core.util.VersionUtils;
import com.lannono.core.util.type.BundleExtras;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Logic for allowing the user to choose a profile picture
 */
public class ProfilePictureController
{
    /**
     * Held weakly so the controller does not keep the host alive; once the host is cleared, result
     * handling and dialog display do nothing.
     */
    private final WeakReference<PictureHost> hostRef;
    private final CreatorUtil creator;

    /**
     * Set only by onTakePhoto; until then, clearImagesDirectory has nothing to delete.
     */
    File imagesDirectory;

    /**
     * Seeded by the second constructor and read back through the getters, so a caller can carry
     * the camera target across instances.
     */
    String imagePath;
    Uri imageUri;

    final PhotoPickerDialog.PhotoPickerListener callback = new PictureSourceCallbacks();

    public ProfilePictureController(PictureHost host, CreatorUtil creator)
    {
        hostRef = new WeakReference<>(host);
        this.creator = creator;
    }

    public ProfilePictureController(PictureHost host, CreatorUtil creator, Uri imageUri, String imagePath)
    {
        this(host, creator);

        this.imagePath = imagePath;
        this.imageUri = imageUri;

    }

    public String getImagePath()
    {
        return imagePath;
    }

    public Uri getImageUri()
    {
        return imageUri;
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
    {
        PictureHost host = hostRef.get();

        // Results that arrive after the host is gone, or without a context, are dropped.
        if (host != null && context != null)
        {
            switch (requestCode)
            {
                // Picture chosen from the gallery
                case 100:
                    if (resultCode == Activity.RESULT_OK)
                    {
                        // The gallery uri comes from the result intent; null is passed as the path
                        // and imagePath is left as it was.
                        imageUri = data.getData();

                        host.onPictureChosen(imageUri, null);
                    }
                    break;

                // Picture taken with the camera
                case 200:
                    if (resultCode == Activity.RESULT_OK)
                    {
                        // The result intent is not read; the uri and path prepared in onTakePhoto
                        // are passed on, because EXTRA_OUTPUT directed the capture to that file.
                        host.onPictureChosen(imageUri, imagePath);
                    }
                    break;

                // Picture cropped
                case 300:
                    if (resultCode == Activity.RESULT_OK)
                    {
                        // On success, the camera files are deleted and the path from the IMG_PATH
                        // extra replaces imagePath.
                        clearImagesDirectory();
                        host.onPictureReady();
                        imagePath = data.getStringExtra(BundleExtras.IMG_PATH);
                    }
                    else if(data != null && data.getIntExtra(BundleExtras.ERROR_MESSAGE, 0) != 0)
                    {
                        // Only a nonzero ERROR_MESSAGE string id triggers cleanup and an error; a
                        // failed result without one leaves the files in place.
                        clearImagesDirectory();
                        host.showPictureError(data.getIntExtra(BundleExtras.ERROR_MESSAGE, 0));
                    }
                    break;
            }
        }
    }

    private void clearImagesDirectory()
    {
        if (imagesDirectory != null)
        {
            // list() returns null when the directory is missing or unreadable; only its direct
            // children are deleted, each file built through CreatorUtil.
            String[] children = imagesDirectory.list();
            if (children != null)
            {
                for (String child : children)
                {
                    deleteFile(creator.makeFile(imagesDirectory, child));
                }
            }
        }
    }

    /**
     * Delete a file
     */
    private void deleteFile(File file)
    {
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }


    public void showPictureDialog(PhotoPickerDialog dialog)
    {
        Fragment fragment = getHostFragment();
        if (!isFragmentReady(fragment))
        {
            return;
        }

        dialog.setListener(callback);

        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        transaction.add(dialog, "UPDATE_PROFILE_PICTURE_DIALOG");
        // commitAllowingStateLoss lets the dialog be added even after the fragment's state is
        // saved, at the cost that the addition may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns the host's current fragment or null if there is none
     */
    private Fragment getHostFragment()
    {
        Fragment fragment = null;
        PictureHost host = hostRef.get();
        if (host != null)
        {
            fragment = host.getCurrentFragment();
        }
        return fragment;
    }

    /**
     * Checks whether the fragment is attached to the host activity and the context is available.
     */
    private boolean isFragmentReady(Fragment fragment)
    {
        return (fragment != null && fragment.isAdded() && fragment.getContext() != null);
    }

    /**
     * Grants the provided package name temporary permission to read and write to the image file referenced by
     * {@link #imageUri} obtained from the {@link CreatorUtil}.
     * @param packageName The target package name for granting permission.
     */
    private void grantPhotoPermission(Context context, String packageName)
    {
        // Grants read and write on imageUri; it is called for each package that can handle the
        // capture intent, before launch.
        context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


    }

    /**
     * Revokes a package's existing temporary permission to read and write to a Uri
     * @param uri The Uri to revoke permission for.
     */
    public static void revokePhotoPermission(Context context, Uri uri)
    {
        try
        {
            context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        catch(SecurityException e)
        {
            // The app may not hold permission for this Uri; ignored
        }
    }

    /**
     * Callback for when the user selects a source for picking a picture
     */
    private class PictureSourceCallbacks implements PhotoPickerDialog.PhotoPickerListener
    {
        /**
         * Returns a list of apps that can perform an intent for the given activity
         */
        private List<ResolveInfo> queryActivities(FragmentActivity activity, Intent intent)
        {
            // A null activity yields an empty list, which callers treat as no app being available.
            if (activity != null)
            {
                PackageManager packageManager = activity.getPackageManager();
                return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            }
            else
            {
                return new ArrayList<>();
            }
        }

        @Override
        public void onSelectPhoto()
        {
            startGalleryPick();
        }

        @Override
        public void onTakePhoto()
        {
            Fragment fragment = getHostFragment();
            if (!isFragmentReady(fragment))
            {
                return;
            }
            Context context = fragment.getContext();

            // The directory, file, path and uri are all set before the directory is checked, so
            // these fields change even when no capture starts.
            imagesDirectory = creator.makeImagesDirectory(context);
            File imageFile = creator.makeImageFile(imagesDirectory);
            imagePath = imageFile.getAbsolutePath();
            imageUri = creator.makeFileProviderUri(context, "com.lannono.app.images", imageFile);

            // Capture starts if the directory exists or can be created now; if mkdirs fails,
            // nothing launches and no error is shown.
            if(imagesDirectory.exists())
            {
                startCameraCapture();
            }
            else if(imagesDirectory.mkdirs())
            {
                startCameraCapture();
            }

        }

        private void startCameraCapture()
        {
            Fragment fragment = getHostFragment();
            if (!isFragmentReady(fragment))
            {
                return;
            }

            Intent intent = creator.makeIntent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            List<ResolveInfo> resolveInfoList = queryActivities(fragment.getActivity(), intent);
            // Permission goes to every resolving package because the user may choose any of them.
            if(resolveInfoList.size() > 0)
            {
                for(ResolveInfo resolveInfo : resolveInfoList)
                {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantPhotoPermission(fragment.getContext(), packageName);
                }

                fragment.startActivityForResult(intent, 200);
            }
            else
            {
                showPickerError(R.string.profile_camera_error);
            }
        }

        private void startGalleryPick()
        {
            Fragment fragment = getHostFragment();
            if (!isFragmentReady(fragment))
            {
                return;
            }

            String action = Intent.ACTION_GET_CONTENT;
            // ACTION_OPEN_DOCUMENT is used on KitKat and later, ACTION_GET_CONTENT before it;
            // CATEGORY_OPENABLE limits results to uris that can be opened as streams.
            if (VersionUtils.isAtLeastKitKat())
            {
                action = Intent.ACTION_OPEN_DOCUMENT;
            }

            Intent intent = creator.makeIntent(action);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            List<ResolveInfo> resolveInfoList = queryActivities(fragment.getActivity(), intent);
            if (resolveInfoList.size() > 0)
            {
                fragment.startActivityForResult(intent, 100);
            }
            else
            {
                showPickerError(R.string.profile_gallery_error);
            }
        }

        private void showPickerError(int resId)
        {
            new Messenger(resId).asError().show();
        }

    }

    /**
     * getCurrentFragment supplies the fragment that shows the dialog and starts the picker
     * activities; the other methods receive results.
     */
    public interface PictureHost
    {
        void onPictureChosen(Uri imageUri, String imagePath);

        void showPictureError(int stringId);

        Fragment getCurrentFragment();

        void onPictureReady();
    }
}
