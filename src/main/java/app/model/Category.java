/*
 * A plain holder for one category, with every field kept as a string. Several getters read a field
 * under another name: getTitle returns english, getImageName returns thumbnail, and getFreeFlag
 * returns status.
 */
package app.model;

public class Category {

    private String id;
    private String english;
    private String thumbnail;
    private String status;
    private String tips;
    /**
     * Set through setWeight, with no getter in this class.
     */
    private String weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getImageName() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFreeFlag() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Only a status of exactly "1" gives LITE. "0", null or any other text gives PRO.
     */
    public String getEdition() {
        return "1".equals(status) ? Edition.LITE.name() : Edition.PRO.name();
    }
}
