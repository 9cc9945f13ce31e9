/*
 * Holds one share-panel entry as plain data; the id and name are set only through the constructor,
 * while setResourcesId lets the icon resource be replaced later.
 */
package tv.fenmevik.kanchangzhou.czinfo.share;

/**
 * One action of the share panel: its id, label and icon.
 */
public class SharePopBean {
    private int id;
    private String name;
    private int resourcesId;

    public SharePopBean(int id, String name, int resourcesId) {
        this.id = id;
        this.name = name;
        this.resourcesId = resourcesId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResourcesId() {
        return resourcesId;
    }

    public void setResourcesId(int resourcesId) {
        this.resourcesId = resourcesId;
    }
}
