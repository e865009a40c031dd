package app.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One camera or chart of the auroras.live v2 image list, as Gson reads it.
 */
public class AuroraV2Image {
    /**
     * Gson fills the fields by these JSON keys; a field can be renamed, but a key cannot change.
     */
    @SerializedName("id")
    private String imageId;
    @SerializedName("name")
    private String name;
    @SerializedName("link")
    private String link;
    @SerializedName("categories")
    private List<String> categories;

    /**
     * Any key missing from the JSON leaves its field null, categories included.
     */
    public String getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public List<String> getCategories() {
        return categories;
    }
}
