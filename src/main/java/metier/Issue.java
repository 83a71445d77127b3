/*
 * Holds one complaint for the Firebase database. Firebase maps it through the public getters and
 * setters, so the stored properties are type, date, description, image, location and valid.
 */
package metier;

/**
 * A complaint, written to and read from the Firebase database under "issues" by property name.
 * valid is the text "true" once the complaint is validated. key has no getter, so it is never
 * written; readers copy it from the snapshot's key.
 */
public class Issue {
    private String key;
    private String type;
    private String date;
    private String description;
    private String image;
    /**
     * Written as a nested child that holds longitude and latittude, mapped through LongLat.
     */
    private LongLat location;
    /**
     * A String rather than a boolean, so checks must compare the text with "true".
     */
    private String valid;

    /**
     * For the Firebase database, which fills the fields through the setters.
     */
    public Issue() {
    }

    /**
     * Seven arguments, with key first and valid last. Most are Strings, so a swapped pair compiles
     * unnoticed.
     */
    public Issue(String key, String type, String date, String description, String image, LongLat location, String valid) {
        this.key = key;
        this.type = type;
        this.date = date;
        this.description = description;
        this.image = image;
        this.location = location;
        this.valid = valid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public LongLat getLocation() {
        return location;
    }

    public void setLocation(LongLat location) {
        this.location = location;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
