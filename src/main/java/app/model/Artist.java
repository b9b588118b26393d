package app.model;

/**
 * Plain holder for one artist; songCount is its number of tracks.
 */
public class Artist {

    public String name;
    public String id;
    public String songCount;
}
