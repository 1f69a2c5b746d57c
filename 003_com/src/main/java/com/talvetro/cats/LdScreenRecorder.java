/*
 * Records the screen to an MP4 file using MediaProjection and MediaRecorder, reporting recording
 * state to native code. The constructor registers the instance with the activity through
 * setScreenRecorder. startRecording moves to the UI thread and runs startRecord. startRecord calls
 * initRecord, which checks permissions and prepares the recorder, and then asks for screen-capture
 * consent. onActivityResult receives that answer and, on approval, mirrors the screen into the
 * recorder surface and starts it. stopRecording reports state 0 and then runs stopRecord on the UI
 * thread, which stops capture, releases the display and triggers a media scan. State 2 is sent
 * after a start attempt, a refusal or a failed setup.
 */
package com.talvetro.cats;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.AppOpsManagerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.zeptolab.cats.CATSActivity;
import com.zf3.core.ServiceLocator;
import com.zf3.threads.IThreadManager;

import java.io.File;
import java.io.IOException;

public class LdScreenRecorder{
    /**
     * Request code for the consent intent; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int RECORD_SCREEN_CODE = 14861;
    private static final int CAPTURE_OVERLAY_STATE_UNKNOWN = 0;
    private static final int RC_UNUSED = 10001;
    private final IThreadManager m_threadManager;
    private final CATSActivity m_activity;
    private MediaProjection projection;
    private MediaProjectionManager projectionManager;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;
    /**
     * Set in initRecord and read in onActivityResult to size the virtual display.
     */
    private int screenDensity;
    private int widthPixels;
    private int heightPixels;
    /**
     * Set true as soon as consent is requested, and checked by both startRecord and stopRecord to
     * ignore repeated calls.
     */
    private boolean isRecording = false;
    /**
     * Built in initRecord and used by stopRecord for the media-scan broadcast.
     */
    private String recordPath;

    /**
     * Requires the current activity to be a CATSActivity; otherwise the cast throws.
     */
    public LdScreenRecorder() {
        m_activity = (CATSActivity) ServiceLocator.instance().getActivity();
        this.m_threadManager = ServiceLocator.instance().get(IThreadManager.class);
        m_activity.setScreenRecorder(this);
    }

    private native void stateChanged(int newState);

    public void onApiClientConnected() {
        m_threadManager.runOnUIThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void showWidget() {
        m_threadManager.runOnUIThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void showShare() {

    }

    public void cleanup() {
        m_threadManager.runOnUIThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * MediaProjection exists from API 21 onward, so availability is the Lollipop check.
     */
    public boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean isWidgetBasedControlAvailable() {
        return false;
    }


    // Checks the audio/camera app-ops and that the system screen-capture consent activity exists.
    private boolean hasPermission() {
        Log.d("eason", String.valueOf(Build.VERSION.SDK_INT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String op = AppOpsManagerCompat.permissionToOp(Manifest.permission.RECORD_AUDIO);
            Log.d("eason", op);
            // && binds tighter than ||. The check fails if the app-op is ignored (for a non-empty
            // op name) or if the runtime permission is not granted.
            if (!op.isEmpty() && AppOpsManagerCompat.noteProxyOp(m_activity, op, m_activity.getPackageName()) == AppOpsManagerCompat.MODE_IGNORED
                    || m_activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            // The camera gets the same two-part check as audio.
            op = AppOpsManagerCompat.permissionToOp(Manifest.permission.CAMERA);
            Log.d("eason", op);
            if (!op.isEmpty() && AppOpsManagerCompat.noteProxyOp(m_activity, op, m_activity.getPackageName()) == AppOpsManagerCompat.MODE_IGNORED
                    || m_activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // A device without the system consent activity cannot grant capture, so false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("eason", "check activity");
            Intent in = new Intent();
            in.setClassName("com.android.systemui", "com.android.systemui.media.MediaProjectionPermissionActivity");
            if (m_activity.getPackageManager().resolveActivity(in, 0) == null) {
                Log.d("eason", "no permission activity");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when permissions pass and prepare succeeds. On API levels below 21 it
     * returns the permission result without building a recorder, but startRecord never calls it
     * there.
     */
    private boolean initRecord() {
        Log.d("eason", "initRecord");
        boolean permit = hasPermission();
        if (permit) {
            Log.d("eason", "has permission!");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DisplayMetrics metrics = new DisplayMetrics();
                m_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenDensity = metrics.densityDpi;
                // Output is fixed at 960x544; only the density is taken from the real display.
                widthPixels = 960;
                heightPixels = 544;
                projectionManager = (MediaProjectionManager) m_activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // The file name uses the current milliseconds, for example
                // ".../CATS/cats_123456.mp4".
                String curTime = String.valueOf(System.currentTimeMillis());
                String storePath = Environment.getExternalStorageDirectory() + "/CATS";
                File f = new File(storePath);
                if (!f.exists()) {
                    f.mkdir();
                }
                recordPath = storePath + "/cats_" + curTime + ".mp4";

                mediaRecorder = new MediaRecorder();
                // Sources must be set before the output format, and the format before the size,
                // frame rate and encoders.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoSize(widthPixels, heightPixels);
                mediaRecorder.setVideoFrameRate(30);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setOutputFile(recordPath);
                // 5 * 1024 * 1024 gives 5,242,880 bits per second.
                mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
                try {
                    Log.d("eason", "prepare");
                    mediaRecorder.prepare();
                } catch (IOException e) {
                    Log.d("eason", "prepare IOException");
                    e.printStackTrace();
                    ServiceLocator.instance().get(IThreadManager.class).runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ServiceLocator.instance().getActivity(), "您已禁用录音权限或无法使用录屏功能。", Toast.LENGTH_LONG).show();
                        }
                    });
                    permit = false;
                }
            }
        } else {
            Log.d("eason", "no permission!");
            ServiceLocator.instance().get(IThreadManager.class).runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ServiceLocator.instance().getActivity(), "您已禁用录音权限或无法使用录屏功能。", Toast.LENGTH_LONG).show();
                }
            });
        }
        return permit;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECORD_SCREEN_CODE && resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.d("eason", "onActivityResult");
                    projection = projectionManager.getMediaProjection(resultCode, data);
                    // getSurface is valid only after prepare, which initRecord has already run.
                    // The display mirrors the screen at 960x544 into that surface.
                    virtualDisplay = projection.createVirtualDisplay("CATSActivity",
                            widthPixels, heightPixels, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                            mediaRecorder.getSurface(), null, null);
                    Log.d("eason", "try start");
                    // Start failures are only logged, and state 2 is still sent afterwards.
                    try {
                        mediaRecorder.start();
                    } catch (IllegalStateException e) {
                        Log.i("eason", Log.getStackTraceString(e));
                    } catch (RuntimeException e) {
                        Log.i("eason", Log.getStackTraceString(e));
                    } catch (Exception e) {
                        Log.i("eason", Log.getStackTraceString(e));
                    }
                    Log.d("eason", "try end");
                    nativeStateChanged(2);
                }
        } else if (requestCode == RECORD_SCREEN_CODE) {
            nativeStateChanged(2);
            isRecording = false;
        }
    }


    //StartRecord by intent call result  -- Lollipop
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startRecord() {
        Log.d("eason", "startRecord");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isRecording) {
            // Releases the recorder left from an earlier session before initRecord builds a new
            // one.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }

            if (initRecord()) {
                try {
                    Intent captureIntent = projectionManager.createScreenCaptureIntent();
                    m_activity.startActivityForResult(captureIntent, RECORD_SCREEN_CODE);
                } catch (Exception e) {
                    Log.d("eason", e.getMessage());
                }
                // Set even if launching the consent screen threw, so further start calls wait
                // until stopRecord clears it.
                isRecording = true;
            } else {
                nativeStateChanged(2);
                isRecording = false;
            }
        }

    }

    /**
     * Returns false whatever the isRecording field holds.
     */
    public boolean isRecording()
    {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startRecording() {
        // Runs startRecord on the UI thread, so the recorder fields and the flag are changed from
        // that thread.
        m_threadManager.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                startRecord();
            }
        });
    }

    /**
     * Posts the state to native code on the GL thread; this class sends 2 through here.
     */
    public void nativeStateChanged(final int newState)
    {
        m_threadManager.runOnGLThread(new Runnable() {
            public void run()
            {
                stateChanged(newState);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void stopRecord() {
        Log.d("eason", "stopRecord");
        // The recorder is stopped only if a virtual display exists, meaning consent was granted.
        // stop throws RuntimeException when no data was captured; that is caught and logged, and
        // the display and the projection are still released.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isRecording) {
            // Cleared first, so a second stop call does nothing.
            isRecording = false;
            if (virtualDisplay != null) {
                try {
                    mediaRecorder.setOnErrorListener(null);
                    mediaRecorder.setOnInfoListener(null);
                    mediaRecorder.setPreviewDisplay(null);
                    mediaRecorder.stop();
                } catch (IllegalStateException e) {
                    Log.i("eason", Log.getStackTraceString(e));
                } catch (RuntimeException e) {
                    Log.i("eason", Log.getStackTraceString(e));
                } catch (Exception e) {
                    Log.i("eason", Log.getStackTraceString(e));
                }
                virtualDisplay.release();
                virtualDisplay = null;
                // The recorder itself is not released here; the next startRecord releases it.
                projection.stop();
                // The media scan makes the new file visible to gallery apps.
                m_activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + recordPath)));
                ServiceLocator.instance().get(IThreadManager.class).runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ServiceLocator.instance().getActivity(), "录制视屏已保存到相册中。", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }


    public void stopRecording() {
        // Unlike nativeStateChanged, this reports state 0 directly on the calling thread, before
        // the stop runs on the UI thread.
        stateChanged(0);
        m_threadManager.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                stopRecord();
            }
        });
    }
}
