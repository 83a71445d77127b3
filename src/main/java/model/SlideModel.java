/*
 * Holds one slide's image URL for the Firebase database.
 */
package model;

/**
 * One slide of the home screen, read from a child of the Firebase "pub" node by property name.
 */
public class SlideModel {
    private String imageUrl;

    /**
     * For the Firebase database, which fills the field through the setter.
     */
    public SlideModel() {
    }

    /**
     * The getter and setter names fix the stored property as imageUrl.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
