/*
 * A plain holder for one phrase: its English text, tips, phonetic and native translations for a
 * male and a female voice, a favourite flag, a status, and an audio key. Getters use names other
 * than the fields. getMalePhonetic reads transPMale, getMaleNative reads transNMale, and
 * getAudioKey reads voice. Callers pick the male or female getter by the saved voice type.
 */
package app.model;

public class Phrase {

    private int id;
    private int categoryId;
    private String english;
    private String tipsMale;
    private String tipsFemale;
    private String transPMale;
    private String transPFemale;
    private String transNMale;
    private String transNFemale;
    private int favorite;
    private String voice;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getEnglish() {
        return english;
    }

    /**
     * Returns the same field as getEnglish.
     */
    public String getText() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getMaleTips() {
        return tipsMale;
    }

    public void setTipsMale(String tipsMale) {
        this.tipsMale = tipsMale;
    }

    public String getFemaleTips() {
        return tipsFemale;
    }

    public void setTipsFemale(String tipsFemale) {
        this.tipsFemale = tipsFemale;
    }

    public String getMalePhonetic() {
        return transPMale;
    }

    public void setTransPMale(String transPMale) {
        this.transPMale = transPMale;
    }

    public String getFemalePhonetic() {
        return transPFemale;
    }

    public void setTransPFemale(String transPFemale) {
        this.transPFemale = transPFemale;
    }

    /**
     * DisplayUtils copies this or getFemaleNative, depending on the saved voice.
     */
    public String getMaleNative() {
        return transNMale;
    }

    public void setTransNMale(String transNMale) {
        this.transNMale = transNMale;
    }

    public String getFemaleNative() {
        return transNFemale;
    }

    public void setTransNFemale(String transNFemale) {
        this.transNFemale = transNFemale;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    /**
     * The audio key is stored in the voice field and set through setVoice.
     */
    public String getAudioKey() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
