/*
 * Callback interface that receives one path string.
 */
package app.callback;

public interface PathListener {
    void onPath(String path);
}
