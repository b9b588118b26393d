package app.model;

/**
 * Plain holder for one artist; sortKey is kept apart from name.
 */
public class Artist {

    public String name;
    public String id;
    public String sortKey;
}
