/*
 * One MediaStore folder bucket: its id and display name, both as text.
 */
package app.model;

public class Bucket {
    public String bucketId;
    public String bucketName;
}
