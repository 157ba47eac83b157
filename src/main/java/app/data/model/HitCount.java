package app.data.model;

/**
 * One row of the hits table: a row id with its video and post counters.
 */
public class HitCount {

    int id, video, post;

    public HitCount(){

    }

    public HitCount(int id, int video, int post){

        this.id = id;
        this.video = video;
        this.post = post;
    }

    public int getId(){

        return this.id;
    }

    public int getVideo(){

        return this.video;
    }

    public int getPost(){

        return this.post;
    }

    public void setId(int id){

        this.id = id;
    }

    public void setVideo(int video){

        this.video = video;
    }

    public void setPost(int post){

        this.post = post;
    }
}
