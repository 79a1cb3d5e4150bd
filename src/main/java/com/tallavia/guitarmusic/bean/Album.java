/*
 * Holds an album's title, description, image path and blogs, as ApiManager.getAlbumDetail delivers
 * it. Gson leaves null any field the answer lacks, blogList included.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;
import java.util.List;

public class Album extends Identity {
    private static final long serialVersionUID = 1L;
    private String title;
    private String description;
    private String imagePath;
    private List<Blog> blogList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Returns the stored list itself, so changes made to it change the album.
     */
    public List<Blog> getBlogList() {
        return blogList;
    }

    public void setBlogList(List<Blog> blogList) {
        this.blogList = blogList;
    }
}
