/*
 * Shows a camera preview and checks the current draft order in with the first barcode the camera
 * sees, then closes the screen. Each onResume runs checkCameraPermission, which either calls
 * startScanning or asks once for the camera permission. startScanning builds a new BarcodeDetector
 * and CameraSource and attaches a surface callback that starts the feed. On the first frame with a
 * code, the processor posts to the UI thread, sends the order id and raw value to
 * ApiClient.checkInOrder, vibrates, stops the camera and finishes. The order and the scanned flag
 * are the state shared by these steps, and onPause releases the camera source so the next resume
 * must build a new one.
 */
package menu.quor.features.order.scanqrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blackboard.mobileorder.R;

import java.io.IOException;

import garteto.AccessibilityUtils;
import garteto.ApiClient;
import garteto.AppStateBroadcaster;
import garteto.AppUtilities;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.CameraSource;
import androidx.core.content.ContextCompat;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.Detector;
import garteto.Location2;
import garteto.Order;
import androidx.core.app.ActivityCompat;
import garteto.ViewStyler;
import garteto.ViewUtils;

import singletons.Mediator;

/**
 * Scans a code with the camera, checks the current draft order in with it, then closes. The order
 * is read from Mediator.lastOrder once, when the screen is created.
 */
public class ScannedBarcodeActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Bound in bindViews, which onCreate runs after order is read, so the instructions can depend
     * on the order's location.
     */
    public TextView instructionsText;
    public SurfaceView surfaceView;
    public TextView errorText;
    public LinearLayout permissionsLayout;
    public RelativeLayout permissionsRelativeLayout;
    public ImageView overlayImage;

    public BarcodeDetector barcodeDetector;
    public Detector.Processor<Barcode> barcodeProcessor;
    /**
     * Raw value of the barcode that triggered check-in; it stays empty until the first detection.
     */
    public String scannedCode = "";
    public CameraSource cameraSource;
    /**
     * Read once from Mediator.lastOrder in onCreate. When it is null a scan still vibrates and
     * finishes the screen, but no check-in request is sent.
     */
    public Order order;
    /**
     * The detector can report a code on many frames in a row, and each report posts its own
     * Runnable. This flag lets only the first queued Runnable send the check-in; later ones find
     * it true and do nothing.
     */
    public boolean scanned = false;
    /**
     * Set on the first request so that onResume, which runs again when the permission dialog
     * closes, does not ask a second time after a denial.
     */
    public boolean permissionRequested = false;
    /**
     * Kept so the next startScanning can remove it. Without this, each resume would leave an extra
     * callback on the holder, still pointing at an old camera source.
     */
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Request code used by both request sites and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CAMERA_PERMISSION = 201;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);

        scanned = false;

        // Any exception while reading the shared order is only logged, which leaves order null.
        try {
            Mediator.getInstance();
            order = Mediator.lastOrder;
            if (order == null) {
                AppUtilities.showErrorToast("Order not found");
            }
        }
        catch (Exception ex) {
            Log.d("Barcode Scanner", "CRASH - " + ex.getMessage());
        }

        // Must run after order is set, because bindViews reads order.locationid to pick the
        // instructions text.
        bindViews();

        ViewUtils.styleViewGroup((ViewGroup) findViewById(android.R.id.content));
        ViewStyler.styleLayout(permissionsLayout);

        setupWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraSource != null) {
            // The released source is not reused; startScanning builds a new one on the next
            // resume.
            cameraSource.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An interrupted request delivers no results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, this screen finishes and reopens with the same draft order, if it had
                // one.
                restartWithLastOrder();
                showScanner();
            }
            else {
                showPermissionDenied();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including after the permission dialog and after returning from the
        // system settings page.
        checkCameraPermission();
    }

    public void setupWindow() {
        AccessibilityUtils.isAccessibilityEnabled(getApplicationContext());
    }

    /**
     * Each call replaces the detector, the camera source, the surface callback and the processor,
     * so the objects from a previous resume are dropped.
     */
    public final void startScanning() {
        showScanner();

        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(0).build();

        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920,1080)
                .setAutoFocusEnabled(true)
                .build();

        if (surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // cameraSource.start needs the camera permission, so it is checked again here;
                    // without it the permission is requested with the same request code instead.
                    if (ContextCompat.checkSelfPermission(ScannedBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    }
                    else {
                        ActivityCompat.requestPermissions(ScannedBarcodeActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview when the surface goes away; the source itself is released
                // later in onPause.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(barcodeProcessor = new Detector.Processor<Barcode>() {
            @Override
            public void release() { }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // Frames with no code are ignored, so the camera keeps scanning.
                if (barcodes.size() != 0) {
                    // receiveDetections is not called on the UI thread. Posting through a view
                    // moves the check, the request and finish() onto the UI thread, where scanned
                    // is read and written.
                    instructionsText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!scanned) {
                                // Only the first item of the SparseArray is used when several
                                // codes are in view.
                                scannedCode = barcodes.valueAt(0).rawValue;

                                ApiClient apiClient = new ApiClient(null);
                                if (order != null) {
                                    apiClient.checkInOrder(order.orderid, scannedCode);
                                }

                                vibrate();
                                scanned = true;
                                // The camera is stopped before finishing so no further frames are
                                // processed.
                                cameraSource.stop();
                                finish();
                            }
                        }
                    });
                }
            }
        });

        // A surface kept across a pause is not created again, so the feed is started on it here.
        Surface surface = surfaceView.getHolder().getSurface();
        // On the first start the surface is not valid yet; the holder then calls surfaceCreated
        // itself once the surface exists.
        if (surface != null && surface.isValid()) {
            surfaceCallback.surfaceCreated(surfaceView.getHolder());
        }
    }

    /**
     * Always finishes this screen. A new instance is started, with the same draft order, only when
     * this screen has one.
     */
    public void restartWithLastOrder() {
        finish();

        Intent intent = new Intent(this, ScannedBarcodeActivity.class);

        Order lastOrder = order;
        if (lastOrder != null) {
            try {
                Mediator.getInstance();
                // The order is written back so that the new instance's onCreate reads it from
                // Mediator.lastOrder. If this throws, the error is swallowed and the screen is
                // left finished with no new instance.
                Mediator.lastOrder = lastOrder;
                startActivity(intent);
            }
            catch (Exception ex) { }
        }
    }

    public void openAppSettings() {
        // Opens this app's page in the system settings, where the camera permission can be granted
        // after a denial. It is reached by tapping permissionsLayout.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public final void checkCameraPermission() {
        try {
            // When permission is already held, startScanning runs immediately. When it is missing
            // and was already requested once, this method does nothing and the current layout
            // stays as it is.
            if (ContextCompat.checkSelfPermission(ScannedBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startScanning();
            }

            else if (!permissionRequested) {
                permissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void showScanner() {
        // Hides the permission prompt and error and shows the aiming overlay and the instructions.
        permissionsRelativeLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        overlayImage.setVisibility(View.VISIBLE);
        instructionsText.setVisibility(View.VISIBLE);
    }

    public final void showPermissionDenied() {
        // The reverse of showScanner, except that the instructions stay visible in both states.
        permissionsRelativeLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        overlayImage.setVisibility(View.GONE);
        instructionsText.setVisibility(View.VISIBLE);
    }

    public final void vibrate() {
        try {
            // Haptic feedback is given through the root layout. Any exception, such as a missing
            // or differently typed view, is only logged.
            RelativeLayout parentViewGroup = (RelativeLayout) findViewById(R.id.mainParentRelativeLayout);
            AppUtilities.performHapticFeedback(this, parentViewGroup);
        }
        catch (Exception ex) {
            Log.d("Crash", "Vibrate + " + ex.getMessage());
        }
    }

    public final void bindViews() {
        instructionsText = (TextView) findViewById(R.id.txtInstructions);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        errorText = (TextView) findViewById(R.id.txtError);
        permissionsLayout = (LinearLayout) findViewById(R.id.permissionsLinearLayout);
        permissionsRelativeLayout = (RelativeLayout) findViewById(R.id.permissionsRelativeLayout);
        overlayImage = (ImageView) findViewById(R.id.imgOverlay);

        permissionsLayout.setOnClickListener(v -> openAppSettings());

        // With no order, the instructions keep the layout's own text and showScanner is not called
        // here.
        if (order == null) {
            return;
        }

        Location2 loc = AppStateBroadcaster.findLocationById(order.locationid);

        // Used when no location matches order.locationid; otherwise the location supplies its own
        // text.
        String instr = "You must \"Check In\" when you arrive before your order will be prepared. If you do not check in, your order will be cancelled & refunded.";
        if (loc != null) {
            instr = Location2.getCheckInRequiredText(loc);
        }

        instructionsText.setText(instr);
        showScanner();
    }
}
