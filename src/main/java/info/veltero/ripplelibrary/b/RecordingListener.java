/*
 * Callback interface with two no-argument hooks, for recording start and stop.
 */
package info.veltero.ripplelibrary.b;

public interface RecordingListener {
    void onRecordingStarted();
    void onRecordingStopped();
}
