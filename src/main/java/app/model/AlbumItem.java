/*
 * Plain holder for one album, with the song count kept as text.
 */
package app.model;

public class AlbumItem {

    public String name;
    public String songCount;
    public String id;
    public String artPath;


}
