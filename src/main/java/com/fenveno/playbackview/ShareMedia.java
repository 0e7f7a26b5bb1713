/*
 * Shares media files through the system chooser. A single path goes to shareImage and a list of
 * AofMediaInfo goes to shareMultiple; both first run MediaScannerConnection.scanFile to get
 * content URIs. They then build an ACTION_SEND or ACTION_SEND_MULTIPLE intent typed as video or
 * image, start the chooser for a result, and post mRunnable, which flags the app as closing and
 * finishes the host activity. When asked to show a confirmation, displayLocalAlert reads the
 * shareState and shareSelect preferences to choose between building the dialog and sharing
 * straight away. The context is cast to AppCompatActivity to start the chooser and to finish.
 */
package com.fenveno.playbackview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.ao.sp360.R;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.mediamgr.AofMediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ShareMedia Message
 */
public class ShareMedia {
    public CheckBox mCheck;
    public AlertDialog mShareAlert;
    private Context mContext = null;
    private boolean mIsSingle = false;
    private String mFilePath;
    /**
     * List from the last shareMultipleMedia call; getMultipleMedia returns this same reference.
     */
    private ArrayList<AofMediaInfo> mAofMediaInfo;
    private ArrayList<Uri> mMultiList;
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEdit;
    private View mCheckBox;
    /**
     * Count of scan callbacks received for the current batch.
     */
    private int mNoFiles;
    /**
     * Starts true and is cleared by shareMultiple when a path has no .MP4, .mp4 or .MOV; it picks
     * the MIME type of the batch intent.
     */
    private boolean mIsVideo = true;
    private static final Handler mMsgHandler = new Handler();
    /**
     * Posted with zero delay right after the chooser is started, so the activity finishes on the
     * handler's next loop pass, with mIsClosingApp set first.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext != null) {
                Aof_BaseActivity.mIsClosingApp = true;
                ((AppCompatActivity) mContext).finish();
            }
        }
    };

    /**
     * Share Media
     */
    public ShareMedia(Context context) {
        mContext = context;
    }

    public void shareMedia(String path) {
        shareImage(path);
    }

    /**
     * set message shareSingleMedia
     */
    public void shareSingleMedia(String path, boolean isShow) {
        // Path and mode are stored so displayLocalAlert can share them later without the
        // arguments.
        mFilePath = path;
        mIsSingle = true;
        if (isShow) {
            if (mContext != null) displayLocalAlert();
        } else {
            shareImage(path);
        }
    }

    /**
     * set message shareMultipleMedia
     */
    public void shareMultipleMedia(ArrayList<AofMediaInfo> aofMediaInfo, boolean isShow) {

        mAofMediaInfo = aofMediaInfo;
        mIsSingle = false;
        if (isShow) {
            if (mContext != null) displayLocalAlert();
        } else {
            shareMultiple(aofMediaInfo);
        }

    }

    /**
     * Can only check the box; false leaves it as it is.
     */
    public void selectCheckBox(boolean on) {
        if (on) {
            mCheck.setChecked(on);
        }
    }

    /**
     * set message displayLocalAlert
     */
    private void displayLocalAlert() {
        mCheckBox = View.inflate(mContext, R.layout.alert_dialog, null);
        mCheck = mCheckBox.findViewById(R.id.alert_check);
        // get state from shared preferences
        mShared = PreferenceManager.getDefaultSharedPreferences(mContext);
        mEdit = mShared.edit();

        // While shareState is false the dialog is built and shareState is saved from the
        // checkbox's current state. Otherwise, if shareSelect is true, the stored path or list is
        // shared without asking; if both checks fail, nothing happens.
        if (!mShared.getBoolean("shareState", false)) {
            mShareAlert = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK)
                    .create();
            mEdit.putBoolean("shareState", mCheck.isChecked());
            mEdit.commit();
            final Button cancel = mShareAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
            final Button share = mShareAlert.getButton(AlertDialog.BUTTON_POSITIVE);

            // The button is red while pressed and transparent on release; returning false lets
            // normal click handling still run.
            View.OnTouchListener touch = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundColor(Color.RED);
                            break;

                        case MotionEvent.ACTION_UP:
                            v.setBackgroundColor(Color.TRANSPARENT);
                            break;
                    }
                    return false;
                }
            };

            // Both buttons get the highlight listener only when both exist.
            if (cancel != null && share != null) {
                cancel.setOnTouchListener(touch);
                share.setOnTouchListener(touch);
            }
        } else if (mShared.getBoolean("shareSelect", false)) {
            if (mIsSingle) {
                shareImage(mFilePath);
            } else {
                shareMultiple(mAofMediaInfo);
            }

        }

    }

    private void shareImage(final String filePath) {

        // Scanning registers the path with the media store and passes its content URI to the
        // callback, which builds and launches the share.
        MediaScannerConnection.scanFile(mContext, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        ArrayList<Uri> list = new ArrayList<Uri>();
                        Log.d("TAG", "Uri:" + uri);
                        list.add(uri);
                        Log.d("TAG", "list:" + list);
                        Intent i = null;
                        // The extension test is case-sensitive: .MP4, .mp4 and .MOV count as video
                        // and go as one stream with ACTION_SEND; anything else goes as a one-URI
                        // image list with ACTION_SEND_MULTIPLE.
                        if (filePath.contains(".MP4") || filePath.contains(".mp4") || filePath.contains(".MOV")) {
                            i = new Intent(Intent.ACTION_SEND);
                            i.setType("video/*");
                            i.putExtra(Intent.EXTRA_STREAM, uri);
                        } else {
                            i = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            i.setType("image/*");
                            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
                        }
                        Log.d("TAG", "shareImage");
                        ((AppCompatActivity) mContext).startActivityForResult(Intent.createChooser(i, "Share via.."), 106);
                        mMsgHandler.postDelayed(mRunnable, 0);
                    }

                });
    }

    private void shareMultiple(ArrayList<AofMediaInfo> aofMediaInfo) {
        // Collects every path for one scan call and clears mIsVideo if any of them is not a listed
        // video extension.
        String[] stringList = new String[aofMediaInfo.size()];
        for (int i = 0; i < aofMediaInfo.size(); i++) {
            stringList[i] = aofMediaInfo.get(i).getFilePath();
            if (!(stringList[i].contains(".MP4") || stringList[i].contains(".mp4") || stringList[i].contains(".MOV"))) {
                mIsVideo = false;
            }
        }
        // The counter and list are reset before scanning, because the callback adds each arrival
        // to them.
        mNoFiles = 0;
        mMultiList = new ArrayList<>();
        scanFile(stringList);
    }

    private void scanFile(final String[] stringList) {
        MediaScannerConnection.scanFile(mContext, stringList, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.d("TAG", "URI: " + uri);

                // The callback runs once per scanned path, and the share starts only when the
                // count reaches the batch length. One path uses that URI with ACTION_SEND; more go
                // as the gathered list with ACTION_SEND_MULTIPLE.
                mNoFiles++;
                mMultiList.add(uri);
                if (mNoFiles == stringList.length) {
                    Log.d("TAG", "List:" + mMultiList);
                    // Common Start intent
                    Intent shareIntent = null;
                    // use uri to check one file or multi file
                    if (mNoFiles == 1) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mMultiList);

                    }

                    if (mIsVideo) shareIntent.setType("video/*");
                    else shareIntent.setType("image/*");
                    Log.d("TAG", "scanFile");
                    ((AppCompatActivity) mContext).startActivityForResult(Intent.createChooser(shareIntent, "Share via.."), 106);
                    mMsgHandler.postDelayed(mRunnable, 0);
                }
            }
        });
    }

    /**
     * ShowShareApp
     */
    public void ShowShareApp() {
        List<String> name = new ArrayList<String>();
        // query apps that can receive shared video
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        for(ResolveInfo ResolveInfo: resInfo ){
            String packageName = ResolveInfo.activityInfo.packageName;
            name.add(packageName);
            Log.d("TAG","packages :"+ packageName);
        }
    }

    /**
     * Returns the list last given to shareMultipleMedia, or null if it was never called.
     */
    public ArrayList<AofMediaInfo> getMultipleMedia(){
        return mAofMediaInfo;
    }
}
