/*
 * Serializable record that ties a Topic2, a Word, a Chapter, a WordDetail and a WordListItem to
 * its own id, position, title, subtitle and path. Field names do not follow the types: detail
 * holds the Word, status the WordDetail, state the WordListItem and audio the Chapter. Topic2
 * keeps an ArrayList of Entry while each Entry points back at a Topic2, so serializing either
 * object also writes the other's graph.
 */
package app.data.model;

import java.io.Serializable;

public class Entry implements Serializable {
    int id, position;
    String title, subtitle, path;
    Topic2 topic;
    Chapter audio;
    Word detail;
    WordDetail status;
    WordListItem state;

    public Entry(){
    }

    /**
     * Parameters come in a different order from the fields, with title and position between state
     * and subtitle. position has a getter but no setter, so this constructor is the only public
     * way to set it.
     */
    public Entry(int id, Topic2 topic, Word detail, Chapter audio, WordDetail status, WordListItem state, String title, int position, String subtitle, String path) {
        this.id = id;
        this.topic = topic;
        this.detail = detail;
        this.audio = audio;
        this.status = status;
        this.state = state;
        this.title = title;
        this.position = position;
        this.subtitle = subtitle;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public WordDetail getStatus() {
        return status;
    }

    public WordListItem getState() {
        return state;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Chapter getAudio() {
        return audio;
    }

    public String getTitle() {
        return title;
    }

    public Topic2 getTopic() {
        return topic;
    }

    public Word getDetail() {
        return detail;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(WordDetail status) {
        this.status = status;
    }

    public void setState(WordListItem state) {
        this.state = state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAudio(Chapter audio) {
        this.audio = audio;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(Topic2 topic) {
        this.topic = topic;
    }

    public void setDetail(Word detail) {
        this.detail = detail;
    }
}
