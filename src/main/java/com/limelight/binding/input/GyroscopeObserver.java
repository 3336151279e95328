/*
 * Turns device rotation into relative mouse moves sent over an NvConnection. A flag stored as an
 * int in the "OSC" preferences under "go_enabled" decides whether the constructor registers.
 * register prefers the rotation-vector sensor and falls back to the gyroscope; if neither exists
 * it shows a dialog and stores the flag as disabled. onSensorChanged skips unreliable events, uses
 * the first event after register only to record its timestamp, then passes each event to the
 * handler for its sensor type. Both handlers read and update the angle fields mRotateRadianX and
 * mRotateRadianY and scale changes so that mMaxRotateRadian spans a 1280x720 reference screen.
 */
package com.limelight.binding.input;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.appcompat.app.AlertDialog;

import com.limelight.R;
import com.limelight.nvstream.NvConnection;
import com.limelight.utils.LightAlertDialog;

public class GyroscopeObserver implements SensorEventListener {

    public static final String OSC_PREFERENCE = "OSC";

    /**
     * Converts SensorEvent timestamps, which are in nanoseconds, into seconds for the gyroscope
     * integration.
     */
    private final static float NS2S = 1.0f / 1000000000.0f;
    /**
     * A rotation change equal to mMaxRotateRadian maps to this many horizontal units, and to
     * REFERENCE_VERT_RES vertical units.
     */
    private final static int REFERENCE_HORIZ_RES = 1280;
    private final static int REFERENCE_VERT_RES = 720;
    private final NvConnection conn;
    private SensorManager mSensorManager;
    /**
     * Zero means no event has been seen since register, so the next event only records its time.
     */
    private long mLastTimestamp;
    /**
     * Gyroscope path: angle integrated from angular rate. Rotation-vector path: azimuth from the
     * previous event. Y holds the matching integrated angle or previous roll.
     */
    private double mRotateRadianX;
    private double mRotateRadianY;
    /**
     * Divisor in both handlers; setMaxRotateRadian keeps it in (0, π/2], so it is never zero.
     */
    private double mMaxRotateRadian = Math.PI / 4;

    public GyroscopeObserver(NvConnection conn, Context context) {
        this.conn = conn;
        // isEnabled returns -1 when nothing is stored and 0 when disabled, so only a stored 1
        // registers here.
        if (isEnabled(context) > 0)
            this.register(context);
    }

    /**
     * Integrates angular rate on one dominant axis. Example: y=2 rad/s, x=0.3, z=0.2 and dt=0.01 s
     * give +0.02 rad on Y, so vert = round(0.02 / 0.7854 * 720) = 18 and horiz = 0.
     */
    private void handleGyroscope(SensorEvent event) {
        final float[] values = event.values;
        final float x = Math.abs(values[0]);
        final float y = Math.abs(values[1]);
        final float z = Math.abs(values[2]);
        short horiz = 0;
        short vert = 0;
        boolean valid = true;
        final double oldRadianX = this.mRotateRadianX;
        final double oldRadianY = this.mRotateRadianY;

        // An axis counts only if its magnitude exceeds the sum of the other two; mixed motion
        // falls through to the else branch and sends nothing.
        if (y > x + z) {
            // dt spans back to the last accepted event of any sensor type, because onSensorChanged
            // stores the timestamp after every handled event.
            final float dt = (event.timestamp - this.mLastTimestamp) * NS2S;
            this.mRotateRadianY += values[1] * dt;
            // The angle is clamped to ±mMaxRotateRadian, and an event that hits the limit sends no
            // move at all.
            if (this.mRotateRadianY > this.mMaxRotateRadian) {
                this.mRotateRadianY = this.mMaxRotateRadian;
                valid = false;
            } else if (this.mRotateRadianY < -this.mMaxRotateRadian) {
                this.mRotateRadianY = -this.mMaxRotateRadian;
                valid = false;
            }
        } else if (x > y + z) {
            final float dt = (event.timestamp - this.mLastTimestamp) * NS2S;
            this.mRotateRadianX += values[0] * dt;
            if (this.mRotateRadianX > this.mMaxRotateRadian) {
                this.mRotateRadianX = this.mMaxRotateRadian;
                valid = false;
            } else if (this.mRotateRadianX < -this.mMaxRotateRadian) {
                this.mRotateRadianX = -this.mMaxRotateRadian;
                valid = false;
            }
        } else {
            valid = false;
        }

        if (valid) {
            // The X delta is negated, while Y keeps its sign.
            horiz = (short) -Math.round((this.mRotateRadianX - oldRadianX) / this.mMaxRotateRadian * REFERENCE_HORIZ_RES);
            vert = (short) Math.round((this.mRotateRadianY - oldRadianY) / this.mMaxRotateRadian * REFERENCE_VERT_RES);

            // Deltas of 0 or ±1 on both axes are dropped as jitter.
            if (Math.abs(horiz) > 1 || Math.abs(vert) > 1) {
                this.conn.sendMouseMove(true, horiz, vert);
            }
        }
    }

    /**
     * Works from absolute orientation: each move is the change in azimuth and roll since the
     * previous event, scaled like the gyroscope path.
     */
    private void handleRotation(SensorEvent event) {
        final float[] values = event.values;
        final float[] rads = new float[3];
        final float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
        SensorManager.getOrientation(rotationMatrix, rads);
        final float azimuth = rads[0];
        final float pitch = rads[1];
        final float roll = rads[2];

        final double oldRadianX = this.mRotateRadianX;
        final double oldRadianY = this.mRotateRadianY;
        // Example: azimuth going from 0.10 to 0.12 rad with the π/4 default gives round(0.02 /
        // 0.7854 * 1280) = 33.
        short horiz = (short) Math.round((azimuth - oldRadianX) / this.mMaxRotateRadian * REFERENCE_HORIZ_RES);
        short vert = (short) Math.round((roll - oldRadianY) / this.mMaxRotateRadian * REFERENCE_VERT_RES);

        // flip the vertical direction while the previous roll is positive
        if (oldRadianY > 0.0D) {
            vert = (short) -vert;
        }

        // Drops any delta larger than one reference span, such as the jump when azimuth wraps
        // between +π and -π.
        if (Math.abs(horiz) <= REFERENCE_HORIZ_RES && Math.abs(vert) <= REFERENCE_VERT_RES
                && (Math.abs(horiz) > 1 || Math.abs(vert) > 1)) {
            this.conn.sendMouseMove(true, horiz, vert);
        }

        // Stored even when no move was sent, so the next delta is measured from this event.
        this.mRotateRadianX = azimuth;
        this.mRotateRadianY = roll;
    }

    /**
     * Stores the disabled flag, then tells the user no usable sensor exists.
     */
    private void showFail(final Context context) {
        setEnabled(context, false);
        AlertDialog.Builder builder = LightAlertDialog.Builder.create(context);
        builder.setTitle(R.string.gravity_control_fail);
        builder.setPositiveButton(R.string.gravity_control_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void destroy() {
        this.unregister();
    }

    /**
     * Returns the raw stored int: -1 if never set, otherwise the 0 or 1 written by setEnabled.
     */
    public int isEnabled(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(OSC_PREFERENCE, Context.MODE_PRIVATE);
        return pref.getInt("go_enabled", -1);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Returns before updating mLastTimestamp, so the next gyroscope dt also covers the skipped
        // time.
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            return;
        }

        // Without a previous time no dt exists, so the first event only sets the baseline.
        if (this.mLastTimestamp == 0) {
            this.mLastTimestamp = event.timestamp;
            return;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                this.handleGyroscope(event);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                this.handleRotation(event);
                break;
        }

        this.mLastTimestamp = event.timestamp;
    }

    public void register(Context context) {
        // The manager is fetched only if none is held, so a repeated call reuses it.
        if (this.mSensorManager == null) this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = null;
        if (this.mSensorManager != null) {
            sensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor == null) sensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
        if (sensor == null) {
            // Clearing the manager makes the unregister inside showFail's setEnabled call do
            // nothing.
            this.mSensorManager = null;
            this.showFail(context);
        } else {
            this.mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        // The reset makes the next event a fresh baseline and starts both angles from zero.
        this.mLastTimestamp = 0;
        this.mRotateRadianX = 0;
        this.mRotateRadianY = 0;
    }

    /**
     * Stores 1 or 0 and immediately registers or unregisters to match.
     */
    public void setEnabled(Context context, boolean status) {
        final SharedPreferences pref = context.getSharedPreferences(OSC_PREFERENCE, Context.MODE_PRIVATE);
        if (status) {
            pref.edit().putInt("go_enabled", 1).apply();
            this.register(context);
        } else {
            pref.edit().putInt("go_enabled", 0).apply();
            this.unregister();
        }
    }

    public void setMaxRotateRadian(double maxRotateRadian) {
        // The range keeps the divisor in both handlers positive and at most a quarter turn.
        if (maxRotateRadian <= 0 || maxRotateRadian > Math.PI / 2) {
            throw new IllegalArgumentException("The maxRotateRadian must be between (0, \u03c0/2].");
        }
        this.mMaxRotateRadian = maxRotateRadian;
    }

    /**
     * Disables first; "enable now" stores 1 and registers, while "later" leaves the stored 0 in
     * place.
     */
    public void showGuide(final Context context) {
        setEnabled(context, false);
        AlertDialog.Builder builder = LightAlertDialog.Builder.create(context);
        builder.setTitle(R.string.gravity_control_enable);
        builder.setPositiveButton(R.string.gravity_control_enable_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setEnabled(context, true);
            }
        });
        builder.setNeutralButton(R.string.gravity_control_enable_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Safe to call repeatedly: the null check makes later calls do nothing.
     */
    public void unregister() {
        if (this.mSensorManager != null) {
            this.mSensorManager.unregisterListener(this);
            this.mSensorManager = null;
        }
    }
}
