/*
 * Members-only piece of the bundled barcode library: the abstract base that HistogramBalancer
 * extends. Nothing is called on it.
 */
package unnamed;

public abstract class CameraPreviewBase {
}
