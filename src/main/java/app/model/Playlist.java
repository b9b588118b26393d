/*
 * Plain holder for a playlist's id and name, both as strings.
 */
package app.model;

public class Playlist {

    public String id;
    public String name;
}
