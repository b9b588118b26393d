/*
 * Callback interface that receives one integer position.
 */
package app.callback;

public interface PositionListener {
    void onPosition(int position);
}
