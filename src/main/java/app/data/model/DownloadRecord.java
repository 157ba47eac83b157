/*
 * Serializable value holder for one downloaded item: id, title, storage path, source url,
 * thumbnail, description, file name, size and modification time. It is filled either all at once
 * through the nine-argument constructor, or field by field through setters after the empty
 * constructor. id, thumbnail and fileName have no setters, so outside this package only the
 * constructor can give them values.
 */
package app.data.model;

import java.io.Serializable;

public class DownloadRecord implements Serializable {
    int id;
    String title, path, url, description, fileName, thumbnail;
    long fileSize, modified;

    public DownloadRecord(){}

    /**
     * Argument order differs from the field declarations: thumbnail comes before description, so
     * callers must pass them in that order.
     */
    public DownloadRecord(int id, String title, String path, String url, String thumbnail , String description, String fileName, long fileSize, long modified) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.url = url;
        this.thumbnail = thumbnail;
        this.description = description;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.modified = modified;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public long getModified() {
        return modified;
    }

    public String getTitle() {
        return title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
