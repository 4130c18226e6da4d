/*
 * Callback that LoadingDialog invokes when loading is cancelled, by click or by its cancel method.
 */
package wolf359.gameplay.common;

public interface CancelCallback
{
    void onCancel();
}
