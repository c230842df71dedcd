/*
 * Holds only a callback type for reporting whether the soft keyboard is showing.
 */
package listeners;

public class DetectSoftKeyboardHelper {

    public interface Listener {
        void onSoftKeyboardShown(boolean isShowing);
    }
}
