/*
 * Serializable holder for one track; which fields are filled depends on the query that built it,
 * e.g. only path in the folder loader.
 */
package app.model;

import java.io.Serializable;

public class Song implements Serializable {
    public String path;
    public String title;
    public String artist;
    public String id; //mediastore media _id
    public String audioId;
    public boolean selected = false;
    public Boolean marked = false;
}
