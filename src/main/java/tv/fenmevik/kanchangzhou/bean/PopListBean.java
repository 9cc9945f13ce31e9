package tv.fenmevik.kanchangzhou.bean;

/**
 * One row of a SelectListPopWindow: the shown name and the id handed back on click.
 */
public class PopListBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
