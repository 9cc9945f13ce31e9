/*
 * A plain field holder with one getter and one setter per field. FollowDetailsBean extends it, so
 * any field both need lives here.
 */
package tv.fenmevik.kanchangzhou.czinfo.bean;

/**
 * A czh account as listed in recommendations: {hash_id, avatar, title, summary}.
 */
public class BaseFollowBean {
    /**
     * All fields start null and are stored exactly as set, with no checks.
     */
    private String hash_id;
    private String avatar;
    private String title;
    private String summary;

    public String getHash_id() {
        return hash_id;
    }

    public void setHash_id(String hash_id) {
        this.hash_id = hash_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
