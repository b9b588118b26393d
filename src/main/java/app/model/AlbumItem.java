package app.model;

/**
 * Plain holder for one album; every field, id included, is a string.
 */
public class AlbumItem {

    public String name;
    public String artist;
    public String id;
    public String artPath;


}
