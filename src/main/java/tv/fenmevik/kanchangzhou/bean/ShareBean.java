/*
 * A share payload filled entirely by the constructor and read through getters only.
 */
package tv.fenmevik.kanchangzhou.bean;

import com.umeng.socialize.UMShareListener;

/**
 * Content of a web share: link, title, description and thumbnail URL. Without a listener ShareUtils
 * uses its default one.
 */
public class ShareBean {
    private String webUrl;
    private String title;
    private String description;
    private String imageUrl;
    private int imageID;
    private UMShareListener umShareListener;

    public ShareBean(String webUrl, CharSequence title, CharSequence description, String imageUrl) {
        this.webUrl = webUrl;
        // A CharSequence such as spanned text is flattened to a plain String. Null stays null
        // rather than becoming the text "null".
        this.title = title == null ? null : title.toString();
        this.description = description == null ? null : description.toString();
        this.imageUrl = imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageID() {
        return imageID;
    }

    public UMShareListener getUmShareListener() {
        return umShareListener;
    }
}
